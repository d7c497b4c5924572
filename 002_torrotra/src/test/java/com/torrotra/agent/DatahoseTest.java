package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpRequest;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * A datahose feed, with the ceservice user configured: events of every stream, decrypted with the
 * ceservice user's keys.
 */
@TestPropertySource(properties = "agent.privateKey.ceservice.file=../stubs/pod/local/ceservice.pem")
class DatahoseTest extends AgentWithPodTest {

    @Test
    void datahoseEventsOfStreamsTheBotIsNotInAreDecrypted() throws Exception {
        Session bot = login("bot");
        Map<String, Object> body = Map.of("type", "datahose", "tag", "hose", "eventTypes", List.of("MESSAGESENT"));
        String ackId = json(post("/agent/v5/events/read", bot, body)).get("ackId").asText();
        sendMessage(login("alice"), ALICE_ROOM, "for the hose");

        JsonNode read = json(post("/agent/v5/events/read", bot, Map.of("type", "datahose", "tag", "hose",
            "eventTypes", List.of("MESSAGESENT"), "ackId", ackId)));

        assertThat(read.get("events")).hasSize(1);
        assertThat(read.at("/events/0/payload/messageSent/message/message").asText()).contains("for the hose");
    }

    /** A feed id of 34 characters ending in "p" is a datahose feed, read with the ceservice user. */
    @Test
    void datahoseFeedReadByIdIsDecryptedWithTheCeserviceKeys() throws Exception {
        Session bot = login("bot");
        // the ack id of an events read is <heartbeat time>_<feed id>_<ack id of the feed>
        String feed = json(post("/agent/v5/events/read", bot, Map.of("type", "datahose", "tag", "byid", "eventTypes",
            List.of("MESSAGESENT")))).get("ackId").asText().split("_")[1];
        sendMessage(login("alice"), ALICE_ROOM, "read by id");

        JsonNode read = json(send(agent("/agent/v5/datafeeds/" + feed + "/read", bot)
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"ackId\":\"\"}"))));

        assertThat(read.get("events")).hasSize(1);
        assertThat(read.at("/events/0/payload/messageSent/message/message").asText()).contains("read by id");
    }
}
