/*
 * Tests the REST helpers of BaseResourceTest against a running webapp: subscribing users, logging
 * in with or without remember-me, calling in JSON or XML, filling path parameters, and checking
 * error envelopes with verifyException. Tests that need a user subscribe one under a name of their
 * own, so no test relies on another's data.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.http.MediaType.APPLICATION_XML;

import com.google.common.collect.ImmutableMap;
import com.jayway.restassured.RestAssured;
import com.jayway.restassured.filter.Filter;
import com.jayway.restassured.filter.FilterContext;
import com.jayway.restassured.response.Response;
import com.jayway.restassured.specification.FilterableRequestSpecification;
import com.jayway.restassured.specification.FilterableResponseSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.springframework.http.HttpStatus;

/**
 * Runs against the stand-in webapp of stubs/, found as "webapp" beside ".locate".
 */
public class BaseResourceTestTest extends BaseResourceTest {

  private static void subscribe(String name, String password) {
    createUser(ImmutableMap.of("username", name, "email", name + "@example.com", "password",
        password));
  }

  @Test
  public void eachKeptCookieCallsAsItsUserUntilLogout() {
    subscribe("lou", "pw1");
    subscribe("kim", "pw2");
    TestUser lou = login("lou", "lou@example.com", "pw1", false);
    // lou logs in without remember-me and kim with it, so both kinds of login are held at once and
    // each TestUser must keep its own cookies.
    TestUser kim = login("kim", "kim@example.com", "pw2", true);
    assertThat(ResponsePath.from(get(lou, "/user", APPLICATION_JSON)).getString("value.name"))
        .isEqualTo("lou");
    ResponsePath kimAsXml = ResponsePath.from(post(kim, "/user", APPLICATION_XML));
    assertThat(kimAsXml.getString("value.name")).isEqualTo("kim");
    assertThat(kimAsXml.getString("value.email")).isEqualTo("kim@example.com");

    logout(lou);
    logout(kim);
    verifyException(get(lou, "/user", APPLICATION_JSON), APPLICATION_JSON,
        HttpStatus.UNAUTHORIZED, SecurityException.class, "Not logged in");
    // kim logged in with remember-me, so this 401 also requires logout to end that login, not only
    // the session.
    verifyException(get(kim, "/user", APPLICATION_JSON), APPLICATION_JSON,
        HttpStatus.UNAUTHORIZED, SecurityException.class, "Not logged in");
  }

  @Test
  public void aLoginWithoutRememberMeGetsNoRememberMeCookie() {
    subscribe("ann", "pw");
    final List<Response> answers = new ArrayList<Response>();
    // RestAssured.filters is static, so the filter applies to every request sent here; it passes
    // each call on down the chain and records the response.
    RestAssured.filters(new Filter() {
      @Override
      public Response filter(FilterableRequestSpecification request,
          FilterableResponseSpecification response, FilterContext context) {
        Response answer = context.next(request, response);
        answers.add(answer);
        return answer;
      }
    });
    try {
      login("ann", "ann@example.com", "pw", false);
    } finally {
      // The reset runs even if login fails, clearing the static filter so that it cannot leak into
      // other tests.
      RestAssured.reset();
    }
    assertThat(answers.get(0).getCookie(TestUser.REMEMBER_ME)).isNull();
  }

  @Test
  public void aWrongPasswordIsUnauthorized() {
    subscribe("joe", "pw");
    Response response = requestSpec().formParameter("username", "joe")
        .formParameter("password", "bad").post(path("/login", APPLICATION_XML));
    // Because APPLICATION_XML was passed to path, the error envelope is expected as XML.
    verifyException(response, APPLICATION_XML, HttpStatus.UNAUTHORIZED, SecurityException.class,
        "Bad credentials");
  }

  @Test
  public void getsAndDeletesThroughAPathParameter() {
    subscribe("mick", "pw");
    assertThat(ResponsePath.from(get("/users/{name}", APPLICATION_JSON, "mick"))
        .getString("value.email")).isEqualTo("mick@example.com");
    // isTrue checks the success flag of the DELETE answer; the same GET must then give a 404.
    ResponsePath.from(delete("/users/{name}", APPLICATION_JSON, "mick")).isTrue("success");
    verifyException(get("/users/{name}", APPLICATION_JSON, "mick"), APPLICATION_JSON,
        HttpStatus.NOT_FOUND, NoSuchElementException.class, "User mick not found");
  }

  @Test(expected = IllegalArgumentException.class)
  public void aPageOutsideTheApiIsNeitherJsonNorXml() {
    // The HTML page is requested directly, and ResponsePath.from must refuse its answer with the
    // IllegalArgumentException expected above.
    ResponsePath.from(requestSpec().get("/missing.html"));
  }
}
