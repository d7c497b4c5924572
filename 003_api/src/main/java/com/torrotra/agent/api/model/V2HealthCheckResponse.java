/*
 * Holds an extended health-check result in seventeen nullable fields. Seven Boolean flags are each
 * paired with an error string, and three version strings cover the datafeed, the pod and the
 * agent. Each field is written by a chaining method that returns the same instance, by a plain
 * setter, or by Jackson from the JSON key in its annotation, and is read through its getter.
 * equals, hashCode and toString each walk all seventeen fields in declaration order. Nothing links
 * a flag to its error string, and no call order is required.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Instances are mutable with no synchronization, and every chaining method and setter assigns its
 * field directly. An object filled in on one thread therefore has no guarantee of being seen
 * complete on another.
 */
public class V2HealthCheckResponse {
  /**
   * Every field starts as null, and each flag is a boxed Boolean with three states: true, false,
   * or null when nothing was recorded. The pod and key-manager pairs use the same JSON keys as
   * V1HealthCheckResponse.
   */
  @JsonProperty("podConnectivity")
  private Boolean podConnectivity = null;

  @JsonProperty("podConnectivityError")
  private String podConnectivityError = null;

  @JsonProperty("keyManagerConnectivity")
  private Boolean keyManagerConnectivity = null;

  @JsonProperty("keyManagerConnectivityError")
  private String keyManagerConnectivityError = null;

  /**
   * Setting a flag never touches its error string. If a caller sets firehoseConnectivity to true
   * after an earlier failure, firehoseConnectivityError keeps the old message unless it is reset
   * as well.
   */
  @JsonProperty("firehoseConnectivity")
  private Boolean firehoseConnectivity = null;

  @JsonProperty("firehoseConnectivityError")
  private String firehoseConnectivityError = null;

  @JsonProperty("datafeedConnectivity")
  private Boolean datafeedConnectivity = null;

  @JsonProperty("datafeedConnectivityError")
  private String datafeedConnectivityError = null;

  /**
   * No format check is made on this string, so null, an empty string or any text is stored exactly
   * as given.
   */
  @JsonProperty("datafeedVersion")
  private String datafeedVersion = null;

  /**
   * This flag ends in Success rather than Connectivity, and its partner is encryptDecryptError,
   * not encryptDecryptSuccessError. Code that pairs flags with errors by name has to handle this
   * pair separately.
   */
  @JsonProperty("encryptDecryptSuccess")
  private Boolean encryptDecryptSuccess = null;

  @JsonProperty("encryptDecryptError")
  private String encryptDecryptError = null;

  /**
   * Together with agentVersion, this field takes the place of the single version field of
   * V1HealthCheckResponse. This class has no field for a JSON key named "version", so such a value
   * lands in neither podVersion nor agentVersion.
   */
  @JsonProperty("podVersion")
  private String podVersion = null;

  @JsonProperty("agentVersion")
  private String agentVersion = null;

  /**
   * This flag and ceServiceUser describe user setup rather than connectivity, yet they follow the
   * same pattern: a nullable flag plus a separate error string.
   */
  @JsonProperty("agentServiceUser")
  private Boolean agentServiceUser = null;

  @JsonProperty("agentServiceUserError")
  private String agentServiceUserError = null;

  @JsonProperty("ceServiceUser")
  private Boolean ceServiceUser = null;

  @JsonProperty("ceServiceUserError")
  private String ceServiceUserError = null;

  /**
   * Returns this so that calls chain. For example, new
   * V2HealthCheckResponse().podConnectivity(true).agentVersion("x") fills two fields on the same
   * object, and the other fifteen stay null.
   */
  public V2HealthCheckResponse podConnectivity(Boolean podConnectivity) {
    this.podConnectivity = podConnectivity;
    return this;
  }

   /**
   * Indicates whether the Agent server can connect to the Pod
   * @return podConnectivity
  **/
  @Schema(description = "Indicates whether the Agent server can connect to the Pod")
  public Boolean isPodConnectivity() {
    // Returns null when the flag was never set. An expression such as if (r.isPodConnectivity())
    // unboxes it and throws NullPointerException in that case.
    return podConnectivity;
  }

  public void setPodConnectivity(Boolean podConnectivity) {
    this.podConnectivity = podConnectivity;
  }

  /**
   * Takes any string, including null. Passing null clears a previous error, while an empty string
   * is stored as-is and still differs from null in equals.
   */
  public V2HealthCheckResponse podConnectivityError(String podConnectivityError) {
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

  public V2HealthCheckResponse keyManagerConnectivity(Boolean keyManagerConnectivity) {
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

  public V2HealthCheckResponse keyManagerConnectivityError(String keyManagerConnectivityError) {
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

  /**
   * The firehose, datafeed, encrypt/decrypt and service-user pairs have no counterpart in
   * V1HealthCheckResponse. A V1 object cannot be copied into one of these without leaving those
   * fields null.
   */
  public V2HealthCheckResponse firehoseConnectivity(Boolean firehoseConnectivity) {
    this.firehoseConnectivity = firehoseConnectivity;
    return this;
  }

   /**
   * Indicates whether the Agent server can connect to Firehose Service
   * @return firehoseConnectivity
  **/
  @Schema(description = "Indicates whether the Agent server can connect to Firehose Service")
  public Boolean isFirehoseConnectivity() {
    return firehoseConnectivity;
  }

  public void setFirehoseConnectivity(Boolean firehoseConnectivity) {
    this.firehoseConnectivity = firehoseConnectivity;
  }

  public V2HealthCheckResponse firehoseConnectivityError(String firehoseConnectivityError) {
    this.firehoseConnectivityError = firehoseConnectivityError;
    return this;
  }

   /**
   * Error details in case of no Firehose connectivity
   * @return firehoseConnectivityError
  **/
  @Schema(description = "Error details in case of no Firehose connectivity")
  public String getFirehoseConnectivityError() {
    return firehoseConnectivityError;
  }

  public void setFirehoseConnectivityError(String firehoseConnectivityError) {
    this.firehoseConnectivityError = firehoseConnectivityError;
  }

  public V2HealthCheckResponse datafeedConnectivity(Boolean datafeedConnectivity) {
    this.datafeedConnectivity = datafeedConnectivity;
    return this;
  }

   /**
   * Indicates whether the Agent server can connect to Datafeed V2 Service
   * @return datafeedConnectivity
  **/
  @Schema(description = "Indicates whether the Agent server can connect to Datafeed V2 Service")
  public Boolean isDatafeedConnectivity() {
    return datafeedConnectivity;
  }

  public void setDatafeedConnectivity(Boolean datafeedConnectivity) {
    this.datafeedConnectivity = datafeedConnectivity;
  }

  public V2HealthCheckResponse datafeedConnectivityError(String datafeedConnectivityError) {
    this.datafeedConnectivityError = datafeedConnectivityError;
    return this;
  }

   /**
   * Error details in case of no Datafeed V2 connectivity
   * @return datafeedConnectivityError
  **/
  @Schema(description = "Error details in case of no Datafeed V2 connectivity")
  public String getDatafeedConnectivityError() {
    return datafeedConnectivityError;
  }

  public void setDatafeedConnectivityError(String datafeedConnectivityError) {
    this.datafeedConnectivityError = datafeedConnectivityError;
  }

  public V2HealthCheckResponse datafeedVersion(String datafeedVersion) {
    this.datafeedVersion = datafeedVersion;
    return this;
  }

   /**
   * Indicates the Datafeed V2 version
   * @return datafeedVersion
  **/
  @Schema(description = "Indicates the Datafeed V2 version")
  public String getDatafeedVersion() {
    return datafeedVersion;
  }

  public void setDatafeedVersion(String datafeedVersion) {
    this.datafeedVersion = datafeedVersion;
  }

  /**
   * Records whether both directions succeeded as one flag. The object cannot say which direction
   * failed unless the caller puts that into encryptDecryptError.
   */
  public V2HealthCheckResponse encryptDecryptSuccess(Boolean encryptDecryptSuccess) {
    this.encryptDecryptSuccess = encryptDecryptSuccess;
    return this;
  }

   /**
   * Indicates whether the Agent can successfully decrypt and encrypt messages
   * @return encryptDecryptSuccess
  **/
  @Schema(description = "Indicates whether the Agent can successfully decrypt and encrypt messages")
  public Boolean isEncryptDecryptSuccess() {
    return encryptDecryptSuccess;
  }

  public void setEncryptDecryptSuccess(Boolean encryptDecryptSuccess) {
    this.encryptDecryptSuccess = encryptDecryptSuccess;
  }

  public V2HealthCheckResponse encryptDecryptError(String encryptDecryptError) {
    this.encryptDecryptError = encryptDecryptError;
    return this;
  }

   /**
   * Error details in case of the encryption or decryption of the message fails
   * @return encryptDecryptError
  **/
  @Schema(description = "Error details in case of the encryption or decryption of the message fails")
  public String getEncryptDecryptError() {
    return encryptDecryptError;
  }

  public void setEncryptDecryptError(String encryptDecryptError) {
    this.encryptDecryptError = encryptDecryptError;
  }

  /**
   * Like every chaining method here, this overwrites any earlier value. Calling podVersion twice
   * keeps only the second string.
   */
  public V2HealthCheckResponse podVersion(String podVersion) {
    this.podVersion = podVersion;
    return this;
  }

   /**
   * The version number of the pod
   * @return podVersion
  **/
  @Schema(description = "The version number of the pod")
  public String getPodVersion() {
    return podVersion;
  }

  public void setPodVersion(String podVersion) {
    this.podVersion = podVersion;
  }

  public V2HealthCheckResponse agentVersion(String agentVersion) {
    this.agentVersion = agentVersion;
    return this;
  }

   /**
   * The version number of the Agent server
   * @return agentVersion
  **/
  @Schema(description = "The version number of the Agent server")
  public String getAgentVersion() {
    return agentVersion;
  }

  public void setAgentVersion(String agentVersion) {
    this.agentVersion = agentVersion;
  }

  public V2HealthCheckResponse agentServiceUser(Boolean agentServiceUser) {
    this.agentServiceUser = agentServiceUser;
    return this;
  }

   /**
   * Indicates whether agent service user is setup correctly.
   * @return agentServiceUser
  **/
  @Schema(description = "Indicates whether agent service user is setup correctly.")
  public Boolean isAgentServiceUser() {
    return agentServiceUser;
  }

  public void setAgentServiceUser(Boolean agentServiceUser) {
    this.agentServiceUser = agentServiceUser;
  }

  public V2HealthCheckResponse agentServiceUserError(String agentServiceUserError) {
    this.agentServiceUserError = agentServiceUserError;
    return this;
  }

   /**
   * Error details in case agent service user is setup incorrectly.
   * @return agentServiceUserError
  **/
  @Schema(description = "Error details in case agent service user is setup incorrectly.")
  public String getAgentServiceUserError() {
    return agentServiceUserError;
  }

  public void setAgentServiceUserError(String agentServiceUserError) {
    this.agentServiceUserError = agentServiceUserError;
  }

  public V2HealthCheckResponse ceServiceUser(Boolean ceServiceUser) {
    this.ceServiceUser = ceServiceUser;
    return this;
  }

   /**
   * Indicates whether CEService user is setup correctly.
   * @return ceServiceUser
  **/
  @Schema(description = "Indicates whether CEService user is setup correctly.")
  public Boolean isCeServiceUser() {
    return ceServiceUser;
  }

  public void setCeServiceUser(Boolean ceServiceUser) {
    this.ceServiceUser = ceServiceUser;
  }

  public V2HealthCheckResponse ceServiceUserError(String ceServiceUserError) {
    this.ceServiceUserError = ceServiceUserError;
    return this;
  }

   /**
   * Error details in case CEService user is setup incorrectly.
   * @return ceServiceUserError
  **/
  @Schema(description = "Error details in case CEService user is setup incorrectly.")
  public String getCeServiceUserError() {
    return ceServiceUserError;
  }

  public void setCeServiceUserError(String ceServiceUserError) {
    this.ceServiceUserError = ceServiceUserError;
  }


  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals this class. The
   * field checks short-circuit at the first pair that differs, and Objects.equals counts two nulls
   * as equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V2HealthCheckResponse v2HealthCheckResponse = (V2HealthCheckResponse) o;
    // All seventeen fields take part, so two responses equal in every flag but differing in one
    // error message are not equal.
    return Objects.equals(this.podConnectivity, v2HealthCheckResponse.podConnectivity) &&
        Objects.equals(this.podConnectivityError, v2HealthCheckResponse.podConnectivityError) &&
        Objects.equals(this.keyManagerConnectivity, v2HealthCheckResponse.keyManagerConnectivity) &&
        Objects.equals(this.keyManagerConnectivityError, v2HealthCheckResponse.keyManagerConnectivityError) &&
        Objects.equals(this.firehoseConnectivity, v2HealthCheckResponse.firehoseConnectivity) &&
        Objects.equals(this.firehoseConnectivityError, v2HealthCheckResponse.firehoseConnectivityError) &&
        Objects.equals(this.datafeedConnectivity, v2HealthCheckResponse.datafeedConnectivity) &&
        Objects.equals(this.datafeedConnectivityError, v2HealthCheckResponse.datafeedConnectivityError) &&
        Objects.equals(this.datafeedVersion, v2HealthCheckResponse.datafeedVersion) &&
        Objects.equals(this.encryptDecryptSuccess, v2HealthCheckResponse.encryptDecryptSuccess) &&
        Objects.equals(this.encryptDecryptError, v2HealthCheckResponse.encryptDecryptError) &&
        Objects.equals(this.podVersion, v2HealthCheckResponse.podVersion) &&
        Objects.equals(this.agentVersion, v2HealthCheckResponse.agentVersion) &&
        Objects.equals(this.agentServiceUser, v2HealthCheckResponse.agentServiceUser) &&
        Objects.equals(this.agentServiceUserError, v2HealthCheckResponse.agentServiceUserError) &&
        Objects.equals(this.ceServiceUser, v2HealthCheckResponse.ceServiceUser) &&
        Objects.equals(this.ceServiceUserError, v2HealthCheckResponse.ceServiceUserError);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the seventeen fields that equals compares, keeping equal objects' hashes
    // equal. A new field must be added here, in equals and in toString, or hash-based collections
    // and logs fall out of step.
    return Objects.hash(podConnectivity, podConnectivityError, keyManagerConnectivity, keyManagerConnectivityError, firehoseConnectivity, firehoseConnectivityError, datafeedConnectivity, datafeedConnectivityError, datafeedVersion, encryptDecryptSuccess, encryptDecryptError, podVersion, agentVersion, agentServiceUser, agentServiceUserError, ceServiceUser, ceServiceUserError);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Builds one line per field, each with a four-space indent, inside braces headed by the class
    // name. The layout is meant for reading and is not JSON.
    sb.append("class V2HealthCheckResponse {\n");
    
    // A null flag and a flag holding the string "null" would print alike, but the flags are
    // Booleans, so here "null" always means unset.
    sb.append("    podConnectivity: ").append(toIndentedString(podConnectivity)).append("\n");
    sb.append("    podConnectivityError: ").append(toIndentedString(podConnectivityError)).append("\n");
    sb.append("    keyManagerConnectivity: ").append(toIndentedString(keyManagerConnectivity)).append("\n");
    sb.append("    keyManagerConnectivityError: ").append(toIndentedString(keyManagerConnectivityError)).append("\n");
    sb.append("    firehoseConnectivity: ").append(toIndentedString(firehoseConnectivity)).append("\n");
    sb.append("    firehoseConnectivityError: ").append(toIndentedString(firehoseConnectivityError)).append("\n");
    sb.append("    datafeedConnectivity: ").append(toIndentedString(datafeedConnectivity)).append("\n");
    sb.append("    datafeedConnectivityError: ").append(toIndentedString(datafeedConnectivityError)).append("\n");
    sb.append("    datafeedVersion: ").append(toIndentedString(datafeedVersion)).append("\n");
    sb.append("    encryptDecryptSuccess: ").append(toIndentedString(encryptDecryptSuccess)).append("\n");
    sb.append("    encryptDecryptError: ").append(toIndentedString(encryptDecryptError)).append("\n");
    sb.append("    podVersion: ").append(toIndentedString(podVersion)).append("\n");
    sb.append("    agentVersion: ").append(toIndentedString(agentVersion)).append("\n");
    sb.append("    agentServiceUser: ").append(toIndentedString(agentServiceUser)).append("\n");
    sb.append("    agentServiceUserError: ").append(toIndentedString(agentServiceUserError)).append("\n");
    sb.append("    ceServiceUser: ").append(toIndentedString(ceServiceUser)).append("\n");
    sb.append("    ceServiceUserError: ").append(toIndentedString(ceServiceUserError)).append("\n");
    // The closing brace has no trailing newline, so callers that append this text to logs choose
    // their own line ending.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Returns the four-letter text "null" for a missing value, so toString cannot tell an unset
    // error string from one whose text is "null".
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so "line1\nline2" prints as "line1\n
    // line2" under its label. Only "\n" is replaced, and "\r" characters pass through unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
