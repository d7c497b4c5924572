/*
 * Tests the blocking HTTP RPC channel through the generated policy service stub. A call goes to
 * one POST route as a JSON envelope that names the service and method and holds the request as a
 * JSON payload string, and the reply's payload is parsed back into the response message. A reply
 * with an errorMessage fails the call and leaves the text and HTTP status on the controller.
 */
package com.torrotra.agent.crypto.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.crypto.LoopbackServer;
import com.torrotra.agent.crypto.LoopbackServer.Answer;
import com.torrotra.agent.crypto.http.codec.ContentType;
import com.torrotra.dlp.data.policy.PoliciesPage;
import com.torrotra.dlp.data.policy.PolicyPagedRequest;
import com.torrotra.dlp.data.policy.PolicyRPCService;
import com.torrotra.proto3110.ServiceException;

import jakarta.ws.rs.client.ClientBuilder;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class HttpRpcChannelFactoryTest {

  @Test
  void blockingChannelSendsTheRequestAndDecodesTheReply() throws Exception {
    // Holds the parsed request so the checks can read it after the call returns.
    AtomicReference<JsonNode> envelope = new AtomicReference<>();
    try (LoopbackServer server = new LoopbackServer()) {
      server.routes.put("POST /rpc", body -> {
        try {
          envelope.set(LoopbackServer.MAPPER.readTree(body));
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
        // The payload is JSON text inside the JSON reply; its totalPages 2 ends up in
        // PoliciesPage.
        return Answer.ok(Map.of("payload", "{\"offset\": 5, \"totalPages\": 2}"));
      });

      PoliciesPage page = stub(server).getPolicies(HttpRpcControllerFactory.client(),
          PolicyPagedRequest.newBuilder().setOffset(5).setSize(10).build());

      assertEquals(2, page.getTotalPages());
      assertEquals("torrotra.dlp.policy.PolicyRPCService", envelope.get().get("service").asText());
      assertEquals("getPolicies", envelope.get().get("method").asText());
      // The payload is itself JSON text, so it is parsed again to read size 10 from the request.
      assertEquals(10, LoopbackServer.MAPPER.readTree(envelope.get().get("payload").asText()).get("size").asInt());
    }
  }

  @Test
  void anErrorMessageInTheReplyFailsTheCallWithTheHttpStatus() throws Exception {
    try (LoopbackServer server = new LoopbackServer()) {
      server.routes.put("POST /rpc", body -> new Answer(403, "{\"errorMessage\": \"not allowed\"}"));
      // Kept in a variable so its failure state can be read after the call throws.
      HttpClientRpcController controller = HttpRpcControllerFactory.client();

      assertThrows(ServiceException.class,
          () -> stub(server).getPolicies(controller, PolicyPagedRequest.getDefaultInstance()));
      assertTrue(controller.failed());
      assertTrue(controller.errorText().contains("not allowed"));
      assertEquals(403, controller.getHttpStatusCode());
    }
  }

  private static PolicyRPCService.BlockingInterface stub(LoopbackServer server) {
    // The adapter posts to /rpc with the fixed test sessions; ContentType.JSON picks the JSON
    // encoding and "1.0" is passed as given.
    HttpCaller caller = new SymphonyClientHttpCallerAdapter(ClientBuilder.newClient(), LoopbackServer.auth(false),
        server.url("/rpc"));
    return PolicyRPCService.newBlockingStub(HttpRpcChannelFactory.newBlockingChannel(ContentType.JSON, caller, "1.0"));
  }
}
