package com.torrotra.agent.datafeed.event;

/**
 * An event type recognizing only the fixed set of V1 events.
 */
public class KnownEventType implements EventType {

  public enum V1Events {
    CREATE_ROOM,
    DEACTIVATE_ROOM,
    REACTIVATE_ROOM,
    UPDATE_ROOM,
    LEAVE_ROOM,
    JOIN_ROOM,
    MEMBER_MODIFIED,
    CONNECTION_REQUEST_ALERT,
  }


  @Override
  public boolean isEventTypeRecognized(String eventType) {
    // Matching ignores case, so "create_room" is recognized. A null eventType throws
    // NullPointerException.
    for (V1Events value : V1Events.values()) {
      if (eventType.equalsIgnoreCase(value.toString())) {
        return true;
      }
    }
    return false;
  }
}
