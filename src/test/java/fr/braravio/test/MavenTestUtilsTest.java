/*
 * Checks that MavenTestUtils takes the classpath folder holding the .locate marker as its resource
 * directory, and that it reads the text of a file in that folder.
 */
package fr.braravio.test;

import static org.fest.assertions.Assertions.assertThat;

import java.io.File;

import org.junit.Test;

public class MavenTestUtilsTest {

  @Test
  public void findsResourcesBesideTheLocateMarker() throws Exception {
    File marker = new File(getClass().getClassLoader().getResource(".locate").toURI());
    assertThat(MavenTestUtils.resourceDirectory()).isEqualTo(marker.getParentFile());
    assertThat(MavenTestUtils.resourceContent("with%20space.txt")).isEqualTo("hello world\n");
  }
}
