/*
 * Holds the health of a single service or service user, as a Jackson-mapped model: its status, its
 * version, how it signs in and a failure message. All four fields start null and are set through
 * fluent methods that return this, or through plain setters. The class does not tie message to
 * status, and nothing here clears message when status is UP. equals, hashCode and toString cover
 * all four fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The health of one service or service user the agent depends on.
 */

@Schema(description = "The health of one service or service user the agent depends on.")
public class V3HealthComponent {
  @JsonProperty("status")
  private V3HealthStatus status = null;

  @JsonProperty("version")
  private String version = null;

  /**
   * Holds an enum whose fromValue returns null for unknown text, so an unrecognised value in the
   * JSON can leave this field null.
   */
  @JsonProperty("authType")
  private V3HealthAuthType authType = null;

  /**
   * Set when the component is down.
   */
  @JsonProperty("message")
  private String message = null;

  /**
   * Returns this, e.g. new V3HealthComponent().status(V3HealthStatus.DOWN).message(text) builds a
   * failed component in one expression.
   */
  public V3HealthComponent status(V3HealthStatus status) {
    this.status = status;
    return this;
  }

  @Schema(description = "")
  public V3HealthStatus getStatus() {
    return status;
  }

  public void setStatus(V3HealthStatus status) {
    this.status = status;
  }

  public V3HealthComponent version(String version) {
    this.version = version;
    return this;
  }

  /**
   * The value is kept as given and is not parsed.
   */
  @Schema(description = "Version of the service.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Accepts either enum constant or null as the caller sets it; no check links it to the other
   * fields.
   */
  public V3HealthComponent authType(V3HealthAuthType authType) {
    this.authType = authType;
    return this;
  }

  @Schema(description = "")
  public V3HealthAuthType getAuthType() {
    return authType;
  }

  public void setAuthType(V3HealthAuthType authType) {
    this.authType = authType;
  }

  public V3HealthComponent message(String message) {
    this.message = message;
    return this;
  }

  @Schema(description = "What went wrong.")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3HealthComponent v3HealthComponent = (V3HealthComponent) o;
    // All four fields must match: the enum fields through their equals, the strings by content.
    return Objects.equals(this.status, v3HealthComponent.status) &&
        Objects.equals(this.version, v3HealthComponent.version) &&
        Objects.equals(this.authType, v3HealthComponent.authType) &&
        Objects.equals(this.message, v3HealthComponent.message);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares.
    return Objects.hash(status, version, authType, message);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3HealthComponent {\n");

    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    // Enum values print through their own toString, which gives the wire text, such as RSA.
    sb.append("    authType: ").append(toIndentedString(authType)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
