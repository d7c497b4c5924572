/*
 * Checks that the agent's firehoses deliver messages of streams the reader is not a member of,
 * read by the ceservice login. Each test creates a firehose through the agent, has alice post, and
 * reads the firehose by the id the create call returned. The v1 test also reads one firehose
 * through both the v1 and v2 read paths.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpRequest;

import org.junit.jupiter.api.Test;

/**
 * Firehoses v1/v2/v4, read by the content export user (stubs/pod's ceservice, which may read the
 * keys of every stream): every message of the pod, also of streams the reader is not in.
 */
class FirehoseTest extends AgentWithPodTest {

    @Test
    void v4FirehoseReadsMessagesOfStreamsTheReaderIsNotIn() throws Exception {
        Session reader = login("ceservice");
        // The firehose is created before alice posts, so the read after it can see her message;
        // only the id of the create response is kept.
        String firehose = json(send(agent("/agent/v4/firehose/create", reader)
            .POST(HttpRequest.BodyPublishers.noBody()))).get("id").asText();
        sendMessage(login("alice"), ALICE_ROOM, "to the hose");

        // A v4 read gives a JSON array of events, each with a type and a payload holding the
        // message.
        JsonNode events = json(send(agent("/agent/v4/firehose/" + firehose + "/read", reader).GET()));

        assertThat(events).hasSize(1);
        assertThat(events.get(0).get("type").asText()).isEqualTo("MESSAGESENT");
        assertThat(events.get(0).at("/payload/messageSent/message/message").asText()).contains("to the hose");
    }

    @Test
    void v1FirehoseReadsLegacyMessagesInV1AndV2Form() throws Exception {
        Session reader = login("ceservice");
        Session alice = login("alice");
        String firehose = json(send(agent("/agent/v1/firehose/create", reader)
            .POST(HttpRequest.BodyPublishers.noBody()))).get("id").asText();

        sendMessage(alice, ALICE_ROOM, "first");
        // This read takes "first", so the v2 read below finds only the message sent after it,
        // "second"; both reads use the id of the v1 firehose.
        JsonNode v1 = json(send(agent("/agent/v1/firehose/" + firehose + "/read", reader).GET()));
        sendMessage(alice, ROOM, "second");
        JsonNode v2 = json(send(agent("/agent/v2/firehose/" + firehose + "/read", reader).GET()));

        assertThat(v1).hasSize(1);
        assertThat(v1.get(0).get("message").asText()).contains("first");
        assertThat(v2).hasSize(1);
        assertThat(v2.get(0).get("message").asText()).contains("second");
    }
}
