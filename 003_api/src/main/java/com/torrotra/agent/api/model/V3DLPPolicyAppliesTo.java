/*
 * Groups, for one kind of data, the action a V3 policy takes and the V3DLPRule list it checks, as
 * a mutable Jackson bean held in V3DLPPolicy.appliesTo. Setters and chaining methods store values
 * as given, and equals, hashCode and toString cover all three fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One part of a V3 policy: the kind of data it checks, the rules, and what it does on a match.
 */

@Schema(description = "The kind of data a V3 policy checks, its rules, and what it does on a match.")
public class V3DLPPolicyAppliesTo {
  /**
   * dataType and action are free strings; this class does not check either one against a fixed set
   * of values.
   */
  @JsonProperty("dataType")
  private String dataType = null;

  @JsonProperty("action")
  private String action = null;

  /**
   * Starts empty rather than null; rule order is part of equality because List.equals compares
   * position by position.
   */
  @JsonProperty("rules")
  private List<V3DLPRule> rules = new ArrayList<>();

  public V3DLPPolicyAppliesTo dataType(String dataType) {
    this.dataType = dataType;
    return this;
  }

  /**
   * required = true affects only the generated API description; the setter accepts null here like
   * any other value.
   */
  @Schema(required = true, description = "The kind of data checked.")
  public String getDataType() {
    return dataType;
  }

  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  public V3DLPPolicyAppliesTo action(String action) {
    this.action = action;
    return this;
  }

  @Schema(required = true, description = "What happens on a match.")
  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  /**
   * Stores the caller's list itself, so later edits to that list change this object and its hash
   * code.
   */
  public V3DLPPolicyAppliesTo rules(List<V3DLPRule> rules) {
    this.rules = rules;
    return this;
  }

  @Schema(required = true, description = "")
  public List<V3DLPRule> getRules() {
    return rules;
  }

  public void setRules(List<V3DLPRule> rules) {
    this.rules = rules;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPPolicyAppliesTo v3DLPPolicyAppliesTo = (V3DLPPolicyAppliesTo) o;
    return Objects.equals(this.dataType, v3DLPPolicyAppliesTo.dataType) &&
        Objects.equals(this.action, v3DLPPolicyAppliesTo.action) &&
        Objects.equals(this.rules, v3DLPPolicyAppliesTo.rules);
  }

  @Override
  public int hashCode() {
    // Because rules is hashed through List.hashCode, each rule's own hashCode feeds into this
    // value.
    return Objects.hash(dataType, action, rules);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPPolicyAppliesTo {\n");

    sb.append("    dataType: ").append(toIndentedString(dataType)).append("\n");
    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    rules: ").append(toIndentedString(rules)).append("\n");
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
