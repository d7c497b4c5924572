/*
 * Checks that a plain logger from SymphonyLoggerFactory writes through Log4j 2. A WriterAppender
 * with the pattern "%p %c %m%n" is attached to the "com.torrotra" config and removed in finally.
 * Ordinary SLF4J formatting must come out unchanged, and a resource log's pairs must come ahead of
 * its message.
 */
package com.torrotra.logging;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.Test;

class SymphonyLoggerFactoryTest {

  @Test
  void loggerWritesThroughLog4j2IncludingResourceLogs() {
    StringWriter out = new StringWriter();
    LoggerContext context = (LoggerContext) LogManager.getContext(false);
    Configuration configuration = context.getConfiguration();
    WriterAppender appender = WriterAppender.createAppender(
        PatternLayout.newBuilder().withPattern("%p %c %m%n").build(), null, out, "capture", false, true);
    appender.start();
    configuration.getLoggerConfig("com.torrotra").addAppender(appender, null, null);
    // Without this, loggers that already exist would not see the added appender.
    context.updateLoggers();
    try {
      ISymphonyLogger logger = SymphonyLoggerFactory.getLogger(SymphonyLoggerFactoryTest.class);
      logger.info("started {}", "agent");
      logger.logResource(ISymphonyLogger.TYPE_HTTP_GET, "/v1/info").addPair("status", 200).warn("slow");
    } finally {
      configuration.getLoggerConfig("com.torrotra").removeAppender("capture");
      context.updateLoggers();
    }

    // The info line has no level prefix. In the warn line each pair value is quoted, 200 included,
    // and the space before the newline is part of the expected text.
    assertThat(out.toString()).isEqualTo(
        "INFO com.torrotra.logging.SymphonyLoggerFactoryTest started agent\n"
            + "WARN com.torrotra.logging.SymphonyLoggerFactoryTest type=\"GET\" resource=\"/v1/info\" status=\"200\" slow \n");
  }
}
