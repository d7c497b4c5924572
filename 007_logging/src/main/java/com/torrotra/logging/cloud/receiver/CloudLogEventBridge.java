/*
 * Deserializes a JSON array of log events with Log4j's JSON mapper and replays each one through
 * the LoggerConfig named by the caller. logEventsV1 is synchronized because it first sets the
 * process-wide main arguments to the instance ID. Without that lock, concurrent calls could log
 * under each other's ID. withContext replaces the static LoggerContext for all later calls.
 */
package com.torrotra.logging.cloud.receiver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.torrotra.logging.appender.event.LegacyLogEventAdaptor;

import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.impl.MutableLogEvent;
import org.apache.logging.log4j.core.jackson.Log4jJsonObjectMapper;
import org.apache.logging.log4j.core.lookup.MainMapLookup;

public class CloudLogEventBridge {

  private static final boolean ENCODE_THREAD_CONTEXT_AS_LIST = true;
  private static final boolean INCLUDE_STACK_TRACE = true;
  private static final boolean STACK_TRACE_AS_STRING = false;
  private static final boolean OBJECT_MESSAGE_AS_JSON_OBJECT = true;

  private static LoggerContext context = LoggerContext.getContext(false);

  static void withContext(LoggerContext _context) {
    context = _context;
  }

  private static final Log4jJsonObjectMapper LOG4J_MAPPER = new Log4jJsonObjectMapper(
      ENCODE_THREAD_CONTEXT_AS_LIST, INCLUDE_STACK_TRACE, STACK_TRACE_AS_STRING,
      OBJECT_MESSAGE_AS_JSON_OBJECT);

  private static final TypeReference LOG_EVENT_LIST_V1 =
      new TypeReference<List<LegacyLogEventAdaptor>>() {
      };

  public static synchronized void logEventsV1(String payload, String loggerName, String instanceId)
      throws IOException, IllegalArgumentException {
    // Makes the instance ID available to appenders through the main arguments lookup.
    MainMapLookup.setMainArguments(new String[]{instanceId});

    // A malformed payload throws IOException here, before any event is dispatched.
    List<MutableLogEvent> logEvents = (List) LOG4J_MAPPER.readValue(payload, LOG_EVENT_LIST_V1);
    // A name with no configuration of its own resolves to its nearest ancestor config, ultimately
    // the root.
    LoggerConfig loggerConfig = context.getLogger(loggerName).get();
    logEvents.forEach(event -> {
      // A timestamp of 0 is treated as unset, so the event is stamped with the receive time.
      if (event.getTimeMillis() == 0) {
        event.setTimeMillis(System.currentTimeMillis());
      }
      loggerConfig.log(event);
    });
  }
}
