// Stand-in for the cloud metrics library's SymphonyMetricEvent (com.torrotra.metrics.impl), written from its callers.
package com.torrotra.metrics.impl;

import java.util.Map;

import lombok.Value;

/**
 * One measured value of one meter at one step, as sent to the collector.
 */
@Value
public class SymphonyMetricEvent {
  String principal;
  String principalVersion;
  String instanceId;
  long timestamp;
  String name;
  Map<String, String> tags;
  String statistic;
  double value;
}
