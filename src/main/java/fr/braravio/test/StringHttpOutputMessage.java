/*
 * Keeps whatever is written to the message body in memory, so it can be read back as a string;
 * asking for headers throws.
 */
package fr.braravio.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpOutputMessage;

/**
 * Used to dump outgoing requests into String.
 */
public class StringHttpOutputMessage implements HttpOutputMessage {

  /**
   * Grows as bytes are written and is never cleared.
   */
  private final ByteArrayOutputStream stream;

  public StringHttpOutputMessage() {
    stream = new ByteArrayOutputStream();
  }

  @Override
  public OutputStream getBody() throws IOException {
    // Each call hands out the same buffer, so writes accumulate.
    return stream;
  }

  @Override
  public HttpHeaders getHeaders() {
    throw new UnsupportedOperationException();
  }

  public String asString() {
    // Decodes everything written so far with the platform default charset; it can be called
    // repeatedly.
    return new String(stream.toByteArray());
  }
}
