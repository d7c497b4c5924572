/*
 * A Jackson-mapped model holding two lists of file extension strings, one allowed and one blocked,
 * which are read and written under the JSON keys allowLists and blockLists. Each list can be
 * replaced whole through the fluent methods or setters, or grown one entry at a time through the
 * add methods. equals, hashCode and toString all cover both lists.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Extension detection config for allowed and blocked types of file extensions.
 */
@Schema(description = "Extension detection config for allowed and blocked types of file extensions.")
public class V3DLPFileExtensionConfig {

    /**
     * Starts as an empty ArrayList so addAllowListsItem works before any list has been set.
     */
    @JsonProperty("allowLists")
    private List<String> allowLists = new ArrayList<>();

    @JsonProperty("blockLists")
    private List<String> blockLists = new ArrayList<>();

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public V3DLPFileExtensionConfig allowLists(List<String> allowLists) {
        this.allowLists = allowLists;
        return this;
    }

    /**
     * Appends to whichever list is currently held and keeps duplicates; if a null list was set,
     * this throws NullPointerException.
     */
    public V3DLPFileExtensionConfig addAllowListsItem(String allowListsItem) {
        this.allowLists.add(allowListsItem);
        return this;
    }

    /**
     * File extensions that are allowed.
     * @return allowLists
     **/
    @Schema(required = true, description = "File extensions that are allowed.")
    public List<String> getAllowLists() {
        // Returns the live list, so changes made by the caller alter this object.
        return allowLists;
    }

    public void setAllowLists(List<String> allowLists) {
        this.allowLists = allowLists;
    }

    public V3DLPFileExtensionConfig blockLists(List<String> blockLists) {
        this.blockLists = blockLists;
        return this;
    }

    public V3DLPFileExtensionConfig addBlockListsItem(String blockListsItem) {
        this.blockLists.add(blockListsItem);
        return this;
    }

    /**
     * File extensions that are blocked.
     * @return blockLists
     **/
    @Schema(required = true, description = "File extensions that are blocked.")
    public List<String> getBlockLists() {
        return blockLists;
    }

    public void setBlockLists(List<String> blockLists) {
        this.blockLists = blockLists;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass is never equal to this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V3DLPFileExtensionConfig v3DLPFileExtensionConfig = (V3DLPFileExtensionConfig) o;
        // List equality depends on order, so ["pdf","exe"] does not equal ["exe","pdf"].
        return Objects.equals(this.allowLists, v3DLPFileExtensionConfig.allowLists) &&
                Objects.equals(this.blockLists, v3DLPFileExtensionConfig.blockLists);
    }

    @Override
    public int hashCode() {
        return Objects.hash(allowLists, blockLists);
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class V3DLPFileExtensionConfig {\n");

        sb.append("    allowLists: ").append(toIndentedString(allowLists)).append("\n");
        sb.append("    blockLists: ").append(toIndentedString(blockLists)).append("\n");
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
        // A value printing as "a\nb" becomes "a\n    b", so its continuation lines sit under the
        // field.
        return o.toString().replace("\n", "\n    ");
    }

}
