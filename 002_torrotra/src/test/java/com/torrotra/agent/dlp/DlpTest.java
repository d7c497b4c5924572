/*
 * Drives the agent's DLP endpoints over HTTP as one bot session. Dictionaries and policies are
 * created through call, while dictionary content and messages go through the multipart helpers.
 * Violations are produced by sending content that an active blocking policy matches, and the agent
 * refuses that content with 451. Each violation test takes its start time after its policy exists
 * and filters the listing by it, so earlier rows drop out. The helpers are package-visible, so
 * DlpAuditTrailTest can reuse them through an instance of this class.
 */
package com.torrotra.agent.dlp;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.AgentWithPodTest;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/**
 * DLP dictionaries, policies (v1 REST and v3 RPC), violations and the privileged-user audit trail, through
 * the agent and the pod stand-in.
 */
class DlpTest extends AgentWithPodTest {

    /**
     * One session, created lazily by bot() and never reset. Being static, it is also shared with
     * the DlpTest instances that DlpAuditTrailTest builds.
     */
    private static Session bot;

    @Test
    void v1DictionaryCreateGetUpdateAndDelete() throws Exception {
        // Creation gives version 1 and the rename PUT makes version 2. dictVersion=1 still reads
        // the old name, so updates keep earlier versions readable.
        String dictId = createDictionary("words");

        JsonNode read = call("GET", "/agent/v1/dlp/dictionaries/" + dictId, null, 200);
        assertThat(read.at("/data/dictRef/name").asText()).isEqualTo("words");
        assertThat(read.at("/data/type").asText()).isEqualTo("WORD");

        JsonNode updated = call("PUT", "/agent/v1/dlp/dictionaries/" + dictId, "{\"name\":\"renamed\"}", 200);
        assertThat(updated.at("/data/dictRef/name").asText()).isEqualTo("renamed");
        assertThat(updated.at("/data/dictRef/version").asText()).isEqualTo("2");
        assertThat(call("GET", "/agent/v1/dlp/dictionaries/" + dictId + "?dictVersion=1", null, 200)
            .at("/data/dictRef/name").asText()).isEqualTo("words");

        assertThat(call("DELETE", "/agent/v1/dlp/dictionaries/" + dictId, null, 200).at("/data/dictRef/dictId").asText())
            .isEqualTo(dictId);
        // the agent answers a pod's 404 with 400
        assertThat(call("GET", "/agent/v1/dlp/dictionaries/" + dictId, null, 400).at("/details/code").asInt())
            .isEqualTo(404);
    }

    @Test
    void v1DictionaryListPages() throws Exception {
        String first = createDictionary("first");
        createDictionary("second");

        // With limit=1, the two dictionaries just made need at least two pages. pageCount is only
        // bounded from below because dictionaries from other tests are also present.
        JsonNode page = call("GET", "/agent/v1/dlp/dictionaries?page=0&limit=1", null, 200);
        assertThat(page.get("items")).hasSize(1);
        assertThat(page.get("pageCount").asInt()).isGreaterThanOrEqualTo(2);
        // limit=500 is taken as large enough to list every dictionary made in the run, so the
        // first one must appear.
        assertThat(call("GET", "/agent/v1/dlp/dictionaries?limit=500", null, 200).findValuesAsText("dictId"))
            .contains(first);
    }

    @Test
    void v1DictionaryContentUploadedComesBackTheSame() throws Exception {
        String dictId = createDictionary("content");
        byte[] content = "alpha\nbeta\ngamma\n".getBytes(StandardCharsets.UTF_8);

        // Uploading content bumps the dictionary from version 1 to 2, and the download returns the
        // same bytes Base64-encoded in the body.
        JsonNode uploaded = uploadDictionary(dictId, content);

        assertThat(uploaded.at("/data/dictRef/version").asText()).isEqualTo("2");
        HttpResponse<String> download = send(agent("/agent/v1/dlp/dictionaries/" + dictId + "/data/download", bot()).GET());
        assertThat(download.statusCode()).isEqualTo(200);
        assertThat(Base64.getDecoder().decode(download.body())).isEqualTo(content);
    }

    @Test
    void v1PolicyCreateGetUpdateAndDelete() throws Exception {
        String dictId = createDictionary("policywords");
        // A v1 policy names its dictionaries by id only, and the response resolves them into
        // dictionaryRefs that carry the name. New policies start active.
        JsonNode created = call("POST", "/agent/v1/dlp/policies", v1Policy("p1", dictId), 200);
        String policyId = created.at("/data/policyId").asText();
        assertThat(created.at("/data/active").asBoolean()).isTrue();
        assertThat(created.at("/data/dictionaryRefs/0/name").asText()).isEqualTo("policywords");

        assertThat(call("GET", "/agent/v1/dlp/policies/" + policyId, null, 200).at("/data/name").asText())
            .isEqualTo("p1");
        JsonNode updated = call("PUT", "/agent/v1/dlp/policies/" + policyId, v1Policy("p1b", dictId), 200);
        assertThat(updated.at("/data/name").asText()).isEqualTo("p1b");
        assertThat(updated.at("/data/version").asText()).isEqualTo("2");

        call("DELETE", "/agent/v1/dlp/policies/" + policyId, null, 200);
        call("GET", "/agent/v1/dlp/policies/" + policyId, null, 400);
    }

    @Test
    void v1PolicyListAndDisableEnable() throws Exception {
        String policyId = call("POST", "/agent/v1/dlp/policies", v1Policy("p2", createDictionary("d")), 200)
            .at("/data/policyId").asText();

        assertThat(call("GET", "/agent/v1/dlp/policies?limit=500", null, 200).findValuesAsText("policyId"))
            .contains(policyId);
        // The disable response must show active false. After the re-enable, lastDisabledDate is
        // expected to hold the time of that disable.
        assertThat(call("POST", "/agent/v1/dlp/policies/" + policyId + "/disable", null, 200).at("/data/active")
            .asBoolean()).isFalse();
        JsonNode enabled = call("POST", "/agent/v1/dlp/policies/" + policyId + "/enable", null, 200);
        assertThat(enabled.at("/data/active").asBoolean()).isTrue();
        assertThat(enabled.at("/data/lastDisabledDate").asLong()).isPositive();
    }

    @Test
    void v1PolicyWithAnUnknownContentTypeIsRefused() throws Exception {
        // Only the content type changes, from Messages to Mail, so the 400 comes from the unknown
        // content type alone.
        call("POST", "/agent/v1/dlp/policies", v1Policy("p3", createDictionary("d")).replace("Messages", "Mail"), 400);
    }

    @Test
    void v3PolicyCreateGetUpdateAndDelete() throws Exception {
        String dictId = createDictionary("v3words");
        JsonNode created = call("POST", "/agent/v3/dlp/policies", v3Policy("v3p", dictId, "TEXT_MATCH"), 200);
        String policyId = created.at("/data/policyId").asText();
        // v3 policies start at version 1. An update goes through POST .../update rather than PUT,
        // and policyVersion=1 still returns the original name afterwards.
        assertThat(created.at("/data/version").asText()).isEqualTo("1");
        assertThat(created.at("/data/appliesTo/0/rules/0/textMatchConfig/dictionaries/0/dictId").asText())
            .isEqualTo(dictId);

        assertThat(call("GET", "/agent/v3/dlp/policies/" + policyId, null, 200).at("/data/name").asText())
            .isEqualTo("v3p");
        JsonNode updated = call("POST", "/agent/v3/dlp/policies/" + policyId + "/update",
            v3Policy("v3p renamed", dictId, "TEXT_MATCH"), 200);
        assertThat(updated.at("/data/name").asText()).isEqualTo("v3p renamed");
        assertThat(call("GET", "/agent/v3/dlp/policies/" + policyId + "?policyVersion=1", null, 200).at("/data/name")
            .asText()).isEqualTo("v3p");

        // A v3 delete is a POST to .../delete that answers deleted=true; a later GET of the same
        // id gets 400.
        assertThat(call("POST", "/agent/v3/dlp/policies/" + policyId + "/delete", null, 200).at("/data/deleted")
            .asBoolean()).isTrue();
        call("GET", "/agent/v3/dlp/policies/" + policyId, null, 400);
    }

    @Test
    void v3PolicyListAndDisableEnable() throws Exception {
        String policyId = call("POST", "/agent/v3/dlp/policies", v3Policy("v3list", createDictionary("d"), "TEXT_MATCH"),
            200).at("/data/policyId").asText();

        // sortDirection=DESC is expected to put the newest policy first, so the one just created
        // sits at index 0.
        JsonNode page = call("GET", "/agent/v3/dlp/policies?page=0&limit=500&sortDirection=DESC", null, 200);
        assertThat(page.at("/policies/0/policyId").asText()).isEqualTo(policyId);
        assertThat(call("POST", "/agent/v3/dlp/policies/" + policyId + "/disable", null, 200).at("/data/active")
            .asBoolean()).isFalse();
        assertThat(call("POST", "/agent/v3/dlp/policies/" + policyId + "/enable", null, 200).at("/data/active")
            .asBoolean()).isTrue();
    }

    @Test
    void v3PolicyErrorsKeepTheirStatusWhileOtherCallsSucceed() throws Exception {
        // Twenty threads run forty calls, alternating a lookup of a missing id (expecting 400)
        // with a list (expecting 200). Each call asserts its own status.
        ExecutorService pool = Executors.newFixedThreadPool(20);
        try {
            List<Callable<JsonNode>> calls = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                String missing = "/agent/v3/dlp/policies/missing" + i;
                calls.add(() -> call("GET", missing, null, 400));
                calls.add(() -> call("GET", "/agent/v3/dlp/policies?page=0&limit=5", null, 200));
            }
            // invokeAll waits for every call, and get rethrows any failed assertion wrapped in an
            // ExecutionException, which fails the test.
            for (Future<JsonNode> result : pool.invokeAll(calls)) {
                result.get();
            }
        } finally {
            // Shutting down in finally releases the pool threads even when a call fails.
            pool.shutdown();
        }
    }

    @Test
    void v3InvalidRequestsAreRefused() throws Exception {
        // An unknown sortDirection and a rule type other than TEXT_MATCH are both refused with
        // 400.
        assertThat(call("GET", "/agent/v3/dlp/policies?sortDirection=UP", null, 400).get("message").asText())
            .startsWith("sortDirection must be one of");
        call("POST", "/agent/v3/dlp/policies", v3Policy("v3bad", createDictionary("d"), "SPELLING"), 400);
    }

    @Test
    void auditTrailListsPrivilegedActionsByInitiatorWithPaging() throws Exception {
        long start = System.currentTimeMillis();
        createDictionary("audited");
        createDictionary("audited too");
        // limit=1 puts one action on each page, and initiatorId restricts the items to one
        // initiator, whose items are checked to carry the username bot.
        String query = "/agent/v1/audittrail/privilegeduser?startTimestamp=" + start + "&initiatorId=134217730&limit=1";

        JsonNode first = call("GET", query, null, 200);
        assertThat(first.get("items")).hasSize(1);
        // Newest first: the second dictionary created is on page one, and the after cursor from
        // pagination/cursors leads to the first.
        assertThat(first.at("/items/0/actionName").asText()).isEqualTo("Created DLP dictionary audited too");
        assertThat(first.at("/items/0/initiatorUsername").asText()).isEqualTo("bot");
        assertThat(first.at("/items/0/timestamp").asLong()).isGreaterThanOrEqualTo(start);
        JsonNode second = call("GET", query + "&after=" + first.at("/pagination/cursors/after").asText(), null, 200);
        assertThat(second.at("/items/0/actionName").asText()).isEqualTo("Created DLP dictionary audited");
        // Adding role=COMPLIANCE_OFFICER leaves no items, and before=1 is refused with 400.
        assertThat(call("GET", query + "&role=COMPLIANCE_OFFICER", null, 200).get("items")).isEmpty();
        call("GET", query + "&before=1", null, 400);
    }

    @Test
    void v1MessageViolationsInATimeRangeComeBackDecryptedPageByPage() throws Exception {
        // blockingPolicy runs first, so the policy is active before start is taken and before
        // either message is sent.
        String word = blockingPolicy("Messages", false);
        long start = System.currentTimeMillis();
        HttpResponse<String> refused = sendMessage("first " + word, null);
        assertThat(refused.statusCode()).isEqualTo(451);
        // A 451 refusal names the matched word in its body.
        assertThat(refused.body()).contains(word);
        sendMessage("second " + word, null);

        String query = "/agent/v1/dlp/violations/message?limit=1&startTime=" + start;
        JsonNode first = call("GET", query, null, 200);
        assertThat(first.get("violations")).hasSize(1);
        assertThat(first.at("/violations/0/violation/matchedPolicies/0/terms").asText()).isEqualTo(word);
        assertThat(first.at("/violations/0/violation/outcome/type").asText()).isEqualTo("REJECTED_VIOLATION");
        assertThat(first.at("/violations/0/message/message").asText()).contains("first " + word);
        JsonNode second = call("GET", query + "&next=" + first.get("nextOffset").asText(), null, 200);
        assertThat(second.at("/violations/0/message/message").asText()).contains("second " + word);
        // path returns a missing node whose text is empty, so this passes whether nextOffset is
        // absent or empty on the last page.
        assertThat(second.path("nextOffset").asText()).isEmpty();
    }

    @Test
    void v3MessageViolationsComeBackWithDecryptedDetails() throws Exception {
        String word = blockingPolicy("Messages", true);
        long start = System.currentTimeMillis();
        assertThat(sendMessage("v3 " + word, null).statusCode()).isEqualTo(451);

        JsonNode page = call("GET", "/agent/v3/dlp/violations/message?startTime=" + start, null, 200);
        assertThat(page.at("/violations/0/violation/details/0/policyResults/0/ruleResults/0/complianceDetail/detail"
            + "/content/matches/0/match").asText()).isEqualTo(word);
        assertThat(page.at("/violations/0/message/message").asText()).contains("v3 " + word);
    }

    /** The attachment of the first message violation since start downloads through the agent as the given bytes. */
    private void assertFirstViolationAttachmentSince(long start, byte[] file) throws Exception {
        JsonNode violation = call("GET", "/agent/v3/dlp/violations/message?startTime=" + start, null, 200)
            .at("/violations/0");
        HttpResponse<String> attachment = send(agent("/agent/v3/dlp/violation/attachment?fileId="
            + violation.at("/message/attachments/0/id").asText() + "&violationId="
            + violation.at("/violation/enforcementEventID").asText(), bot()).GET());
        assertThat(attachment.statusCode()).as(attachment.body()).isEqualTo(200);
        assertThat(Base64.getDecoder().decode(attachment.body())).isEqualTo(file);
    }

    @Test
    void v3ViolationAttachmentComesBackDecrypted() throws Exception {
        String word = blockingPolicy("Messages", true);
        long start = System.currentTimeMillis();
        byte[] file = "attached bytes".getBytes(StandardCharsets.UTF_8);
        assertThat(sendMessage("with file " + word, file).statusCode()).isEqualTo(451);

        assertFirstViolationAttachmentSince(start, file);
    }

    @Test
    void v3ViolationAttachmentOfABlastComesBackDecrypted() throws Exception {
        String word = blockingPolicy("Messages", true);
        long start = System.currentTimeMillis();
        byte[] file = "blasted bytes".getBytes(StandardCharsets.UTF_8);
        // A blast sends the stream ids as a sids part, alongside the message and the attachment
        // parts.
        HttpResponse<String> blast = sendMultipart("/agent/v4/message/blast", part("sids", null, ROOM)
            + part("message", null, "<messageML>blast " + word + "</messageML>")
            + part("attachment", "a.txt", new String(file, StandardCharsets.UTF_8)));
        // A blast reports a refusal per stream inside errors, keyed by stream id, rather than as
        // the HTTP status.
        assertThat(MAPPER.readTree(blast.body()).at("/errors/" + ROOM + "/code").asInt()).as(blast.body()).isEqualTo(451);

        assertFirstViolationAttachmentSince(start, file);
    }

    @Test
    void signalViolationsV1AndV3() throws Exception {
        // With SignalMeta as the data type, creating a signal whose name contains the word is
        // refused with 451.
        String word = blockingPolicy("SignalMeta", false);
        long start = System.currentTimeMillis();
        call("POST", "/agent/v1/signals/create", "{\"name\":\"alert " + word
            + "\",\"query\":\"HASHTAG:dlp\",\"visibleOnProfile\":false,\"companyWide\":false}", 451);

        assertThat(call("GET", "/agent/v1/dlp/violations/signal?startTime=" + start, null, 200)
            .at("/violations/0/signal/name").asText()).isEqualTo("alert " + word);
        // v3 reports the signal's rules as #dlp, derived from the HASHTAG:dlp query the signal was
        // created with.
        assertThat(call("GET", "/agent/v3/dlp/violations/signal?startTime=" + start, null, 200)
            .at("/violations/0/signal/rules").asText()).isEqualTo("#dlp");
    }

    @Test
    void streamViolationsV1AndV3() throws Exception {
        // With RoomMeta as the data type, creating a room whose name contains the word is refused
        // with 451.
        String word = blockingPolicy("RoomMeta", false);
        long start = System.currentTimeMillis();
        call("POST", "/pod/v3/room/create", "{\"name\":\"room " + word + "\",\"description\":\"d\"}", 451);

        assertThat(call("GET", "/agent/v1/dlp/violations/stream?startTime=" + start, null, 200)
            .at("/violations/0/stream/name").asText()).isEqualTo("room " + word);
        assertThat(call("GET", "/agent/v3/dlp/violations/stream?startTime=" + start, null, 200)
            .at("/violations/0/violation/requesterId").asLong()).isEqualTo(134217730L);
    }

    @Test
    void violationQueryOverMoreThanSixtyDaysIsRefused() throws Exception {
        // 61L * 86400000L is 5,270,400,000 ms, which is past the int range, so the long suffix
        // keeps the product exact. That span is sixty-one days.
        call("GET", "/agent/v1/dlp/violations/message?startTime=200000000&endTime=" + (200000000L + 61L * 86400000L),
            null, 400);
    }

    /** A dictionary holding a new word and an active policy blocking it for the data type; returns the word. */
    String blockingPolicy(String dataType, boolean v3) throws Exception {
        // Makes a fresh word on each call: zq plus the first 8 characters of a random UUID, 10
        // characters in all. Each policy therefore matches only its own word.
        String word = "zq" + UUID.randomUUID().toString().substring(0, 8);
        String dictId = createDictionary(word);
        // The dictionary is named after the word and also holds the word as its only content.
        uploadDictionary(dictId, word.getBytes(StandardCharsets.UTF_8));
        // replace swaps the data type into the policy JSON. Both builders contain the text
        // Messages in just one slot, and the lowercase hex word cannot contain it.
        call("POST", v3 ? "/agent/v3/dlp/policies" : "/agent/v1/dlp/policies",
            (v3 ? v3Policy(word, dictId, "TEXT_MATCH") : v1Policy(word, dictId)).replace("Messages", dataType), 200);
        return word;
    }

    /** The bot sends a message, with an attachment if given, to the room it shares with alice. */
    HttpResponse<String> sendMessage(String text, byte[] attachment) throws Exception {
        // The attachment bytes are carried as a UTF-8 string in a text/plain part, which suits the
        // text content these tests attach.
        return sendMultipart("/agent/v4/stream/" + ROOM + "/message/create",
            part("message", null, "<messageML>" + text + "</messageML>")
                + (attachment == null ? "" : part("attachment", "a.txt", new String(attachment, StandardCharsets.UTF_8))));
    }

    /**
     * Builds one part of a body delimited by the fixed BOUNDARY; giving a filename turns it into a
     * file part with a text/plain type. Parts are concatenated, and sendMultipart adds the closing
     * delimiter.
     */
    static String part(String name, String fileName, String content) {
        return "--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + name + "\""
            + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: text/plain") + "\r\n\r\n"
            + content + "\r\n";
    }

    HttpResponse<String> sendMultipart(String path, String parts) throws Exception {
        // The boundary in Content-Type must match the one part writes, and the trailing
        // --BOUNDARY-- ends the body.
        return send(agent(path, bot()).header("Content-Type", "multipart/form-data; boundary=BOUNDARY")
            .POST(HttpRequest.BodyPublishers.ofString(parts + "--BOUNDARY--\r\n")));
    }

    /**
     * v1 shape: a BLOCK policy for Messages in the Internal scope, with the dictionary referenced
     * by id only.
     */
    static String v1Policy(String name, String dictId) {
        return "{\"name\":\"" + name + "\",\"type\":\"BLOCK\",\"dictionaryIds\":[\"" + dictId
            + "\"],\"contentTypes\":[\"Messages\"],\"scopes\":[\"Internal\"]}";
    }

    /**
     * v3 shape: one appliesTo entry that blocks Messages with a single rule of the given type. Its
     * text-match config lists the dictionary at version 1 and counts one unique occurrence.
     */
    static String v3Policy(String name, String dictId, String ruleType) {
        return "{\"name\":\"" + name + "\",\"scopes\":[\"Internal\"],\"appliesTo\":[{\"dataType\":\"Messages\","
            + "\"action\":\"BLOCK\",\"rules\":[{\"name\":\"words\",\"type\":\"" + ruleType + "\",\"textMatchConfig\":"
            + "{\"countUniqueOccurrences\":1,\"dictionaries\":[{\"dictId\":\"" + dictId
            + "\",\"name\":\"d\",\"version\":\"1\"}]}}]}]}";
    }

    String createDictionary(String name) throws Exception {
        // Every dictionary is created with type WORD, and the new id is read from
        // data/dictRef/dictId.
        return call("POST", "/agent/v1/dlp/dictionaries", "{\"name\":\"" + name + "\",\"type\":\"WORD\"}", 200)
            .at("/data/dictRef/dictId").asText();
    }

    JsonNode uploadDictionary(String dictId, byte[] content) throws Exception {
        // Sends the content as a file part named data with the file name words.txt.
        return ok(sendMultipart("/agent/v1/dlp/dictionaries/" + dictId + "/data/upload",
            part("data", "words.txt", new String(content, StandardCharsets.UTF_8))));
    }

    /** Calls the agent as the bot and checks the status. */
    JsonNode call(String method, String path, String json, int status) throws Exception {
        // A null json sends no body; the JSON Content-Type header is set either way.
        HttpRequest.Builder request = agent(path, bot()).header("Content-Type", "application/json")
            .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        HttpResponse<String> response = send(request);
        // The assertion description carries the method, path and body, so a wrong status shows
        // what the agent answered.
        assertThat(response.statusCode()).as(method + " " + path + ": " + response.body()).isEqualTo(status);
        // An empty body becomes a NullNode, so callers can still call at() on the result instead
        // of hitting a parse error.
        return response.body().isEmpty() ? MAPPER.nullNode() : MAPPER.readTree(response.body());
    }

    /**
     * Synchronized so that concurrent callers, such as the thread-pool test, log in once and share
     * one session.
     */
    static synchronized Session bot() throws Exception {
        if (bot == null) {
            bot = login("bot");
        }
        return bot;
    }
}
