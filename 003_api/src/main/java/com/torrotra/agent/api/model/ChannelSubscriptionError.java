/*
 * Carries the reason one user's subscription to a signal failed, as a user id, a code and a
 * message text, in a mutable JSON bean. Chainable methods and setters fill the three fields, and
 * equals, hashCode and toString all use them.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Why one user's subscription to a signal failed.
 */

@Schema(description = "Why one user's subscription to a signal failed.")
public class ChannelSubscriptionError {
  @JsonProperty("userId")
  private Long userId = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * Sets the field and returns this same instance, so further calls can chain on it.
   */
  public ChannelSubscriptionError userId(Long userId) {
    this.userId = userId;
    return this;
  }

  /**
   * The empty descriptions give these properties only their names in the generated API
   * description.
   */
  @Schema(description = "")
  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public ChannelSubscriptionError code(String code) {
    this.code = code;
    return this;
  }

  @Schema(description = "")
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public ChannelSubscriptionError message(String message) {
    this.message = message;
    return this;
  }

  @Schema(description = "")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A null argument or any other runtime class, a subclass included, gives false before any
    // field is read.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChannelSubscriptionError channelSubscriptionError = (ChannelSubscriptionError) o;
    // Fields are compared with Objects.equals, so a null in both objects counts as a match.
    return Objects.equals(this.userId, channelSubscriptionError.userId) &&
        Objects.equals(this.code, channelSubscriptionError.code) &&
        Objects.equals(this.message, channelSubscriptionError.message);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userId, code, message);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ChannelSubscriptionError {\n");

    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    code: ").append(toIndentedString(code)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null value prints as null; any other value gets four spaces after each embedded newline.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
