package com.torrotra.agent.configuration;

import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.Environment;

/**
 * Makes the agent's outgoing HTTPS clients trust the trust store configured for the server
 * (server.ssl.trust-store), by setting the JVM's javax.net.ssl trust store properties once the
 * environment is ready. JVM properties already given on the command line win.
 */
public class TrustStoreConfig implements ApplicationListener<ApplicationEnvironmentPreparedEvent> {

  static final String TRUST_STORE = "server.ssl.trust-store";
  static final String TRUST_STORE_PASSWORD = "server.ssl.trust-store-password";
  static final String TRUST_STORE_TYPE = "server.ssl.trust-store-type";
  private static final String PASSWORD_ENV_NAME = "AGENT_CONFIG_PASSWORD";

  @Override
  public void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
    Environment environment = event.getEnvironment();
    String trustStore = environment.getProperty(TRUST_STORE);
    if (trustStore == null || System.getProperty("javax.net.ssl.trustStore") != null) {
      return;
    }
    // A "file:" prefix is accepted as Spring allows it; the JVM wants a plain path.
    System.setProperty("javax.net.ssl.trustStore", trustStore.replaceFirst("^file:", ""));

    String password = environment.getProperty(TRUST_STORE_PASSWORD);
    if (password != null) {
      if (PropertyEncryptionHelper.isPropertyEncrypted(password)) {
        password = PropertyEncryptionHelper.decryptProperty(password, PASSWORD_ENV_NAME);
      }
      System.setProperty("javax.net.ssl.trustStorePassword", password);
    }
    String type = environment.getProperty(TRUST_STORE_TYPE);
    if (type != null) {
      System.setProperty("javax.net.ssl.trustStoreType", type);
    }
  }
}
