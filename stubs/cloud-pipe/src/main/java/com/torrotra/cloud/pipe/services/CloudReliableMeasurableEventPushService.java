// Stand-in for the cloud-pipe library's CloudReliableMeasurableEventPushService (com.torrotra.cloud.pipe.services), written from its callers.
package com.torrotra.cloud.pipe.services;

import com.torrotra.cloud.pipe.ICloudDataPushService;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IMeasurableEvent;
import com.torrotra.cloud.pipe.internal.CloudMeasurableEventPushServiceBuilder;
import com.torrotra.cloud.pipe.sink.util.ICallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Buffers events in memory up to the main buffer size and posts them as one JSON array (the event
 * values joined) every main delay. What does not fit in the buffer, and every batch the server does
 * not take with a 2xx status, is appended to the sink file; the sink is resent in batches of at most
 * the sink payload size every sink delay, oldest first, and survives a restart. Each post's outcome
 * goes to the callback; a 401 is reported as "UNAUTHORIZED".
 */
public class CloudReliableMeasurableEventPushService<T extends IMeasurableEvent<?, ?>> implements ICloudDataPushService<T> {
  private static final Logger LOG = LoggerFactory.getLogger(CloudReliableMeasurableEventPushService.class);

  private final URI remoteURI;
  private final long mainBufferBytes;
  private final long sinkPayloadBytes;
  private final Path sinkFile;
  private final IHttpConnectionProvider connection;
  private final ICallback<T> callback;
  private final ScheduledExecutorService scheduler;

  private final Object sinkLock = new Object();
  private List<T> buffer = new ArrayList<>();
  private long bufferedBytes;
  private volatile boolean closed;

  public static <T extends IMeasurableEvent<?, ?>> CloudMeasurableEventPushServiceBuilder<T> builder() {
    return new CloudMeasurableEventPushServiceBuilder<>();
  }

  @SuppressWarnings("unchecked")
  public CloudReliableMeasurableEventPushService(CloudMeasurableEventPushServiceBuilder<? super T> settings) {
    this.remoteURI = settings.getRemoteURI();
    this.mainBufferBytes = settings.getMainBufferBytes();
    this.sinkPayloadBytes = settings.getSinkPayloadBytes();
    this.sinkFile = Paths.get(settings.getSinkFileName());
    this.connection = settings.getHttpConnectionProvider();
    this.callback = (ICallback<T>) settings.getCallback();
    this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "cloud-pipe-" + sinkFile.getFileName());
      thread.setDaemon(true);
      return thread;
    });
    // One thread runs both jobs, so a main flush and a sink resend never overlap.
    scheduler.scheduleWithFixedDelay(this::flushMain, settings.getMainDelayMillis(), settings.getMainDelayMillis(), TimeUnit.MILLISECONDS);
    scheduler.scheduleWithFixedDelay(this::flushSink, settings.getSinkDelayMillis(), settings.getSinkDelayMillis(), TimeUnit.MILLISECONDS);
  }

  @Override
  public void dispatch(T event) {
    String value = valueOf(event);
    long size = value.getBytes(StandardCharsets.UTF_8).length;
    synchronized (this) {
      if (!closed && bufferedBytes + size <= mainBufferBytes) {
        buffer.add(event);
        bufferedBytes += size;
        return;
      }
    }
    appendToSink(List.of(value));
  }

  @Override
  public void close() {
    closed = true;
    scheduler.shutdown();
    try {
      scheduler.awaitTermination(10, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    flushMain();
    connection.close();
  }

  private void flushMain() {
    List<T> batch;
    synchronized (this) {
      batch = buffer;
      buffer = new ArrayList<>();
      bufferedBytes = 0;
    }
    if (batch.isEmpty()) {
      return;
    }
    List<String> values = batch.stream().map(CloudReliableMeasurableEventPushService::valueOf).toList();
    Throwable error = post(values);
    if (error == null) {
      report(c -> c.success(batch));
    } else {
      appendToSink(values);
      report(c -> c.failure(batch, error));
    }
  }

  private void flushSink() {
    List<String> stored;
    synchronized (sinkLock) {
      stored = readSink();
    }
    int sent = 0;
    while (sent < stored.size()) {
      List<String> batch = new ArrayList<>();
      long bytes = 0;
      // An entry larger than the sink payload size is sent on its own.
      for (int i = sent; i < stored.size(); i++) {
        long size = stored.get(i).getBytes(StandardCharsets.UTF_8).length;
        if (!batch.isEmpty() && bytes + size > sinkPayloadBytes) {
          break;
        }
        batch.add(stored.get(i));
        bytes += size;
      }
      Throwable error = post(batch);
      if (error != null) {
        report(c -> c.failure(batch, error));
        break;
      }
      sent += batch.size();
    }
    if (sent > 0) {
      // Only dispatch appends meanwhile, at the end, so the first `sent` entries are the ones sent.
      synchronized (sinkLock) {
        List<String> now = readSink();
        writeSink(now.subList(sent, now.size()));
      }
    }
  }

  /** Posts the values as one JSON array; returns null when the server took it. */
  private Throwable post(List<String> values) {
    try {
      int status = connection.doJSONDataPost(remoteURI, "[" + String.join(",", values) + "]");
      if (status >= 200 && status < 300) {
        return null;
      }
      LOG.warn("Post of {} events to {} got status {}", values.size(), remoteURI, status);
      return new IOException(status == 401 ? "UNAUTHORIZED" : "HTTP status " + status);
    } catch (RuntimeException e) {
      LOG.warn("Post of {} events to {} failed", values.size(), remoteURI, e);
      return e;
    }
  }

  private void report(Consumer<ICallback<T>> call) {
    if (callback != null) {
      try {
        call.accept(callback);
      } catch (RuntimeException e) {
        LOG.warn("Callback failed", e);
      }
    }
  }

  private static String valueOf(IMeasurableEvent<?, ?> event) {
    return String.valueOf(event.getValue());
  }

  private void appendToSink(Collection<String> values) {
    synchronized (sinkLock) {
      try {
        writeRecords(sinkFile, values, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      } catch (IOException e) {
        LOG.error("Cannot keep {} events in sink {}", values.size(), sinkFile, e);
      }
    }
  }

  /** Sink records are a 4-byte length and that many UTF-8 bytes each. */
  private static void writeRecords(Path file, Collection<String> values, OpenOption... options) throws IOException {
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file, options)))) {
      for (String value : values) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
      }
    }
  }

  private List<String> readSink() {
    List<String> values = new ArrayList<>();
    if (!Files.exists(sinkFile)) {
      return values;
    }
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(sinkFile)))) {
      while (true) {
        int length = in.readInt();
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        values.add(new String(bytes, StandardCharsets.UTF_8));
      }
    } catch (EOFException e) {
      // End of the sink; a record cut short by a crash is dropped.
    } catch (IOException e) {
      LOG.error("Cannot read sink {}", sinkFile, e);
    }
    return values;
  }

  private void writeSink(List<String> values) {
    try {
      Path tmp = sinkFile.resolveSibling(sinkFile.getFileName() + ".tmp");
      writeRecords(tmp, values);
      Files.move(tmp, sinkFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    } catch (IOException e) {
      LOG.error("Cannot rewrite sink {}", sinkFile, e);
    }
  }
}
