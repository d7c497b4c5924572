/*
 * Runs a message search against the pod for one session and returns the matching messages still
 * encrypted. The public entry point first validates the query map, then turns it into form
 * parameters. Free text and hashtag/cashtag keywords are encrypted through the crypto service, and
 * signal rule keywords through the signals service. The form is posted to either the filter-query
 * path or the message-search path, and the message nodes are pulled out of the first query result.
 * When an im or mim stream type was requested, results are then narrowed by the size of each
 * message's dist attribute.
 */
package com.torrotra.agent.message.search;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.message.search.queryparser.model.SearchField;
import com.torrotra.agent.signal.SignalTransformer;
import com.torrotra.agent.signal.SignalsService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.agent.util.EncodingHelper;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Methods that implement POD REST endpoints related to message search, using a default value for stream
 * type.
 */
@Service
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
@Slf4j
public class SearchService extends AbstractPodService {

  private static final String MESSAGE_SEARCH = "/search/MessageSearch";
  // Path used only for signal queries; every other query goes to MESSAGE_SEARCH.
  private static final String WEBCONTROLLER_FILTER_QUERY = "/webcontroller/search/FilterQuery";
  private static final String ERROR_MSG_ENCRYPTING_SEARCH_QUERY = "Error encrypting search query: ";
  private static final String KEY_ATTRIBUTES = "attributes";

  // Accepted stream types, also sent as the default scope. ImmutableSet keeps insertion order, so
  // the joined value is always chat,im,mim,room,post.
  private static final Set<String> SEARCH_STREAM_TYPES =
      ImmutableSet.of("chat", "im", "mim", "room", "post");

  private final CryptoService crypto;
  private final SignalsService signalsService;
  private final ObjectMapper objectMapper;

  /**
   * Get encrypted messages from search, based on the passed query parameters. The returned value
   * contains encrypted and signed messages, formatted according to the generic message definition.
   *
   * @return encrypted and signed messages
   */
  public List<JsonNode> getEncryptedMessagesFromSearch(
      SbeSession session,
      Map<SearchField, List<String>> query,
      String scope,
      Integer skip,
      Integer limit,
      String sortDir,
      String tier)
      throws SymphonySwaggerException {

    // Must run before the request is built: buildSearchRequest reads the stream ID for text
    // queries without checking for it, and only this validation guarantees it is present.
    this.validateSearchParameters(query);

    MultivaluedMap<String, String> params = null;
    try {
      // JsonProcessingException can only come from serializing the encrypted token or keyword
      // lists, so it is reported as an internal error rather than a bad request.
      params = buildSearchRequest(session, query, scope, skip, limit, sortDir, tier);
    } catch (JsonProcessingException e) {
      log.error(ERROR_MSG_ENCRYPTING_SEARCH_QUERY, e);
      throw new InternalErrorException(ERROR_MSG_ENCRYPTING_SEARCH_QUERY + e.getMessage(), e);
    }

    String searchUrl =
        query.containsKey(SearchField.SIGNAL) ? WEBCONTROLLER_FILTER_QUERY : MESSAGE_SEARCH;
    WebTarget target = http.getTarget(searchUrl);
    JsonNode response = http.doPost(target, session, Entity.form(params));
    // path never throws on absent fields. A response with no queryResults, an empty array or no
    // socialMessages therefore yields a missing node and is reported as malformed.
    JsonNode socialMessages =
        response.path("queryResults").path(0).path("socialMessages");
    if (socialMessages.isMissingNode()) {
      throw new InternalErrorException("Malformed response from message search");
    }
    // findValues collects every field named message at any depth under socialMessages, in document
    // order.
    List<JsonNode> messages = socialMessages.findValues("message");

    return filterSearchResults(query, messages);
  }

  protected MultivaluedMap<String, String> buildSearchRequest(
      SbeSession session,
      Map<SearchField, List<String>> query,
      String scope,
      Integer skip,
      Integer limit,
      String sortDir,
      String tier)
      throws SymphonySwaggerException, JsonProcessingException {
    MultivaluedMap<String, String> params = new MultivaluedHashMap<>();
    params.add("action", "getbycriteria");
    params.add("fromconnectorid", scope);
    // Paging is passed through as startingrow and maxrow.
    params.add("startingrow", String.valueOf(skip));
    params.add("maxrow", String.valueOf(limit));
    // sortdir and tier are sent only when non-blank.
    if (StringUtils.isNotBlank(sortDir)) {
      params.add("sortdir", sortDir);
    }

    if (StringUtils.isNotBlank(tier)) {
      params.add("tier", tier);
    }

    // add all valid stream types if no explicit stream type is specified
    if (!query.containsKey(SearchField.STREAMTYPE)) {
      // With an explicit stream type, the STREAMTYPE case below adds scope instead, so scope is
      // never added by both branches.
      String streamTypes = StringUtils.join(SEARCH_STREAM_TYPES, ",");
      params.add("scope", streamTypes);
    }

    String text = null;
    List<String> keywords = new ArrayList<>();

    // Only the first value of each field's list is used, and fields whose list is null or empty
    // are ignored entirely.
    for (Entry<SearchField, List<String>> entry : query.entrySet()) {
      SearchField field = entry.getKey();
      List<String> value = entry.getValue();
      if (value == null || value.isEmpty()) {
        continue;
      }
      switch (field) {
        case TEXT:
          text = value.get(0);
          break;

        case HASHTAG:
          // For example, hashtag "Java" becomes "#java". Hashtags and cashtags share one list and
          // are encrypted together after the loop.
          keywords.add("#" + value.get(0).toLowerCase());
          break;

        case CASHTAG:
          keywords.add("$" + value.get(0).toLowerCase());
          break;

        case STREAMID:
          // The stream ID is converted to standard Base64 before being sent as threadid.
          params.add("threadid", EncodingHelper.toStdBase64(query.get(SearchField.STREAMID).get(0)));
          break;

        case STREAMTYPE:
          params.add("scope", value.get(0));
          break;

        case SIGNAL:
          // The signal value is sent as filterid. Its rule keywords are encrypted and wrapped in a
          // filter-query JSON body sent as eQuery.
          List<List<String>> encryptedSignalRulesKeywords =
              this.signalsService.encryptSignalRulesKeywords(session, value.get(0));
          JsonNode eQuery =
              SignalTransformer.buildFilterQueryKeywordsRequest(encryptedSignalRulesKeywords);
          params.add("filterid", value.get(0));
          params.add("eQuery", eQuery.toString());
          break;

        case AUTHOR:
          params.add("fromuserid", value.get(0));
          break;

        case MENTION:
          params.add("mention", value.get(0));
          break;

        case FROMDATE:
          params.add("from", value.get(0));
          break;

        case TODATE:
          params.add("to", value.get(0));
          break;

        // Any other field is logged and left out of the request.
        default:
          log.warn("Unexpected search query parameter: {}", field);
      }
    }

    // Text is encrypted together with the stream ID, which validation guarantees whenever TEXT is
    // present. The nested result is sent as a single JSON string.
    if (text != null) {
      List<List<String>> cryptoText =
          crypto.encryptSearchText(session, text, query.get(SearchField.STREAMID).get(0));
      params.addAll("token", objectMapper.writeValueAsString(cryptoText));
    }
    if (!keywords.isEmpty()) {
      // All keywords are encrypted in one call and sent as one JSON string.
      List<List<String>> cryptoHashtags = crypto.encryptKeywords(session, keywords);
      params.addAll("keyword", objectMapper.writeValueAsString(cryptoHashtags));
    }

    return params;
  }

  protected void validateSearchParameters(Map<SearchField, List<String>> query)
      throws BadRequestException {
    // An empty query map is rejected before any other check.
    if (query.size() == 0) {
      throw new BadRequestException("At least one search parameter is required.");
    }
    // text-based search requires stream ID
    if (query.containsKey(SearchField.TEXT) && !query.containsKey(SearchField.STREAMID)) {
      throw new BadRequestException(
          "Message text queries require a stream ID.");
    }

    // Only the first stream type is checked, and it is compared lower-cased, so "IM" is accepted.
    if (query.containsKey(SearchField.STREAMTYPE)
        && !SEARCH_STREAM_TYPES.contains(query.get(SearchField.STREAMTYPE).get(0).toLowerCase())) {
      throw new BadRequestException(
          "The allowed stream types are: " + StringUtils.join(SEARCH_STREAM_TYPES, ", "));
    }

    // A signal query rejects every content or location filter. FROMDATE and TODATE are absent from
    // the forbidden set, so date ranges and paging remain allowed.
    if (query.containsKey(SearchField.SIGNAL)) {
      Set<SearchField> forbiddenParams = Sets.newHashSet(
          SearchField.TEXT,
          SearchField.AUTHOR,
          SearchField.STREAMID,
          SearchField.STREAMTYPE,
          SearchField.HASHTAG,
          SearchField.CASHTAG,
          SearchField.MENTION
      );
      if (!Sets.intersection(query.keySet(), forbiddenParams).isEmpty()) {
        throw new BadRequestException("Signal queries can only be combined with date filter and "
            + "paging parameters.");
      }
    }
  }

  // Only im and mim narrow the results. Any other stream type, or none, returns the list
  // unchanged.
  private List<JsonNode> filterSearchResults(Map<SearchField, List<String>> query,
      List<JsonNode> messages) {
    if (query.containsKey(SearchField.STREAMTYPE)) {
      String streamType = query.get(SearchField.STREAMTYPE).get(0);
      if ("im".equalsIgnoreCase(streamType)) {
        return getSearchMessageFromIM(messages);
      } else if ("mim".equalsIgnoreCase(streamType)) {
        return getSearchMessagesFromMIM(messages);
      }
    }
    return messages;
  }

  private List<JsonNode> getSearchMessagesFromMIM(List<JsonNode> messages) {
    List<JsonNode> result = new ArrayList<>();
    for (JsonNode message : messages) {
      // Keeps messages whose dist attribute has more than two entries, for example three, and
      // drops messages without dist. Checking path first ensures get cannot return null.
      if (!message.path(KEY_ATTRIBUTES).path("dist").isMissingNode()
          && message.get(KEY_ATTRIBUTES).get("dist").size() > 2) {
        result.add(message);
      }
    }
    return result;
  }

  private List<JsonNode> getSearchMessageFromIM(List<JsonNode> messages) {
    List<JsonNode> result = new ArrayList<>();
    for (JsonNode message : messages) {
      // Keeps only messages whose dist attribute has exactly two entries.
      if (!message.path(KEY_ATTRIBUTES).path("dist").isMissingNode()
          && message.get(KEY_ATTRIBUTES).get("dist").size() == 2) {
        result.add(message);
      }
    }
    return result;
  }

}
