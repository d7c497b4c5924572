package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Plain data holder. Every field starts null and stays null until set, so each getter may return
 * null.
 */
public class BaseSignal {
  @JsonProperty("name")
  private String name = null;

  @JsonProperty("query")
  private String query = null;

  @JsonProperty("visibleOnProfile")
  private Boolean visibleOnProfile = null;

  @JsonProperty("companyWide")
  private Boolean companyWide = null;

  public BaseSignal name(String name) {
    this.name = name;
    return this;
  }

   /**
   * Signal name
   * @return name
  **/
  @Schema(description = "Signal name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the query exactly as given. The field:value syntax and the hashtag or cashtag
   * requirement are not checked here.
   */
  public BaseSignal query(String query) {
    this.query = query;
    return this;
  }

   /**
   * The query used to define this signal. The query is defined as \&quot;field:value\&quot; pairs combined by the operators \&quot;AND\&quot; or \&quot;OR\&quot;. Supported fields are (case-insensitive): \&quot;author\&quot;, \&quot;hashtag\&quot; and \&quot;cashtag\&quot;. MUST contain at least one \&quot;hashtag\&quot; or \&quot;cashtag\&quot; definition. 
   * @return query
  **/
  @Schema(description = "The query used to define this signal. The query is defined as \"field:value\" pairs combined by the operators \"AND\" or \"OR\". Supported fields are (case-insensitive): \"author\", \"hashtag\" and \"cashtag\". MUST contain at least one \"hashtag\" or \"cashtag\" definition. ")
  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public BaseSignal visibleOnProfile(Boolean visibleOnProfile) {
    this.visibleOnProfile = visibleOnProfile;
    return this;
  }

   /**
   * Whether the signal is visible on its creator&#39;s profile
   * @return isVisibleOnProfile
  **/
  @Schema(description = "Whether the signal is visible on its creator's profile")
  public Boolean isVisibleOnProfile() {
    return visibleOnProfile;
  }

  public void setVisibleOnProfile(Boolean visibleOnProfile) {
    this.visibleOnProfile = visibleOnProfile;
  }

  /**
   * The JSON key is companyWide, while the schema text describes this flag as marking a push
   * signal.
   */
  public BaseSignal companyWide(Boolean companyWide) {
    this.companyWide = companyWide;
    return this;
  }

   /**
   * Whether the signal is a push signal
   * @return isCompanyWide
  **/
  @Schema(description = "Whether the signal is a push signal")
  public Boolean isCompanyWide() {
    return companyWide;
  }

  public void setCompanyWide(Boolean companyWide) {
    this.companyWide = companyWide;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // BaseSignal, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BaseSignal baseSignal = (BaseSignal) o;
    return Objects.equals(this.name, baseSignal.name) &&
        Objects.equals(this.query, baseSignal.query) &&
        Objects.equals(this.visibleOnProfile, baseSignal.visibleOnProfile) &&
        Objects.equals(this.companyWide, baseSignal.companyWide);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal signals hash alike.
    return Objects.hash(name, query, visibleOnProfile, companyWide);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BaseSignal {\n");

    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    query: ").append(toIndentedString(query)).append("\n");
    sb.append("    visibleOnProfile: ").append(toIndentedString(visibleOnProfile)).append("\n");
    sb.append("    companyWide: ").append(toIndentedString(companyWide)).append("\n");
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
    // Adds four spaces after each newline so multi-line values stay indented under their label.
    return o.toString().replace("\n", "\n    ");
  }
}
