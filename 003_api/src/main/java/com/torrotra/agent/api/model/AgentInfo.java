/*
 * Jackson-mapped bean describing an agent instance, with eight properties. Each property has a
 * field bound to its JSON name, a chainable method that sets it and returns this, and a plain
 * getter and setter. equals and hashCode compare all eight fields. toString prints them one per
 * line through toIndentedString.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * What the agent reports about itself when it registers on the pod.
 */

@Schema(description = "Information about the agent instance.")
public class AgentInfo {
  /**
   * Every field stays null until it is set, and equals treats two unset values as equal.
   */
  @JsonProperty("ipAddress")
  private String ipAddress = null;

  @JsonProperty("hostname")
  private String hostname = null;

  @JsonProperty("serverFqdn")
  private String serverFqdn = null;

  @JsonProperty("url")
  private String url = null;

  /**
   * A Boolean wrapper keeps three states, so an unset value is null rather than false. Unboxing
   * isOnPrem() into a boolean while it is unset throws NullPointerException.
   */
  @JsonProperty("onPrem")
  private Boolean onPrem = null;

  @JsonProperty("mt")
  private Boolean mt = null;

  @JsonProperty("version")
  private String version = null;

  @JsonProperty("commitId")
  private String commitId = null;

  /**
   * Returns this so setters chain; for example, new AgentInfo().hostname("h").onPrem(true) sets
   * two fields in one expression.
   */
  public AgentInfo ipAddress(String ipAddress) {
    this.ipAddress = ipAddress;
    return this;
  }

  @Schema(description = "IP address of the agent's host")
  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public AgentInfo hostname(String hostname) {
    this.hostname = hostname;
    return this;
  }

  @Schema(description = "Host name of the agent's host")
  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public AgentInfo serverFqdn(String serverFqdn) {
    this.serverFqdn = serverFqdn;
    return this;
  }

  @Schema(description = "Fully qualified domain name of the agent's server")
  public String getServerFqdn() {
    return serverFqdn;
  }

  public void setServerFqdn(String serverFqdn) {
    this.serverFqdn = serverFqdn;
  }

  public AgentInfo url(String url) {
    this.url = url;
    return this;
  }

  @Schema(description = "URL the agent is reached at")
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public AgentInfo onPrem(Boolean onPrem) {
    this.onPrem = onPrem;
    return this;
  }

  @Schema(description = "")
  public Boolean isOnPrem() {
    return onPrem;
  }

  public void setOnPrem(Boolean onPrem) {
    this.onPrem = onPrem;
  }

  public AgentInfo mt(Boolean mt) {
    this.mt = mt;
    return this;
  }

  @Schema(description = "")
  public Boolean isMt() {
    return mt;
  }

  public void setMt(Boolean mt) {
    this.mt = mt;
  }

  public AgentInfo version(String version) {
    this.version = version;
    return this;
  }

  @Schema(description = "")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public AgentInfo commitId(String commitId) {
    this.commitId = commitId;
    return this;
  }

  @Schema(description = "")
  public String getCommitId() {
    return commitId;
  }

  public void setCommitId(String commitId) {
    this.commitId = commitId;
  }


  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals a plain AgentInfo.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AgentInfo agentInfo = (AgentInfo) o;
    return Objects.equals(this.ipAddress, agentInfo.ipAddress) &&
        Objects.equals(this.hostname, agentInfo.hostname) &&
        Objects.equals(this.serverFqdn, agentInfo.serverFqdn) &&
        Objects.equals(this.url, agentInfo.url) &&
        Objects.equals(this.onPrem, agentInfo.onPrem) &&
        Objects.equals(this.mt, agentInfo.mt) &&
        Objects.equals(this.version, agentInfo.version) &&
        Objects.equals(this.commitId, agentInfo.commitId);
  }

  /**
   * Hashes the same eight fields that equals compares, so equal objects always produce the same
   * hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(ipAddress, hostname, serverFqdn, url, onPrem, mt, version, commitId);
  }


  @Override
  public String toString() {
    // The output spans several lines, one per field, between "class AgentInfo {" and a closing
    // brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class AgentInfo {\n");

    sb.append("    ipAddress: ").append(toIndentedString(ipAddress)).append("\n");
    sb.append("    hostname: ").append(toIndentedString(hostname)).append("\n");
    sb.append("    serverFqdn: ").append(toIndentedString(serverFqdn)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    onPrem: ").append(toIndentedString(onPrem)).append("\n");
    sb.append("    mt: ").append(toIndentedString(mt)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    commitId: ").append(toIndentedString(commitId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null becomes the text null. Otherwise each newline is followed by four spaces, so a
    // multi-line value stays indented under its field.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
