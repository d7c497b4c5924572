/*
 * Wraps one log event as a hash key plus its JSON text, the form the cloud pipe carries. from()
 * takes an immutable snapshot, then stores its hash code and serialized JSON;
 * truncateHugeLog4jEvent builds a short placeholder event first and sends it through from().
 */
package com.torrotra.logging.appender.event;

import com.torrotra.cloud.pipe.IMeasurableEvent;
import com.torrotra.logging.appender.LogEventSerializer;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;

/**
 * The payload to be sent to the pipe.
 */
public class SymphonyLogEvent implements IMeasurableEvent<Integer, String> {
  private final int hashCode;
  private final String jsonEvent;

  private SymphonyLogEvent(int hashCode, String jsonEvent) {
    this.hashCode = hashCode;
    this.jsonEvent = jsonEvent;
  }

  @Override
  public int hashCode() {
    return this.hashCode;
  }

  @Override
  public String toString() {
    return this.jsonEvent;
  }

  @Override
  public Integer getKey() {
    // The key is the hash of the immutable snapshot taken in from(), not of the caller's event.
    return this.hashCode();
  }

  @Override
  public String getValue() {
    return this.toString();
  }

  @Override
  public String setValue(final String value) {
    // The argument is ignored; the stored JSON never changes and is returned as is.
    return this.toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Equality rests on hash codes alone, so two different events with the same hash compare
    // equal.
    return obj != null && this.hashCode == obj.hashCode();
  }

  public int length() {
    // Length of the serialized JSON event
    return this.jsonEvent.length();
  }

  public static SymphonyLogEvent from(LogEvent ev) {
    // Serializing a snapshot keeps later changes to a reused mutable event out of the hash and
    // JSON.
    ev = ev.toImmutable();

    return new SymphonyLogEvent(ev.hashCode(), LogEventSerializer.serializeLogEventToJSON(ev));
  }

  public static SymphonyLogEvent truncateHugeLog4jEvent(LogEvent event) {
    final String formattedMessage = event.getMessage().getFormattedMessage();
    // Keeps at most 100 characters: a 250-character message gives its first 100, while a
    // 40-character one is kept whole.
    final String truncatedFormattedMessage = formattedMessage.substring(0, Math.min(100, formattedMessage.length()));
    // replace the message with a placeholder holding the first 100 characters
    final Log4jLogEvent hardSizeLimitPlaceHolderEvent = new Log4jLogEvent.Builder(event)
        .setMessage(new SimpleMessage("This log exceeds the hard size limit, only first 100 characters are sent over the wire. You can get the complete log in local log file still. [==[ "
            + truncatedFormattedMessage + " ]==]"))
        .build();
    // Builder(event) copied the other fields, so only the message differs from the original.
    return SymphonyLogEvent.from(hardSizeLimitPlaceHolderEvent);
  }
}
