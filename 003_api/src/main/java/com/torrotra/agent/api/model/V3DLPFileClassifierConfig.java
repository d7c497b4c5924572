package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Classifier detection config. A file matches when it carries the key-value pairs in classifiers,
 * for the listed file types.
 */
public class V3DLPFileClassifierConfig {

    /**
     * Starts as an empty map rather than null, so putClassifiersItem works on a fresh instance.
     * HashMap keeps no entry order.
     */
    @JsonProperty("classifiers")
    private Map<String, String> classifiers = new HashMap<>();

    @JsonProperty("applicableFileTypes")
    private List<String> applicableFileTypes = new ArrayList<>();

    public V3DLPFileClassifierConfig classifiers(Map<String, String> classifiers) {
        // Keeps the caller's map itself, so later changes to it show through here. After a null,
        // putClassifiersItem throws NullPointerException. After an unmodifiable map, it throws
        // UnsupportedOperationException.
        this.classifiers = classifiers;
        return this;
    }

    public V3DLPFileClassifierConfig putClassifiersItem(String key, String classifiersItem) {
        // A repeated key replaces the earlier value. Neither the 30-character limit nor the
        // 30-entry limit is checked here.
        this.classifiers.put(key, classifiersItem);
        return this;
    }

    /**
     * Classifier is defined as a Key and its Value: e.g.: \&quot;classification\&quot;: \&quot;Internal\&quot;. Name and value can contain UTF-8 characters. Neither the name nor value cannot be left empty. Maximum 30 characters for the name and value, case insensitive. If files contains k-v pairs in the classifers map, it means a match. Maximum 30 classifiers per policy. 
     * @return classifiers
     **/
    @Schema(required = true, description = "Classifier is defined as a Key and its Value: e.g.: \"classification\": \"Internal\". Name and value can contain UTF-8 characters. Neither the name nor value cannot be left empty. Maximum 30 characters for the name and value, case insensitive. If files contains k-v pairs in the classifers map, it means a match. Maximum 30 classifiers per policy. ")
    public Map<String, String> getClassifiers() {
        // Returns the live map. Changes made through it alter this object and its hash.
        return classifiers;
    }

    public void setClassifiers(Map<String, String> classifiers) {
        this.classifiers = classifiers;
    }

    public V3DLPFileClassifierConfig applicableFileTypes(List<String> applicableFileTypes) {
        this.applicableFileTypes = applicableFileTypes;
        return this;
    }

    public V3DLPFileClassifierConfig addApplicableFileTypesItem(String applicableFileTypesItem) {
        this.applicableFileTypes.add(applicableFileTypesItem);
        return this;
    }

    /**
     * File types that can be applied. Can be [\&quot;PDF\&quot;, \&quot;WORD\&quot;, \&quot;EXCEL\&quot;, \&quot;POWERPOINT\&quot;, \&quot;ZIP\&quot;, \&quot;CSV\&quot;, \&quot;TXT\&quot;].
     * @return applicableFileTypes
     **/
    @Schema(required = true, description = "File types that can be applied. Can be [\"PDF\", \"WORD\", \"EXCEL\", \"POWERPOINT\", \"ZIP\", \"CSV\", \"TXT\"].")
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
        V3DLPFileClassifierConfig v3DLPFileClassifierConfig = (V3DLPFileClassifierConfig) o;
        // Map equality compares entries, not insertion order.
        return Objects.equals(this.classifiers, v3DLPFileClassifierConfig.classifiers) &&
                Objects.equals(this.applicableFileTypes, v3DLPFileClassifierConfig.applicableFileTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(classifiers, applicableFileTypes);
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class V3DLPFileClassifierConfig {\n");

        sb.append("    classifiers: ").append(toIndentedString(classifiers)).append("\n");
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
        // Nested newlines get four extra spaces so a multi-line map stays indented.
        return o.toString().replace("\n", "\n    ");
    }

}
