/*
 * Binds a free port chosen by the system (port 0), then checks that getAvailablePort returns a
 * higher port while that port is held and the port itself once the socket closes.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import java.net.ServerSocket;

import org.junit.Test;

public class NetUtilsTest {

  @Test
  public void skipsAPortThatHasAListener() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
      assertThat(NetUtils.getAvailablePort(port)).isGreaterThan(port);
    }
    assertThat(NetUtils.getAvailablePort(port)).isEqualTo(port);
  }
}
