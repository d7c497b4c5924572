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

public class WrappedEntitlementKeyAction extends AbstractSymphonyAction<byte[]> {

  private static final Logger LOG = LoggerFactory.getLogger(WrappedEntitlementKeyAction.class);

  /**
   * Path to the endpoint used to retrieve wrapped entitlement key
   */
  protected static final String PATH = "/keystore/v1/wrappedContentKeys/entitlementKey";

  /**
   * These two fields together pick the key: the name is sent as "entitlementId" and the rotation
   * as "rotationId".
   */
  private final String entitlementKeyName;
  private final long rotation;

  /**
   * Constructor
   *
   * @param authProvider credential to authenticate with the server
   * @param httpClient   connected client
   */
  public WrappedEntitlementKeyAction(AuthProvider authProvider, Client httpClient, final String entitlementKeyName, final long rotation) {
    super(authProvider, httpClient);
    this.entitlementKeyName = entitlementKeyName;
    this.rotation = rotation;
  }

  /**
   * Makes the server action and returns the wrapped entitlement key
   *
   * @return bytes of the wrapped entitlement key
   * @throws CryptoHttpException An HTTP Error occurred
   * @throws IOException         and IO error occurred
   */
  @Override
  public byte[] serverAction() throws CryptoHttpException, IOException {
    MultivaluedMap<String, Object> params = new MultivaluedHashMap<>();
    params.add("entitlementId", entitlementKeyName);
    // A primitive long, so the value is always numeric text and never "null".
    params.add("rotationId", String.valueOf(this.rotation));

    // Auth is read inside the lambda, so each retried attempt fetches it again.
    try (Response response = RequestsRetrier.retry(() -> doGet(getSymphonyAuth(), PATH, params))) {
      String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        // The entitlement key comes back under the "wrappedContentKey" field name.
        String wrappedContentKey = getStringFromJsonObj(responseStr, "wrappedContentKey");
        return Base64.decodeBase64(wrappedContentKey);
      } else {
        // this is handled already in AbstractSymphonyAction#logAndThrow
        return logAndThrow(String.format("Failed to retrieve wrapped entitlement key for entitlement: %s, rotation: %s",
            entitlementKeyName, rotation), responseStr, response.getStatus());
      }
    }

  }

}
