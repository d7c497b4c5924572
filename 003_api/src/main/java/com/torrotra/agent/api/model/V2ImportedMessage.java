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
public class V2ImportedMessage {

    /**
     * Stored and sent as given. The schema marks it required, but nothing here rejects null, and
     * the default is null.
     */
    @JsonProperty("message")
    private String message = null;

    /**
     * Gets or Sets format
     */
    public enum FormatEnum {
        /**
         * Each constant's wire value is spelled the same as its name. Serialization uses the wire
         * value, so renaming a constant does not change the JSON.
         */
        TEXT("TEXT"),

        MESSAGEML("MESSAGEML");

        private String value;

        FormatEnum(String value) {
            this.value = value;
        }

        /**
         * Serialization writes this string rather than the constant name, so the wire value must
         * stay stable.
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
         * Matching is exact and case-sensitive. For example, "text" does not match TEXT.
         */
        @JsonCreator
        public static FormatEnum fromValue(String input) {
            for (FormatEnum b : FormatEnum.values()) {
                if (b.value.equals(input)) {
                    return b;
                }
            }
            // Unknown or null input yields null instead of an exception, so the field ends up null
            // rather than failing deserialization.
            return null;
        }
    }

    @JsonProperty("format")
    private FormatEnum format = null;

    /**
     * Milliseconds since the epoch. This class does not check that the value lies in the past. A
     * boxed Long lets an absent value stay null instead of becoming 0.
     */
    @JsonProperty("intendedMessageTimestamp")
    private Long intendedMessageTimestamp = null;

    @JsonProperty("intendedMessageFromUserId")
    private Long intendedMessageFromUserId = null;

    @JsonProperty("originatingSystemId")
    private String originatingSystemId = null;

    @JsonProperty("originalMessageId")
    private String originalMessageId = null;

    @JsonProperty("streamId")
    private String streamId = null;

    /**
     * Fluent setters return this so calls can be chained. They overwrite any earlier value.
     */
    public V2ImportedMessage message(String message) {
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

    public V2ImportedMessage format(FormatEnum format) {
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

    public V2ImportedMessage intendedMessageTimestamp(Long intendedMessageTimestamp) {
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

    public V2ImportedMessage intendedMessageFromUserId(Long intendedMessageFromUserId) {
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

    public V2ImportedMessage originatingSystemId(String originatingSystemId) {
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

    public V2ImportedMessage originalMessageId(String originalMessageId) {
        this.originalMessageId = originalMessageId;
        return this;
    }

    /**
     * The ID of the message in the original system.
     * @return originalMessageId
     **/
    @Schema(description = "The ID of the message in the original system.")
    public String getOriginalMessageId() {
        return originalMessageId;
    }

    public void setOriginalMessageId(String originalMessageId) {
        this.originalMessageId = originalMessageId;
    }

    public V2ImportedMessage streamId(String streamId) {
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


    /**
     * Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
     * instance, even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V2ImportedMessage v2ImportedMessage = (V2ImportedMessage) o;
        // All seven fields take part. A new field must be added here and in hashCode together.
        return Objects.equals(this.message, v2ImportedMessage.message) &&
                Objects.equals(this.format, v2ImportedMessage.format) &&
                Objects.equals(this.intendedMessageTimestamp, v2ImportedMessage.intendedMessageTimestamp) &&
                Objects.equals(this.intendedMessageFromUserId, v2ImportedMessage.intendedMessageFromUserId) &&
                Objects.equals(this.originatingSystemId, v2ImportedMessage.originatingSystemId) &&
                Objects.equals(this.originalMessageId, v2ImportedMessage.originalMessageId) &&
                Objects.equals(this.streamId, v2ImportedMessage.streamId);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects always produce equal hashes.
        return Objects.hash(message, format, intendedMessageTimestamp, intendedMessageFromUserId, originatingSystemId, originalMessageId, streamId);
    }


    @Override
    public String toString() {

        // Fields print in declaration order. The message body is included in full.
        StringBuilder sb = new StringBuilder();
        sb.append("class V2ImportedMessage {\n");

        sb.append("    message: ").append(toIndentedString(message)).append("\n");
        sb.append("    format: ").append(toIndentedString(format)).append("\n");
        sb.append("    intendedMessageTimestamp: ").append(toIndentedString(intendedMessageTimestamp)).append("\n");
        sb.append("    intendedMessageFromUserId: ").append(toIndentedString(intendedMessageFromUserId)).append("\n");
        sb.append("    originatingSystemId: ").append(toIndentedString(originatingSystemId)).append("\n");
        sb.append("    originalMessageId: ").append(toIndentedString(originalMessageId)).append("\n");
        sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        // Indents nested lines so multi-line values stay inside the block. For example, "a\nb"
        // becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }

}
