/*
 * Finds a free local port by trying to connect to successive ports.
 */
package fr.braravio.test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network helpers for tests.
 */
public class NetUtils {

  private NetUtils() { }

  public static int getAvailablePort(int from) {
    // Returns from unchanged when it is already free.
    while ( !checkPortIsFree(from)) {
      from++;
    }
    return from;
  }

  private static boolean checkPortIsFree(int port) {
    Socket s = null;
    try {
      s = new Socket();
      // A connect that succeeds within 20 ms means something is listening, so the port is taken.
      s.connect(new InetSocketAddress(port), 20);
      return false; // can connect! Not free...
    } catch (Exception e) {
      // Any failure, refused or timed out, counts as free.
      return true;
    } finally {
      if (s != null) {
        try {
          s.close();
        } catch (IOException e) {
          // Ignore
        }
      }
    }
  }

}
