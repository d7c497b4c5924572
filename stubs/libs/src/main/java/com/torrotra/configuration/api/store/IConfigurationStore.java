// Stand-in for the configuration-store library's IConfigurationStore (com.torrotra.configuration.api.store), written from its callers.
package com.torrotra.configuration.api.store;

/**
 * Key/value configuration, per tenant for tenant-specific keys.
 */
public interface IConfigurationStore {

  /**
   * @throws java.util.NoSuchElementException when the key has no value
   */
  ConfigurationProperty getProperty(String key);
}
