/*
 * Stand-in for the application under test: the REST API that a caller's webapp serves under /api
 * and that BaseResourceTest calls. Users and remember-me tokens are held in memory.
 */
package fr.braravio.test.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.springframework.http.HttpStatus;

public class ApiServlet extends HttpServlet {

  private static final String REMEMBER_ME = "SPRING_SECURITY_REMEMBER_ME_COOKIE";
  private static final String USER = "user";

  private final ObjectMapper mapper = new ObjectMapper();
  private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
  private final Map<String, String> tokens = new ConcurrentHashMap<>();

  /**
   * Answers every call with the envelope success, time and value, as JSON or, for a ".xml" path,
   * as XML under "response". A SecurityException is a 401, a NoSuchElementException a 404.
   */
  @Override
  protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    long start = System.currentTimeMillis();
    String path = req.getPathInfo() == null ? "" : req.getPathInfo();
    int dot = path.lastIndexOf('.');
    boolean xml = dot >= 0 && path.substring(dot + 1).equals("xml");
    if (dot >= 0) {
      path = path.substring(0, dot);
    }
    Map<String, Object> body = new LinkedHashMap<>();
    Object value;
    try {
      value = handle(req.getMethod(), path, req, resp);
      body.put("success", true);
    } catch (RuntimeException e) {
      HttpStatus status = e instanceof SecurityException ? HttpStatus.UNAUTHORIZED
          : e instanceof NoSuchElementException ? HttpStatus.NOT_FOUND
          : HttpStatus.INTERNAL_SERVER_ERROR;
      Map<String, Object> error = new LinkedHashMap<>();
      error.put("code", status.value());
      error.put("status", status.name());
      error.put("exception", e.getClass().getSimpleName());
      error.put("message", e.getMessage());
      resp.setStatus(status.value());
      body.put("success", false);
      value = error;
    }
    body.put("time", (int) (System.currentTimeMillis() - start));
    body.put("value", value);
    resp.setContentType((xml ? "application/xml" : "application/json") + ";charset=UTF-8");
    if (!xml) {
      mapper.writeValue(resp.getOutputStream(), body);
      return;
    }
    try {
      XMLStreamWriter out =
          XMLOutputFactory.newInstance().createXMLStreamWriter(resp.getOutputStream(), "UTF-8");
      out.writeStartDocument("UTF-8", "1.0");
      writeXml(out, "response", body);
      out.writeEndDocument();
      out.close();
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  @SuppressWarnings("unchecked")
  private Object handle(String method, String path, HttpServletRequest req,
      HttpServletResponse resp) throws IOException {
    if (path.equals("/subscribe") && method.equals("POST")) {
      Map<String, String> user = mapper.readValue(req.getInputStream(), Map.class);
      users.put(user.get("username"), user);
      return view(user);
    }
    if (path.equals("/login") && method.equals("POST")) {
      String name = req.getParameter("username");
      Map<String, String> user = users.get(name);
      if (user == null || !user.get("password").equals(req.getParameter("password"))) {
        throw new SecurityException("Bad credentials");
      }
      req.getSession().setAttribute(USER, name);
      if (Boolean.parseBoolean(req.getParameter("rememberMe"))) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        Cookie cookie = new Cookie(REMEMBER_ME, token);
        cookie.setPath("/");
        resp.addCookie(cookie);
      }
      return view(user);
    }
    if (path.equals("/logout")) {
      String name = currentName(req);
      HttpSession session = req.getSession(false);
      if (session != null) {
        session.invalidate();
      }
      tokens.values().removeIf(n -> n.equals(name));
      return null;
    }
    if (path.equals("/user")) {
      String name = currentName(req);
      if (name == null) {
        throw new SecurityException("Not logged in");
      }
      return view(user(name));
    }
    if (path.startsWith("/users/")) {
      String name = path.substring("/users/".length());
      Map<String, String> user = user(name);
      if (method.equals("DELETE")) {
        users.remove(name);
      }
      return view(user);
    }
    throw new NoSuchElementException("No resource " + method + " " + path);
  }

  /** The user held in the session, else the one whose remember-me token the request carries. */
  private String currentName(HttpServletRequest req) {
    HttpSession session = req.getSession(false);
    String name = session == null ? null : (String) session.getAttribute(USER);
    if (name == null && req.getCookies() != null) {
      for (Cookie cookie : req.getCookies()) {
        if (cookie.getName().equals(REMEMBER_ME)) {
          name = tokens.get(cookie.getValue());
        }
      }
    }
    return name;
  }

  private Map<String, String> user(String name) {
    Map<String, String> user = users.get(name);
    if (user == null) {
      throw new NoSuchElementException("User " + name + " not found");
    }
    return user;
  }

  private static Map<String, String> view(Map<String, String> user) {
    Map<String, String> view = new LinkedHashMap<>();
    view.put("name", user.get("username"));
    view.put("email", user.get("email"));
    return view;
  }

  private static void writeXml(XMLStreamWriter out, String name, Object value)
      throws XMLStreamException {
    out.writeStartElement(name);
    if (value instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        writeXml(out, (String) entry.getKey(), entry.getValue());
      }
    } else if (value != null) {
      out.writeCharacters(value.toString());
    }
    out.writeEndElement();
  }
}
