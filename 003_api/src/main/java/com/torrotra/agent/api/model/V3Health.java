/*
 * Reports agent health as a Jackson-mapped model: an overall status, the agent's version, and two
 * maps from name to component health, one for services and one for service users. All four fields
 * start null and are set through fluent methods that return this, or through setters. Nothing in
 * the class derives the overall status from the maps; it holds whatever the caller sets. equals,
 * hashCode and toString cover all four fields and compare the maps by content.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;
import java.util.Objects;

/**
 * The health of the agent and, in the extended check, of each service and service user it uses.
 */

@Schema(description = "The health of the agent.")
public class V3Health {
  @JsonProperty("status")
  private V3HealthStatus status = null;

  @JsonProperty("version")
  private String version = null;

  /**
   * Keyed by service name; the map stays null until set, so readers must handle a missing map as
   * well as an empty one.
   */
  @JsonProperty("services")
  private Map<String, V3HealthComponent> services = null;

  /**
   * Keyed by service user name, with the same shape as services, and also null until set.
   */
  @JsonProperty("users")
  private Map<String, V3HealthComponent> users = null;

  /**
   * Stores the status as given; with a map that holds one DOWN service, a caller must still set
   * DOWN here itself.
   */
  public V3Health status(V3HealthStatus status) {
    this.status = status;
    return this;
  }

  @Schema(description = "UP only when every service and user is up.")
  public V3HealthStatus getStatus() {
    return status;
  }

  public void setStatus(V3HealthStatus status) {
    this.status = status;
  }

  public V3Health version(String version) {
    this.version = version;
    return this;
  }

  @Schema(description = "Version of the agent.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Keeps the caller's map reference, so entries added to that map later appear here too.
   */
  public V3Health services(Map<String, V3HealthComponent> services) {
    this.services = services;
    return this;
  }

  @Schema(description = "Health of each service, by name.")
  public Map<String, V3HealthComponent> getServices() {
    return services;
  }

  public void setServices(Map<String, V3HealthComponent> services) {
    this.services = services;
  }

  public V3Health users(Map<String, V3HealthComponent> users) {
    this.users = users;
    return this;
  }

  @Schema(description = "Health of each service user, by name.")
  public Map<String, V3HealthComponent> getUsers() {
    return users;
  }

  public void setUsers(Map<String, V3HealthComponent> users) {
    this.users = users;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3Health v3Health = (V3Health) o;
    // Two maps are equal when they hold the same keys mapped to equal components, whatever their
    // iteration order.
    return Objects.equals(this.status, v3Health.status) &&
        Objects.equals(this.version, v3Health.version) &&
        Objects.equals(this.services, v3Health.services) &&
        Objects.equals(this.users, v3Health.users);
  }

  @Override
  public int hashCode() {
    // A map's hash is the sum of its entries' hashes, so entry order does not affect the result.
    return Objects.hash(status, version, services, users);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3Health {\n");

    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    // A map prints its entries as {name=...}, and toIndentedString indents the multi-line text of
    // each component.
    sb.append("    services: ").append(toIndentedString(services)).append("\n");
    sb.append("    users: ").append(toIndentedString(users)).append("\n");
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
