package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request to be used to get policies.
 */
@Schema(description = "Request to be used to get policies.")
public class V3DLPPolicyRequest {
    /**
     * Stored exactly as given. No trimming, emptiness check or 30-character limit is applied in
     * this class.
     */
    @JsonProperty("name")
    private String name = null;

    /**
     * Starts empty rather than null. Values are free text, so case and spelling pass through
     * unchecked.
     */
    @JsonProperty("scopes")
    private List<String> scopes = new ArrayList<>();

    /**
     * Starts empty rather than null so addAppliesToItem works on a fresh instance.
     */
    @JsonProperty("appliesTo")
    private List<V3DLPPolicyAppliesTo> appliesTo = new ArrayList<>();

    public V3DLPPolicyRequest name(String name) {
        this.name = name;
        return this;
    }

    /**
     * Unique name of a policy, max 30 characters. Cannot be empty. All the leading and trailing blank spaces are trimmed. 
     * @return name
     **/
    @Schema(required = true, description = "Unique name of a policy, max 30 characters. Cannot be empty. All the leading and trailing blank spaces are trimmed. ")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public V3DLPPolicyRequest scopes(List<String> scopes) {
        // Keeps the caller's list itself. After a null, addScopesItem throws NullPointerException.
        this.scopes = scopes;
        return this;
    }

    public V3DLPPolicyRequest addScopesItem(String scopesItem) {
        // Duplicates are kept. For example, adding "Internal" twice yields a two-element list.
        this.scopes.add(scopesItem);
        return this;
    }

    /**
     * List of communication scopes. Possible values are \&quot;Internal\&quot; (for Internal conversations) or \&quot;External\&quot; (for External conversations). You can apply both scopes if you set it to [\&quot;Internal\&quot;, \&quot;External\&quot;]. 
     * @return scopes
     **/
    @Schema(required = true, description = "List of communication scopes. Possible values are \"Internal\" (for Internal conversations) or \"External\" (for External conversations). You can apply both scopes if you set it to [\"Internal\", \"External\"]. ")
    public List<String> getScopes() {
        return scopes;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public V3DLPPolicyRequest appliesTo(List<V3DLPPolicyAppliesTo> appliesTo) {
        // Keeps the caller's list itself. After a null, addAppliesToItem throws
        // NullPointerException.
        this.appliesTo = appliesTo;
        return this;
    }

    public V3DLPPolicyRequest addAppliesToItem(V3DLPPolicyAppliesTo appliesToItem) {
        this.appliesTo.add(appliesToItem);
        return this;
    }

    /**
     * Get appliesTo
     * @return appliesTo
     **/
    @Schema(required = true, description = "")
    public List<V3DLPPolicyAppliesTo> getAppliesTo() {
        return appliesTo;
    }

    public void setAppliesTo(List<V3DLPPolicyAppliesTo> appliesTo) {
        this.appliesTo = appliesTo;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V3DLPPolicyRequest v3DLPPolicyRequest = (V3DLPPolicyRequest) o;
        // All three fields take part. Lists compare in order, and each appliesTo element is
        // compared with its own equals.
        return Objects.equals(this.name, v3DLPPolicyRequest.name) &&
                Objects.equals(this.scopes, v3DLPPolicyRequest.scopes) &&
                Objects.equals(this.appliesTo, v3DLPPolicyRequest.appliesTo);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals to keep the hash contract. Mutating a list after
        // insertion into a hashed collection changes the hash.
        return Objects.hash(name, scopes, appliesTo);
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class V3DLPPolicyRequest {\n");

        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    scopes: ").append(toIndentedString(scopes)).append("\n");
        sb.append("    appliesTo: ").append(toIndentedString(appliesTo)).append("\n");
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
        // Indents nested lines so each appliesTo element's multi-line output nests under this
        // block.
        return o.toString().replace("\n", "\n    ");
    }

}
