/*
 * Asks the keystore for the current rotation id of each given thread and returns them as
 * ThreadRotationId pairs. serverAction serializes the thread list into a V2RotByStreamsRequest and
 * POSTs it through RequestsRetrier. A 200 body goes to parseResponse, and any other status goes to
 * logAndThrow with the body and the status.
 */
package com.torrotra.agent.crypto.actions.v2;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.ThreadRotationId;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.crypto.gen.model.V2RotByStreamsRequest;
import com.torrotra.crypto.gen.model.V2RotByStreamsResponse;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class GetRotationIdAction
  extends AbstractSymphonyAction<List<ThreadRotationId>> {

  private static final String TARGET_URL = "/keystore/v2/rot/streams";

  private final List<String> threadIds;

  public GetRotationIdAction(
    final AuthProvider auth,
    final Client client,
    final List<String> threadIds) {
    super(auth, client);
    this.threadIds = threadIds;
  }

  @Override
  public List<ThreadRotationId> serverAction()
    throws CryptoHttpException, IOException {
    final V2RotByStreamsRequest request = new V2RotByStreamsRequest()
      .streams(this.threadIds);

    String payload = MAPPER.writeValueAsString(request);

    // getSymphonyAuth() is called inside the lambda, so each run of it builds the request with the
    // auth read at that moment. Try-with-resources closes the Response on both the success and the
    // failure path.
    try (final Response resp = RequestsRetrier.retry(
      () ->  doPost(getSymphonyAuth(), TARGET_URL, payload))) {

      final String respStr = resp.readEntity(String.class);
      if (resp.getStatus() == 200) {
        return parseResponse(respStr);
      }

      return logAndThrow("Failed to retrieve rotation ids for threads: "
        + threadIds, respStr, resp.getStatus());
    }
  }

  /**
   * A null body is logged and turned into an IOException. Otherwise each entry of the streams map
   * becomes one pair, in the map's iteration order; for example, an entry t1→5 yields
   * ThreadRotationId("t1", 5).
   */
  public List<ThreadRotationId> parseResponse(String jsonStr) throws IOException {
    if (jsonStr == null) {
      log.warn("No response from Symphony");
      throw new IOException("No response from Symphony");
    } else {
      final V2RotByStreamsResponse streamsResponse =
        MAPPER.readValue(jsonStr, V2RotByStreamsResponse.class);

      return streamsResponse.getStreams().entrySet().stream()
        .map(e -> new ThreadRotationId(e.getKey(), e.getValue()))
        .collect(Collectors.toList());
    }
  }
}
