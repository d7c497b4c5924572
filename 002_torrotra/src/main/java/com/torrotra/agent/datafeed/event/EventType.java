package com.torrotra.agent.datafeed.event;

/**
 * This is passed through to firehose creation, while datafeed creation ignores it.
 */
public interface EventType {

  /**
   * Checks if a string can be parsed into an EventType object.
   * @param eventTypeName name of the event type to check
   * @return true if it's a recognized event type, otherwise false
   */
  boolean isEventTypeRecognized(final String eventTypeName);
}
