package com.torrotra.logging.appender.event;

import static org.assertj.core.api.Assertions.assertThat;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.jupiter.api.Test;

class SymphonyLogEventTest {

  /** An event can be oversized through its stack trace while its message is short. */
  @Test
  void truncatingKeepsAShortMessageWhole() {
    Log4jLogEvent event = Log4jLogEvent.newBuilder().setLoggerName("com.torrotra").setLevel(Level.ERROR)
        .setMessage(new SimpleMessage("short")).setThrown(new IllegalStateException()).build();

    assertThat(SymphonyLogEvent.truncateHugeLog4jEvent(event).getValue()).contains("[==[ short ]==]");
  }
}
