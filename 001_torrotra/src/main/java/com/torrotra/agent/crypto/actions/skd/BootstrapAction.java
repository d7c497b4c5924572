/*
 * Asks the keystore's v2 bootstrap endpoint for a bootstrap payload for one device public key.
 * serverAction wraps the key in a V2BootstrapRequest and POSTs it as JSON with Symphony auth. A
 * 200 reply is mapped to V2BootstrapResponse, and any other status goes to logAndThrow.
 */
package com.torrotra.agent.crypto.actions.skd;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.crypto.gen.model.V2BootstrapRequest;
import com.torrotra.crypto.gen.model.V2BootstrapResponse;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import java.io.IOException;

public class BootstrapAction extends AbstractSymphonyAction<V2BootstrapResponse> {

  private final String WAK_FETCH_URL = "/keystore/v2/bootstrap";

  private final String userDevicePublicKey;

  public BootstrapAction(AuthProvider authProvider, Client httpClient, String userDevicePublicKey) {
    super(authProvider, httpClient);
    this.userDevicePublicKey = userDevicePublicKey;
  }

  @Override
  public V2BootstrapResponse serverAction() throws CryptoHttpException, IOException {
    V2BootstrapRequest request = new V2BootstrapRequest();
    request.setUserDevicePublicKey(userDevicePublicKey);
    // Serialized once, outside the retried lambda, so every attempt sends the same body.
    String body = MAPPER.writeValueAsString(request);

    try (Response response = RequestsRetrier.retry(() -> doPost(getSymphonyAuth(), WAK_FETCH_URL, body))) {
      // The body is read before the status check so the error path can pass the server's text to
      // logAndThrow.
      String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        return MAPPER.readValue(responseStr, V2BootstrapResponse.class);
      } else {
        // this is handled already in AbstractSymphonyAction#logAndThrow
        return logAndThrow("Failed to retrieve bootstrap payload", responseStr, response.getStatus());
      }
    }
  }
}
