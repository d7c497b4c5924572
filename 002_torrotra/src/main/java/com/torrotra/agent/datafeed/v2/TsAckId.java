/*
 * Pairs a last-heartbeat timestamp in milliseconds with a feed ackId.
 */
package com.torrotra.agent.datafeed.v2;

import lombok.Value;

@Value
public class TsAckId {

  long ts;
  String ackId;
}
