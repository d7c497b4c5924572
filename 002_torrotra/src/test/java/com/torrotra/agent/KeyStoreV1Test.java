/*
 * Runs the agent with the v2 crypto API switched off, so stream keys come through the key store's
 * v1 API. The bot posts two messages that alice reads back in a list and one by one. A post by the
 * bot to a room it is not in must fail, since no key is found for that stream.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** The key store's v1 API (CryptoClientV1) against the stand-in: keys of the streams the user is in. */
@TestPropertySource(properties = "agent.cryptoAPIV2.enabled=false")
class KeyStoreV1Test extends AgentWithPodTest {

    @Test
    void botSendsAliceReadsBackAndAStreamTheBotIsNotInIsRefused() throws Exception {
        Session bot = login("bot");
        Session alice = login("alice");
        // Taken before the sends, so a read since this time holds both messages.
        long since = System.currentTimeMillis();
        sendMessage(bot, ROOM, "first v1");
        sendMessage(bot, ROOM, "second v1");

        // Alice, not the sender, reads: the messages must decrypt with her keys too.
        JsonNode messages = ok(send(agent("/agent/v4/stream/" + ROOM + "/message?since=" + since, alice).GET()));
        JsonNode one = ok(send(agent("/agent/v1/message/" + messages.get(0).get("messageId").asText(), alice).GET()));
        HttpResponse<String> refused = post("/agent/v4/stream/" + ALICE_ROOM + "/message/create", bot,
            Map.of("message", "<messageML>let me in</messageML>"));

        // Exactly the two messages sent here are expected, each holding one of the two texts.
        assertThat(messages.findValuesAsText("message")).hasSize(2).allMatch(m -> m.matches(".*>(first|second) v1<.*"));
        assertThat(one.get("message").asText()).isEqualTo(messages.get(0).get("message").asText());
        assertThat(refused.statusCode()).isEqualTo(400);
        assertThat(refused.body()).contains("Failed to find stream");
    }
}
