/*
 * Fetches several wrapped content keys in one POST. The KeyIndex list given at construction is
 * sent as {"data": [...]} to the multiple-keys keystore path, and a 200 reply is read as an
 * OffsetResult whose data list is returned. Other statuses go to logAndThrow with the requested
 * ids in the message.
 */
package com.torrotra.agent.crypto.actions.v1;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.OffsetResult;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.security.v2.view.KeyIndex;
import com.torrotra.security.v2.view.WrappedContentKeyView;

import jakarta.annotation.Nonnull;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to fetch multiple wrapped content keys from Symphony
 */
public class MyMultipleWrappedContentKeysFromKeyStoreFetcher extends AbstractSymphonyAction<List<WrappedContentKeyView>> {

  private static final Logger LOG = LoggerFactory.getLogger(MyMultipleWrappedContentKeysFromKeyStoreFetcher.class);
  protected static final String WRAPPED_CONTENT_KEYS_MULTIPLE_KEYSTORE_PATH = "/keystore/wrappedContentKeys/multiple";
  private final List<KeyIndex> keyIds;

  /**
   * Rejects a null list with a NullPointerException at construction, while an empty list is
   * accepted and sent as an empty data array. The list is kept by reference, so changes the caller
   * makes before serverAction alter the request.
   */
  public MyMultipleWrappedContentKeysFromKeyStoreFetcher(AuthProvider authProvider, Client httpClient, @Nonnull List<KeyIndex> keyIds) {
    super(authProvider, httpClient);
    Preconditions.checkNotNull(keyIds, "keyIds cannot be null");
    this.keyIds = keyIds;
  }

  /**
   * Gets multiple wrapped content keys at once
   *
   * @return List of WrappedContentKeyViews
   * @throws JsonProcessingException JSON processing exception occurred
   * @throws CryptoHttpException     HTTP exception occurred
   */
  @Override
  public List<WrappedContentKeyView> serverAction() throws JsonProcessingException, CryptoHttpException {
    // Builds the body as bytes once, outside the retried call, so each attempt posts identical
    // content.
    byte[] body = MAPPER.writeValueAsBytes(ImmutableMap.builder().put("data", this.keyIds).build());
    try (Response response = RequestsRetrier.retry(() -> doPost(getSymphonyAuth(), WRAPPED_CONTENT_KEYS_MULTIPLE_KEYSTORE_PATH, body))) {
      String responseStr = response.readEntity(String.class);
      if (response.getStatus() == Response.Status.OK.getStatusCode()) {

        // The anonymous TypeReference keeps the generic element type, so data items become
        // WrappedContentKeyView objects rather than maps. Only getData is kept from the parsed
        // result.
        OffsetResult<WrappedContentKeyView> offsetResult = MAPPER.readValue(responseStr, new TypeReference<OffsetResult<WrappedContentKeyView>>() {});
        return offsetResult.getData();

      } else {
        return logAndThrow("Failed to retrieve wrapped content keys for ids: " + keyIds, responseStr, response.getStatus());
      }
    }
  }

}
