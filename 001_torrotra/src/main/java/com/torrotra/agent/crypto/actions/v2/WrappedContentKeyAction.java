/*
 * Looks up wrapped content keys for a batch of thread and rotation pairs with one keystore search
 * POST. The constructor rejects a null key list. serverAction turns each KeyIndex into a
 * V2StreamIdByRotationId, serializes the request once and posts it through RequestsRetrier. It
 * returns the wcks list of a 200 response, and otherwise calls logAndThrow with the body and the
 * status.
 */
package com.torrotra.agent.crypto.actions.v2;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.base.Preconditions;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.crypto.gen.model.V2StreamIdByRotationId;
import com.torrotra.crypto.gen.model.V2WckByStreamId;
import com.torrotra.crypto.gen.model.V2WckRequest;
import com.torrotra.crypto.gen.model.V2WckResponse;
import com.torrotra.security.v2.view.KeyIndex;

import jakarta.annotation.Nonnull;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class WrappedContentKeyAction
  extends AbstractSymphonyAction<List<V2WckByStreamId>> {

  protected static final String WCK_SEARCH = "/keystore/v2/wck/search";

  private final List<KeyIndex> keyIds;

  public WrappedContentKeyAction(AuthProvider auth, Client client,
                                 @Nonnull List<KeyIndex> keyIds) {
    super(auth, client);

    // Guava's checkNotNull throws NullPointerException with this message, so a null list fails
    // when the action is built rather than inside serverAction.
    Preconditions.checkNotNull(keyIds, "keyIds cannot be null");
    this.keyIds = keyIds;
  }

  @Override
  public List<V2WckByStreamId> serverAction() throws JsonProcessingException,
    CryptoHttpException {
    V2WckRequest request = new V2WckRequest();
    // Produces one entry per KeyIndex, in list order, with the thread id sent as streamId next to
    // its rotationId. An empty keyIds gives a request with no streams.
    request.setStreams(keyIds.stream()
      .map(keyIndex -> new V2StreamIdByRotationId()
        .rotationId(keyIndex.getRotationId())
        .streamId(keyIndex.getThreadId()))
      .collect(Collectors.toList()));

    // Serialized before the retry wrapper, so every run of the lambda posts the same bytes.
    final byte[] body = MAPPER.writeValueAsBytes(request);
    try (Response response = RequestsRetrier.retry(
      () -> doPost(this.getSymphonyAuth(), WCK_SEARCH, body))) {
      final String responseStr = response.readEntity(String.class);

      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        final V2WckResponse result =
          MAPPER.readValue(responseStr, V2WckResponse.class);
        // The wcks list is returned as parsed, with no filtering or reordering against keyIds.
        return result.getWcks();
      }

      return logAndThrow("Failed to retrieve wrapped content keys for ids: "
          + this.keyIds, responseStr,
        response.getStatus());
    }
  }
}
