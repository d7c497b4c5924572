/*
 * Checks filesystem paths and builds the configuration file path. The isValid overloads test
 * existence, validateDirectory throws ConfigurationGenerationException for a bad directory, and
 * buildFile joins a directory with the default base name and an extension.
 */
package com.torrotra.agent.setup.util;

import com.torrotra.agent.setup.exceptions.ConfigurationGenerationException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;

public final class FileUtil {
  private FileUtil() {}

  public static Boolean isValid(Path path) {
    if (path == null) {
      return false;
    }
    return Files.exists(path);
  }

  public static Boolean isValid(String path) {
    // isBlank treats null, empty and whitespace-only strings alike, so none of them reach
    // Paths.get.
    if (StringUtils.isBlank(path)) {
      return false;
    }
    return isValid(Paths.get(path));
  }

  public static void validateDirectory(Path directoryPath)
      throws ConfigurationGenerationException {
    if (directoryPath == null) {
      throw new ConfigurationGenerationException("It is not possible to create a file with a path=null");
    }

    // Returns normally only for an existing directory; a regular file or missing path falls
    // through to the exception.
    if (Files.exists(directoryPath) && Files.isDirectory(directoryPath)) {
      return;
    }

    throw new ConfigurationGenerationException(String.format ("The directory path %s is not a directory or this file does not exist", directoryPath));
  }

  /**
   * Builds the path of the configuration file inside the given directory.
   * Returns null if the directory does not exist or the extension is blank.
   */
  public static Path buildFile(
          String directoryPath,
          String fileExtension)
  {
    if (!FileUtil.isValid(directoryPath)) {
      return null;
    }

    if (StringUtils.isBlank(fileExtension)) {
      return null;
    }

    StringBuilder  builder = new StringBuilder();
    builder.append(directoryPath);
    // Avoids a doubled separator: "/etc/conf" and "/etc/conf/" with ".yaml" both yield
    // "/etc/conf/agent.yaml".
    if (!directoryPath.endsWith(File.separator)) {
      builder.append(File.separator);
    }
    builder.append(ConfigurationDefaultValues.CONFIGURATION_FILE_NAME);
    // No dot is inserted, so the extension must carry its own, such as ".yaml".
    builder.append(fileExtension);

    return Paths.get(builder.toString());
  }
}
