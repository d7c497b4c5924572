package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A historic message to be imported into the system. The importing user must have the Content Management role. Also, the importing user must be a member of the conversation it is importing into. The user that the message is intended to have come from must also be present in the conversation. The intended message timestamp must be a valid time from the past. It cannot be a future timestamp. By design, imported messages do not stream to datafeed or firehose endpoints. 
 */

@Schema(description = "A historic message to be imported into the system. The importing user must have the Content Management role. Also, the importing user must be a member of the conversation it is importing into. The user that the message is intended to have come from must also be present in the conversation. The intended message timestamp must be a valid time from the past. It cannot be a future timestamp. By design, imported messages do not stream to datafeed or firehose endpoints. ")
public class ImportedMessage {
  @JsonProperty("message")
  private String message = null;

  /**
   * Gets or Sets format
   */
  public enum FormatEnum {
    TEXT("TEXT"),
    MESSAGEML("MESSAGEML");

    /**
     * Wire string for the constant. In this enum it always matches the constant name.
     */
    private String value;

    FormatEnum(String value) {
      this.value = value;
    }

    /**
     * Jackson writes the enum as this string rather than as its ordinal.
     */
    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson calls this to read the format. Matching is exact and case-sensitive, so lowercase
     * text or an unknown string returns null instead of throwing. A null input also returns null.
     */
    @JsonCreator
    public static FormatEnum fromValue(String input) {
      for (FormatEnum b : FormatEnum.values()) {
        if (b.value.equals(input)) {
          return b;
        }
      }
      return null;
    }
  }

  /**
   * Stays null when absent or unrecognized. No default format is applied in this class.
   */
  @JsonProperty("format")
  private FormatEnum format = null;

  /**
   * Milliseconds since the epoch, not seconds. For example, 60000 means one minute past the epoch.
   * A seconds count stored here would be read as a far earlier time.
   */
  @JsonProperty("intendedMessageTimestamp")
  private Long intendedMessageTimestamp = null;

  /**
   * Boxed Long that is null until set, although the schema marks it required.
   */
  @JsonProperty("intendedMessageFromUserId")
  private Long intendedMessageFromUserId = null;

  @JsonProperty("originatingSystemId")
  private String originatingSystemId = null;

  @JsonProperty("streamId")
  private String streamId = null;

  public ImportedMessage message(String message) {
    this.message = message;
    return this;
  }

   /**
   * Message text in MessageML
   * @return message
  **/
  @Schema(required = true, description = "Message text in MessageML")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public ImportedMessage format(FormatEnum format) {
    this.format = format;
    return this;
  }

   /**
   * Get format
   * @return format
  **/
  @Schema(description = "")
  public FormatEnum getFormat() {
    return format;
  }

  public void setFormat(FormatEnum format) {
    this.format = format;
  }

  /**
   * None of the required fields or the past-timestamp rule are checked here. Any value, including
   * null, is stored as given.
   */
  public ImportedMessage intendedMessageTimestamp(Long intendedMessageTimestamp) {
    this.intendedMessageTimestamp = intendedMessageTimestamp;
    return this;
  }

   /**
   * The timestamp representing the time when the message was sent in the original system in milliseconds since Jan 1st 1970. 
   * @return intendedMessageTimestamp
  **/
  @Schema(required = true, description = "The timestamp representing the time when the message was sent in the original system in milliseconds since Jan 1st 1970. ")
  public Long getIntendedMessageTimestamp() {
    return intendedMessageTimestamp;
  }

  public void setIntendedMessageTimestamp(Long intendedMessageTimestamp) {
    this.intendedMessageTimestamp = intendedMessageTimestamp;
  }

  public ImportedMessage intendedMessageFromUserId(Long intendedMessageFromUserId) {
    this.intendedMessageFromUserId = intendedMessageFromUserId;
    return this;
  }

   /**
   * The long integer userid of the Symphony user who you intend to show sent the message.
   * @return intendedMessageFromUserId
  **/
  @Schema(required = true, description = "The long integer userid of the Symphony user who you intend to show sent the message.")
  public Long getIntendedMessageFromUserId() {
    return intendedMessageFromUserId;
  }

  public void setIntendedMessageFromUserId(Long intendedMessageFromUserId) {
    this.intendedMessageFromUserId = intendedMessageFromUserId;
  }

  public ImportedMessage originatingSystemId(String originatingSystemId) {
    this.originatingSystemId = originatingSystemId;
    return this;
  }

   /**
   * The ID of the system through which the message was originally sent.
   * @return originatingSystemId
  **/
  @Schema(required = true, description = "The ID of the system through which the message was originally sent.")
  public String getOriginatingSystemId() {
    return originatingSystemId;
  }

  public void setOriginatingSystemId(String originatingSystemId) {
    this.originatingSystemId = originatingSystemId;
  }

  public ImportedMessage streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

   /**
   * Get streamId
   * @return streamId
  **/
  @Schema(required = true, description = "")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ImportedMessage importedMessage = (ImportedMessage) o;
    // Compares all six fields. Format compares by enum identity, and two null formats count as
    // equal.
    return Objects.equals(this.message, importedMessage.message) &&
        Objects.equals(this.format, importedMessage.format) &&
        Objects.equals(this.intendedMessageTimestamp, importedMessage.intendedMessageTimestamp) &&
        Objects.equals(this.intendedMessageFromUserId, importedMessage.intendedMessageFromUserId) &&
        Objects.equals(this.originatingSystemId, importedMessage.originatingSystemId) &&
        Objects.equals(this.streamId, importedMessage.streamId);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields as equals.
    return Objects.hash(message, format, intendedMessageTimestamp, intendedMessageFromUserId, originatingSystemId, streamId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ImportedMessage {\n");

    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    format: ").append(toIndentedString(format)).append("\n");
    sb.append("    intendedMessageTimestamp: ").append(toIndentedString(intendedMessageTimestamp)).append("\n");
    sb.append("    intendedMessageFromUserId: ").append(toIndentedString(intendedMessageFromUserId)).append("\n");
    sb.append("    originatingSystemId: ").append(toIndentedString(originatingSystemId)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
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
    // Null fields print as the text null. Other values have their newlines indented by four
    // spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
