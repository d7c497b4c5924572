/*
 * Holds the settings of a text match rule: a count threshold, a list of V3DLPDictionaryMeta
 * entries and a list of file type names. It is a mutable Jackson bean reached through
 * V3DLPRule.textMatchConfig. The two lists start empty and the count starts as null, and every
 * setter or chaining method stores its argument as is. equals, hashCode and toString cover all
 * three fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Text match rule config: the dictionaries to look words up in, and where.
 */

@Schema(description = "Text match rule config.")
public class V3DLPTextMatchConfig {
  /**
   * Integer rather than int, so an absent count reads back as null; the class sets no floor or
   * ceiling, so zero or negative values are stored as given.
   */
  @JsonProperty("countUniqueOccurrences")
  private Integer countUniqueOccurrences = null;

  /**
   * Both lists start empty, so callers can add to what the getters return; a setter call swaps in
   * the caller's own list, which may be null.
   */
  @JsonProperty("dictionaries")
  private List<V3DLPDictionaryMeta> dictionaries = new ArrayList<>();

  @JsonProperty("applicableFileTypes")
  private List<String> applicableFileTypes = new ArrayList<>();

  public V3DLPTextMatchConfig countUniqueOccurrences(Integer countUniqueOccurrences) {
    this.countUniqueOccurrences = countUniqueOccurrences;
    return this;
  }

  @Schema(description = "How many different words must match before the rule does.")
  public Integer getCountUniqueOccurrences() {
    return countUniqueOccurrences;
  }

  public void setCountUniqueOccurrences(Integer countUniqueOccurrences) {
    this.countUniqueOccurrences = countUniqueOccurrences;
  }

  /**
   * Keeps the caller's list reference; the order of dictionaries counts for equals because
   * List.equals compares position by position.
   */
  public V3DLPTextMatchConfig dictionaries(List<V3DLPDictionaryMeta> dictionaries) {
    this.dictionaries = dictionaries;
    return this;
  }

  @Schema(description = "")
  public List<V3DLPDictionaryMeta> getDictionaries() {
    return dictionaries;
  }

  public void setDictionaries(List<V3DLPDictionaryMeta> dictionaries) {
    this.dictionaries = dictionaries;
  }

  /**
   * File type names are free strings that this class does not normalize, so "pdf" and "PDF" are
   * different entries to equals and hashCode.
   */
  public V3DLPTextMatchConfig applicableFileTypes(List<String> applicableFileTypes) {
    this.applicableFileTypes = applicableFileTypes;
    return this;
  }

  @Schema(description = "File types whose text is checked too.")
  public List<String> getApplicableFileTypes() {
    return applicableFileTypes;
  }

  public void setApplicableFileTypes(List<String> applicableFileTypes) {
    this.applicableFileTypes = applicableFileTypes;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPTextMatchConfig v3DLPTextMatchConfig = (V3DLPTextMatchConfig) o;
    return Objects.equals(this.countUniqueOccurrences, v3DLPTextMatchConfig.countUniqueOccurrences) &&
        Objects.equals(this.dictionaries, v3DLPTextMatchConfig.dictionaries) &&
        Objects.equals(this.applicableFileTypes, v3DLPTextMatchConfig.applicableFileTypes);
  }

  @Override
  public int hashCode() {
    return Objects.hash(countUniqueOccurrences, dictionaries, applicableFileTypes);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPTextMatchConfig {\n");

    sb.append("    countUniqueOccurrences: ").append(toIndentedString(countUniqueOccurrences)).append("\n");
    // An entry's toString output that spans several lines is indented four more spaces by
    // toIndentedString; the surrounding brackets come from the list's own toString.
    sb.append("    dictionaries: ").append(toIndentedString(dictionaries)).append("\n");
    sb.append("    applicableFileTypes: ").append(toIndentedString(applicableFileTypes)).append("\n");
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
