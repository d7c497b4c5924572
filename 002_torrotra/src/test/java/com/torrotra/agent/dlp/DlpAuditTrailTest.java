/*
 * Reruns the v3 message-violation flow from DlpTest with agent.dlp.violationSource set to audit,
 * so the violations are read from the pod's audit trail. That covers listing, paging, attachment
 * download and the time-range check. Two messages are blocked, and a page holding one violation is
 * read. The nextOffset cursor then fetches the second violation, whose attachment is downloaded
 * and compared byte for byte.
 */
package com.torrotra.agent.dlp;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.AgentWithPodTest;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** DLP violations read from the pod's audit trail instead of its DLP service. */
@TestPropertySource(properties = "agent.dlp.violationSource=audit")
class DlpAuditTrailTest extends AgentWithPodTest {

    @Test
    void v3MessageViolationsAndAttachmentFromTheAuditTrail() throws Exception {
        // DlpTest's helpers, calling this test's agent
        DlpTest dlp = new DlpTest() { { port = DlpAuditTrailTest.this.port; } };
        String word = dlp.blockingPolicy("Messages", true);
        // Taken before sending so both blocked messages fall after startTime; limit=1 in the query
        // then forces them onto two pages.
        long start = System.currentTimeMillis();
        byte[] file = "attached bytes".getBytes(StandardCharsets.UTF_8);
        assertThat(dlp.sendMessage("first " + word, null).statusCode()).isEqualTo(451);
        assertThat(dlp.sendMessage("second " + word, file).statusCode()).isEqualTo(451);

        String query = "/agent/v3/dlp/violations/message?limit=1&startTime=" + start;
        JsonNode first = dlp.call("GET", query, null, 200);
        assertThat(first.at("/violations/0/message/message").asText()).contains("first " + word);
        assertThat(first.at("/violations/0/violation/details/0/policyResults/0/ruleResults/0/complianceDetail/detail"
            + "/content/matches/0/match").asText()).isEqualTo(word);
        JsonNode second = dlp.call("GET", query + "&next=" + first.get("nextOffset").asText(), null, 200)
            .at("/violations/0");
        assertThat(second.at("/message/message").asText()).contains("second " + word);
        // The attachment is addressed by the file id from the stored message together with the
        // violation's enforcementEventID, and it comes back as Base64 text.
        HttpResponse<String> attachment = send(agent("/agent/v3/dlp/violation/attachment?fileId="
            + second.at("/message/attachments/0/id").asText() + "&violationId="
            + second.at("/violation/enforcementEventID").asText(), DlpTest.bot()).GET());
        assertThat(attachment.statusCode()).as(attachment.body()).isEqualTo(200);
        assertThat(Base64.getDecoder().decode(attachment.body())).isEqualTo(file);
        // An endTime one millisecond before startTime makes an inverted range, which is answered
        // with 400 and this message.
        assertThat(dlp.call("GET", query + "&endTime=" + (start - 1), null, 400).get("message").asText())
            .isEqualTo("Invalid start and end time inputs");
    }
}
