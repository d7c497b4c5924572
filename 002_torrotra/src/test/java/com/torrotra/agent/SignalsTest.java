/*
 * Exercises the agent's signal endpoints against the pod at POD_URL, mostly as the bot, with alice
 * as a second user. Each test creates its own signal with a fresh random tag from tag, so tests
 * sharing the pod's state don't match each other's signals or messages. The tests cover create
 * (its stored rules are checked straight at the pod), list, get, update, delete, subscribe and
 * unsubscribe with their bound of 1 to 100 users, company-wide visibility and search by signal.
 * Refusals are checked for deleting another user's signal, for unsupported query fields and for
 * unknown ids.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

/**
 * Signals through the agent (/agent/v1/signals/...): kept by the stand-in with their keyword rules
 * encrypted with the pod's entity key.
 */
class SignalsTest extends AgentWithPodTest {

    /**
     * Alice's user id at the pod. Subscribing her to the bot's signal gives the subscribers
     * 134217730 and 134217731, the creating bot first.
     */
    private static final long ALICE = 134217731L;

    /**
     * Posts a new signal with visibleOnProfile always false and returns the response JSON, whose
     * id and query the tests read.
     */
    private JsonNode create(Session session, String name, String query, boolean companyWide) throws Exception {
        return ok(post("/agent/v1/signals/create", session,
            Map.of("name", name, "query", query, "visibleOnProfile", false, "companyWide", companyWide)));
    }

    /**
     * The letter t then the first 12 hex digits of a random UUID with its dashes removed, e.g.
     * t3f2a9c81d0b4. Each call gives a hashtag or cashtag value no other test has used.
     */
    private static String tag() {
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    @Test
    void createStoresKeywordRulesEncryptedAndGivesThemBackInClear() throws Exception {
        Session bot = login("bot");
        String tag = tag();

        JsonNode signal = create(bot, "Deals", "hashtag:" + tag, false);

        assertThat(signal.get("query").asText()).isEqualTo("hashtag:" + tag);
        // Reads the signal straight from the pod's channel store with the bot's skey cookie,
        // bypassing the agent, to see how its rules were stored.
        HttpResponse<String> stored = send(HttpRequest.newBuilder(
                URI.create(POD_URL + "/webcontroller/maestro/channels/" + signal.get("id").asText()))
            .header("Cookie", "skey=" + bot.sessionToken()).GET());
        JsonNode rule = MAPPER.readTree(stored.body()).get("ruleGroup").get("rules").get(0);
        // Neither the stored rule text nor its id may contain the tag, so the agent encrypted both
        // before storing them. The agent's response above still gave the query back in clear.
        assertThat(rule.get("text").asText()).isNotBlank().doesNotContain(tag);
        assertThat(rule.get("id").asText()).isNotBlank().doesNotContain(tag);
    }

    @Test
    void listGivesTheCallersSignals() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Listed", "cashtag:" + tag(), false).get("id").asText();

        List<String> ids = new ArrayList<>();
        // The limit of 100 leaves room for the new signal among any signals that earlier tests
        // left for the bot.
        ok(send(agent("/agent/v1/signals/list?limit=100", bot).GET())).forEach(s -> ids.add(s.get("id").asText()));

        assertThat(ids).contains(id);
    }

    @Test
    void getGivesTheSignalAndAnUnknownIdGives404() throws Exception {
        Session bot = login("bot");
        String tag = tag();
        String id = create(bot, "Got", "hashtag:" + tag, false).get("id").asText();

        JsonNode signal = ok(send(agent("/agent/v1/signals/" + id + "/get", bot).GET()));

        assertThat(signal.get("name").asText()).isEqualTo("Got");
        assertThat(signal.get("query").asText()).isEqualTo("hashtag:" + tag);
        // An id the pod doesn't know gives 404 on get, whereas update of such an id gives 400 in
        // updateOfAnUnknownSignalIsRefused.
        assertThat(send(agent("/agent/v1/signals/nosuchsignal/get", bot).GET()).statusCode()).isEqualTo(404);
    }

    @Test
    void updateChangesNameAndQuery() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Before", "hashtag:" + tag(), false).get("id").asText();
        // This second tag differs from the one used at creation, so the query read back afterwards
        // can only come from the update.
        String tag = tag();

        JsonNode updated = ok(post("/agent/v1/signals/" + id + "/update", bot,
            Map.of("name", "After", "query", "hashtag:" + tag + " OR cashtag:" + tag)));

        assertThat(updated.get("name").asText()).isEqualTo("After");
        assertThat(ok(send(agent("/agent/v1/signals/" + id + "/get", bot).GET())).get("query").asText())
            .isEqualTo("hashtag:" + tag + " OR cashtag:" + tag);
    }

    @Test
    void deleteRemovesTheSignal() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Deleted", "hashtag:" + tag(), false).get("id").asText();

        // The confirmation embeds the id, e.g. Signal abc deleted for id abc, and a later get of
        // the id gives 404.
        assertThat(ok(post("/agent/v1/signals/" + id + "/delete", bot, Map.of())).get("message").asText())
            .isEqualTo("Signal " + id + " deleted");
        assertThat(send(agent("/agent/v1/signals/" + id + "/get", bot).GET()).statusCode()).isEqualTo(404);
    }

    @Test
    void subscribeAddsTheUsersToTheSubscribers() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Subscribed", "hashtag:" + tag(), false).get("id").asText();

        JsonNode response = ok(post("/agent/v1/signals/" + id + "/subscribe?pushed=true", bot, List.of(ALICE)));

        assertThat(response.get("successfulSubscription").asLong()).isEqualTo(1);
        JsonNode subscribers = ok(send(agent("/agent/v1/signals/" + id + "/subscribers", bot).GET()));
        // The total is 2, not 1, because the bot that created the signal is already a subscriber
        // besides alice.
        assertThat(subscribers.get("total").asLong()).isEqualTo(2);
        assertThat(subscribers.get("data").findValuesAsText("userId")).containsExactly("134217730", "134217731");
        // Index 1 is alice, following the order checked above, and pushed=true on the subscribe
        // call shows up on her entry.
        assertThat(subscribers.get("data").get(1).get("pushed").asBoolean()).isTrue();
    }

    @Test
    void unsubscribeRemovesTheUsers() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Unsubscribed", "hashtag:" + tag(), false).get("id").asText();
        ok(post("/agent/v1/signals/" + id + "/subscribe", bot, List.of(ALICE)));

        JsonNode response = ok(post("/agent/v1/signals/" + id + "/unsubscribe", bot, List.of(ALICE)));

        // successfulSubscription also counts removals here: removing one user gives 1, and the bot
        // stays as the only subscriber.
        assertThat(response.get("successfulSubscription").asLong()).isEqualTo(1);
        assertThat(ok(send(agent("/agent/v1/signals/" + id + "/subscribers", bot).GET())).get("data")
            .findValuesAsText("userId")).containsExactly("134217730");
    }

    @Test
    void subscribeOrUnsubscribeOutsideOneToHundredUsersIsRefused() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Bounds", "hashtag:" + tag(), false).get("id").asText();

        // rangeClosed(1, 101) builds 101 ids, one over the limit, and the empty list below is one
        // under, so both ends of the 1 to 100 range give 400.
        assertThat(post("/agent/v1/signals/" + id + "/subscribe", bot,
            LongStream.rangeClosed(1, 101).boxed().toList()).statusCode()).isEqualTo(400);
        assertThat(post("/agent/v1/signals/" + id + "/unsubscribe", bot, List.of()).statusCode()).isEqualTo(400);
    }

    @Test
    void companyWideSignalIsPublishedToOtherUsers() throws Exception {
        // The bot creates the signal as company-wide, and alice then reads it with her own
        // session, so the signal reaches a user other than its creator.
        String id = create(login("bot"), "Company", "hashtag:" + tag(), true).get("id").asText();

        assertThat(ok(send(agent("/agent/v1/signals/" + id + "/get", login("alice")).GET()))
            .get("companyWide").asBoolean()).isTrue();
    }

    @Test
    void searchBySignalFindsTheMessagesItsRulesMatch() throws Exception {
        Session bot = login("bot");
        String tag = tag();
        String id = create(bot, "Searched", "hashtag:" + tag, false).get("id").asText();
        // Two messages go to ROOM: one carries the signal's hashtag through a messageML hash
        // element and one has no tag, so the search must return exactly the tagged one.
        JsonNode sent = ok(post("/agent/v4/stream/" + ROOM + "/message/create", bot,
            Map.of("message", "<messageML>Signal <hash tag=\"" + tag + "\"/></messageML>")));
        ok(post("/agent/v4/stream/" + ROOM + "/message/create", bot, Map.of("message", "<messageML>No tag</messageML>")));

        // The query signal:<id> is URL-encoded with UTF-8 before it goes into the query string.
        JsonNode messages = ok(send(agent("/agent/v1/message/search?query="
            + URLEncoder.encode("signal:" + id, StandardCharsets.UTF_8), bot).GET()));

        assertThat(messages.findValuesAsText("messageId")).containsExactly(sent.get("messageId").asText());
    }

    @Test
    void deletingAnotherUsersSignalIsRefusedAndKeepsIt() throws Exception {
        Session bot = login("bot");
        String id = create(bot, "Kept", "hashtag:" + tag(), false).get("id").asText();

        // Alice's delete of the bot's signal gives 400, and the bot's get afterwards still gives
        // 200, so the signal was kept.
        assertThat(post("/agent/v1/signals/" + id + "/delete", login("alice"), Map.of()).statusCode()).isEqualTo(400);
        assertThat(send(agent("/agent/v1/signals/" + id + "/get", bot).GET()).statusCode()).isEqualTo(200);
    }

    @Test
    void createWithAQueryOutsideTheSignalFieldsIsRefused() throws Exception {
        // text: is not among the fields a signal query takes, so create gives 400 with a message
        // starting Invalid signal query.
        HttpResponse<String> response = post("/agent/v1/signals/create", login("bot"),
            Map.of("name", "Texts", "query", "text:" + tag()));

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(MAPPER.readTree(response.body()).get("message").asText()).startsWith("Invalid signal query");
    }

    @Test
    void updateOfAnUnknownSignalIsRefused() throws Exception {
        assertThat(post("/agent/v1/signals/nosuchsignal/update", login("bot"),
            Map.of("name", "None", "query", "hashtag:" + tag())).statusCode()).isEqualTo(400);
    }
}
