/*
 * Performs a semantic message search and returns decrypted messages. The query text is encrypted
 * and sent, with the stream ID and paging, to the search API under the session's bearer token.
 * Each returned hit is then resolved to a full message by fetching its encrypted form and
 * decrypting it. semanticSearch runs buildRequest, postToSearchApi and mapResponse in that order,
 * and turns any failure other than SymphonySwaggerException into an internal error.
 */
package com.torrotra.agent.message.search;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4MessageList;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.KnownMessageType;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.datafeed.v2.CommonJWTExchangeService;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.searchapi.client.SearchApi;
import com.torrotra.searchapi.client.model.SearchHit;
import com.torrotra.searchapi.client.model.SearchMessageSemanticRequest;
import com.torrotra.searchapi.client.model.SearchResponse;

import java.util.Collections;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Methods that implement POD REST endpoints related to message search using semantic search. */
@Service
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
@Slf4j
public class SemanticSearchService {

  private final CryptoService crypto;
  private final SearchApi searchApi;
  private final CommonJWTExchangeService commonJWTExchangeService;
  private final MessagingService messagingService;

  public V4MessageList semanticSearch(
      SbeSession session, String query, String streamId, Integer skip, Integer limit)
      throws SymphonySwaggerException {
    try {
      SearchMessageSemanticRequest request = buildRequest(session, query, streamId, skip, limit);
      SearchResponse response = postToSearchApi(session, request);
      return mapResponse(session, response);
    } catch (SymphonySwaggerException e) {
      throw e;
    } catch (Exception e) {
      log.error("Semantic search failed: {}", e.getMessage(), e);
      throw new InternalErrorException("Semantic search failed: " + e.getMessage(), e);
    }
  }

  protected SearchMessageSemanticRequest buildRequest(
      SbeSession session, String query, String streamId, Integer skip, Integer limit)
      throws SymphonySwaggerException {
    SearchMessageSemanticRequest request = new SearchMessageSemanticRequest();
    // Only the query text is encrypted, using the public key. The stream ID and paging values are
    // passed as given.
    request.setSemanticQuery(crypto.encryptTextWithPublicKey(session, query));
    request.setThreadid(streamId);
    request.setStartingrow(skip);
    request.setMaxrow(limit);
    return request;
  }

  protected SearchResponse postToSearchApi(
      SbeSession session, SearchMessageSemanticRequest request) throws Exception {
    // A fresh SearchApi shares the injected client, so this session's Authorization override is
    // set on a per-call instance rather than on the shared injected one.
    SearchApi callScopedApi = new SearchApi(searchApi.getApiClient());
    callScopedApi.setHeadersOverrides(
        Collections.singletonMap("Authorization", getBearerToken(session)));
    return callScopedApi.searchMessageSemantic(request);
  }

  protected V4MessageList mapResponse(SbeSession session, SearchResponse response) {
    V4MessageList list = new V4MessageList();
    // A null response or null result list yields an empty message list rather than an error.
    if (response == null || response.getResults() == null) {
      return list;
    }
    V4EventParser messageParser = new V4EventParser(crypto);
    // Hits keep their order, and each is handled on its own: a failure to fetch or decrypt one is
    // logged and skipped, so the other hits are still returned.
    for (SearchHit hit : response.getResults()) {
      String messageId = hit.getMessageId();
      if (messageId == null || messageId.isEmpty()) {
        log.warn("Skipping semantic search hit with no messageId: {}", hit);
        continue;
      }
      try {
        JsonNode encryptedMessage = messagingService.getEncryptedMessage(session, messageId);
        if (encryptedMessage == null) {
          log.warn("Skipping semantic search hit: no encrypted message found for id {}", messageId);
          continue;
        }
        // asText("") yields an empty string when version is absent, which never matches, so such
        // hits are skipped. Only social messages are decrypted.
        String messageType = encryptedMessage.path("version").asText("");
        if (!KnownMessageType.SOCIALMESSAGE.name().equalsIgnoreCase(messageType)) {
          log.debug(
              "Skipping semantic search hit {}: unsupported message type {}",
              messageId,
              messageType);
          continue;
        }
        V4Message message =
            messageParser.decryptAndBuildMessage(encryptedMessage, session, true);
        list.add(message);
      } catch (Exception e) {
        log.warn("Failed to fetch/decrypt semantic search hit {}: {}", messageId, e.getMessage());
      }
    }
    return list;
  }

  private String getBearerToken(SbeSession session) {
    // The token comes from the JWT exchange service for this session and is formatted as a bearer
    // header value.
    return JwtUtils.toBearer(commonJWTExchangeService.getToken(session));
  }
}
