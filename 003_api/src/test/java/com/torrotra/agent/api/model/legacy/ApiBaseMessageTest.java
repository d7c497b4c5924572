/*
 * Checks that a TreeSet of ApiBaseMessageV2 keeps each message once when the same one is added
 * twice, and orders messages by timestamp, then id. A message without a timestamp sorts first.
 */
package com.torrotra.agent.api.model.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ApiBaseMessageTest {

  @Test
  void aSetKeepsEachMessageOnceInTheOrderSentAndToleratesAMissingTimestamp() {
    TreeSet<ApiBaseMessageV2> messages = new TreeSet<>();
    // Paging reads the same messages again; two messages may share a timestamp.
    messages.add(new ApiBaseMessageV2("V2Message", 1005L, "s", "c"));
    messages.add(new ApiBaseMessageV2("V2Message", 1000L, "s", "b"));
    messages.add(new ApiBaseMessageV2("V2Message", 1000L, "s", "a"));
    // Equal to the message at 855, so compareTo gives 0 and the set keeps only one.
    messages.add(new ApiBaseMessageV2("V2Message", 1000L, "s", "b"));
    // A null timestamp sorts first under nullsFirst, so "d" comes before every timed message.
    messages.add(new ApiBaseMessageV2("ConnectionRequestMessage", null, "s", "d"));

    // "d" has no timestamp; "a" and "b" share 1000 and sort by id; "c" at 1005 is last.
    assertEquals(List.of("d", "a", "b", "c"), messages.stream().map(ApiBaseMessage::getId).collect(Collectors.toList()));
  }
}
