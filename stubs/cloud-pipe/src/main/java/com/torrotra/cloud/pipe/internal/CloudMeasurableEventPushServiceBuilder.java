// Stand-in for the cloud-pipe library's CloudMeasurableEventPushServiceBuilder (com.torrotra.cloud.pipe.internal), written from its callers.
package com.torrotra.cloud.pipe.internal;

import com.torrotra.cloud.pipe.IAuthenticationProvider;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;
import com.torrotra.cloud.pipe.IMeasurableEvent;
import com.torrotra.cloud.pipe.IProxyProvider;
import com.torrotra.cloud.pipe.ISinkFileProvider;
import com.torrotra.cloud.pipe.common.ByteUnit;
import com.torrotra.cloud.pipe.services.CloudReliableMeasurableEventPushService;
import com.torrotra.cloud.pipe.sink.util.ICallback;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * Settings of a {@link CloudReliableMeasurableEventPushService}. The instance id, authentication,
 * proxy and sink-file providers are kept for the connection provider's side of the pipe; the service
 * itself posts only through the {@link IHttpConnectionProvider}.
 */
@Getter
public class CloudMeasurableEventPushServiceBuilder<T extends IMeasurableEvent<?, ?>> {
  private URI remoteURI;
  private long mainBufferBytes = ByteUnit.MB.toBytes(1);
  private long sinkPayloadBytes = ByteUnit.MB.toBytes(1);
  private long mainDelayMillis = TimeUnit.SECONDS.toMillis(5);
  private long sinkDelayMillis = TimeUnit.MINUTES.toMillis(5);
  private String instanceId;
  private IInstanceIdProvider instanceIdProvider;
  private IAuthenticationProvider authenticationProvider;
  private String sinkFileName = "cloud-pipe.sink";
  private ISinkFileProvider sinkFileProvider;
  private IHttpConnectionProvider httpConnectionProvider;
  private IProxyProvider proxyProvider;
  private ICallback<T> callback;

  public CloudMeasurableEventPushServiceBuilder<T> setRemoteURI(String remoteURI) {
    this.remoteURI = URI.create(remoteURI);
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setMainBufferSize(double size, ByteUnit unit) {
    this.mainBufferBytes = unit.toBytes(size);
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setSinkPayloadSize(double size, ByteUnit unit) {
    this.sinkPayloadBytes = unit.toBytes(size);
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setMainScheduledDelay(int delay, TimeUnit unit) {
    this.mainDelayMillis = unit.toMillis(delay);
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setSinkScheduledDelay(int delay, TimeUnit unit) {
    this.sinkDelayMillis = unit.toMillis(delay);
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setInstanceId(String instanceId) {
    this.instanceId = instanceId;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setInstanceIdProvider(IInstanceIdProvider instanceIdProvider) {
    this.instanceIdProvider = instanceIdProvider;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setAuthenticationProvider(IAuthenticationProvider authenticationProvider) {
    this.authenticationProvider = authenticationProvider;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setSinkFileName(String sinkFileName) {
    this.sinkFileName = sinkFileName;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setSinkFileProvider(ISinkFileProvider sinkFileProvider) {
    this.sinkFileProvider = sinkFileProvider;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setHttpConnectionProvider(IHttpConnectionProvider httpConnectionProvider) {
    this.httpConnectionProvider = httpConnectionProvider;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setProxyProvider(IProxyProvider proxyProvider) {
    this.proxyProvider = proxyProvider;
    return this;
  }

  public CloudMeasurableEventPushServiceBuilder<T> setCallback(ICallback<T> callback) {
    this.callback = callback;
    return this;
  }

  /**
   * Starts a service with these settings; it needs the remote URI and a connection provider.
   */
  public <E extends T> CloudReliableMeasurableEventPushService<E> buildFor(Class<E> type) {
    if (remoteURI == null || httpConnectionProvider == null) {
      throw new IllegalStateException("A remote URI and an HTTP connection provider are required");
    }
    return new CloudReliableMeasurableEventPushService<>(this);
  }
}
