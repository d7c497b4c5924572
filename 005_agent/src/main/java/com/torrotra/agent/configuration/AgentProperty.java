package com.torrotra.agent.configuration;

import java.util.Objects;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * Status is computed once, at construction, from the value, the default and the mandatory flag.
 * The mandatory flag itself is not stored.
 */
@Getter
@Slf4j
class AgentProperty {

  String key;
  Object value;
  Object defaultValue;
  PropertyStatus status;
  boolean obfuscated;

  /**
   * Create a new property without a default value.
   *
   * @param key the property name
   * @param value the property value
   * @param mandatory if true, a null value marks the property as missing.
   * @param obfuscated if true, the value of this property won't be printed in log messages
   */
  AgentProperty(String key, Object value, boolean mandatory, boolean obfuscated) {
    this(key, value, null, mandatory, obfuscated);
  }

  /**
   * Create a new non mandatory property with a default value.
   *
   * @param key the property name
   * @param value the property value
   * @param defaultValue the default value to use if the value is null
   */
  AgentProperty(String key, Object value, Object defaultValue) {
    this(key, value, defaultValue, false, false);
  }

  private AgentProperty(
      String key,
      Object value,
      Object defaultValue,
      boolean mandatory,
      boolean obfuscated
  ) {
    this.key = key;
    this.value = value;
    this.defaultValue = defaultValue;
    this.status = getStatus(value, defaultValue, mandatory);
    this.obfuscated = obfuscated;
  }

  public Object getValueOrDefault() {
    if (this.value == null) {
      return this.defaultValue;
    }
    return this.value;
  }

  /**
   * A null mandatory value is MISSING. A null optional value is DEFAULT only if it has a non-null
   * default, otherwise OK. Any non-null value is OK.
   */
  private PropertyStatus getStatus(Object value, Object defaultValue, boolean mandatory) {
    PropertyStatus propertyStatus;
    if (value == null) {
      if (mandatory) {
        propertyStatus = PropertyStatus.MISSING;
      } else if (defaultValue != null) {
        propertyStatus = PropertyStatus.DEFAULT;
      } else {
        propertyStatus = PropertyStatus.OK;
      }
    } else {
      propertyStatus = PropertyStatus.OK;
    }
    return propertyStatus;
  }

  /**
   * Equality by key alone is what lets the validator's set reject duplicate keys.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AgentProperty that = (AgentProperty) o;
    return this.key.equals(that.key);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.key);
  }

}
