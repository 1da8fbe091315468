/*
 * Reads values from a RestAssured response with one dotted path, such as "value.code", whether the
 * body is JSON or XML. The from factories pick the parser from the response content type. Exactly
 * one of the two parser fields is set, and each getter forwards to whichever it is. XML paths are
 * read below a root element, "response" unless another is given.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import com.jayway.restassured.path.json.JsonPath;
import com.jayway.restassured.path.xml.XmlPath;
import com.jayway.restassured.response.Response;

import java.util.List;

import org.springframework.http.MediaType;

/**
 * Bridges XmlPath <--> JsonPath, so the same path reads an XML or a JSON response.
 */
public class ResponsePath {

  /**
   * Default XML root, so "value.code" reads response.value.code.
   */
  public static final String ROOT = "response";

  private final XmlPath xmlPath;
  private final JsonPath jsonPath;

  /**
   * rootPath applies to XML only; JSON paths start at the document root.
   */
  private ResponsePath(Object bodyPath, String rootPath) {
    if (bodyPath instanceof XmlPath) {
      xmlPath = (XmlPath) bodyPath;
      if (rootPath == null) {
        rootPath = ROOT;
      }
      xmlPath.setRoot(rootPath);
      jsonPath = null;
    } else {
      jsonPath = (JsonPath) bodyPath;
      xmlPath = null;
    }
  }

  public static ResponsePath from(Response response) {
    return from(response, null);
  }

  public static ResponsePath from(Response response, String rootPath) {
    // Parameters are cut before comparing, e.g. "application/json;charset=UTF-8" becomes
    // application/json.
    MediaType type = MediaType.parseMediaType(response.getContentType().split(";")[0]);
    if (type.equals(MediaType.APPLICATION_JSON)) {
      return new ResponsePath(response.jsonPath(), null);
    } else if (type.equals(MediaType.APPLICATION_XML)) {
      return new ResponsePath(response.xmlPath(), rootPath);
    }
    // Any other type, such as text/html, is rejected.
    throw new IllegalArgumentException("Unknown media type " + response.getContentType());
  }

  public boolean getBoolean(String path) {
    // The non-null parser field decides which library answers; the same holds for every getter
    // below.
    if (xmlPath != null) {
      return xmlPath.getBoolean(path);
    } else {
      return jsonPath.getBoolean(path);
    }
  }

  public int getInt(String path) {
    if (xmlPath != null) {
      return xmlPath.getInt(path);
    } else {
      return jsonPath.getInt(path);
    }
  }

  public String getString(String path) {
    if (xmlPath != null) {
      return xmlPath.getString(path);
    } else {
      return jsonPath.getString(path);
    }
  }

  public <T> List<T> getList(String path) {
    if (xmlPath != null) {
      return xmlPath.getList(path);
    } else {
      return jsonPath.getList(path);
    }
  }

  public void isTrue(String path) {
    assertThat(getBoolean(path)).isTrue();
  }
  
  public void isFalse(String path) {
    assertThat(getBoolean(path)).isFalse();
  }

}
