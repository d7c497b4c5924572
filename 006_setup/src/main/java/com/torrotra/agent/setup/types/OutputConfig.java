/*
 * Holds the output directory and the config format, which defaults to YAML.
 */
package com.torrotra.agent.setup.types;

import com.torrotra.agent.types.ConfigType;

import java.nio.file.Path;

import lombok.Data;

@Data
public class OutputConfig {
  private Path outputDirectory;
  private ConfigType configType = ConfigType.YAML;
}
