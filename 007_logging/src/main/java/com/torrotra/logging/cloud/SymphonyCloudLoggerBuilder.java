package com.torrotra.logging.cloud;

import com.torrotra.cloud.pipe.IAuthenticationProvider;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;
import com.torrotra.cloud.pipe.IProxyProvider;
import com.torrotra.cloud.pipe.ISinkFileProvider;
import com.torrotra.cloud.pipe.common.ByteUnit;
import com.torrotra.cloud.pipe.internal.CloudMeasurableEventPushServiceBuilder;
import com.torrotra.cloud.pipe.services.CloudReliableMeasurableEventPushService;
import com.torrotra.cloud.pipe.sink.util.ICallback;
import com.torrotra.logging.appender.SymphonyCloudAppender;
import com.torrotra.logging.appender.event.SymphonyLogEvent;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.CompositeFilter;
import org.apache.logging.log4j.core.filter.MarkerFilter;
import org.apache.logging.log4j.core.filter.ThresholdFilter;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SymphonyCloudLoggerBuilder {
  private static final Logger LOGGER = LoggerFactory.getLogger(SymphonyCloudLoggerBuilder.class);

  private static final String SYMPHONY_LOGGER_NAME = "com.torrotra";
  private static final String LIVECURRENT_LOG_APPENDER_NAME = "rolling-file";

  /**
   * Matches events carrying this marker (or a child of it) and denies the rest; added only when
   * not everything goes to the cloud.
   */
  private static final Filter cloudFilter = MarkerFilter.createFilter(
      "SYMPHONY_CLOUD_LOGGER",
      Filter.Result.NEUTRAL,
      Filter.Result.DENY);

  /**
   * Mutable pipe builder shared by all pipe setters; implantAppender later sets its sink file name
   * and builds the service from it.
   */
  private CloudMeasurableEventPushServiceBuilder<SymphonyLogEvent> builder = CloudReliableMeasurableEventPushService.builder();

  private final String name;
  private Level level = Level.INFO;
  private String sinkFileName = "symphony-cloud-logging.sink";
  private Filter[] filters = new Filter[0];
  private Layout<? extends Serializable> layout = PatternLayout.createDefaultLayout();

  public static SymphonyCloudLoggerBuilder forName(final String name) {
      return new SymphonyCloudLoggerBuilder(name);
  }

  private SymphonyCloudLoggerBuilder(final String name) {
      this.name = name;
  }

  public SymphonyCloudLoggerBuilder atLevel(final String level) {
      // Upper-cased first, so "warn" selects WARN.
      this.level = Level.valueOf(level.toUpperCase());
      return this;
  }

  public SymphonyCloudLoggerBuilder withFilter(final Filter filter) {
      // Grows the array by one per call, so filters keep the order they were added in.
      final Filter[] copy = new Filter[filters.length + 1];
      System.arraycopy(filters, 0, copy, 0, filters.length);
      copy[filters.length] = filter;
      filters = copy;
      return this;
  }

  public SymphonyCloudLoggerBuilder withLayout(final Layout<? extends Serializable> layout) {
      this.layout = layout;
      return this;
  }

  public SymphonyCloudLoggerBuilder sendDataTo(String host, int version) {
    String path = "/cloud-log-harvester/";

    if (version != 1) {
      path = path + "v2/logging";
    } else {
      path = path + "v1/onpremlogging";
    }

    // Host is joined as given, so a trailing slash on it yields a double slash.
    String url = host + path;

    this.builder.setRemoteURI(url);

    return this;
  }

  public SymphonyCloudLoggerBuilder withMaxPayloadSize(double size, ByteUnit unit) {
    this.builder.setMainBufferSize(size, unit);
    return this;
  }

  public SymphonyCloudLoggerBuilder withMaxPayloadSizeFromSink(double size, ByteUnit unit) {
    this.builder.setSinkPayloadSize(size, unit);
    return this;
  }

  public SymphonyCloudLoggerBuilder withFlushingInterval(int interval, TimeUnit unit) {
    this.builder.setMainScheduledDelay(interval, unit);
    return this;
  }

  public SymphonyCloudLoggerBuilder withFlushingIntervalFromSink(int interval, TimeUnit unit) {
    this.builder.setSinkScheduledDelay(interval, unit);
    return this;
  }

  public SymphonyCloudLoggerBuilder withInstanceId(String instanceId) {
    this.builder.setInstanceId(instanceId);
    return this;
  }

  public SymphonyCloudLoggerBuilder withInstanceIdProvider(IInstanceIdProvider provider) {
    this.builder.setInstanceIdProvider(provider);
    return this;
  }

  public SymphonyCloudLoggerBuilder withAuthenticationProvider(IAuthenticationProvider provider) {
    this.builder.setAuthenticationProvider(provider);
    return this;
  }

  public SymphonyCloudLoggerBuilder withSinkFileName(String sinkFileName) {
    this.sinkFileName = sinkFileName;
    return this;
  }

  public SymphonyCloudLoggerBuilder withSinkFileProvider(ISinkFileProvider provider) {
    this.builder.setSinkFileProvider(provider);
    return this;
  }

  public SymphonyCloudLoggerBuilder withHttpConnectionProvider(IHttpConnectionProvider provider) {
    this.builder.setHttpConnectionProvider(provider);
    return this;
  }

  public SymphonyCloudLoggerBuilder withProxyProvider(IProxyProvider provider) {
    this.builder.setProxyProvider(provider);
    return this;
  }

  public SymphonyCloudLoggerBuilder withCallback(ICallback<SymphonyLogEvent> callback) {
    this.builder.setCallback(callback);
    return this;
  }

  public SymphonyCloudAppender buildAndInject(boolean sendAllToCloud) {
    return buildAndInject(sendAllToCloud, SYMPHONY_LOGGER_NAME);
  }

  public SymphonyCloudAppender buildAndInject(boolean sendAllToCloud, String loggerName) {

    //Add filters according to settings
    Filter levelFilter = ThresholdFilter.createFilter(this.level, Filter.Result.NEUTRAL, Filter.Result.DENY);
    // Both added filters answer NEUTRAL on a match and DENY otherwise, so an event passes only at
    // or above the level and, when sendAllToCloud is false, only with the cloud marker.
    CompositeFilter filter = CompositeFilter.createFilters(this.filters).addFilter(levelFilter);

    if (!sendAllToCloud) {
      // Only send log events with the cloud marker to the cloud pipeline
      filter = filter.addFilter(cloudFilter);
    }

    return implantAppender(loggerName, this.name, filter, this.layout, this.builder, this.sinkFileName);
  }

  private static SymphonyCloudAppender implantAppender(String logger, String name, Filter filter, Layout<? extends Serializable> layout, CloudMeasurableEventPushServiceBuilder<SymphonyLogEvent> builder, String sinkFileName) {
    // false asks for the context of the calling class loader, whose configuration is changed in
    // place.
    LoggerContext context = (LoggerContext) LogManager.getContext(false);
    Configuration configuration = context.getConfiguration();

    String sinkFilePath = SymphonyCloudLoggerBuilder.getLogFileLocation(configuration);
    // Without a known log directory the bare sink file name is used, relative to the working
    // directory.
    if (sinkFilePath == null || sinkFilePath.isEmpty()) {
      sinkFilePath = sinkFileName;
    } else {
      // For a log file "logs/app.log" the sink becomes "logs/symphony-cloud-logging.sink" with the
      // default name.
      sinkFilePath = sinkFilePath + "/" + sinkFileName;
    }

    builder.setSinkFileName(sinkFilePath);

    // The service and appender are built even when the name is already taken; such an appender is
    // returned without being started or registered.
    final SymphonyCloudAppender appender = SymphonyCloudAppender.of(name, filter, layout, builder.buildFor(SymphonyLogEvent.class));
    if (configuration.getAppender(name) == null) {
      final LoggerConfig loggerConfig = configuration.getLoggerConfig(logger);
      if (loggerConfig == null) {
        LOGGER.error("Logger is missing: " + SYMPHONY_LOGGER_NAME);
        return appender;
      }
      // Started before registration so no event reaches an appender that is not running.
      appender.start();
      configuration.addAppender(appender);
      loggerConfig.addAppender(appender, null, null);
      // Loggers only pick up the new appender after this refresh.
      context.updateLoggers();
    }
    return appender;
  }

  public static void removeAppender(String name) {
    removeAppenderFrom(name, SYMPHONY_LOGGER_NAME);
  }

  public static void removeAppenderFrom(String name, String loggerName) {
    final LoggerContext context = (LoggerContext) LogManager.getContext(false);
    final Configuration configuration = context.getConfiguration();
    // The appender is stopped, detached and unregistered, so a later buildAndInject with that
    // name injects a new appender.
    final Appender appender = configuration.getAppender(name);
    // An unknown name does nothing.
    if (appender != null) {
      appender.stop();
      // Removing it from the configuration's map lets a later buildAndInject with the same name
      // register a new appender.
      configuration.getAppenders().remove(name);
      final LoggerConfig loggerConfig = configuration.getLoggerConfig(loggerName);
      if (loggerConfig != null) {
        loggerConfig.removeAppender(name);
      }
    }
  }

  /**
   * Computed once and kept for all later calls and configurations; "" means no directory was
   * found.
   */
  private static String logFileLocation = null;

  private static String getLogFileLocation(Configuration configuration) {
    if (logFileLocation == null) {
      // Set before the lookup, so a missing appender or a failed lookup leaves "" cached and is
      // not retried.
      logFileLocation = "";

      Appender fileAppender = configuration.getAppender(LIVECURRENT_LOG_APPENDER_NAME);
      if (fileAppender == null) {
        return logFileLocation;
      }

      try {
        /**
         * Ensure that we have a way to determine if there is a current file output
         */
        Method getFileName = fileAppender.getClass().getMethod("getFileName");

        String logFileName = (String) getFileName.invoke(fileAppender);
        // Only '/' is searched; a name without one gives -1, substring throws, and the catch keeps
        // "".
        int fileNamePosition = logFileName.lastIndexOf('/');
        logFileLocation = logFileName.substring(0, fileNamePosition);
      } catch (Exception e) {
        return logFileLocation;
      }
    }
    return logFileLocation;
  }
}
