/*
 * Finds test resources on disk through the .locate marker on the classpath, whose parent folder
 * serves as the resource root. Relative paths are resolved under that root, and resourceContent
 * reads such a file into a string.
 */
package fr.braravio.test;

import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.io.FileUtils;
import org.mockito.internal.util.Checks;

/**
 * Too Maven specific tricks
 */
public class MavenTestUtils {

  public static final String LOCATE_FILE = ".locate";
  public static final String ENCODING = "UTF-8";
  
  public static File resource(String path) {
    URL resource = MavenTestUtils.class.getClassLoader().getResource(LOCATE_FILE);
    // Fails at once when the marker is absent from the test classpath.
    Checks.checkNotNull(resource, "Can't find " + LOCATE_FILE + " file in test class path");
    try {
      // URL file parts keep escapes such as %20, so the folder path is decoded back.
      String targetPath = URLDecoder.decode(new File(resource.getFile()).getParent(), ENCODING);
      // Example: resource("webapp") gives <root>/webapp, while null gives the root itself.
      if ( path != null ) {
        targetPath += "/" + URLDecoder.decode(path, ENCODING);
      }
      return new File(targetPath);
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }
  
  public static File resourceDirectory() {
    return resource(null);
  }
  
  public static String resourceContent(String path) {
    try {
      return FileUtils.readFileToString(resource(path));
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
  }
  
}
