package com.torrotra.agent.configuration.secrets;

import com.google.api.gax.core.NoCredentialsProvider;
import com.google.cloud.secretmanager.v1.SecretManagerServiceClient;
import com.google.cloud.secretmanager.v1.SecretManagerServiceSettings;
import com.google.cloud.spring.secretmanager.SecretManagerTemplate;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Google Secret Manager client the private keys are read with: by default Google's endpoint
 * with the application default credentials; with runtime-config.secret-manager.endpoint (a URL),
 * that server over HTTP/JSON without credentials, e.g. an emulator.
 */
@Configuration
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "secret-manager")
public class SecretManagerConfig {

  @Bean(destroyMethod = "close")
  public SecretManagerServiceClient secretManagerServiceClient(
      @Value("${runtime-config.secret-manager.endpoint:#{null}}") String endpoint) throws IOException {
    if (StringUtils.isBlank(endpoint)) {
      return SecretManagerServiceClient.create();
    }
    return SecretManagerServiceClient.create(SecretManagerServiceSettings.newHttpJsonBuilder()
        .setEndpoint(endpoint).setCredentialsProvider(NoCredentialsProvider.create()).build());
  }

  @Bean
  public SecretManagerTemplate secretManagerTemplate(SecretManagerServiceClient client,
      @Value("${runtime-config.secret-manager.gcp-project-name}") String gcpProjectName) {
    return new SecretManagerTemplate(client, () -> gcpProjectName);
  }
}
