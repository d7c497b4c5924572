// Stand-in for the configuration-store library's ConfigurationStoreFactory (com.torrotra.configuration.api.store), written from its callers.
package com.torrotra.configuration.api.store;

import java.util.Properties;

public final class ConfigurationStoreFactory {

  private ConfigurationStoreFactory() {
  }

  /**
   * Reads "uri" (required), "config.store.keyNamesTenantManifest", "config.store.tenantPropertiesTtl"
   * and "config.store.deploymentPropertiesFilePath"; see {@link ConfigServiceConfigurationStore}.
   */
  public static IConfigurationStore getImplementation(Properties properties) {
    return new ConfigServiceConfigurationStore(properties);
  }
}
