/*
 * Tests the agent's v5 datafeed endpoints against the pod at POD_URL, with the bot reading and
 * alice posting to ROOM. Feeds are created, listed by tag and deleted. Read takes the ackId of the
 * previous read, empty on the first call, so each read returns only the events that came after it.
 * events/read manages a tagged feed by itself and replaces it when it has been deleted. Datahose
 * reads are refused without the ceservice user or without eventTypes.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The v5 datafeeds and events API over the datafeed 2 service.
 */
class V5DatafeedTest extends AgentWithPodTest {

    @Test
    void taggedFeedIsListedUntilDeleted() throws Exception {
        Session bot = login("bot");
        JsonNode feed = json(post("/agent/v5/datafeeds", bot, Map.of("tag", "listed")));

        JsonNode listed = json(send(agent("/agent/v5/datafeeds?tag=listed", bot).GET()));
        // The delete runs before the assertions, so the final listing by tag can show that the
        // feed is gone.
        int deleted = send(agent("/agent/v5/datafeeds/" + feed.get("id").asText(), bot).DELETE()).statusCode();

        assertThat(feed.get("type").asText()).isEqualTo("datafeed");
        assertThat(listed).hasSize(1);
        assertThat(listed.get(0).get("id")).isEqualTo(feed.get("id"));
        assertThat(deleted).isEqualTo(204);
        assertThat(json(send(agent("/agent/v5/datafeeds?tag=listed", bot).GET()))).isEmpty();
    }

    @Test
    void readAfterAnAckGivesOnlyNewEvents() throws Exception {
        Session bot = login("bot");
        Session alice = login("alice");
        String read = "/agent/v5/datafeeds/" + json(post("/agent/v5/datafeeds", bot, Map.of())).get("id").asText()
            + "/read";

        sendMessage(alice, ROOM, "one");
        // An empty ackId starts the reading. The ackId returned here goes into the next read, so
        // message one is not delivered a second time.
        JsonNode first = json(post(read, bot, Map.of("ackId", "")));
        sendMessage(alice, ROOM, "two");
        JsonNode second = json(post(read, bot, Map.of("ackId", first.get("ackId").asText())));

        assertThat(first.get("events")).hasSize(1);
        assertThat(first.at("/events/0/payload/messageSent/message/message").asText()).contains("one");
        assertThat(second.get("events")).hasSize(1);
        assertThat(second.at("/events/0/payload/messageSent/message/message").asText()).contains("two");
    }

    @Test
    void eventsReadCreatesTheTaggedFeedAndReplacesItWhenGone() throws Exception {
        Session bot = login("bot");
        Map<String, String> body = Map.of("type", "datafeed", "tag", "events");
        String ackId = json(post("/agent/v5/events/read", bot, body)).get("ackId").asText();
        // events/read created its feed under the tag with _d appended, e.g. tag events is listed
        // as events_d for type datafeed.
        String feed = json(send(agent("/agent/v5/datafeeds?tag=events_d", bot).GET())).get(0).get("id").asText();
        sendMessage(login("alice"), ROOM, "tagged");

        JsonNode read = json(post("/agent/v5/events/read", bot, Map.of("type", "datafeed", "tag", "events",
            "ackId", ackId)));
        // Deleting the feed between reads makes the third read recover with a new feed even though
        // it sends an ackId of the old one.
        send(agent("/agent/v5/datafeeds/" + feed, bot).DELETE());
        JsonNode recovered = json(post("/agent/v5/events/read", bot, Map.of("type", "datafeed", "tag", "events",
            "ackId", read.get("ackId").asText())));

        // The ackId embeds the feed id, which lets the later check tell that recovery moved to a
        // different feed.
        assertThat(ackId).contains(feed);
        assertThat(read.get("events")).hasSize(1);
        assertThat(read.at("/events/0/type").asText()).isEqualTo("MESSAGESENT");
        assertThat(recovered.get("ackId").asText()).doesNotContain(feed);
        // After recovery exactly one feed carries the tag, so the deleted feed was replaced rather
        // than joined by a second one.
        assertThat(json(send(agent("/agent/v5/datafeeds?tag=events_d", bot).GET()))).hasSize(1);
    }

    @Test
    void datahoseNeedsTheCeserviceUser() throws Exception {
        // A datahose read gives 503, since the test name ties datahose reads to the ceservice
        // user, which this agent doesn't have.
        assertThat(post("/agent/v5/events/read", login("bot"),
            Map.of("type", "datahose", "tag", "hose", "eventTypes", new String[] {"MESSAGESENT"})).statusCode())
            .isEqualTo(503);
    }

    @Test
    void datahoseReadWithoutEventTypesIsABadRequest() throws Exception {
        HttpResponse<String> response = post("/agent/v5/events/read", login("bot"),
            Map.of("type", "datahose", "tag", "hose"));

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("at least one eventType");
    }
}
