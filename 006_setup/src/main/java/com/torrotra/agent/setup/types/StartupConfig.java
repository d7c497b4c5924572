/*
 * Carries agent startup settings: install and config locations, version, server port, TLS keystore
 * and truststore, logging, and actuator credentials.
 */
package com.torrotra.agent.setup.types;

import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class StartupConfig {

  /**
   * Both path defaults read user.dir when the object is built, so they follow the process working
   * directory.
   */
  private Path installDir = Paths.get(System.getProperty("user.dir"));
  private Path configFile = Paths.get(System.getProperty("user.dir"), "resources", "agent.yml");
  /**
   * Null when the package has no implementation version recorded.
   */
  private String version = getClass().getPackage().getImplementationVersion();
  private Path executable;
  private Integer serverPort = 9443;
  private Path keystoreFile;
  private String keystorePassword;
  private String keyPassword;
  private String keyAlias;
  private Path truststoreFile;
  private String truststorePassword;
  private boolean enforceTLS1_2 = true;
  private Path logsDir;
  private Path loggerConfig;
  private String actuatorUsername;
  private String actuatorPassword;

  // Always derived from the install directory and version, regardless of the executable field.
  public Path getExecutable() {
    // For version 1.2.3 this yields agent-1.2.3.jar under installDir; a null or blank version
    // yields agent.jar.
    final String jarName = StringUtils.isNotBlank(version) ? String.format("agent-%s.jar", version) : "agent.jar";
    return installDir.resolve(jarName);
  }
}
