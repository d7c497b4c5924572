/*
 * Fetches the wrapped account key for one rotation id with a keystore GET that carries rotationId
 * as a query parameter. A 200 body is parsed as V2WakResponse and its first key is returned. An
 * empty or absent key list, or any non-200 status, ends in logAndThrow, and try-with-resources
 * closes the Response either way.
 */
package com.torrotra.agent.crypto.actions.v2;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.crypto.gen.model.V2WakResponse;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class WrappedAccountKeyFromKeyStore
  extends AbstractSymphonyAction<PackagedCiphertext> {

  protected static final String WAK_KEYSTORE_URL = "/keystore/v2/wak";
  /**
   * Used only in the error messages, where it always reads 0.
   */
  private static final long CERT_ID = 0L;
  private final Long rotationId;

  public WrappedAccountKeyFromKeyStore(final AuthProvider auth,
                                       final Client client,
                                       final Long rotationId) {
    super(auth, client);
    this.rotationId = rotationId;
  }

  @Override
  public PackagedCiphertext serverAction() throws CryptoHttpException, IOException {

    final MultivaluedMap<String, Object> map = new MultivaluedHashMap<>();
    // The id travels as its decimal text, so 12345 is sent as rotationId=12345.
    map.add("rotationId", String.valueOf(rotationId));

    try (final Response response = RequestsRetrier.retry(
      () -> doGet(getSymphonyAuth(), WAK_KEYSTORE_URL, map))) {
      final String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        final V2WakResponse wakResponse =
          MAPPER.readValue(responseStr, V2WakResponse.class);
        // Only the first entry is used; any further keys in the list are ignored.
        if (wakResponse.getWaks() != null && !wakResponse.getWaks().isEmpty()) {
          return wakResponse.getWaks().get(0);
        }

        // an empty key list is reported as a server error
        return logAndThrow(String.format(
          "Failed to retrieve wrapped account key for rotation: %s, cert: %s",
          rotationId, CERT_ID), responseStr, Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
      }

      // Non-200 statuses are passed on with their own code and the raw body, unlike the empty-list
      // case above.
      return logAndThrow(String.format(
        "Failed to retrieve wrapped account key for rotation: %s, cert: %s",
        rotationId, CERT_ID), responseStr, response.getStatus());
    }
  }

}
