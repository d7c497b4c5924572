/*
 * Turns a Log4j LogEvent into one JSON string, using a single Jackson writer built once when the
 * class loads. The writer is a Log4j JSON mapper set up by the four flag constants. It prints
 * compact output and applies a property filter that drops the event's source and nanoTime fields.
 * serializeLogEventToJSON writes into an in-memory writer and turns any failure into an empty
 * string, so the caller's logging chain keeps going.
 */
package com.torrotra.logging.appender;

import com.fasterxml.jackson.core.util.MinimalPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.jackson.Log4jJsonObjectMapper;
import org.apache.logging.log4j.core.util.StringBuilderWriter;

/**
 * <code>LogEventSerializer</code> converts <code>LogEvent</code> to JSON String.
 */
public final class LogEventSerializer {
  /**
   * Mapper options: thread context is encoded as a list, stack traces are written as structured
   * data rather than a string, and object messages are written as JSON objects.
   */
  private static final boolean ENCODE_THREAD_CONTEXT_AS_LIST = true;
  private static final boolean INCLUDE_STACK_TRACE = true;
  private static final boolean STACK_TRACE_AS_STRING = false;
  private static final boolean OBJECT_MESSAGE_AS_JSON_OBJECT = true;

  /**
   * Built once and shared by all threads; Jackson ObjectWriter instances are immutable, so
   * concurrent writeValue calls need no locking.
   */
  private static final ObjectWriter objectWriter = getObjectWriter();
  private static final Logger LOGGER = Logger.getLogger(LogEventSerializer.class);

  private LogEventSerializer() {}

  private static ObjectWriter getObjectWriter() {
    final SimpleFilterProvider filters = new SimpleFilterProvider();
    final Set<String> except = new HashSet<>(2);
    except.add("source");
    except.add("nanoTime");
    // Registered under the Log4jLogEvent class name; every other property of the event is still
    // written.
    filters.addFilter(Log4jLogEvent.class.getName(), SimpleBeanPropertyFilter.serializeAllExcept(except));
    return new Log4jJsonObjectMapper(
        ENCODE_THREAD_CONTEXT_AS_LIST,
        INCLUDE_STACK_TRACE,
        STACK_TRACE_AS_STRING,
        OBJECT_MESSAGE_AS_JSON_OBJECT
    )
        .writer(new MinimalPrettyPrinter())
        .with(filters);
  }

  /**
   * Convert a <code>LogEvent</code> to JSON String.
   * @param event the log event.
   * @return the output string.
   */
  public static String serializeLogEventToJSON(LogEvent event) {
    StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
    try {
      toSerializableBatched(event, stringBuilderWriter);
      return stringBuilderWriter.toString();
    } catch (Exception e) {
      // if exception occurs, we want complete the Log4j2 chain anyway.
      LOGGER.error("Error when serialize log events to json.", e);
      // An empty result means serialization failed, and the error has already been logged here.
      return "";
    }
  }

  private static void toSerializableBatched(LogEvent event, Writer writer) throws IOException {
    objectWriter.writeValue(writer, event);
  }
}
