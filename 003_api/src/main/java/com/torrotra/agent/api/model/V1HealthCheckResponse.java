/*
 * Holds one health-check result in five nullable fields: two Boolean connectivity flags, each with
 * its own error string, and a version string. Each field can be written by a chaining method that
 * returns the same instance, by a plain setter, or by Jackson from the JSON key in its annotation.
 * Each field is read back through its getter. equals, hashCode and toString all cover the same
 * five fields. No call order is needed, and any field never set stays null.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Instances are mutable and unsynchronized, and every setter and chaining method assigns its field
 * directly.
 */
public class V1HealthCheckResponse {
  @JsonProperty("podConnectivity")
  private Boolean podConnectivity = null;

  @JsonProperty("podConnectivityError")
  private String podConnectivityError = null;

  @JsonProperty("keyManagerConnectivity")
  private Boolean keyManagerConnectivity = null;

  @JsonProperty("keyManagerConnectivityError")
  private String keyManagerConnectivityError = null;

  @JsonProperty("version")
  private String version = null;

  /**
   * Returns this so that calls chain. For example, new
   * V1HealthCheckResponse().podConnectivity(false).podConnectivityError("timeout") fills both
   * fields of one object.
   */
  public V1HealthCheckResponse podConnectivity(Boolean podConnectivity) {
    this.podConnectivity = podConnectivity;
    return this;
  }

   /**
   * Indicates whether the Agent server can connect to the Pod
   * @return podConnectivity
  **/
  @Schema(description = "Indicates whether the Agent server can connect to the Pod")
  public Boolean isPodConnectivity() {
    // Returns null if the flag was never set, and unboxing that null into a boolean throws
    // NullPointerException.
    return podConnectivity;
  }

  public void setPodConnectivity(Boolean podConnectivity) {
    this.podConnectivity = podConnectivity;
  }

  public V1HealthCheckResponse podConnectivityError(String podConnectivityError) {
    this.podConnectivityError = podConnectivityError;
    return this;
  }

   /**
   * Error details in case of no Pod connectivity
   * @return podConnectivityError
  **/
  @Schema(description = "Error details in case of no Pod connectivity")
  public String getPodConnectivityError() {
    return podConnectivityError;
  }

  public void setPodConnectivityError(String podConnectivityError) {
    this.podConnectivityError = podConnectivityError;
  }

  public V1HealthCheckResponse keyManagerConnectivity(Boolean keyManagerConnectivity) {
    this.keyManagerConnectivity = keyManagerConnectivity;
    return this;
  }

   /**
   * Indicates whether the Agent server can connect to the Key Manager
   * @return keyManagerConnectivity
  **/
  @Schema(description = "Indicates whether the Agent server can connect to the Key Manager")
  public Boolean isKeyManagerConnectivity() {
    return keyManagerConnectivity;
  }

  public void setKeyManagerConnectivity(Boolean keyManagerConnectivity) {
    this.keyManagerConnectivity = keyManagerConnectivity;
  }

  public V1HealthCheckResponse keyManagerConnectivityError(String keyManagerConnectivityError) {
    this.keyManagerConnectivityError = keyManagerConnectivityError;
    return this;
  }

   /**
   * Error details in case of no Key Manager connectivity
   * @return keyManagerConnectivityError
  **/
  @Schema(description = "Error details in case of no Key Manager connectivity")
  public String getKeyManagerConnectivityError() {
    return keyManagerConnectivityError;
  }

  public void setKeyManagerConnectivityError(String keyManagerConnectivityError) {
    this.keyManagerConnectivityError = keyManagerConnectivityError;
  }

  public V1HealthCheckResponse version(String version) {
    this.version = version;
    return this;
  }

   /**
   * The version number of the Agent server
   * @return version
  **/
  @Schema(description = "The version number of the Agent server")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }


  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals an instance of this
   * class, even with identical fields. Objects.equals treats two null fields as equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1HealthCheckResponse v1HealthCheckResponse = (V1HealthCheckResponse) o;
    return Objects.equals(this.podConnectivity, v1HealthCheckResponse.podConnectivity) &&
        Objects.equals(this.podConnectivityError, v1HealthCheckResponse.podConnectivityError) &&
        Objects.equals(this.keyManagerConnectivity, v1HealthCheckResponse.keyManagerConnectivity) &&
        Objects.equals(this.keyManagerConnectivityError, v1HealthCheckResponse.keyManagerConnectivityError) &&
        Objects.equals(this.version, v1HealthCheckResponse.version);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal objects always hash alike. A field
    // added to one method but not the other breaks HashMap and HashSet lookups.
    return Objects.hash(podConnectivity, podConnectivityError, keyManagerConnectivity, keyManagerConnectivityError, version);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1HealthCheckResponse {\n");
    
    // Each value goes through toIndentedString, so a null field prints as the text "null" and a
    // multi-line error stays nested under its label.
    sb.append("    podConnectivity: ").append(toIndentedString(podConnectivity)).append("\n");
    sb.append("    podConnectivityError: ").append(toIndentedString(podConnectivityError)).append("\n");
    sb.append("    keyManagerConnectivity: ").append(toIndentedString(keyManagerConnectivity)).append("\n");
    sb.append("    keyManagerConnectivityError: ").append(toIndentedString(keyManagerConnectivityError)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Only "\n" is replaced. For example, "a\nb" becomes "a\n    b", which lines the second line
    // up with the four-space field labels.
    return o.toString().replace("\n", "\n    ");
  }

}
