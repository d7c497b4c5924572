/*
 * Hides how the configuration store is created from Properties, so a different creator can be
 * injected.
 */
package com.torrotra.agent.configuration.secrets.configservice;

import com.torrotra.configuration.api.store.IConfigurationStore;

import java.util.Properties;

public interface ConfigurationStoreRetriever {
   IConfigurationStore getStoreImplementation(Properties props);
}
