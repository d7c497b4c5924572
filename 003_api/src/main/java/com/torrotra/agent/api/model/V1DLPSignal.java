/*
 * Describes a signal found to violate a policy by its id, name, rules text and a diagnostic
 * string, each under the JSON key of the same name. Each field starts null and has a chaining
 * method and a setter. equals, hashCode and toString include all four fields, diagnostic among
 * them.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A signal whose definition violated a DLP policy.
 */

@Schema(description = "A signal whose definition violated a DLP policy.")
public class V1DLPSignal {
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * The decrypted rules of the signal, joined into one text.
   */
  @JsonProperty("rules")
  private String rules = null;

  /**
   * Set when the signal could not be read.
   */
  @JsonProperty("diagnostic")
  private String diagnostic = null;

  /**
   * Returns this, so a signal can be built as new V1DLPSignal().id(a).name(b).rules(c).
   */
  public V1DLPSignal id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the signal.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V1DLPSignal name(String name) {
    this.name = name;
    return this;
  }

  @Schema(description = "Name of the signal.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the text exactly as passed; this class itself neither joins nor decrypts rules.
   */
  public V1DLPSignal rules(String rules) {
    this.rules = rules;
    return this;
  }

  @Schema(description = "Rules of the signal.")
  public String getRules() {
    return rules;
  }

  public void setRules(String rules) {
    this.rules = rules;
  }

  /**
   * rules and diagnostic may both be set at once; this class does not make them exclusive.
   */
  public V1DLPSignal diagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
    return this;
  }

  @Schema(description = "Why the signal could not be read.")
  public String getDiagnostic() {
    return diagnostic;
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPSignal v1DLPSignal = (V1DLPSignal) o;
    // A signal with a diagnostic differs from the same signal without one, because diagnostic
    // takes part in equality.
    return Objects.equals(this.id, v1DLPSignal.id) &&
        Objects.equals(this.name, v1DLPSignal.name) &&
        Objects.equals(this.rules, v1DLPSignal.rules) &&
        Objects.equals(this.diagnostic, v1DLPSignal.diagnostic);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, rules, diagnostic);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPSignal {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // rules may span many lines, and toIndentedString adds four spaces after each newline so they
    // stay under the rules label.
    sb.append("    rules: ").append(toIndentedString(rules)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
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
