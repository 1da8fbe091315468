/*
 * Checks that StringHttpInputMessage serves a string as a body a Spring converter can read, and
 * that StringHttpOutputMessage gives back as text the bytes written to its body.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import java.util.Map;

import org.junit.Test;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class StringHttpMessageTest {

  @Test
  public void aConverterReadsTheWrappedString() throws Exception {
    // Jackson reads the wrapped JSON text from the message body into a Map.
    Object map = new MappingJackson2HttpMessageConverter()
        .read(Map.class, new StringHttpInputMessage("{\"name\":\"Lou\"}"));
    assertThat(((Map<?, ?>) map).get("name")).isEqualTo("Lou");
  }

  @Test
  public void givesBackWhatWasWritten() throws Exception {
    StringHttpOutputMessage message = new StringHttpOutputMessage();
    // Raw bytes are written to the body stream, and asString must return them as the same text.
    message.getBody().write("{\"name\":\"Lou\"}".getBytes());
    assertThat(message.asString()).isEqualTo("{\"name\":\"Lou\"}");
  }
}
