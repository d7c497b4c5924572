/*
 * Builds the configuration store through ConfigurationStoreFactory. Any exception it throws is
 * wrapped in an IllegalStateException, so callers only deal with one unchecked failure type.
 */
package com.torrotra.agent.configuration.secrets.configservice;

import com.torrotra.configuration.api.store.ConfigurationStoreFactory;
import com.torrotra.configuration.api.store.IConfigurationStore;

import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class ConfigurationStoreRetrieveImpl implements ConfigurationStoreRetriever {
  @Override
  public IConfigurationStore getStoreImplementation(Properties props) {
    try {
      return ConfigurationStoreFactory.getImplementation(props);
    } catch (Exception e){
      throw new IllegalStateException("Failed to instantiate ConfigurationStore", e);
    }

  }
}
