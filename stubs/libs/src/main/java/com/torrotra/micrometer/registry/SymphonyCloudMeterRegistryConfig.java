// Stand-in for the cloud metrics library's SymphonyCloudMeterRegistryConfig (com.torrotra.micrometer.registry), written from its callers.
package com.torrotra.micrometer.registry;

import com.torrotra.cloud.pipe.IAuthenticationProvider;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;
import com.torrotra.cloud.pipe.sink.util.ICallback;
import com.torrotra.metrics.impl.SymphonyMetricEvent;

import io.micrometer.core.instrument.step.StepRegistryConfig;

import java.time.Duration;
import java.util.Objects;

import lombok.Getter;

/**
 * Where and how often {@link SymphonyCloudMeterRegistry} sends its metrics.
 */
@Getter
public class SymphonyCloudMeterRegistryConfig implements StepRegistryConfig {

  private final String principal;
  private final String principalVersion;
  private final IAuthenticationProvider authenticationProvider;
  private final IInstanceIdProvider instanceIdProvider;
  private final String url;
  private final ICallback<SymphonyMetricEvent> callback;
  private final IHttpConnectionProvider httpConnectionProvider;
  private final Duration sendDataInterval;

  private SymphonyCloudMeterRegistryConfig(Builder builder) {
    this.principal = builder.principal;
    this.principalVersion = builder.principalVersion;
    this.authenticationProvider = builder.authenticationProvider;
    this.instanceIdProvider = builder.instanceIdProvider;
    this.url = Objects.requireNonNull(builder.url, "sendDataTo must be set");
    this.callback = builder.callback;
    this.httpConnectionProvider = Objects.requireNonNull(builder.httpConnectionProvider, "an HTTP connection provider must be set");
    this.sendDataInterval = builder.sendDataInterval;
  }

  public static Builder create(String principal, String principalVersion,
      IAuthenticationProvider authenticationProvider, IInstanceIdProvider instanceIdProvider) {
    return new Builder(principal, principalVersion, authenticationProvider, instanceIdProvider);
  }

  @Override
  public String prefix() {
    return "symphonycloud";
  }

  @Override
  public String get(String key) {
    return null;
  }

  @Override
  public Duration step() {
    return sendDataInterval;
  }

  public static class Builder {
    private final String principal;
    private final String principalVersion;
    private final IAuthenticationProvider authenticationProvider;
    private final IInstanceIdProvider instanceIdProvider;
    private String url;
    private ICallback<SymphonyMetricEvent> callback;
    private IHttpConnectionProvider httpConnectionProvider;
    private Duration sendDataInterval = Duration.ofMinutes(1);

    private Builder(String principal, String principalVersion,
        IAuthenticationProvider authenticationProvider, IInstanceIdProvider instanceIdProvider) {
      this.principal = principal;
      this.principalVersion = principalVersion;
      this.authenticationProvider = authenticationProvider;
      this.instanceIdProvider = instanceIdProvider;
    }

    /**
     * @param url base URL of the pod; the metrics go to its harvester import path
     */
    public Builder sendDataTo(String url) {
      this.url = url;
      return this;
    }

    public Builder withCallback(ICallback<SymphonyMetricEvent> callback) {
      this.callback = callback;
      return this;
    }

    public Builder withHttpConnectionProvider(IHttpConnectionProvider httpConnectionProvider) {
      this.httpConnectionProvider = httpConnectionProvider;
      return this;
    }

    public Builder withSendDataInterval(Duration sendDataInterval) {
      this.sendDataInterval = sendDataInterval;
      return this;
    }

    public SymphonyCloudMeterRegistryConfig build() {
      return new SymphonyCloudMeterRegistryConfig(this);
    }
  }
}
