/*
 * Fetches one wrapped account key from the web controller keystore. serverAction sends a GET with
 * certId and rotationId query parameters under Symphony auth. On 200 it pulls the
 * wrappedAccountKey string out of the JSON reply and Base64-decodes it to bytes. Any other status
 * goes to logAndThrow with the rotation and cert in the message.
 */
package com.torrotra.agent.crypto.actions.v1;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action helps get the wrapped account key by rotationId
 */
public class WrappedAccountKeyFromKeyStore extends AbstractSymphonyAction<byte[]> {

  private static final Logger LOG = LoggerFactory.getLogger(WrappedAccountKeyFromKeyStore.class);
  private static final String WAK_KEYSTORE_URL = "/webcontroller/keystore/wrappedAccountKeys/one";
  /**
   * Every request asks for certificate id 0, which is sent as the text "0".
   */
  private static final long CERT_ID = 0L;

  private final Long rotationId;

  /**
   * Constructor
   *
   * @param authProvider credential to authenticate with the server
   * @param httpClient   for the server
   * @param rotationId   for the item being wrapped
   */
  public WrappedAccountKeyFromKeyStore(AuthProvider authProvider, Client httpClient, Long rotationId) {
    super(authProvider, httpClient);
    this.rotationId = rotationId;
  }

  @Override
  public byte[] serverAction() throws CryptoHttpException, IOException {
    // Parameters are built as strings before the retried call, so all attempts reuse the same map.
    MultivaluedMap<String, Object> map = new MultivaluedHashMap<>();
    map.add("certId", String.valueOf(CERT_ID));
    map.add("rotationId", String.valueOf(rotationId));

    try (Response response = RequestsRetrier.retry(() -> doGet(getSymphonyAuth(), WAK_KEYSTORE_URL, map))) {
      String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        // Returns raw key bytes, not the Base64 text; for example a field value "AQID" yields the
        // three bytes 1, 2, 3.
        return Base64.decodeBase64(getStringFromJsonObj(responseStr, "wrappedAccountKey"));
      } else {
        // this is handled already in AbstractSymphonyAction#logAndThrow
        return logAndThrow(String.format("Failed to retrieve wrapped account key for rotation: %s, cert: %s", rotationId, CERT_ID), responseStr, response.getStatus());
      }
    }
  }
}
