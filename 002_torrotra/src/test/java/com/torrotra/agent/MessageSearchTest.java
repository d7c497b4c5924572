/*
 * Checks message search through the agent: GET with a query string, POST with a JSON body of
 * fields, and semantic search. Each test posts to ROOM messages that carry a fresh random word
 * from word(), so a search on that word can match only that test's messages. It then compares the
 * message ids the search returns with the ids of the sent messages. The other tests send queries
 * that break the search rules and expect 400 with a set message.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Message search (GET and POST /agent/v1/message/search) and semantic search through the agent: the
 * agent sends its terms as tokens, the stand-in matches them against the stored messages.
 */
class MessageSearchTest extends AgentWithPodTest {

    /** A word no other test's message holds. */
    private static String word() {
        // "w" followed by a UUID with the dashes removed gives a single token of letters and
        // digits, so the search treats it as one word.
        return "w" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Posts raw MessageML to ROOM and gives back the created message as JSON, whose messageId,
     * user and timestamp the tests use.
     */
    private JsonNode sendMessage(Session session, String messageML) throws Exception {
        return ok(post("/agent/v4/stream/" + ROOM + "/message/create", session, Map.of("message", messageML)));
    }

    private HttpResponse<String> searchGet(Session session, String query) throws Exception {
        // The query is URL-encoded because it holds spaces and colons, as in "streamId:<room> AND
        // text:<word>".
        return send(agent("/agent/v1/message/search?query=" + URLEncoder.encode(query, StandardCharsets.UTF_8), session)
            .GET());
    }

    /**
     * The map is sent as the JSON body; its keys are the search fields, such as streamId, text,
     * hashtag, cashtag, author, fromDate and toDate.
     */
    private JsonNode searchPost(Session session, Map<String, Object> query) throws Exception {
        return ok(post("/agent/v1/message/search", session, query));
    }

    /**
     * Keeps the order of the result array, so containsExactly checks the order too.
     */
    private static List<String> ids(JsonNode messages) {
        List<String> ids = new ArrayList<>();
        messages.forEach(message -> ids.add(message.get("messageId").asText()));
        return ids;
    }

    @Test
    void getSearchByStreamAndTextFindsTheMessagesWithTheWords() throws Exception {
        Session bot = login("bot");
        String word = word();
        JsonNode hit = sendMessage(bot, "<messageML>Quarterly " + word + " report</messageML>");
        // This message lacks the word, so only the first one matches.
        sendMessage(bot, "<messageML>Quarterly summary</messageML>");

        JsonNode messages = ok(searchGet(bot, "streamId:" + ROOM + " AND text:" + word));

        assertThat(ids(messages)).containsExactly(hit.get("messageId").asText());
        assertThat(messages.get(0).get("message").asText()).contains("Quarterly " + word + " report");
    }

    @Test
    void postSearchByHashtagAndByCashtag() throws Exception {
        Session bot = login("bot");
        String tag = word();
        JsonNode hashtagged = sendMessage(bot, "<messageML>Deal <hash tag=\"" + tag + "\"/></messageML>");
        // The cashtag is the same word in upper case, so each search must pick out just its own
        // kind of tag.
        JsonNode cashtagged = sendMessage(bot, "<messageML>Price <cash tag=\"" + tag.toUpperCase() + "\"/></messageML>");

        assertThat(ids(searchPost(bot, Map.of("hashtag", tag)))).containsExactly(hashtagged.get("messageId").asText());
        assertThat(ids(searchPost(bot, Map.of("cashtag", tag.toUpperCase()))))
            .containsExactly(cashtagged.get("messageId").asText());
    }

    @Test
    void postSearchBySenderFindsOnlyTheSendersMessages() throws Exception {
        Session bot = login("bot");
        String word = word();
        JsonNode fromAlice = sendMessage(login("alice"), "<messageML>From alice " + word + "</messageML>");
        // Both messages hold the word; the author field alone leaves only alice's.
        sendMessage(bot, "<messageML>From bot " + word + "</messageML>");

        // Alice's user id is taken from her sent message, not written into the test.
        JsonNode messages = searchPost(bot, Map.of("streamId", ROOM, "text", word,
            "author", fromAlice.get("user").get("userId").asText()));

        assertThat(ids(messages)).containsExactly(fromAlice.get("messageId").asText());
    }

    @Test
    void postSearchByDateRangeFindsOnlyTheMessagesSentInIt() throws Exception {
        Session bot = login("bot");
        String word = word();
        JsonNode first = sendMessage(bot, "<messageML>First " + word + "</messageML>");
        JsonNode second = sendMessage(bot, "<messageML>Second " + word + "</messageML>");
        sendMessage(bot, "<messageML>Third " + word + "</messageML>");

        // The range runs from the first message's timestamp to the second's; both ends are found,
        // and the third, sent later, is left out.
        JsonNode messages = searchPost(bot, Map.of("streamId", ROOM, "text", word,
            "fromDate", first.get("timestamp").asLong(), "toDate", second.get("timestamp").asLong()));

        assertThat(ids(messages)).containsExactlyInAnyOrder(first.get("messageId").asText(),
            second.get("messageId").asText());
    }

    @Test
    void queryTheParserRejectsGives400() throws Exception {
        // A query joined with OR is expected to be refused with "Invalid input".
        HttpResponse<String> response = searchGet(login("bot"), "text:a OR text:b");

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(MAPPER.readTree(response.body()).get("message").asText()).startsWith("Invalid input");
    }

    @Test
    void textQueryWithoutAStreamIsRefused() throws Exception {
        // A text query with no streamId is refused.
        HttpResponse<String> response = searchGet(login("bot"), "text:" + word());

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(MAPPER.readTree(response.body()).get("message").asText())
            .isEqualTo("Message text queries require a stream ID.");
    }

    @Test
    void signalQueryWithAnotherFieldThanDatesIsRefused() throws Exception {
        // A signal query combined with a hashtag is refused.
        HttpResponse<String> response = searchGet(login("bot"), "signal:anysignal AND hashtag:" + word());

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(MAPPER.readTree(response.body()).get("message").asText()).startsWith("Signal queries can only");
    }

    @Test
    void semanticSearchReturnsTheDecryptedMessagesTheSearchServiceNames() throws Exception {
        Session bot = login("bot");
        String word = word();
        JsonNode hit = sendMessage(bot, "<messageML>Semantic " + word + " hit</messageML>");

        // The query text "about <word>" is not the message text; the result must still hold the
        // message with the word, decrypted.
        JsonNode messages = ok(post("/agent/v4/message/search/semantic", bot,
            Map.of("text", "about " + word, "threadId", ROOM)));

        assertThat(ids(messages)).containsExactly(hit.get("messageId").asText());
        assertThat(messages.get(0).get("message").asText()).contains("Semantic " + word + " hit");
    }

    @Test
    void semanticSearchWithoutTextIsRefused() throws Exception {
        // A body with only a threadId and no text gives 400.
        HttpResponse<String> response = post("/agent/v4/message/search/semantic", login("bot"), Map.of("threadId", ROOM));

        assertThat(response.statusCode()).isEqualTo(400);
    }
}
