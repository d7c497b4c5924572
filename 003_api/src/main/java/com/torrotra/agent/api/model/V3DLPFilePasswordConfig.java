package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Password protected detection config for files that are password protected or not.
 */
@Schema(description = "Password protected detection config for files that are password protected or not.")
public class V3DLPFilePasswordConfig {

    /**
     * Starts empty rather than null, so addApplicableFileTypesItem works on a fresh instance.
     */
    @JsonProperty("applicableFileTypes")
    private List<String> applicableFileTypes = new ArrayList<>();

    /**
     * A plain String, not an enum. Any text is accepted and sent unchanged. It stays null until
     * set, and no default value is filled in here.
     */
    @JsonProperty("matchCriteria")
    private String matchCriteria = null;

    public V3DLPFilePasswordConfig applicableFileTypes(List<String> applicableFileTypes) {
        // Keeps the caller's list itself. After a null, addApplicableFileTypesItem throws
        // NullPointerException.
        this.applicableFileTypes = applicableFileTypes;
        return this;
    }

    public V3DLPFilePasswordConfig addApplicableFileTypesItem(String applicableFileTypesItem) {
        // Entries are not checked against the listed file types, and duplicates are kept.
        this.applicableFileTypes.add(applicableFileTypesItem);
        return this;
    }

    /**
     * File types that can be applied. Can be [\&quot;PDF\&quot;, \&quot;WORD\&quot;, \&quot;EXCEL\&quot;, \&quot;POWERPOINT\&quot;, \&quot;ZIP\&quot;, \&quot;CSV\&quot;, \&quot;TXT\&quot;].
     * @return applicableFileTypes
     **/
    @Schema(required = true, description = "File types that can be applied. Can be [\"PDF\", \"WORD\", \"EXCEL\", \"POWERPOINT\", \"ZIP\", \"CSV\", \"TXT\"].")
    public List<String> getApplicableFileTypes() {
        // Returns the live list. Edits through it change equals and hashCode results.
        return applicableFileTypes;
    }

    public void setApplicableFileTypes(List<String> applicableFileTypes) {
        this.applicableFileTypes = applicableFileTypes;
    }

    public V3DLPFilePasswordConfig matchCriteria(String matchCriteria) {
        this.matchCriteria = matchCriteria;
        return this;
    }

    /**
     * Based on the criteria, whether a file is password protected or not means a match. Can be [\&quot;PASSWORD_PROTECTED\&quot;, \&quot;NOT_PASSWORD_PROTECTED\&quot;]. The default is \&quot;NOT_PASSWORD_PROTECTED\&quot;. 
     * @return matchCriteria
     **/
    @Schema(required = true, description = "Based on the criteria, whether a file is password protected or not means a match. Can be [\"PASSWORD_PROTECTED\", \"NOT_PASSWORD_PROTECTED\"]. The default is \"NOT_PASSWORD_PROTECTED\". ")
    public String getMatchCriteria() {
        return matchCriteria;
    }

    public void setMatchCriteria(String matchCriteria) {
        this.matchCriteria = matchCriteria;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V3DLPFilePasswordConfig v3DLPFilePasswordConfig = (V3DLPFilePasswordConfig) o;
        // Order matters for the list, and the criteria string compares case-sensitively.
        return Objects.equals(this.applicableFileTypes, v3DLPFilePasswordConfig.applicableFileTypes) &&
                Objects.equals(this.matchCriteria, v3DLPFilePasswordConfig.matchCriteria);
    }

    @Override
    public int hashCode() {
        return Objects.hash(applicableFileTypes, matchCriteria);
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class V3DLPFilePasswordConfig {\n");

        sb.append("    applicableFileTypes: ").append(toIndentedString(applicableFileTypes)).append("\n");
        sb.append("    matchCriteria: ").append(toIndentedString(matchCriteria)).append("\n");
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
        // Nested newlines get four extra spaces, keeping multi-line values inside the block.
        return o.toString().replace("\n", "\n    ");
    }

}
