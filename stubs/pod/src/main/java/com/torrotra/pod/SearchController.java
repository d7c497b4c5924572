// The pod's search endpoints the agent calls: message search by criteria (/search/MessageSearch), signal
// queries (/webcontroller/search/FilterQuery) and the search service's semantic search (the path of the
// stubs/libs SearchApi). The agent sends search terms only as tokens of the crypto library's tokenizer,
// one list per key rotation, latest first; the stand-in decrypts the stored messages of the caller's
// streams and tokenizes them the same way: words of the text with the stream's content key, hashtags and
// cashtags with the caller's "public" key (the content key of the caller's own wall stream).
package com.torrotra.pod;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.security.v2.clientsdk.search.ClientTokenizer_v2;
import com.torrotra.security.v2.clientsdk.search.IClientTokenizer;
import com.torrotra.security.v2.clientsdk.transport.CiphertextFactory;
import com.torrotra.security.v2.helper.CDecryptionHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class SearchController {

  private static final IClientTokenizer TOKENIZER = new ClientTokenizer_v2();
  private static final TypeReference<List<List<String>>> TOKEN_LISTS = new TypeReference<>() { };

  private final PodState state;
  private final MessageStore store;
  private final SignalController signals;
  private final ObjectMapper mapper;

  /**
   * The caller's messages that meet every criterion given; of the text words (token) and of the
   * hashtags and cashtags (keyword) all must occur: {"queryResults":[{"socialMessages":[{"message":{}}]}]}.
   */
  @PostMapping("/search/MessageSearch")
  public Map<String, Object> messageSearch(Criteria criteria, @RequestParam(required = false) String token,
      @RequestParam(required = false) String keyword, HttpServletRequest request) throws IOException {
    PodSettings.User user = state.podUser(request);
    List<List<String>> words = token == null ? null : mapper.readValue(token, TOKEN_LISTS);
    List<List<String>> keywords = keyword == null ? null : mapper.readValue(keyword, TOKEN_LISTS);
    return results(criteria, user, hit ->
        (criteria.getThreadid() == null || state.stream(criteria.getThreadid()).orElse(null) == hit.stream())
        && (criteria.getMention() == null || hit.mentions().contains(criteria.getMention()))
        && (words == null || textTokens(hit).containsAll(forRotation(words, hit.rotationId())))
        && (keywords == null || keywordTokens(user, hit).containsAll(forRotation(keywords, hit.rotationId()))));
  }

  /**
   * The caller's messages that meet signal filterid: its keywords come as tokens in eQuery
   * ([{"lc":[[token]]}] per rotation), its followed users and authors from the stored signal.
   */
  @PostMapping("/webcontroller/search/FilterQuery")
  public Map<String, Object> filterQuery(Criteria criteria, @RequestParam String filterid,
      @RequestParam("eQuery") String eQuery, HttpServletRequest request) throws IOException {
    PodSettings.User user = state.podUser(request);
    JsonNode signal = signals.readable(user, filterid);
    List<List<String>> keywords = new ArrayList<>();
    for (JsonNode rotation : mapper.readTree(eQuery)) {
      List<String> tokens = new ArrayList<>();
      rotation.path("lc").forEach(k -> k.forEach(t -> tokens.add(t.asText())));
      keywords.add(tokens);
    }
    Set<String> followed = new HashSet<>();
    signal.path("ruleGroup").path("rules").forEach(rule -> {
      if ("USER_FOLLOW".equals(rule.path("definitionType").asText())) {
        followed.add(rule.path("id").asText());
      }
    });
    Set<String> authors = new HashSet<>();
    signal.path("contentCreatorWhitelist").forEach(author -> authors.add(author.asText()));
    boolean all = "ALL".equals(signal.path("ruleGroup").path("operator").asText());
    return results(criteria, user, hit -> {
      String from = hit.message().path("from").path("id").asText();
      List<String> tokens = keywordTokens(user, hit);
      Stream<Boolean> rules = Stream.concat(forRotation(keywords, hit.rotationId()).stream().map(tokens::contains),
          followed.stream().map(from::equals));
      return (authors.isEmpty() || authors.contains(from)) && (all ? rules.allMatch(b -> b) : rules.anyMatch(b -> b));
    });
  }

  /**
   * Body {semanticQuery (encrypted with the caller's public key), threadid, startingrow, maxrow}: the
   * caller's messages sharing words with the query, most shared words first: {"results":[{"messageId"}]}.
   */
  @PostMapping("/search-api/v1/messages/semantic")
  public Map<String, Object> semanticSearch(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    String query = body.path("semanticQuery").asText();
    Set<String> words = DlpStore.words(decrypt(state.contentKey(state.wall(user), rotationId(query)), query));
    String threadId = body.path("threadid").asText(null);
    return Map.of("results", hits(user)
        .filter(hit -> threadId == null || state.stream(threadId).orElse(null) == hit.stream())
        .filter(hit -> words.stream().anyMatch(DlpStore.words(hit.text())::contains))
        .sorted(Comparator.comparingLong(
            (Hit hit) -> words.stream().filter(DlpStore.words(hit.text())::contains).count())
            .thenComparingLong(hit -> hit.message().path("ingestionDate").asLong()).reversed())
        .skip(body.path("startingrow").asInt(0))
        .limit(body.path("maxrow").asInt(Criteria.MAX_ROWS))
        .map(hit -> Map.of("messageId", hit.message().get("messageId").asText()))
        .collect(Collectors.toList()));
  }

  /** The form criteria of both message searches. */
  @Data
  public static class Criteria {
    static final int MAX_ROWS = 50;
    /** The stream, standard Base64. */
    private String threadid;
    private Long fromuserid;
    /** A mentioned user id. */
    private String mention;
    /** Ingestion dates from and to, inclusive, in ms. */
    private Long from;
    private Long to;
    /** Stream types (chat, im, mim, room, post), comma-separated; chat is any but post. */
    private String scope;
    /** ASC or DESC (default) by ingestion date. */
    private String sortdir;
    private int startingrow;
    private int maxrow = MAX_ROWS;
  }

  private Map<String, Object> results(Criteria criteria, PodSettings.User user, Predicate<Hit> matches) {
    List<String> scope = criteria.getScope() == null ? null
        : Arrays.asList(criteria.getScope().toLowerCase(Locale.ROOT).split(","));
    Comparator<Hit> byDate = Comparator.comparingLong(hit -> hit.message().path("ingestionDate").asLong());
    List<Map<String, Object>> found = hits(user)
        .filter(hit -> scope == null || scope.contains(hit.stream().getType().toLowerCase(Locale.ROOT))
            || scope.contains("chat") && !"POST".equals(hit.stream().getType()))
        .filter(hit -> criteria.getFromuserid() == null
            || criteria.getFromuserid() == hit.message().path("from").path("id").asLong())
        .filter(hit -> criteria.getFrom() == null || hit.message().path("ingestionDate").asLong() >= criteria.getFrom())
        .filter(hit -> criteria.getTo() == null || hit.message().path("ingestionDate").asLong() <= criteria.getTo())
        .filter(matches)
        .sorted("ASC".equalsIgnoreCase(criteria.getSortdir()) ? byDate : byDate.reversed())
        .skip(criteria.getStartingrow())
        .limit(criteria.getMaxrow())
        .map(hit -> Map.<String, Object>of("message", hit.message()))
        .collect(Collectors.toList());
    return Map.of("queryResults", List.of(Map.of("socialMessages", found)));
  }

  /** The stored messages of the streams the user is a member of, decrypted. */
  private Stream<Hit> hits(PodSettings.User user) {
    return store.all().stream()
        .map(message -> state.stream(message.path("threadId").asText(null))
            .filter(stream -> stream.getMembers().contains(user.getId()))
            .map(stream -> hit(message, stream)).orElse(null))
        .filter(hit -> hit != null);
  }

  private Hit hit(ObjectNode message, PodStream stream) {
    boolean encrypted = (message.path("msgFeatures").asInt() & 1) != 0;
    String text = message.path("text").asText("");
    long rotationId = encrypted ? rotationId(text) : 0;
    byte[] key = state.contentKey(stream, rotationId);
    Set<String> keywords = new HashSet<>();
    Set<String> mentions = new HashSet<>();
    try {
      entities(mapper.readTree(clear(key, encrypted, message.path("entityJSON").asText(""))), keywords, mentions);
      if (message.hasNonNull("encryptedEntities")) {
        entities(mapper.readTree(decrypt(key, message.get("encryptedEntities").asText())), keywords, mentions);
      }
    } catch (IOException e) {
      throw new IllegalStateException("Unreadable entities in message " + message.path("messageId").asText(), e);
    }
    entities(message.path("entities"), keywords, mentions);
    return new Hit(message, stream, rotationId, clear(key, encrypted, text), keywords, mentions);
  }

  /**
   * Hashtags and cashtags ("#x", "$x") and mentioned user ids, from MessageML entity JSON
   * ({"type":"….hashtag","value":"x"}) or legacy entities ({"type":"KEYWORD","id":"#x"}).
   */
  private static void entities(JsonNode node, Set<String> keywords, Set<String> mentions) {
    String type = node.path("type").asText();
    if ("KEYWORD".equals(type)) {
      keywords.add(node.path("id").asText());
    } else if ("USER_FOLLOW".equals(type)) {
      mentions.add(node.path("id").asText());
    } else if (type.endsWith(".hashtag") || type.endsWith(".cashtag")) {
      keywords.add((type.endsWith(".hashtag") ? "#" : "$") + node.path("value").asText());
    } else if (type.endsWith(".userId")) {
      mentions.add(node.path("value").asText());
    }
    node.forEach(child -> entities(child, keywords, mentions));
  }

  private List<String> textTokens(Hit hit) {
    return TOKENIZER.tokenize(hit.text(), null, state.contentKey(hit.stream(), hit.rotationId()), null,
        hit.rotationId());
  }

  private List<String> keywordTokens(PodSettings.User user, Hit hit) {
    byte[] publicKey = state.contentKey(state.wall(user), hit.rotationId());
    return TOKENIZER.tokenize(null, new ArrayList<>(hit.keywords()), publicKey, publicKey, hit.rotationId());
  }

  /** The tokens of one rotation of lists made from the latest rotation down to 0; none if absent. */
  private static List<String> forRotation(List<List<String>> tokenLists, long rotationId) {
    int index = tokenLists.size() - 1 - (int) rotationId;
    return index >= 0 && index < tokenLists.size() ? tokenLists.get(index) : List.of("");
  }

  private static long rotationId(String base64Transport) {
    try {
      return CiphertextFactory.getTransport(Base64.getDecoder().decode(base64Transport)).getRotationId();
    } catch (Exception e) {
      throw new IllegalArgumentException("Not a ciphertext transport: " + e.getMessage(), e);
    }
  }

  private static String clear(byte[] key, boolean encrypted, String text) {
    return encrypted && !text.isEmpty() ? decrypt(key, text) : text;
  }

  private static String decrypt(byte[] key, String base64Transport) {
    try {
      return new CDecryptionHelper(key).decrypt(base64Transport);
    } catch (Exception e) {
      throw new IllegalStateException("Cannot decrypt with the stream's key: " + e.getMessage(), e);
    }
  }

  private record Hit(ObjectNode message, PodStream stream, long rotationId, String text, Set<String> keywords,
      Set<String> mentions) {
  }
}
