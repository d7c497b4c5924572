/*
 * Checks datafeeds through the default datafeed 2 bridge. A v4 feed returns a message sent after
 * its creation as a decrypted event. A v1 feed can be read through both the v1 and v2 read
 * endpoints, and each read returns only what arrived since the previous one.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Datafeeds v1/v2/v4 through the datafeed 2 service (the default bridge).
 */
class DatafeedTest extends AgentWithPodTest {

    @Test
    void v4DatafeedReadsTheMessagesSentSinceAsDecryptedEvents() throws Exception {
        Session bot = login("bot");
        String feed = json(send(agent("/agent/v4/datafeed/create", bot).POST(HttpRequest.BodyPublishers.noBody())))
            .get("id").asText();
        sendMessage(login("alice"), ROOM, "hello feed");

        // Alice writes to ROOM, where the bot is also a member, so the message reaches the bot's
        // feed.
        JsonNode events = json(send(agent("/agent/v4/datafeed/" + feed + "/read", bot).GET()));

        assertThat(events).hasSize(1);
        assertThat(events.get(0).get("type").asText()).isEqualTo("MESSAGESENT");
        assertThat(events.get(0).get("id").asText()).isNotEmpty();
        assertThat(events.get(0).at("/payload/messageSent/message/message").asText()).contains("hello feed");
    }

    @Test
    void v1DatafeedReadsLegacyMessagesInV1AndV2Form() throws Exception {
        Session bot = login("bot");
        Session alice = login("alice");
        // One feed id is read through two API versions. The second message is sent only after the
        // first read, so each read sees exactly one message.
        String feed = json(send(agent("/agent/v1/datafeed/create", bot).POST(HttpRequest.BodyPublishers.noBody())))
            .get("id").asText();

        sendMessage(alice, ROOM, "first");
        JsonNode v1 = json(send(agent("/agent/v1/datafeed/" + feed + "/read", bot).GET()));
        sendMessage(alice, ROOM, "second");
        JsonNode v2 = json(send(agent("/agent/v2/datafeed/" + feed + "/read", bot).GET()));

        assertThat(v1).hasSize(1);
        assertThat(v1.get(0).get("message").asText()).contains("first");
        assertThat(v2).hasSize(1);
        assertThat(v2.get(0).get("message").asText()).contains("second");
    }

    @Test
    void readingAnUnknownDatafeedIsABadRequest() throws Exception {
        // The same unknown id as in the bypass test. Here only the 400 status is checked, not the
        // body.
        HttpResponse<String> response = send(agent("/agent/v4/datafeed/nosuchfeed/read", login("bot")).GET());

        assertThat(response.statusCode()).isEqualTo(400);
    }
}
