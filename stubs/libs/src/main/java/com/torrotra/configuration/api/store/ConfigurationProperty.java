// Stand-in for the configuration-store library's property value type (com.torrotra.configuration.api.store), written from its callers.
package com.torrotra.configuration.api.store;

import lombok.Value;

@Value
public class ConfigurationProperty {
  String key;
  String value;
}
