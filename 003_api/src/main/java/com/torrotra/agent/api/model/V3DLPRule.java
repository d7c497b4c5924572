/*
 * Describes one rule of a V3 policy: its id, its name, a type string and five optional config
 * objects, one each for text match, file extension, file size, file password and file classifier
 * rules. It is a mutable Jackson bean; each config defaults to null and is set through its own
 * setter or chaining method. The class does not tie type to any config or stop more than one
 * config from being set, so readers choose the config by type. equals, hashCode and toString
 * include all eight fields, whichever are set.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * One rule of a V3 policy. Only the config that belongs to its type is set.
 */

@Schema(description = "One rule of a V3 DLP policy.")
public class V3DLPRule {
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * type is a plain String that is not checked against the configs, so the caller sets both, for
   * example new V3DLPRule().type(t).fileSizeConfig(new V3DLPFileSizeConfig().sizeLimit(10)).
   */
  @JsonProperty("type")
  private String type = null;

  /**
   * All five configs start as null, so the getter for a config that the rule's type does not use
   * returns null and must be checked before use.
   */
  @JsonProperty("textMatchConfig")
  private V3DLPTextMatchConfig textMatchConfig = null;

  @JsonProperty("fileExtensionConfig")
  private V3DLPFileExtensionConfig fileExtensionConfig = null;

  @JsonProperty("fileSizeConfig")
  private V3DLPFileSizeConfig fileSizeConfig = null;

  @JsonProperty("filePasswordConfig")
  private V3DLPFilePasswordConfig filePasswordConfig = null;

  @JsonProperty("fileClassifierConfig")
  private V3DLPFileClassifierConfig fileClassifierConfig = null;

  public V3DLPRule id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the rule.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V3DLPRule name(String name) {
    this.name = name;
    return this;
  }

  /**
   * required = true marks name and type only in the API description; their setters accept null.
   */
  @Schema(required = true, description = "Name of the rule.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public V3DLPRule type(String type) {
    this.type = type;
    return this;
  }

  @Schema(required = true, description = "Type of the rule; it says which config is set.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V3DLPRule textMatchConfig(V3DLPTextMatchConfig textMatchConfig) {
    this.textMatchConfig = textMatchConfig;
    return this;
  }

  @Schema(description = "")
  public V3DLPTextMatchConfig getTextMatchConfig() {
    return textMatchConfig;
  }

  public void setTextMatchConfig(V3DLPTextMatchConfig textMatchConfig) {
    this.textMatchConfig = textMatchConfig;
  }

  public V3DLPRule fileExtensionConfig(V3DLPFileExtensionConfig fileExtensionConfig) {
    this.fileExtensionConfig = fileExtensionConfig;
    return this;
  }

  @Schema(description = "")
  public V3DLPFileExtensionConfig getFileExtensionConfig() {
    return fileExtensionConfig;
  }

  public void setFileExtensionConfig(V3DLPFileExtensionConfig fileExtensionConfig) {
    this.fileExtensionConfig = fileExtensionConfig;
  }

  /**
   * Returns this, so a rule and its config can be built in one expression; the config is stored by
   * reference, not copied, so changing it later also changes this rule.
   */
  public V3DLPRule fileSizeConfig(V3DLPFileSizeConfig fileSizeConfig) {
    this.fileSizeConfig = fileSizeConfig;
    return this;
  }

  @Schema(description = "")
  public V3DLPFileSizeConfig getFileSizeConfig() {
    return fileSizeConfig;
  }

  public void setFileSizeConfig(V3DLPFileSizeConfig fileSizeConfig) {
    this.fileSizeConfig = fileSizeConfig;
  }

  public V3DLPRule filePasswordConfig(V3DLPFilePasswordConfig filePasswordConfig) {
    this.filePasswordConfig = filePasswordConfig;
    return this;
  }

  @Schema(description = "")
  public V3DLPFilePasswordConfig getFilePasswordConfig() {
    return filePasswordConfig;
  }

  public void setFilePasswordConfig(V3DLPFilePasswordConfig filePasswordConfig) {
    this.filePasswordConfig = filePasswordConfig;
  }

  public V3DLPRule fileClassifierConfig(V3DLPFileClassifierConfig fileClassifierConfig) {
    this.fileClassifierConfig = fileClassifierConfig;
    return this;
  }

  @Schema(description = "")
  public V3DLPFileClassifierConfig getFileClassifierConfig() {
    return fileClassifierConfig;
  }

  public void setFileClassifierConfig(V3DLPFileClassifierConfig fileClassifierConfig) {
    this.fileClassifierConfig = fileClassifierConfig;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPRule v3DLPRule = (V3DLPRule) o;
    // Each config is compared through its own equals via Objects.equals; two rules whose unused
    // configs are both null match on those fields.
    return Objects.equals(this.id, v3DLPRule.id) &&
        Objects.equals(this.name, v3DLPRule.name) &&
        Objects.equals(this.type, v3DLPRule.type) &&
        Objects.equals(this.textMatchConfig, v3DLPRule.textMatchConfig) &&
        Objects.equals(this.fileExtensionConfig, v3DLPRule.fileExtensionConfig) &&
        Objects.equals(this.fileSizeConfig, v3DLPRule.fileSizeConfig) &&
        Objects.equals(this.filePasswordConfig, v3DLPRule.filePasswordConfig) &&
        Objects.equals(this.fileClassifierConfig, v3DLPRule.fileClassifierConfig);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares; changing a nested config after the rule
    // is placed in a hash-based collection changes the rule's hash.
    return Objects.hash(id, name, type, textMatchConfig, fileExtensionConfig, fileSizeConfig, filePasswordConfig, fileClassifierConfig);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPRule {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    textMatchConfig: ").append(toIndentedString(textMatchConfig)).append("\n");
    sb.append("    fileExtensionConfig: ").append(toIndentedString(fileExtensionConfig)).append("\n");
    sb.append("    fileSizeConfig: ").append(toIndentedString(fileSizeConfig)).append("\n");
    sb.append("    filePasswordConfig: ").append(toIndentedString(filePasswordConfig)).append("\n");
    sb.append("    fileClassifierConfig: ").append(toIndentedString(fileClassifierConfig)).append("\n");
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
    // Nested configs print as their own multi-line blocks; for example, sizeLimit under
    // fileSizeConfig ends up at eight spaces and that block's closing brace at four.
    return o.toString().replace("\n", "\n    ");
  }
}
