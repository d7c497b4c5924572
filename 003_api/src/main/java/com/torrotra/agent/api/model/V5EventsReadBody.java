package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * body parameters for datafeed
 */
public class V5EventsReadBody {
  /**
   * Marked required only in the schema metadata; nothing in this class rejects a null type or tag.
   */
  @JsonProperty("type")
  private String type = null;

  @JsonProperty("tag")
  private String tag = null;

  @JsonProperty("eventTypes")
  private List<String> eventTypes = null;

  @JsonProperty("scopes")
  private List<String> scopes = null;

  @JsonProperty("ackId")
  private String ackId = null;

  /**
   * This is the only field with a non-null default, so a new body, or JSON without an
   * updatePresence key, keeps true. Because it is a boxed Boolean, null can still be set, and it
   * is then kept and compared as null rather than as false.
   */
  @JsonProperty("updatePresence")
  private Boolean updatePresence = true;

  public V5EventsReadBody type(String type) {
    this.type = type;
    return this;
  }

   /**
   * The type of feed. Only allowed value is \&quot;datahose\&quot;.
   * @return type
  **/
  @Schema(required = true, description = "The type of feed. Only allowed value is \"datahose\".")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V5EventsReadBody tag(String tag) {
    this.tag = tag;
    return this;
  }

   /**
   * A unique identifier to ensure uniqueness of the datafeed.
   * @return tag
  **/
  @Schema(required = true, description = "A unique identifier to ensure uniqueness of the datafeed.")
  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public V5EventsReadBody eventTypes(List<String> eventTypes) {
    this.eventTypes = eventTypes;
    return this;
  }

  /**
   * Creates the list on first use, so eventTypes(...) and add calls can be mixed. The list given
   * to eventTypes is stored as is, not copied. Later adds therefore change the caller's list, and
   * an unmodifiable list such as List.of(...) makes this throw UnsupportedOperationException.
   */
  public V5EventsReadBody addEventTypesItem(String eventTypesItem) {
    if (this.eventTypes == null) {
      this.eventTypes = new ArrayList<String>();
    }
    this.eventTypes.add(eventTypesItem);
    return this;
  }

   /**
   * At least one value is required. Values must be valid Real-Time Events, i.e. one of:  * MESSAGESENT  * MESSAGESUPPRESSED  * SYMPHONYELEMENTSACTION  * SHAREDPOST  * INSTANTMESSAGECREATED  * ROOMCREATED  * ROOMUPDATED  * ROOMDEACTIVATED  * ROOMREACTIVATED  * USERREQUESTEDTOJOINROOM  * USERJOINEDROOM  * USERLEFTROOM  * ROOMMEMBERPROMOTEDTOOWNER  * ROOMMEMBERDEMOTEDFROMOWNER  * CONNECTIONREQUESTED  * CONNECTIONACCEPTED 
   * @return eventTypes
  **/
  @Schema(description = "At least one value is required. Values must be valid Real-Time Events, i.e. one of: * MESSAGESENT * MESSAGESUPPRESSED * SYMPHONYELEMENTSACTION * SHAREDPOST * INSTANTMESSAGECREATED * ROOMCREATED * ROOMUPDATED * ROOMDEACTIVATED * ROOMREACTIVATED * USERREQUESTEDTOJOINROOM * USERJOINEDROOM * USERLEFTROOM * ROOMMEMBERPROMOTEDTOOWNER * ROOMMEMBERDEMOTEDFROMOWNER * CONNECTIONREQUESTED * CONNECTIONACCEPTED ")
  public List<String> getEventTypes() {
    return eventTypes;
  }

  public void setEventTypes(List<String> eventTypes) {
    this.eventTypes = eventTypes;
  }

  public V5EventsReadBody scopes(List<String> scopes) {
    this.scopes = scopes;
    return this;
  }

  /**
   * Uses the same lazy creation and shared-list behaviour as addEventTypesItem.
   */
  public V5EventsReadBody addScopesItem(String scopesItem) {
    if (this.scopes == null) {
      this.scopes = new ArrayList<String>();
    }
    this.scopes.add(scopesItem);
    return this;
  }

   /**
   * Allows to filter events by scope  Scopes supported:   * INTERNAL: Only events related to chats that are Internal are           received. Shared Wall posts are included   * EXTERNAL: Only events related to chats that are External are           received. Connection Requested/Accepted events are included   * FEDERATED: Only events related to chats that are Federated are           received. Events that are not related to streams (Shared Wall           Post, Connection Requested/Accepted) are not included. If more than one scope is set, then events included in the union of scopes will be received. If not set, then all events will be received. 
   * @return scopes
  **/
  @Schema(description = "Allows to filter events by scope Scopes supported: * INTERNAL: Only events related to chats that are Internal are received. Shared Wall posts are included * EXTERNAL: Only events related to chats that are External are received. Connection Requested/Accepted events are included * FEDERATED: Only events related to chats that are Federated are received. Events that are not related to streams (Shared Wall Post, Connection Requested/Accepted) are not included. If more than one scope is set, then events included in the union of scopes will be received. If not set, then all events will be received. ")
  public List<String> getScopes() {
    return scopes;
  }

  public void setScopes(List<String> scopes) {
    this.scopes = scopes;
  }

  public V5EventsReadBody ackId(String ackId) {
    this.ackId = ackId;
    return this;
  }

   /**
   * Must be omitted or set as an empty string for the first call.  In successive calls, it must be set to the last read ackId.  It acknowledges that the current batch of messages have been successfully received by the client. 
   * @return ackId
  **/
  @Schema(description = "Must be omitted or set as an empty string for the first call.  In successive calls, it must be set to the last read ackId.  It acknowledges that the current batch of messages have been successfully received by the client. ")
  public String getAckId() {
    return ackId;
  }

  public void setAckId(String ackId) {
    this.ackId = ackId;
  }

  public V5EventsReadBody updatePresence(Boolean updatePresence) {
    this.updatePresence = updatePresence;
    return this;
  }

   /**
   * Whether to update the presence status of the account to AVAILABLE  when calling the endpoint. Default value is true. 
   * @return updatePresence
  **/
  @Schema(description = "Whether to update the presence status of the account to AVAILABLE  when calling the endpoint. Default value is true. ")
  public Boolean isUpdatePresence() {
    // The JSON key comes from the field's @JsonProperty, so the is-prefix on this boxed getter
    // does not change the key "updatePresence".
    return updatePresence;
  }

  public void setUpdatePresence(Boolean updatePresence) {
    this.updatePresence = updatePresence;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V5EventsReadBody v5EventsReadBody = (V5EventsReadBody) o;
    // A null list and an empty list are not equal here. A body whose eventTypes or scopes was set
    // to an empty list differs from one that was never given any.
    return Objects.equals(this.type, v5EventsReadBody.type) &&
        Objects.equals(this.tag, v5EventsReadBody.tag) &&
        Objects.equals(this.eventTypes, v5EventsReadBody.eventTypes) &&
        Objects.equals(this.scopes, v5EventsReadBody.scopes) &&
        Objects.equals(this.ackId, v5EventsReadBody.ackId) &&
        Objects.equals(this.updatePresence, v5EventsReadBody.updatePresence);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, tag, eventTypes, scopes, ackId, updatePresence);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V5EventsReadBody {\n");
    
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    tag: ").append(toIndentedString(tag)).append("\n");
    // Lists print through their own toString, e.g. [MESSAGESENT, ROOMCREATED].
    sb.append("    eventTypes: ").append(toIndentedString(eventTypes)).append("\n");
    sb.append("    scopes: ").append(toIndentedString(scopes)).append("\n");
    sb.append("    ackId: ").append(toIndentedString(ackId)).append("\n");
    sb.append("    updatePresence: ").append(toIndentedString(updatePresence)).append("\n");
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
