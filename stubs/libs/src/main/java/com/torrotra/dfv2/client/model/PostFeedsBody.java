// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.PostFeedsBody), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

import lombok.Data;

/**
 * A feed to create: its tag, its type, the event types it keeps and the scopes it covers.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostFeedsBody {
  private String tag;
  private TypeEnum type;
  private List<EventType> filters;
  private List<FilterRule> filterRules;
  private List<String> scopes;

  public PostFeedsBody tag(String tag) {
    this.tag = tag;
    return this;
  }

  public PostFeedsBody type(TypeEnum type) {
    this.type = type;
    return this;
  }

  public enum TypeEnum {
    DATAFEED("datafeed"),
    DATAHOSE("datahose");

    private final String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @JsonCreator
    public static TypeEnum fromValue(String value) {
      for (TypeEnum type : values()) {
        if (type.value.equals(value)) {
          return type;
        }
      }
      throw new IllegalArgumentException("Unexpected feed type '" + value + "'");
    }
  }
}
