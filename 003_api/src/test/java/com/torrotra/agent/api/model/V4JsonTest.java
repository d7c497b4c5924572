/*
 * Builds an event list holding one message-sent event, writes it to JSON, and checks fields at
 * each level of nesting by their API names. It then reads the JSON back and requires the result to
 * equal the original. That round trip depends on the equals of every nested model.
 */
package com.torrotra.agent.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.Test;

class V4JsonTest {

  /**
   * One mapper with default settings for the whole test, so null fields are written out rather
   * than skipped.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  @Test
  void messageAndEventListKeepTheApiFieldNames() throws Exception {
    V4User user = new V4User().userId(7L).displayName("Bot");
    // Nests stream, user and attachment inside the message, so the paths checked below run through
    // every level.
    V4Message message = new V4Message().messageId("m1").timestamp(1500L).message("<div>hi</div>")
        .user(user).stream(new V4Stream().streamId("s1").streamType("ROOM").crossPod(false))
        .attachments(List.of(new V4AttachmentInfo().id("a1").name("f.txt").size(3L)));
    V4EventList events = new V4EventList();
    events.add(new V4Event().id("e1").type("MESSAGESENT").timestamp(1500L)
        .initiator(new V4Initiator().user(user))
        .payload(new V4Payload().messageSent(new V4MessageSent().message(message))));

    // Reads the JSON into a tree, so fields are found by their JSON names and not through the
    // model getters.
    JsonNode json = MAPPER.readTree(MAPPER.writeValueAsString(events));
    // The list is written as a JSON array, which is why its first event is reached with get(0).
    JsonNode sent = json.get(0).get("payload").get("messageSent").get("message");
    assertEquals("MESSAGESENT", json.get(0).get("type").asText());
    assertEquals(7, json.get(0).get("initiator").get("user").get("userId").asLong());
    assertEquals("m1", sent.get("messageId").asText());
    assertEquals("s1", sent.get("stream").get("streamId").asText());
    // Checks that false is written as a value and not dropped.
    assertEquals(false, sent.get("stream").get("crossPod").asBoolean());
    assertEquals("f.txt", sent.get("attachments").get(0).get("name").asText());

    // Passes only if every nested model's equals compares all its fields and Jackson restores each
    // one.
    assertEquals(events, MAPPER.readValue(MAPPER.writeValueAsString(events), V4EventList.class));
    assertEquals(message, MAPPER.readValue(MAPPER.writeValueAsString(message), V4Message.class));
  }
}
