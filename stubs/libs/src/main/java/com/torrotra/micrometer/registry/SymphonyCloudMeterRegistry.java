// Stand-in for the cloud metrics library's SymphonyCloudMeterRegistry (com.torrotra.micrometer.registry), written from its callers.
package com.torrotra.micrometer.registry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.metrics.impl.SymphonyMetricEvent;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.Meter;
import io.micrometer.core.instrument.Measurement;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.step.StepMeterRegistry;
import io.micrometer.core.instrument.util.NamedThreadFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A step registry that, every step, posts each meter's measurements as a JSON array of
 * {@link SymphonyMetricEvent} to {@code <url>/cloud-log-harvester/v1/import} through the
 * configured connection provider, and reports the outcome to the callback (a 401 fails with the
 * message "UNAUTHORIZED").
 */
public class SymphonyCloudMeterRegistry extends StepMeterRegistry {

  static final String IMPORT_PATH = "/cloud-log-harvester/v1/import";
  private static final Logger LOG = LoggerFactory.getLogger(SymphonyCloudMeterRegistry.class);
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final SymphonyCloudMeterRegistryConfig config;
  private final URI importUri;

  public SymphonyCloudMeterRegistry(SymphonyCloudMeterRegistryConfig config) {
    super(config, Clock.SYSTEM);
    this.config = config;
    this.importUri = URI.create(StringUtils.removeEnd(config.getUrl(), "/") + IMPORT_PATH);
    start(new NamedThreadFactory("cloud-metrics-publisher"));
  }

  @Override
  protected void publish() {
    List<SymphonyMetricEvent> events = collectEvents();
    if (events.isEmpty()) {
      return;
    }
    int status;
    try {
      status = config.getHttpConnectionProvider().doJSONDataPost(importUri, MAPPER.writeValueAsString(events));
    } catch (JsonProcessingException e) {
      LOG.warn("Could not serialize cloud metrics", e);
      return;
    }
    if (config.getCallback() == null) {
      return;
    }
    if (status >= 200 && status < 300) {
      config.getCallback().success(events);
    } else {
      config.getCallback().failure(events, new IllegalStateException(status == 401 ? "UNAUTHORIZED" : "HTTP " + status));
    }
  }

  List<SymphonyMetricEvent> collectEvents() {
    long now = clock.wallTime();
    String instanceId = config.getInstanceIdProvider() == null ? null : config.getInstanceIdProvider().getIdentification();
    List<SymphonyMetricEvent> events = new ArrayList<>();
    for (Meter meter : getMeters()) {
      Map<String, String> tags = new LinkedHashMap<>();
      for (Tag tag : meter.getId().getTagsAsIterable()) {
        tags.put(tag.getKey(), tag.getValue());
      }
      for (Measurement measurement : meter.measure()) {
        if (Double.isFinite(measurement.getValue())) {
          events.add(new SymphonyMetricEvent(config.getPrincipal(), config.getPrincipalVersion(), instanceId, now,
              meter.getId().getName(), tags, measurement.getStatistic().name(), measurement.getValue()));
        }
      }
    }
    return events;
  }

  @Override
  protected TimeUnit getBaseTimeUnit() {
    return TimeUnit.MILLISECONDS;
  }
}
