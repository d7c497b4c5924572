/*
 * Fetches one wrapped content key identified by stream, rotation and user. serverAction turns the
 * KeyIdentifier into threadId, rotationId and userId query parameters and GETs the keystore with
 * Symphony auth. On 200 it Base64-decodes the wrappedContentKey field of the JSON reply. Other
 * statuses go to logAndThrow, with the key identifier formatted by KeyIdHelper.
 */
package com.torrotra.agent.crypto.actions.v1;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.agent.crypto.utils.KeyIdHelper;
import com.torrotra.security.v2.helper.KeyIdentifier;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action helps get the wrapped content key by streamId, userId  and rotationId
 */
public class WrappedContentKeyFromKeyStore extends AbstractSymphonyAction<byte[]> {

  private static final Logger LOG = LoggerFactory.getLogger(WrappedContentKeyFromKeyStore.class);
  private static final String WCK_KEYSTORE_URL = "/keystore/wrappedContentKeys/one";
  private final KeyIdentifier keyId;

  /**
   * Constructor
   *
   * @param authProvider credential to authenticate with the server
   * @param httpClient   Symphony client
   * @param keyId        used to fetch the wrapped content key
   */
  public WrappedContentKeyFromKeyStore(AuthProvider authProvider, Client httpClient, KeyIdentifier keyId) {
    super(authProvider, httpClient);
    this.keyId = keyId;
  }

  @Override
  public byte[] serverAction() throws IOException, CryptoHttpException {
    MultivaluedMap<String, Object> params = new MultivaluedHashMap<>();
    // The stream id is held as bytes, so it is Base64-encoded into text for the query; for example
    // bytes 1, 2, 3 become "AQID".
    String threadIdBase64 = Base64.encodeBase64String(this.keyId.getStreamId());
    params.add("threadId", threadIdBase64);
    // Numeric parts are sent as decimal text, so rotation 5 becomes "5".
    params.add("rotationId", String.valueOf(this.keyId.getRotationId()));
    params.add("userId", String.valueOf(this.keyId.getUserId()));

    try (Response response = RequestsRetrier.retry(() -> doGet(getSymphonyAuth(), WCK_KEYSTORE_URL, params))) {
      String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        // Decoding reverses the server's Base64, so the caller gets raw wrapped-key bytes rather
        // than text.
        return Base64.decodeBase64(getStringFromJsonObj(responseStr, "wrappedContentKey"));
      } else {
        // this is handled already in AbstractSymphonyAction#logAndThrow
        return logAndThrow("Failed to retrieve wrapped content key for thread:" + KeyIdHelper.toPrettyString(keyId),
            responseStr, response.getStatus());
      }
    }
  }
}
