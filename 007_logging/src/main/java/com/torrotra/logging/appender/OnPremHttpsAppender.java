/*
 * Log4j2 plugin appender that hands each accepted log event to an OnPremHttpsClient, which batches
 * the events and posts them over HTTPS. The plugin factory fills in defaults for missing or
 * out-of-range attributes and builds the client. When a class name is given, it also loads a
 * session key provider by reflection and hands it to the client. The setters for session provider,
 * instance id, URL and connection providers forward to the client. append calls the client under a
 * shared read lock, and stop closes the client at most once.
 */
package com.torrotra.logging.appender;

import com.torrotra.logging.ISymphonyOnPremKeyProvider;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.layout.PatternLayout;

@Plugin(name = "SymphonyOnPremHttpsAppender", category = "Core", elementType = "appender", printObject = true)
public class OnPremHttpsAppender extends AbstractAppender {

  private final OnPremHttpsClient client;

  /**
   * append only takes the read lock, so any number of logging threads can call the client at the
   * same time.
   */
  private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
  private final Lock readLock = rwLock.readLock();
  private final AtomicBoolean closed = new AtomicBoolean(false);

  protected OnPremHttpsAppender(
      String name,
      Filter filter,
      Layout<? extends Serializable> layout,
      OnPremHttpsClient client
  ) {
    super(name, filter, layout);
    this.client = client;
  }

  /**
   * Called by Log4j2 with the configured attributes; null or out-of-range numbers fall back to
   * defaults, so an absent maxPayloadSize, or one of 50, becomes 100. Returns null when the name
   * is missing or the provider class cannot be loaded or does not implement the key provider
   * interface.
   */
  @PluginFactory
  // CHECKSTYLE.OFF: ParameterNumber
  public static OnPremHttpsAppender createAppender(
      @PluginAttribute("name") String name,
      @PluginElement("Layout") Layout<? extends Serializable> layout,
      @PluginElement("Filter") Filter filter,
      @PluginAttribute("url") String url,
      @PluginAttribute("maxLogsPerBulkRequest") Integer maxLogsPerBulkRequest,
      @PluginAttribute("maxLogsPerBulkRequestFromSink") Integer maxLogsPerBulkRequestFromSink,
      @PluginAttribute("maxPayloadSize") Integer maxPayloadSize,
      @PluginAttribute("flushingInterval") Integer flushingInterval,
      @PluginAttribute("sinkFlushingInterval") Integer sinkFlushingInterval,
      @PluginAttribute("sinkFileName") String sinkFileName,
      @PluginAttribute("instanceId") String instanceId,
      @PluginAttribute("sessionProviderClassName") String sessionProviderClassName
  ) {
    // CHECKSTYLE.ON: ParameterNumber
    if (url == null || url.isEmpty()) {
      url = "https://localhost.logging.example:8080/_onprem";
    }
    if (maxLogsPerBulkRequest == null || maxLogsPerBulkRequest <= 0) {
      maxLogsPerBulkRequest = 100;
    }
    if (maxLogsPerBulkRequestFromSink == null || maxLogsPerBulkRequestFromSink <= 0) {
      maxLogsPerBulkRequestFromSink = 10000;
    }
    // Values below 100 are raised to 100, so the client never gets a payload limit under 100
    // characters.
    if (maxPayloadSize == null || maxPayloadSize < 100) {
      maxPayloadSize = 100;
    }
    // Only null and zero are replaced; the client treats flushingInterval as seconds and
    // sinkFlushingInterval as minutes.
    if (flushingInterval == null || flushingInterval == 0) {
      flushingInterval = 5;
    }
    if (sinkFlushingInterval == null || sinkFlushingInterval == 0) {
      sinkFlushingInterval = 5;
    }

    // Checked after the numeric defaults, so a missing name ends creation before any client is
    // built.
    if (name == null) {
      LOGGER.error("No name provided for MyCustomAppenderImpl");
      return null;
    }
    if (layout == null) {
      layout = PatternLayout.createDefaultLayout();
    }
    if (sinkFileName == null) {
      sinkFileName = "LOCALTEST_";
    }
    if (instanceId == null) {
      instanceId = "TEST";
    }

    // creating client
    final OnPremHttpsClient client = new OnPremHttpsClient(url.toString(),
        maxLogsPerBulkRequest,
        maxLogsPerBulkRequestFromSink,
        maxPayloadSize,
        flushingInterval,
        sinkFlushingInterval,
        sinkFileName,
        instanceId);

    // Load the keyProvider class if one exists
    if (sessionProviderClassName != null && sessionProviderClassName.trim().length() > 0) {

      // The provider class must implement ISymphonyOnPremKeyProvider and have an accessible
      // no-argument constructor; a missing class or a failed instantiation is logged and the
      // factory returns null.
      try {
        Class clazz = Class.forName(sessionProviderClassName.trim());
        if (ISymphonyOnPremKeyProvider.class.isAssignableFrom(clazz)) {
          ISymphonyOnPremKeyProvider sessionKeyProvider = (ISymphonyOnPremKeyProvider) clazz.newInstance();
          client.setSessionKeyProvider(sessionKeyProvider);
        } else {
          LOGGER
              .error("ISymphonyOnPremKeyProvider cannot be added to OnPremHttpsAppender -  Class ({}) must implement interface {}", sessionProviderClassName, ISymphonyOnPremKeyProvider.class.getName());
          return null;
        }
      } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
        LOGGER.error("ISymphonyOnPremKeyProvider cannot be added to OnPremHttpsAppender", ex);
        return null;
      }

    }

    return new OnPremHttpsAppender(
        name,
        filter,
        layout,
        client);
  }

  /**
   * A null provider is ignored, so the one already set stays in place.
   */
  public void setSessionKeyProvider(ISymphonyOnPremKeyProvider sessionKeyProvider) {
    if (sessionKeyProvider != null) {
      this.client.setSessionKeyProvider(sessionKeyProvider);
    }
  }

  public void setInstanceId(String id) {
    client.setInstanceId(id);
  }

  /**
   * Replace the base Url.
   * @param url The new (base) Url used by the appender.
   */
  public void setUrl(String url) {
    client.setUrl(url);
  }

  @Override
  public void append(LogEvent event) {
    // Exceptions from the client are rethrown as AppenderLoggingException only when the appender
    // is configured not to ignore them; the lock is released in every case.
    readLock.lock();
    try {
      this.client.append(event);
    } catch (final Exception e) {
      if (!ignoreExceptions()) {
        throw new AppenderLoggingException(e);
      }
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public void start() {
    super.start();

  }

  @Override
  public void stop() {
    super.stop();
    setStopping();
    // compareAndSet makes client.close run at most once, even when stop is called repeatedly or
    // from several threads; a close failure is rethrown wrapped in AppenderLoggingException.
    if (closed.compareAndSet(false, true)) {
      try {
        client.close();
      } catch (Exception e) {
        throw new AppenderLoggingException("failed to close log to HTTP: " + e.getMessage(), e);
      }
    }
    setStopped();
  }

  /**
   * Inject the httpsConnectionProvider for both client and sink.
   */
  void setHttpsConnectionProvider(IOnPremHttpsConnectionProvider httpsConnectionProvider,
                                 IOnPremHttpsConnectionProvider httpsConnectionProviderForSink) {
    // The first provider serves the client's own batch posts; the second is handed to the sink
    // dispatcher for its uploads.
    if (client != null) {
      client.setHttpsConnectionProvider(httpsConnectionProvider);
      client.setHttpsConnectionProviderForSink(httpsConnectionProviderForSink);
    }
  }
}
