/*
 * Buffers serialized log events in a concurrent queue and posts them in batches, as a JSON array,
 * to the harvester path under the base URL. The constructor starts two scheduled executors. One
 * calls flush every flushSeconds while a non-empty session key is available; the other runs
 * SinkDispatchRunnable against an OnPremHttpsSinkDispatcher every sinkFlushMinutes. Events go to
 * the sink dispatcher instead when they are too large, when the queue is full, when they do not
 * fit a batch or when their batch fails. The client passes itself to each dispatch job as the sink
 * listener, and a reported failure restarts the dispatch executor with a longer delay. After
 * close, append throws and flush returns without sending.
 */
package com.torrotra.logging.appender;

import com.torrotra.logging.ISymphonyOnPremKeyProvider;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;

public class OnPremHttpsClient implements IOnPremHttpsSinkListener {

  private static final String VERSION = "v1";
  private static final String HARVESTER_PATH = "/cloud-log-harvester/" + VERSION + "/onpremlogging";
  private static final String INSTANCE_ID_HEADER = "X-Symphony-On-Prem-Logging-Instance-Id";

  private static final Logger L = LogManager.getLogger("onprem.status");
  /**
   * Hard cap in characters on one serialized event; larger events are replaced by a short
   * placeholder instead of being sent or sunk.
   */
  private static final int PHYSICAL_PAYLOAD_SIZE_LIMIT = 20000000; // 20MB

  /**
   * Filled by logging threads in append and drained only by flush, which is synchronized, so only
   * one drain runs at a time.
   */
  private final Queue<String> requests = new ConcurrentLinkedDeque<>();
  private String url;


  private String instanceId;

  private final int maxActionsPerBulkRequest;
  private final int maxPayloadSize;

  private final ScheduledExecutorService service;
  private ScheduledExecutorService sinkDispatchingService;

  /**
   * volatile so that append on logging threads sees the write made by close without locking.
   */
  private volatile boolean closed = false;
  private IOnPremHttpsConnectionProvider httpsConnectionProvider = new DefaultOnPremHttpsConnectionProvider();

  private ISymphonyOnPremKeyProvider sessionKeyProvider;

  /**
   * Overrides default HTTPS connection provider.
   */
  public void setHttpsConnectionProvider(IOnPremHttpsConnectionProvider httpsConnectionProvider) {
    this.httpsConnectionProvider = httpsConnectionProvider;
  }

  public void setSessionKeyProvider(ISymphonyOnPremKeyProvider sessionKeyProvider) {
    this.sessionKeyProvider = sessionKeyProvider;
    if (sinkDispatcher != null) {
      sinkDispatcher.setSessionKeyProvider(sessionKeyProvider);
    }
  }

  public void setInstanceId(String id) {
    this.instanceId = id;
  }

  public void setUrl(String url) {
    if (isValidURL(url)) {
      this.url = url;
    } else {
      L.error("The provided url is invalid");
    }
  }

  public OnPremHttpsClient(String url,
                           int maxActionsPerBulkRequest,
                           int maxActionsPerBulkRequestFromSink,
                           int maxPayloadSize,
                           long flushSeconds,
                           double sinkFlushMinutes,
                           String sinkFileName,
                           String instanceId) {
    this.url = url;
    this.maxActionsPerBulkRequest = maxActionsPerBulkRequest;
    closed = false;
    this.maxPayloadSize = maxPayloadSize;
    this.setInstanceId(instanceId);

    // sink
    this.sinkFlushMinutes = sinkFlushMinutes;
    this.sinkBatchSize = maxActionsPerBulkRequestFromSink;

    // fields for flushing task
    this.service = Executors.newScheduledThreadPool(1);
    // Exceptions are caught inside the task because a fixed-rate task that throws is never run
    // again by the executor.
    this.service.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        try {
          // only flush when a valid session is available
          if (sessionKeyProvider != null &&
              sessionKeyProvider.getSessionKey() != null &&
              !sessionKeyProvider.getSessionKey().isEmpty()) {
            flush();
          }
        } catch (Exception e) {
          L.error("Failed to flush", e);
        }
      }
    }, flushSeconds, flushSeconds, TimeUnit.SECONDS);

    sinkDispatcher = new OnPremHttpsSinkDispatcher(maxPayloadSize,
        url,
        sinkFileName,
        instanceId);

    sinkDispatchingService = Executors.newSingleThreadScheduledExecutor();
    Runnable sinkDispatchJob = new SinkDispatchRunnable(sinkDispatcher, sinkBatchSize, this);
    // Both the delay and the period are sinkFlushMinutes converted to whole seconds; for example 5
    // minutes gives 300 seconds and 0.5 gives 30.
    sinkDispatchingService.scheduleAtFixedRate(sinkDispatchJob,
        (long) (sinkFlushMinutes * 60),
        (long) (sinkFlushMinutes * 60),
        TimeUnit.SECONDS);
  }

  /**
   * Throws once the client is closed; otherwise a bad event never throws, because routing errors
   * are logged and swallowed.
   */
  public OnPremHttpsClient append(LogEvent event) {
    if (closed) {
      L.error("OnPremHttpsClient is closed.");
      throw new AppenderLoggingException("OnPremHttpsClient is closed.");
    }
    String JSONEvent = LogEventSerializer.serializeLogEventToJSON(event);

    try {
      // Example with maxPayloadSize 100: a 150-character event goes to the sink, and an
      // 80-character one is queued unless the queue already holds 10000 entries. Above 20,000,000
      // characters, the placeholder is queued directly without the maxPayloadSize check.
      if (JSONEvent.length() > PHYSICAL_PAYLOAD_SIZE_LIMIT) {
        // messages larger than the physical limit are replaced by a truncated placeholder.
        L.warn("A huge message is rejected.");
        // Keeps at most the first 100 characters of the formatted message; shorter messages are
        // kept whole.
        String formattedMessage = event.getMessage().getFormattedMessage();
        String truncatedMessage = formattedMessage.substring(0, Math.min(100, formattedMessage.length()));
        Log4jLogEvent placeHolder = new Log4jLogEvent.Builder(event)
            .setMessage(new SimpleMessage("This log exceeds the hard size limit, only first 100 characters are sent over the wire. " +
                "You can get the complete log in local log file still. [==[ " + truncatedMessage + " ]==]"))
            .build();
        JSONEvent = LogEventSerializer.serializeLogEventToJSON(placeHolder);
        requests.add(JSONEvent);
      } else if (JSONEvent.length() >= maxPayloadSize || requests.size() > 9999) {
        // if the log message is larger than the expected upper-bound,
        // push it to the local buffer (log file)
        // if the request messages are more than a given size, push it to the local buffer too.
        sinkDispatcher.push(JSONEvent);
      } else {
        // normal passway
        requests.add(JSONEvent);
      }
    } catch (Exception e) {
      L.error("unable to append the log to appender.", e);
    }
    return this;
  }

  /**
   * synchronized so the scheduled task and close never drain the queue together. Each pass of the
   * outer loop sends one batch and repeats until the queue is empty, or until closed is set or the
   * provider has been cleared.
   */
  public synchronized void flush() {
    List<String> events = new ArrayList<>();
    while (!requests.isEmpty()) {
      try {
        events.clear();

        if (closed || httpsConnectionProvider == null) {
          L.error("OnPremHttpsClient is closed.");
          return;
        }

        // Headers: Add the session and instance ids (session can be null so need to check for that)
        final StringBuilder cookieBuilder = new StringBuilder();
        // Rebuilt on every pass, so a re-authentication after a 401 reaches later batches; the
        // value looks like instanceId=A; name=key.
        cookieBuilder.append("instanceId=").append(instanceId);
        if (sessionKeyProvider != null) {
          cookieBuilder.append("; ").append(sessionKeyProvider.getSessionName()).append("=").append(sessionKeyProvider.getSessionKey());
        }

        // Fetch the data and execute the HTTP call.
        int i = 0;
        // Looks at no more than maxActionsPerBulkRequest queued entries per pass. With
        // maxPayloadSize 100 and entries of 40, 50 and 30 characters, the first two are batched
        // (total 90). The 30-character one goes to the sink, since 120 is not below 100, so each
        // examined entry leaves the queue.
        int length = Math.min(requests.size(), maxActionsPerBulkRequest);
        int payloadSize = 0;
        while (i < length) {
          // add to flush / push to sink based on payload size of the element on top of the queue
          if (payloadSize + requests.peek().length() < maxPayloadSize) {
            payloadSize += requests.peek().length();
            events.add(requests.poll());
          } else {
            sinkDispatcher.push(requests.poll());
          }
          i++;
        }

        if (!events.isEmpty()) {
          Iterator<String> it = events.iterator();
          final StringBuilder entityBuilder = new StringBuilder("[");
          while (it.hasNext()) {
            // Joins entries with commas and closes with ']' after the last; events is non-empty
            // here, so the result is a complete array such as [a,b].
            entityBuilder.append(it.next()).append(it.hasNext() ? ',' : ']');
          }

          // setup headers
          Map<String, String> headers = new HashMap<>();
          headers.put(INSTANCE_ID_HEADER, instanceId);
          headers.put("Cookie", cookieBuilder.toString());

          final int responseCode = httpsConnectionProvider.executePostJSON(url + HARVESTER_PATH,
              headers,
              entityBuilder.toString());
          // A 200 moves on to the next batch. Any other code falls through and pushes this batch
          // to the sink, and a 401 first asks the provider to re-authenticate.
          switch (responseCode) {
            case 200:
              continue;
            case 401:
              if (sessionKeyProvider != null) {
                // get a new session; the failed batch goes to the sink below.
                sessionKeyProvider.reAuth();
              }
              break;
            default:
              break;
          }

          // Each failed entry is pushed to the sink one by one and is not requeued.
          for (String event : events) {
            sinkDispatcher.push(event);
          }

          L.error("No OK response from {}: {}", url, responseCode);
        }
      } catch (Exception e) {
        // Entries already polled into events would otherwise be lost, so they are moved to the
        // sink; entries still queued wait for the next pass.
        if (!events.isEmpty()) {
          for (String s : events) {
            sinkDispatcher.push(s);
          }
        }
        L.warn("Failed to flush, pushed to sink");
        L.debug("Failed to flush, pushed to sink", e);
      }
    }
  }

  /**
   * Order matters. The flush executor is stopped first, so no scheduled flush runs alongside the
   * final one. The remaining queue is then flushed while closed is still false. The sink executor
   * is shut down under the monitor, so onFailedSinkDispatch cannot swap in a new executor at the
   * same moment. Clearing the provider makes any later flush return early.
   */
  public void close() throws Exception {
    if (!closed) {
      service.shutdownNow();
      flush();
      synchronized (this) {
        sinkDispatchingService.shutdownNow();
      }
      sinkDispatcher.close();
      if (httpsConnectionProvider != null) {
        httpsConnectionProvider.shutdown();
        httpsConnectionProvider = null;
      }
    }
    closed = true;
  }

  /**
   * Accepts a URL only if java.net.URL parses it and it also converts to a URI; otherwise setUrl
   * keeps the current value.
   */
  private static boolean isValidURL(String url) {
    URL u = null;
    try {
      u = new URL(url);
    } catch (MalformedURLException e) {
      return false;
    }
    try {
      u.toURI();
    } catch (URISyntaxException e) {
      return false;
    }
    return true;
  }

  /**
   * State used to upload logs from the sink.
   */
  private OnPremHttpsSinkDispatcher sinkDispatcher;
  /**
   * Count of consecutive failed sink dispatches, used to scale the backoff delay.
   */
  private volatile int sinkDispatchRetryCount = 0;
  private final double sinkFlushMinutes;
  private final int sinkBatchSize;


  @Override
  public void onSuccessfulSinkDispatch() {
    // Resets the backoff, so the next failure starts again from the first step.
    this.sinkDispatchRetryCount = 0;
  }

  @Override
  public synchronized void onFailedSinkDispatch() {
    // After close has shut the executor down, failures are ignored and no new executor is created.
    if (sinkDispatchingService.isShutdown()) {
      return;
    }
    this.sinkDispatchRetryCount++;
    sinkDispatchingService.shutdownNow();

    // linear backoff on repeated failures
    long initialDelay = (long) (sinkFlushMinutes * 60 * 10 * sinkDispatchRetryCount);
    L.error("Failed to dispatch the sink. Pausing for {} minutes at retry #{}", initialDelay, sinkDispatchRetryCount);
    Runnable sinkDispatchJob = new SinkDispatchRunnable(sinkDispatcher, sinkBatchSize, this);
    sinkDispatchingService = Executors.newSingleThreadScheduledExecutor();
    sinkDispatchingService.scheduleAtFixedRate(sinkDispatchJob,
        initialDelay,
        (long) (sinkFlushMinutes * 60),
        TimeUnit.SECONDS);
  }

  /**
   * Forwards to the dispatcher, which exists as soon as the constructor has run.
   */
  public void setHttpsConnectionProviderForSink(IOnPremHttpsConnectionProvider provider) {
    if (sinkDispatcher != null) {
      sinkDispatcher.setHttpsConnectionProvider(provider);
    }
  }
}
