/*
 * Fetches one wrapped entitlement key for an entitlement name and a rotation with a keystore GET,
 * sending both values as query parameters. A 200 body is read as V2WckResponse and the wck of its
 * first entry is returned. An empty or absent list, or a non-200 status, ends in logAndThrow.
 */
package com.torrotra.agent.crypto.actions.v2;

import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.crypto.gen.model.V2WckResponse;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

/**
 * Retrieves a wrapped entitlement key for an entitlement.
 */
@Slf4j
public class WrappedEntitlementKeyAction
  extends AbstractSymphonyAction<PackagedCiphertext> {

  protected static final String PATH = "/keystore/v2/wck/entitlement";

  private final String entitlementKeyName;
  /**
   * A primitive long, so a rotation is always present; it is sent as decimal text, for example 7
   * as rotationId=7.
   */
  private final long rotation;

  public WrappedEntitlementKeyAction(final AuthProvider auth, final Client client,
                                     final String entitlementKeyName,
                                     final long rotation) {
    super(auth, client);
    this.entitlementKeyName = entitlementKeyName;
    this.rotation = rotation;
  }

  @Override
  public PackagedCiphertext serverAction()
    throws CryptoHttpException, IOException {
    final MultivaluedMap<String, Object> params = new MultivaluedHashMap<>();
    // The entitlement key name is sent under the query parameter name entitlementId.
    params.add("entitlementId", entitlementKeyName);
    params.add("rotationId", String.valueOf(rotation));

    // Auth is read inside the lambda, so each time RequestsRetrier runs it, the request uses the
    // value current at that moment; the Response is closed when the block exits.
    try (Response response = RequestsRetrier.retry(
      () -> doGet(getSymphonyAuth(), PATH, params))) {
      final String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {
        V2WckResponse v2WckResponse =
          MAPPER.readValue(responseStr, V2WckResponse.class);

        if (v2WckResponse.getWcks() != null
          && !v2WckResponse.getWcks().isEmpty()) {
          // Reuses the content-key response type. Only the wck of the first entry is kept, and any
          // further entries are ignored.
          return v2WckResponse.getWcks().get(0).getWck();
        }

        // an empty key list is reported as a server error
        return logAndThrow(String.format(
          "Failed to retrieve wrapped entitlement key for entitlement: %s, "
            + "rotation: %s", entitlementKeyName, rotation),
          responseStr, Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
      }

      // Other statuses keep their own code in the error, with the same message text as the
      // empty-list case.
      return logAndThrow(String.format(
        "Failed to retrieve wrapped entitlement key for entitlement: %s, "
          + "rotation: %s", entitlementKeyName, rotation), responseStr,
        response.getStatus());
    }
  }

}
