package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Whether the agent, or one of the services and users it depends on, works.
 */
public enum V3HealthStatus {
  UP("UP"),
  DOWN("DOWN");

  private String value;

  V3HealthStatus(String value) {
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
  public static V3HealthStatus fromValue(String text) {
    for (V3HealthStatus b : V3HealthStatus.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }
}
