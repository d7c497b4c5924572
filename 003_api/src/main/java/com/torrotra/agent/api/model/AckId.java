package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * An object containing the ackId (and parameters) associated with  events that the client has received through an individual feed. 
 */

@Schema(description = "An object containing the ackId (and parameters) associated with  events that the client has received through an individual feed. ")
public class AckId {
  @JsonProperty("ackId")
  private String ackId = null;

  /**
   * Starts as true, so a new AckId asks for presence updates unless set to false. Passing null
   * replaces the default with null.
   */
  @JsonProperty("updatePresence")
  private Boolean updatePresence = true;

  public AckId ackId(String ackId) {
    this.ackId = ackId;
    return this;
  }

   /**
   * A unique id for events that can be deleted from a client&#39;s. Parameter must be omitted or set to empty string for the first read. For successive reads, must be set to the ackId received in the last Datafeed Read. 
   * @return ackId
  **/
  @Schema(description = "A unique id for events that can be deleted from a client's. Parameter must be omitted or set to empty string for the first read. For successive reads, must be set to the ackId received in the last Datafeed Read. ")
  public String getAckId() {
    return ackId;
  }

  public void setAckId(String ackId) {
    this.ackId = ackId;
  }

  public AckId updatePresence(Boolean updatePresence) {
    this.updatePresence = updatePresence;
    return this;
  }

   /**
   * Set to false to avoid updating the user&#39;s presence when reading events. Default is true.
   * @return isUpdatePresence
  **/
  @Schema(description = "Set to false to avoid updating the user's presence when reading events. Default is true.")
  public Boolean isUpdatePresence() {
    return updatePresence;
  }

  public void setUpdatePresence(Boolean updatePresence) {
    this.updatePresence = updatePresence;
  }


  /**
   * The local variable below shadows the field name: ackId.ackId reads the other object's field,
   * and this.ackId reads this one's.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AckId ackId = (AckId) o;
    return Objects.equals(this.ackId, ackId.ackId) &&
        Objects.equals(this.updatePresence, ackId.updatePresence);
  }

  /**
   * Hashes the same two fields that equals compares, so equal objects get equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(ackId, updatePresence);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AckId {\n");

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
    // Indents continuation lines so nested output lines up. For example, a value a, newline, b
    // prints as a, newline, four spaces, b.
    return o.toString().replace("\n", "\n    ");
  }
}
