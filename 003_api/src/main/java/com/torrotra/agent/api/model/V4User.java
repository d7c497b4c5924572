/*
 * Holds the identity fields of a user as messages and events report them: a numeric id, first,
 * last and display names, email and username. Each field starts null and is set by Jackson from
 * its named key, by a fluent method returning this, or by a void setter. Equality covers all six
 * fields rather than the id alone, which affects any set or map keyed by V4User.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A user as V4 messages and events show them.
 */

@Schema(description = "A user as V4 messages and events show them.")
public class V4User {
  /**
   * A boxed Long so it can be null when the key is missing; two ids compared with == compare
   * objects, so use equals or Objects.equals.
   */
  @JsonProperty("userId")
  private Long userId = null;

  @JsonProperty("firstName")
  private String firstName = null;

  @JsonProperty("lastName")
  private String lastName = null;

  @JsonProperty("displayName")
  private String displayName = null;

  @JsonProperty("email")
  private String email = null;

  @JsonProperty("username")
  private String username = null;

  /**
   * Accepts null, which clears the id; no other check is made on the value.
   */
  public V4User userId(Long userId) {
    this.userId = userId;
    return this;
  }

  @Schema(description = "Id of the user.")
  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public V4User firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  @Schema(description = "")
  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public V4User lastName(String lastName) {
    this.lastName = lastName;
    return this;
  }

  @Schema(description = "")
  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public V4User displayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  @Schema(description = "")
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public V4User email(String email) {
    this.email = email;
    return this;
  }

  @Schema(description = "")
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public V4User username(String username) {
    this.username = username;
    return this;
  }

  @Schema(description = "")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4User v4User = (V4User) o;
    // Compares every field, so the same userId with a different email or display name gives false;
    // to match users by id, compare the getUserId() values instead.
    return Objects.equals(this.userId, v4User.userId) &&
        Objects.equals(this.firstName, v4User.firstName) &&
        Objects.equals(this.lastName, v4User.lastName) &&
        Objects.equals(this.displayName, v4User.displayName) &&
        Objects.equals(this.email, v4User.email) &&
        Objects.equals(this.username, v4User.username);
  }

  @Override
  public int hashCode() {
    // Uses the same six fields as equals, so a V4User with only userId 5 set hashes differently
    // from one that also carries a display name.
    return Objects.hash(userId, firstName, lastName, displayName, email, username);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4User {\n");

    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    firstName: ").append(toIndentedString(firstName)).append("\n");
    sb.append("    lastName: ").append(toIndentedString(lastName)).append("\n");
    sb.append("    displayName: ").append(toIndentedString(displayName)).append("\n");
    // The email is printed in full, so logging a V4User through toString writes it out.
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    username: ").append(toIndentedString(username)).append("\n");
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
    // Leaves single-line values unchanged; a string field holding a newline, such as a display
    // name, has its later lines indented four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
