// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.EventType), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The kinds of event a feed delivers, each in the filter category it belongs to.
 */
public enum EventType {
  SOCIALMESSAGE("SOCIALMESSAGE", FilterCategoryType.MESSAGE),
  MESSAGE_SUPPRESSION("MESSAGESUPPRESSION", FilterCategoryType.MESSAGE),
  CREATE_IM("CREATEIM", FilterCategoryType.ROOM),
  CREATE_ROOM("CREATEROOM", FilterCategoryType.ROOM),
  UPDATE_ROOM("UPDATEROOM", FilterCategoryType.ROOM),
  DEACTIVATE_ROOM("DEACTIVATEROOM", FilterCategoryType.ROOM),
  REACTIVATE_ROOM("REACTIVATEROOM", FilterCategoryType.ROOM),
  ROOM_REQUEST("ROOMREQUEST", FilterCategoryType.ROOM),
  JOIN_ROOM("JOINROOM", FilterCategoryType.MEMBERSHIP),
  LEAVE_ROOM("LEAVEROOM", FilterCategoryType.MEMBERSHIP),
  MEMBER_MODIFIED("MEMBERMODIFIED", FilterCategoryType.MEMBERSHIP),
  CONNECTION_REQUEST_ALERT("CONNECTIONREQUESTALERT", FilterCategoryType.CONNECTION),
  GENERIC_SYSTEM_EVENT("GENERICSYSTEMEVENT", FilterCategoryType.SYSTEM);

  private final String value;
  private final FilterCategoryType category;

  EventType(String value, FilterCategoryType category) {
    this.value = value;
    this.category = category;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  public FilterCategoryType getCategory() {
    return category;
  }

  @JsonCreator
  public static EventType fromValue(String value) {
    for (EventType type : values()) {
      if (type.value.equals(value)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unexpected event type '" + value + "'");
  }
}
