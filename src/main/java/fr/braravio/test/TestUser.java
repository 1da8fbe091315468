/*
 * Holds a logged-in test user's credentials and the cookie that carries the login to later
 * requests. The constructor asserts the expected cookie is present in the login response and
 * copies it under the same name, so helpers can attach it to each request.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import com.google.common.base.Objects;
import com.jayway.restassured.response.Cookie;
import com.jayway.restassured.response.Response;

public class TestUser {

  public static final String JSESSION_ID = "JSESSIONID";
  public static final String REMEMBER_ME = "SPRING_SECURITY_REMEMBER_ME_COOKIE";
  
  public final String email;
  public final String username;
  public final String password;
  public final Cookie sessionCookie;

  public TestUser(String username, String email, String password, boolean rememberMe,
      Response response) {
    this.username = username;
    this.email = email;
    this.password = password;
    // With rememberMe the remember-me cookie is kept instead of JSESSIONID; either way a missing
    // cookie fails the assertion before any field is set.
    if (rememberMe) {
      assertThat(response.getCookie(REMEMBER_ME)).isNotNull();
      this.sessionCookie =
          new Cookie.Builder(REMEMBER_ME, response.getCookie(REMEMBER_ME)).build();
    } else {
      assertThat(response.getCookie(JSESSION_ID)).isNotNull();
      this.sessionCookie = new Cookie.Builder(JSESSION_ID, response.getCookie(JSESSION_ID)).build();
    }
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).add("email", email).add("username", username)
        .add("password", password).add("sessionCookie", sessionCookie).toString();
  }

}
