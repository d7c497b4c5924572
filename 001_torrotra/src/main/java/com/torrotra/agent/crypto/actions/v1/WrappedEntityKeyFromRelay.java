/*
 * Fetches a wrapped entity key for one rotation from the relay endpoint, authenticating with the
 * key manager credentials rather than Symphony auth. serverAction GETs with a single rotationId
 * parameter and reads a 200 reply as a JSON object. It checks the object has a "key" entry and
 * Base64-decodes that entry. Non-200 statuses go to logAndThrow.
 */
package com.torrotra.agent.crypto.actions.v1;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.Response;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WrappedEntityKeyFromRelay extends AbstractSymphonyAction<byte[]> {

  private static final Logger LOG = LoggerFactory.getLogger(WrappedEntityKeyFromRelay.class);
  /**
   * Unlike the keystore paths in the other actions, this one has no leading slash, and it is
   * passed to doGet as written.
   */
  private static final String EK_RELAY_URL = "keys/entityKeyV2";
  private final long rotationId;

  public WrappedEntityKeyFromRelay(AuthProvider authProvider, Client httpClient, long rotationId) {
    super(authProvider, httpClient);
    this.rotationId = rotationId;
  }

  @Override
  public byte[] serverAction() throws CryptoHttpException, JsonProcessingException {
    MultivaluedHashMap<String, Object> params = new MultivaluedHashMap<>(Collections.singletonMap("rotationId", String.valueOf(rotationId)));
    try (Response response = RequestsRetrier.retry(() -> doGet(getKeyManagerAuth(), EK_RELAY_URL, params))) {
      String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        Map<String, Object> m = MAPPER.readValue(responseStr, new TypeReference<Map<String, Object>>() {});
        // A JSON null body makes readValue return null, and an empty object gives an empty map.
        // Both are rejected with IllegalArgumentException before the key lookup.
        if (m == null || m.size() == 0) {
          throw new IllegalArgumentException(String.format("Failed to retrieve wrapped entity key with rotation: %s, must have an entity key", rotationId));
        }
        String entityKey = (String) m.get("key");
        // A reply with other fields but no "key" entry, or with "key": null, fails here instead of
        // decoding null.
        if (entityKey == null) {
          throw new IllegalArgumentException(String.format("Failed to retrieve wrapped entity key with rotation: %s, entity key is missing", rotationId));
        }
        return Base64.decodeBase64(entityKey);
      } else {
        // this is handled already in AbstractSymphonyAction#logAndThrow
        return logAndThrow("Failed to retrieve wrapped entity key for rotation: " + rotationId, responseStr, response.getStatus());
      }
    }
  }

}
