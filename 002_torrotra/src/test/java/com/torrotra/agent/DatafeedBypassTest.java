/*
 * Creates a v4 datafeed as the bot, sends a message as alice into the shared room, and reads it
 * back. It also checks how an unknown datafeed and the disabled firehose are refused.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Datafeeds straight from the pod's datafeed 1 stream (bridge to datafeed 2 bypassed), and a firehose
 * turned off.
 */
@TestPropertySource(properties = {"agent.bypassDf1ToDf2Bridge.enabled=true", "firehose.disabled=true"})
class DatafeedBypassTest extends AgentWithPodTest {

    @Test
    void v4DatafeedOverTheDatafeed1StreamReadsTheMessagesSentSince() throws Exception {
        Session bot = login("bot");
        // The feed is created before the message is sent, so the read returns exactly the one
        // message sent afterwards.
        String feed = json(send(agent("/agent/v4/datafeed/create", bot).POST(HttpRequest.BodyPublishers.noBody())))
            .get("id").asText();
        sendMessage(login("alice"), ROOM, "over the stream");

        JsonNode events = json(send(agent("/agent/v4/datafeed/" + feed + "/read", bot).GET()));

        assertThat(events).hasSize(1);
        assertThat(events.get(0).get("type").asText()).isEqualTo("MESSAGESENT");
        assertThat(events.get(0).at("/payload/messageSent/message/message").asText()).contains("over the stream");
    }

    @Test
    void readingAnUnknownDatafeedIsABadRequest() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v4/datafeed/nosuchfeed/read", login("bot")).GET());

        // An unknown feed id is answered 400, and the body names the missing datafeed.
        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("Could not find a datafeed");
    }

    /** Its 404 goes out as 400, as the agent answers every 4xx other than 401, 403, 422, 429 and 451. */
    @Test
    void disabledFirehoseIsRefused() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v4/firehose/create", login("bot"))
            .POST(HttpRequest.BodyPublishers.noBody()));

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("Firehose is not supported");
    }
}
