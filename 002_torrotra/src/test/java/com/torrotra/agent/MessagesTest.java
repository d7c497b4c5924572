/*
 * Drives a bot's message work through the agent against the pod and checks what comes back. The
 * bot logs in once for the whole class; helpers post JSON, form or multipart bodies with its
 * session, and the tests compare the result with PresentationML built by presentationMl. Several
 * tests read a message back by id, or download its attachment by stream, file and message id, so
 * each write is checked by a separate read. The last tests send bad MessageML, or use a room the
 * bot is not in, and expect 400 or 403.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The message jobs of a bot through the agent and the pod stand-in: send (v4 as JSON, form and
 * multipart, update, legacy v1-v3), read a stream, get one message, import, share, blast and
 * attachments; then the rules they rest on (MessageML checks, stream membership).
 */
class MessagesTest extends AgentWithPodTest {

    /** The IM of bot and alice in stubs/pod's pod.yml. */
    private static final String IM = "YMabJPIl9TR-XAWcw7GvlXBB573rqHp7";
    /**
     * Used as alice's user id: the import tests send it as the intended sender and then find it as
     * the message's userId.
     */
    private static final long ALICE = 134217731L;
    /**
     * The plain bytes of the text attachment; a download must give back these same bytes.
     */
    private static final byte[] FILE = "hello file".getBytes(StandardCharsets.UTF_8);

    private static Session bot;

    @Autowired
    private TestRestTemplate rest;

    @BeforeAll
    static void loginBot() throws Exception {
        // One login for the class, so the tests do not each open a new session.
        bot = login("bot");
    }

    private static String presentationMl(String content) {
        // The wrapper that sent MessageML comes back in, such as "<messageML>two</messageML>" read
        // back as this div around "two".
        return "<div data-format=\"PresentationML\" data-version=\"2.0\">" + content + "</div>";
    }

    private JsonNode get(String path) throws Exception {
        // Reads a path with the bot's session and parses the result.
        return ok(send(agent(path, bot).GET()));
    }

    private JsonNode create(String messageMl) throws Exception {
        // Sends a v4 JSON message to ROOM as the bot.
        return ok(post("/agent/v4/stream/" + ROOM + "/message/create", bot, Map.of("message", messageMl)));
    }

    private JsonNode multipart(String path, MultiValueMap<String, Object> parts) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        // The bot's session and key manager tokens go as headers, since this call does not use the
        // agent helper.
        headers.set("sessionToken", bot.sessionToken());
        headers.set("keyManagerToken", bot.keyManagerToken());
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // Posts to the agent on the local port the test server runs on.
        ResponseEntity<String> response = rest.postForEntity("http://127.0.0.1:" + port + path,
            new HttpEntity<>(parts, headers), String.class);
        // The response body is the assertion's description, so a failure shows the agent's error.
        assertThat(response.getStatusCode().value()).as(response.getBody()).isEqualTo(200);
        return MAPPER.readTree(response.getBody());
    }

    private static void file(MultiValueMap<String, Object> parts, String name, byte[] content, String fileName,
        MediaType type) {
        HttpHeaders headers = new HttpHeaders();
        // Content-Disposition form-data with a file name marks the part as an uploaded file under
        // the given field name.
        headers.setContentDispositionFormData(name, fileName);
        headers.setContentType(type);
        parts.add(name, new HttpEntity<>(content, headers));
    }

    /** The bytes of an attachment as the agent gives them back (Base64 of the plain file). */
    private byte[] download(String streamId, String fileId, String messageId) throws Exception {
        HttpResponse<String> response = send(agent("/agent/v1/stream/" + streamId + "/attachment?fileId=" + fileId
            + "&messageId=" + messageId, bot).GET());
        assertThat(response.statusCode()).as(response.body()).isEqualTo(200);
        // The agent answers with Base64 text, so the result is decoded back to the file's bytes.
        return Base64.getDecoder().decode(response.body());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 RGB image written as PNG, so the upload is a real image with its own bytes.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void sendsJsonMessageAndGetsThePodsCopyBackDecrypted() throws Exception {
        JsonNode message = create("<messageML>Hello <b>world</b></messageML>");

        // The message comes back decrypted and in PresentationML, with the markup inside kept as
        // sent.
        assertThat(message.get("message").asText()).isEqualTo(presentationMl("Hello <b>world</b>"));
        assertThat(message.at("/user/userId").asLong()).isEqualTo(134217730L);
        assertThat(message.at("/stream/streamType").asText()).isEqualTo("ROOM");
    }

    @Test
    void sendsWithoutPersistenceCheckTakingTheStreamTypeAndCrossPodFlagFromThePod() throws Exception {
        // The bot posts to its IM with the persistence check skipped.
        JsonNode message = ok(post("/agent/v4/stream/" + IM + "/message/create?skipPersistenceCheck=true", bot,
            Map.of("message", "<messageML>unchecked</messageML>")));

        assertThat(message.get("message").asText()).isEqualTo(presentationMl("unchecked"));
        assertThat(message.at("/stream/streamType").asText()).isEqualTo("IM");
        // The external recipients flag comes back as the text "false".
        assertThat(message.get("externalRecipients").asText()).isEqualTo("false");
    }

    @Test
    void sendsFormMessage() throws Exception {
        JsonNode message = ok(send(agent("/agent/v4/stream/" + ROOM + "/message/create", bot)
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(BodyPublishers.ofString("message=" + URLEncoder.encode("<messageML>form <i>sent</i></messageML>",
                StandardCharsets.UTF_8) + "&data=%7B%7D"))));

        assertThat(message.get("message").asText()).isEqualTo(presentationMl("form <i>sent</i>"));
    }

    @Test
    void sendsMultipartMessageWithAnImageAndItsPreview() throws Exception {
        byte[] png = png();
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add("message", "<messageML>image</messageML>");
        file(parts, "attachment", png, "image.png", MediaType.IMAGE_PNG);
        file(parts, "preview", png, "preview.png", MediaType.IMAGE_PNG);

        JsonNode message = multipart("/agent/v4/stream/" + ROOM + "/message/create", parts);

        JsonNode attachment = message.at("/attachments/0");
        assertThat(attachment.get("name").asText()).isEqualTo("image.png");
        // The image attachment comes back with one image entry.
        assertThat(attachment.get("images")).hasSize(1);
        // The downloaded bytes must be the PNG that was uploaded.
        assertThat(download(ROOM, attachment.get("id").asText(), message.get("messageId").asText())).isEqualTo(png);
    }

    @Test
    void updatesMessage() throws Exception {
        JsonNode original = create("<messageML>first</messageML>");
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // Only the new text is sent; the id of the message to replace is in the path.
        parts.add("message", "<messageML>second</messageML>");

        JsonNode updated = multipart("/agent/v4/stream/" + ROOM + "/message/" + original.get("messageId").asText()
            + "/update", parts);

        assertThat(updated.get("message").asText()).isEqualTo(presentationMl("second"));
        // The update is a new message that names the original in replacing and keeps its first
        // timestamp.
        assertThat(updated.get("replacing").asText()).isEqualTo(original.get("messageId").asText());
        assertThat(updated.get("initialTimestamp").asLong()).isEqualTo(original.get("timestamp").asLong());
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1", "v2", "v3"})
    void legacyCreateSendsMessageMl(String version) throws Exception {
        String messageMl = "<messageML>legacy " + version + " <b>bold</b></messageML>";

        JsonNode sent = ok(post("/agent/" + version + "/stream/" + ROOM + "/message/create", bot,
            Map.of("format", "MESSAGEML", "message", messageMl)));

        // Legacy create answers with the MessageML as sent, while a v1 get of the same id gives
        // PresentationML.
        assertThat(sent.get("message").asText()).isEqualTo(messageMl);
        assertThat(get("/agent/v1/message/" + sent.get("id").asText()).get("message").asText())
            .isEqualTo(presentationMl("legacy " + version + " <b>bold</b>"));
    }

    @Test
    void legacyCreateKeepsAHashtagInsideMarkupAfterAnEarlierOne() throws Exception {
        JsonNode sent = ok(post("/agent/v1/stream/" + ROOM + "/message/create", bot, Map.of("format", "MESSAGEML",
            "message", "<messageML><hash tag=\"first\"/> and <b>bold <hash tag=\"second\"/></b></messageML>")));

        // The hashtags are numbered keyword1 and keyword2 in order, and the second one stays
        // inside the bold tag.
        assertThat(get("/agent/v1/message/" + sent.get("id").asText()).get("message").asText()).isEqualTo(presentationMl(
            "<span class=\"entity\" data-entity-id=\"keyword1\">#first</span> and <b>bold "
                + "<span class=\"entity\" data-entity-id=\"keyword2\">#second</span></b>"));
    }

    @Test
    void mentionsAndLinksResolveThroughThePod() throws Exception {
        JsonNode message = create("<messageML>Hi <mention email=\"alice@pod.localhost\"/>, see "
            + "<a href=\"mailto:alice@pod.localhost\">mail</a></messageML>");

        // The mention is resolved to alice's display name, and the mailto link is kept.
        assertThat(message.get("message").asText()).contains("@Alice Example", "href=\"mailto:alice@pod.localhost\"");
        // The data field is a JSON string; its mention1 entry holds alice's user id.
        assertThat(MAPPER.readTree(message.get("data").asText()).at("/mention1/id/0/value").asLong()).isEqualTo(ALICE);
    }

    @Test
    void instrumentTagsResolveThroughFinRefAndAnotherUserReadsThem() throws Exception {
        JsonNode first = create("<messageML>buy <instrument ticker=\"AAPL\"/></messageML>");
        // Given by ISIN, this instrument must resolve to the $MSFT ticker.
        create("<messageML>sell <instrument isin=\"US5949181045\"/></messageML>");

        // Alice reads from the first message's timestamp on, so both messages are in the result.
        JsonNode messages = ok(send(agent("/agent/v4/stream/" + ROOM + "/message?since="
            + first.get("timestamp").asLong(), login("alice")).GET()));

        // Newest first: the sell message comes before the buy one; each message numbers its
        // instrument from 1.
        assertThat(messages).extracting(message -> message.get("message").asText()).containsExactly(
            presentationMl("sell <span class=\"entity\" data-entity-id=\"instrument1\">$MSFT</span>"),
            presentationMl("buy <span class=\"entity\" data-entity-id=\"instrument1\">$AAPL</span>"));
        // Entry 0 is the sell message, so this is the figi in its data.
        assertThat(MAPPER.readTree(messages.get(0).get("data").asText()).at("/instrument1/id/0/value/figi").asText())
            .isEqualTo("BBG000BPH459");
    }

    @Test
    void readsStreamSinceUntilWithSkip() throws Exception {
        JsonNode first = create("<messageML>one</messageML>");
        JsonNode second = create("<messageML>two</messageML>");
        create("<messageML>three</messageML>");

        // The window runs from first's timestamp to second's, with one message skipped; only the
        // second message is left.
        JsonNode messages = get("/agent/v4/stream/" + ROOM + "/message?since=" + first.get("timestamp").asLong()
            + "&until=" + second.get("timestamp").asLong() + "&skip=1&limit=10");

        assertThat(messages).hasSize(1);
        assertThat(messages.get(0).get("messageId").asText()).isEqualTo(second.get("messageId").asText());
        assertThat(messages.get(0).get("message").asText()).isEqualTo(presentationMl("two"));
    }

    @ParameterizedTest
    @CsvSource({"v1, maxMessages", "v2, limit"})
    void legacyReadGivesMessageMl(String version, String limit) throws Exception {
        JsonNode sent = create("<messageML>read " + version + "</messageML>");

        // v1 takes the limit as maxMessages and v2 as limit; with 1 and since set to the message's
        // own timestamp, just that message comes back.
        JsonNode messages = get("/agent/" + version + "/stream/" + ROOM + "/message?since="
            + sent.get("timestamp").asLong() + "&" + limit + "=1");

        assertThat(messages).hasSize(1);
        // The legacy reads give MessageML, not PresentationML.
        assertThat(messages.get(0).get("message").asText()).isEqualTo("<messageML>read " + version + "</messageML>");
    }

    @Test
    void getsOneMessage() throws Exception {
        JsonNode sent = create("<messageML>just this one</messageML>");

        JsonNode message = get("/agent/v1/message/" + sent.get("messageId").asText());

        assertThat(message.get("message").asText()).isEqualTo(presentationMl("just this one"));
        assertThat(message.get("timestamp").asLong()).isEqualTo(sent.get("timestamp").asLong());
    }

    @Test
    void importsMessageWithItsSenderDateAndAttachment() throws Exception {
        // One hour (3,600,000 ms) before now, so the kept date can be told apart from the time of
        // the import.
        long intended = System.currentTimeMillis() - 3_600_000;

        // The bot imports a message as from alice, with a Base64 attachment; the result is a list
        // with one entry per message.
        JsonNode imported = ok(post("/agent/v4/message/import", bot, List.of(Map.of(
            "message", "<messageML>imported</messageML>", "intendedMessageTimestamp", intended,
            "intendedMessageFromUserId", ALICE, "originatingSystemId", "test", "originalMessageId", "o-4",
            "streamId", ROOM, "attachments", List.of(Map.of("filename", "f.txt",
                "content", Base64.getEncoder().encodeToString(FILE))))))).get(0);

        assertThat(imported.get("originalMessageId").asText()).isEqualTo("o-4");
        JsonNode message = get("/agent/v1/message/" + imported.get("messageId").asText());
        assertThat(message.get("message").asText()).isEqualTo(presentationMl("imported"));
        // The stored message keeps the intended date and sender, not the bot and the time of the
        // import.
        assertThat(message.get("timestamp").asLong()).isEqualTo(intended);
        assertThat(message.at("/user/userId").asLong()).isEqualTo(ALICE);
        assertThat(download(ROOM, message.at("/attachments/0/id").asText(), imported.get("messageId").asText()))
            .isEqualTo(FILE);
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1", "v2"})
    void legacyImportKeepsSenderAndDate(String version) throws Exception {
        // One hour before now, as in the v4 import test.
        long intended = System.currentTimeMillis() - 3_600_000;

        JsonNode imported = ok(post("/agent/" + version + "/message/import", bot, List.of(Map.of(
            "message", "<messageML>imported " + version + "</messageML>", "format", "MESSAGEML",
            "intendedMessageTimestamp", intended, "intendedMessageFromUserId", ALICE,
            "originatingSystemId", "test", "streamId", ROOM)))).get(0);

        JsonNode message = get("/agent/v1/message/" + imported.get("messageId").asText());
        assertThat(message.get("message").asText()).isEqualTo(presentationMl("imported " + version));
        assertThat(message.get("timestamp").asLong()).isEqualTo(intended);
        assertThat(message.at("/user/userId").asLong()).isEqualTo(ALICE);
    }

    @Test
    void legacyImportOfAMessageWithoutFormatGetsADiagnostic() throws Exception {
        JsonNode imported = ok(post("/agent/v1/message/import", bot, List.of(Map.of("message", "no format",
            "intendedMessageTimestamp", System.currentTimeMillis(), "intendedMessageFromUserId", ALICE,
            "originatingSystemId", "test", "streamId", ROOM)))).get(0);

        // A message without format gives no error status here; the reason comes back as the
        // diagnostic of its result entry.
        assertThat(imported.get("diagnostic").asText()).isEqualTo("format cannot be null.");
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1", "v3"})
    void sharesArticle(String version) throws Exception {
        JsonNode shared = ok(post("/agent/" + version + "/stream/" + ROOM + "/share", bot, Map.of(
            "type", "com.torrotra.sharing.article", "content", Map.of("articleId", "a-" + version,
                "title", "Title " + version, "message", "look at this", "publisher", "Pub", "author", "Ann",
                "articleUrl", "https://example.com/a", "appId", "localapp", "appName", "Local app"))));

        // The shared article's message text, title and app name appear in the message read back.
        assertThat(get("/agent/v1/message/" + shared.get("id").asText()).get("message").asText())
            .contains("look at this", "Title " + version, "Local app");
    }

    @Test
    void blastsMessageWithAttachmentToSeveralStreams() throws Exception {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // The stream ids go as one comma-separated field: the room and the IM.
        parts.add("sids", ROOM + "," + IM);
        parts.add("message", "<messageML>to all</messageML>");
        file(parts, "attachment", FILE, "f.txt", MediaType.TEXT_PLAIN);

        JsonNode blast = multipart("/agent/v4/message/blast", parts);

        // The blast gives back one message for each of the two streams.
        assertThat(blast.get("messages")).hasSize(2);
        for (JsonNode message : blast.get("messages")) {
            assertThat(message.get("message").asText()).isEqualTo(presentationMl("to all"));
            // Each copy is downloaded from its own stream, by its own attachment and message id.
            assertThat(download(message.at("/stream/streamId").asText(), message.at("/attachments/0/id").asText(),
                message.get("messageId").asText())).isEqualTo(FILE);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1", "v3"})
    void uploadedAttachmentDownloadsAsTheSameBytes(String version) throws Exception {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        file(parts, "file", FILE, "f.txt", MediaType.TEXT_PLAIN);
        // The file is uploaded first; the JSON the upload gives back is then passed as the
        // attachment of a v2 message.
        JsonNode attachment = multipart("/agent/" + version + "/stream/" + ROOM + "/attachment/create", parts);

        JsonNode sent = ok(post("/agent/v2/stream/" + ROOM + "/message/create", bot,
            Map.of("format", "MESSAGEML", "message", "<messageML>a file</messageML>",
                "attachments", List.of(attachment))));

        // The download uses the upload's attachment id with the id of the message that carries it.
        assertThat(download(ROOM, attachment.get("id").asText(), sent.get("id").asText())).isEqualTo(FILE);
    }

    @ParameterizedTest
    @ValueSource(strings = {"<messageML><b>unclosed</messageML>",
        "<messageML><mention email=\"nobody@pod.localhost\"/></messageML>",
        "<messageML><a href=\"gopher://pod.localhost\">old</a></messageML>",
        "<messageML><instrument ticker=\"NOPE\"/></messageML>"})
    void invalidMessageMlIsRefused(String messageMl) throws Exception {
        // An unclosed tag, an unknown mention email, a gopher link and an unknown ticker must each
        // be refused with 400.
        assertThat(post("/agent/v4/stream/" + ROOM + "/message/create", bot, Map.of("message", messageMl)).statusCode())
            .isEqualTo(400);
    }

    @Test
    void messageToAStreamTheBotIsNotInGetsNoKeyAndIsRefused() throws Exception {
        // The bot is not in alice's room, so no stream key is found and the send fails.
        HttpResponse<String> response = post("/agent/v4/stream/" + ALICE_ROOM + "/message/create", bot,
            Map.of("message", "<messageML>let me in</messageML>"));

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("Failed to find stream");
    }

    @Test
    void messageOfAStreamTheBotIsNotInIsForbidden() throws Exception {
        // Alice posts in her own room, giving a message the bot may not read.
        JsonNode aliceMessage = ok(post("/agent/v4/stream/" + ALICE_ROOM + "/message/create", login("alice"),
            Map.of("message", "<messageML>alice only</messageML>")));

        // The bot may neither get that message by id nor read the room's messages: both give 403.
        assertThat(send(agent("/agent/v1/message/" + aliceMessage.get("messageId").asText(), bot).GET()).statusCode())
            .isEqualTo(403);
        assertThat(send(agent("/agent/v4/stream/" + ALICE_ROOM + "/message?since=0", bot).GET()).statusCode())
            .isEqualTo(403);
    }
}
