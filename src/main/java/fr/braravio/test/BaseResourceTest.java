/*
 * Starts an embedded Jetty server once per test class and gives subclasses REST helpers aimed at
 * it. The server serves the webapp found next to the .locate marker, on the first free port from
 * 48888. Every helper builds its URL with path(), which puts /api in front and the media subtype
 * on the end as an extension. login posts form credentials, asserts success and wraps the returned
 * cookie in a TestUser, which the cookie-taking overloads then send back. beforeClass must run
 * first, because the port and server are static fields set there.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import com.jayway.restassured.RestAssured;
import com.jayway.restassured.http.ContentType;
import com.jayway.restassured.response.Cookie;
import com.jayway.restassured.response.Response;
import com.jayway.restassured.specification.RequestSpecification;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;

public abstract class BaseResourceTest {

  /**
   * Prefix that path() puts in front of every request path.
   */
  public static final String REST_CONTEXT = "/api";

  /**
   * Set in beforeClass and read by requestSpec; until then it holds the default 0.
   */
  protected static int currentWebAppPort;
  protected static Server server;

  @BeforeClass
  public static void beforeClass() throws Exception {
    String webappPath = MavenTestUtils.resource("webapp").getAbsolutePath();
    String additionalClassPath = MavenTestUtils.resourceDirectory().getAbsolutePath();
    // Scans upward from 48888 until a port refuses a connection; see NetUtils.
    currentWebAppPort = NetUtils.getAvailablePort(48888);
    server = new Server(currentWebAppPort);

    WebAppContext context = new WebAppContext(webappPath, "/");
    // Puts the resource root, the folder holding .locate, on the webapp's classpath.
    context.setExtraClasspath(additionalClassPath);
    server.setHandler(context);
    server.start();
  }

  @AfterClass
  public static void afterClass() throws Exception {
    server.stop();
  }

  protected static RequestSpecification requestSpec() {
    // Builds a new spec on each call, so cookies or bodies from one request never carry into the
    // next.
    return RestAssured.expect().request().port(currentWebAppPort);
  }

  protected static Response get(String path, MediaType type, Object... parameters) {
    return requestSpec().get(path(path, type), parameters);
  }

  protected static Response delete(String path, MediaType type, Object... parameters) {
    return requestSpec().delete(path(path, type), parameters);
  }
  
  protected static Response post(String path, MediaType type, Object parameters) {
    // Passes "+" plus the subtype, e.g. "+json" for APPLICATION_JSON, to RestAssured's
    // content-type lookup, then posts the object as the body to the suffixed path.
    return requestSpec().contentType(ContentType.fromContentType("+" + type.getSubtype()))
        .body(parameters).post(path(path, type));
  }
  

  protected static RequestSpecification requestSpec(Cookie sessionCookie) {
    return requestSpec().with().cookie(sessionCookie);
  }

  protected static Response get(TestUser user, String path, MediaType type, Object... parameters) {
    return requestSpec(user.sessionCookie).get(path(path, type), parameters);
  }

  protected static Response post(TestUser user, String path, MediaType type) {
    return requestSpec(user.sessionCookie).post(path(path, type));
  }

  /**
   * Example: path("/user", APPLICATION_JSON) gives "/api/user.json"; a null type adds no
   * extension, giving "/api/user".
   */
  protected static String path(String path, MediaType type) {
    StringBuilder sb = new StringBuilder();
    sb.append(REST_CONTEXT).append(path);
    if (type != null) {
      sb.append(".").append(type.getSubtype());
    }
    return sb.toString();
  }

  /**
   * Asserts the error envelope: success false, a time field, and value holding the status code,
   * status name, exception simple class name and message. It also checks the real HTTP status and
   * that the content type equals mediaType followed by ";charset=UTF-8".
   */
  protected static void verifyException(Response response, MediaType mediaType,
      HttpStatus httpStatus, Class<? extends Exception> clazz, String message) {
    ResponsePath path = ResponsePath.from(response);
    assertThat(path.getBoolean("success")).isFalse();
    assertThat(path.getInt("time")).isNotNull();
    assertThat(path.getInt("value.code")).isEqualTo(httpStatus.value());
    assertThat(path.getString("value.status")).isEqualTo(httpStatus.name());
    assertThat(path.getString("value.exception")).isEqualTo(clazz.getSimpleName());
    assertThat(path.getString("value.message")).isEqualTo(message);
    assertThat(response.getStatusCode()).isEqualTo(httpStatus.value());
    assertThat(response.getContentType()).isEqualTo(mediaType + ";charset=UTF-8");
  }

  protected static void createUser(Object user) {
    // The response is not inspected here.
    post("/subscribe", MediaType.APPLICATION_JSON, user);
  }

  protected static TestUser login(String username, String email, String password,
      boolean rememberMe) {
    // Credentials go as form parameters rather than a body, to the .json-suffixed login path.
    Response response = requestSpec().with().formParameter("username", username)
        .formParameter("password", password).formParameter("rememberMe", rememberMe)
        .post(path("/login", MediaType.APPLICATION_JSON));
    ResponsePath path = ResponsePath.from(response);
    assertThat(path.getBoolean("success")).isTrue();
    assertThat(path.getString("value.name")).isEqualTo(username);
    // TestUser keeps the remember-me cookie when rememberMe is set, otherwise JSESSIONID.
    return new TestUser(username, email, password, rememberMe, response);
  }

  protected static void logout(TestUser user) {
    // Sends the user's cookie to /api/logout.json and asserts the envelope reports success.
    assertThat(
        ResponsePath.from(requestSpec().with().cookie(user.sessionCookie)
            .get(path("/logout", MediaType.APPLICATION_JSON))).getBoolean("success")).isTrue();
  }

}
