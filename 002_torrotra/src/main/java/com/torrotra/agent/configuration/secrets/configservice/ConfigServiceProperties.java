package com.torrotra.agent.configuration.secrets.configservice;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Class responsible for mapping config-service configurations properties prefixed with
 * "runtime-config.config-service".
 */
@Data
@ConfigurationProperties(prefix = "runtime-config.config-service")
public class ConfigServiceProperties {

  /**
   * Configuration store property {@code uri}.
   */
  private String uri;

  /**
   * Configuration store property {@code config.store.deploymentPropertiesFilePath}.
   */
  private String deploymentPropertiesFilePath;

  /**
   * Configuration store property {@code config.store.client.cloud}.
   */
  private String clientCloud;

  /**
   * Configuration store property {@code config.store.server.cloud}.
   */
  private String serverCloud;

  /**
   * Configuration store property {@code aws.region}.
   */
  private String awsRegion;

  /**
   * Configuration store property {@code config.store.server.aws.roleArn}.
   */
  private String awsRoleArn;

  /**
   * Configuration store property {@code config.store.tenantPropertiesTtl}.
   */
  private String cacheTtlSeconds;
}
