/*
 * Fetches the current user's private RSA key from "/keys/me" using keyManagerAuth, with the GET
 * wrapped in RequestsRetrier. On status 200 it returns the key and the user id as a
 * UserRsaKeyPair; on any other status it goes to logAndThrow.
 */
package com.torrotra.agent.crypto.actions;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.agent.crypto.retry.RequestsRetrier;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PrivateRsaKeyFromRelay extends AbstractSymphonyAction<UserRsaKeyPair> {

  public PrivateRsaKeyFromRelay(AuthProvider auth, Client client) {
    super(auth, client);
  }

  @Override
  public UserRsaKeyPair serverAction() throws CryptoHttpException, IOException {
    // The try-with-resources closes the final Response that the retrier returns.
    try (Response response = RequestsRetrier.retry(() -> doGet(getKeyManagerAuth(), "/keys/me"))) {
      // The body is read before the status is checked, so the error text is available to
      // logAndThrow.
      byte[] respBytes = response.readEntity(byte[].class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        JsonNode tree = MAPPER.readTree(respBytes);
        // path() returns a missing node instead of null, so an absent privateKey gives an empty
        // byte array and an absent userId gives 0. The key text is kept as its UTF-8 bytes,
        // without decoding.
        byte[] privateKey = tree.path("privateKey").asText().getBytes(StandardCharsets.UTF_8);
        long userId = tree.path("userId").asLong();
        return new UserRsaKeyPair(userId, privateKey);
      } else {
        return logAndThrow("Failed to retrieve private RSA key", new String(respBytes, StandardCharsets.UTF_8), response.getStatus());
      }
    }
  }
}
