/*
 * Maps each configuration format to file-name suffixes and classifies a path by a case-insensitive
 * suffix match on its full string. The static helpers test constants in declaration order, so the
 * first matching type wins.
 */
package com.torrotra.agent.types;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

@Getter
public enum ConfigType {

  YAML(".yml", ".yaml"),
  PROPERTIES(".properties");

  private final List<String> extensions;

  ConfigType(String... extensions) {
    this.extensions = Arrays.asList(extensions);
  }

  /**
   * Matching ignores case and uses the whole path string, so "conf.YAML" is YAML while
   * "conf.yml.bak" matches nothing.
   */
  public boolean isExtensionSupported(Path path) {
    return extensions.stream().anyMatch(ext -> StringUtils.endsWithIgnoreCase(path.toString(), ext));

  }

  public static boolean isPathExtensionSupported(Path path) {

    return Arrays.stream(ConfigType.values()).anyMatch(configType -> configType.isExtensionSupported(path));
  }

  public static List<String> allSupportedExtensions() {

    // Yields [.yml, .yaml, .properties], YAML's suffixes first.
    return Stream.concat(ConfigType.YAML.extensions.stream(), ConfigType.PROPERTIES.extensions.stream())
        .collect(Collectors.toList());
  }

  /**
   * Throws IllegalStateException when no type matches; isPathExtensionSupported can be checked
   * first to avoid it.
   */
  public static ConfigType findTypeFromPath(Path path) {

    return Arrays.stream(values())
        .filter(configType -> configType.isExtensionSupported(path))
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("Extension may not be supported : " + path));
  }
}
