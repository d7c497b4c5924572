package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How a service user of the agent signs in: with an RSA key or a certificate.
 */
public enum V3HealthAuthType {
  RSA("RSA"),
  CERT("CERT");

  private String value;

  V3HealthAuthType(String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * Unknown text gives null rather than an error.
   */
  @JsonCreator
  public static V3HealthAuthType fromValue(String text) {
    for (V3HealthAuthType b : V3HealthAuthType.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }
}
