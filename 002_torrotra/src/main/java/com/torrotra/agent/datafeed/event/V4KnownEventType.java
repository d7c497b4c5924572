package com.torrotra.agent.datafeed.event;

/**
 * The maestro event types known for V4 events.
 */
public class V4KnownEventType implements EventType {

  public enum V4Events {
    CREATE_ROOM,
    DEACTIVATE_ROOM,
    REACTIVATE_ROOM,
    UPDATE_ROOM,
    LEAVE_ROOM,
    JOIN_ROOM,
    MEMBER_MODIFIED,
    CONNECTION_REQUEST_ALERT,
    CREATE_IM,
    MESSAGE_SUPPRESSION,
    ROOM_REQUEST,
    GENERIC_SYSTEM_EVENT
  }

  /**
   * Checks if the supplied event type is recognised, ignoring case.
   *
   * @param eventType the event type to check
   * @return if the eventType is recognised
   */
  @Override
  public boolean isEventTypeRecognized(final String eventType) {
    for (final V4Events value : V4Events.values()) {
      // Matching ignores case, unlike the exact Enum.valueOf lookup in V4EventTypeToDf2Mapping. A
      // null eventType throws NullPointerException.
      if (eventType.equalsIgnoreCase(value.toString())) {
        return true;
      }
    }
    return false;
  }
}
