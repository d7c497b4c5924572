// The pod's DLP management (efmanager v1 REST: dictionaries and policies), the DLP entitlement key of
// the key store, the admin download of attachments, and the audit trail of privileged users' actions.
// Each change to a dictionary or a policy makes a new version of it and an audit trail entry.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.crypto.gen.model.PackagedCiphertext;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

/**
 * Handles DLP dictionaries and policies, the DLP entitlement key, admin file downloads and the
 * privileged-user audit trail, all kept in the shared DlpStore. Each handler first calls
 * state.podUser(request) for the acting user. Each change builds a whole new record from the old
 * one with its version raised by one, stores it through putDictionary or putPolicy, and then adds
 * an audit entry with store.audit, so the trail only records changes that were stored.
 */
@RestController
@RequiredArgsConstructor
public class DlpController {

  /**
   * Base paths shared by the mappings below; item, data and enable/disable paths are appended to
   * them.
   */
  private static final String DICTIONARIES = "/efmanager/v1/dictionaries";
  private static final String POLICIES = "/efmanager/v1/policies";

  private final PodState state;
  private final DlpStore store;
  private final DlpCrypto crypto;
  private final KeyController keys;
  private final MessageStore messages;

  /**
   * Paged from 0 through page(), so a negative page or a size below 1 is answered with 400.
   */
  @GetMapping(DICTIONARIES)
  public Map<String, Object> dictionaries(@RequestParam(defaultValue = "0") int page,
      @RequestParam(defaultValue = "50") int size, HttpServletRequest request) {
    state.podUser(request);
    return page(store.dictionaries(), page, size, DlpController::dictionaryJson);
  }

  /** {"data":{name, type}}. */
  @PostMapping(DICTIONARIES)
  public Map<String, Object> createDictionary(@RequestBody JsonNode body, HttpServletRequest request) {
    // This user becomes the creatorId of the new dictionary and the initiator of its audit entry.
    PodSettings.User user = state.podUser(request);
    long now = System.currentTimeMillis();
    // A new dictionary starts at version 1 with creation and update time both now, empty content
    // and no terms until an upload. Name and type come from body.data, and a blank one fails with
    // 400 before anything is stored.
    DlpStore.Dictionary dictionary = store.putDictionary(new DlpStore.Dictionary(DlpStore.newId(),
        required(body, "name"), required(body, "type"), 1, now, user.getId(), now, "", Set.of()));
    store.audit(user, "DLP_DICTIONARY_CREATED", "Created DLP dictionary " + dictionary.name());
    return data(dictionaryJson(dictionary));
  }

  /**
   * dictVersion is passed to the store unchanged; the handlers that write pass null to get the
   * dictionary they build the next version from.
   */
  @GetMapping(DICTIONARIES + "/{dictId}")
  public Map<String, Object> dictionary(@PathVariable String dictId, @RequestParam(required = false) String dictVersion,
      HttpServletRequest request) {
    state.podUser(request);
    return data(dictionaryJson(store.dictionary(dictId, dictVersion)));
  }

  /** {"data":{name, dictId}}: renames the dictionary. */
  @PostMapping(DICTIONARIES + "/{dictId}")
  public Map<String, Object> updateDictionary(@PathVariable String dictId, @RequestBody JsonNode body,
      HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    // Only the name, the version (old + 1) and lastUpdatedDate change; type, creation data,
    // uploaded content and terms are carried over.
    DlpStore.Dictionary old = store.dictionary(dictId, null);
    DlpStore.Dictionary dictionary = store.putDictionary(new DlpStore.Dictionary(dictId, required(body, "name"),
        old.type(), old.version() + 1, old.creationDate(), old.creatorId(), System.currentTimeMillis(), old.content(),
        old.terms()));
    // The entry names both the old and the new name, e.g. "Renamed DLP dictionary A to B".
    store.audit(user, "DLP_DICTIONARY_UPDATED", "Renamed DLP dictionary " + old.name() + " to " + dictionary.name());
    return data(dictionaryJson(dictionary));
  }

  @DeleteMapping(DICTIONARIES + "/{dictId}")
  public Map<String, Object> deleteDictionary(@PathVariable String dictId, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    // The store hands back the removed dictionary, which supplies the name for the audit entry and
    // the response body.
    DlpStore.Dictionary dictionary = store.deleteDictionary(dictId);
    store.audit(user, "DLP_DICTIONARY_DELETED", "Deleted DLP dictionary " + dictionary.name());
    return data(dictionaryJson(dictionary));
  }

  /**
   * Part "data": Base64 of the content encrypted with the uploader's wall stream key. It is kept as
   * uploaded; its words, decrypted, are the dictionary's terms.
   */
  @PostMapping(DICTIONARIES + "/{dictId}/data/upload")
  public Map<String, Object> upload(@PathVariable String dictId, @RequestPart("data") MultipartFile data,
      HttpServletRequest request) throws IOException {
    PodSettings.User user = state.podUser(request);
    DlpStore.Dictionary old = store.dictionary(dictId, null);
    // The part is Base64 text, so it is read as US-ASCII; this same string is stored as the
    // content that download returns.
    String content = new String(data.getBytes(), StandardCharsets.US_ASCII);
    String words;
    try {
      // Decrypting with the uploader's wall stream key checks the upload; on
      // GeneralSecurityException the request fails with 400 and nothing is stored.
      words = crypto.decryptText(state.wall(user), content);
    } catch (GeneralSecurityException e) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, e.getMessage());
    }
    // The dictionary's terms are replaced by the words of the decrypted text, split by
    // DlpStore.words; name and type are kept.
    DlpStore.Dictionary dictionary = store.putDictionary(new DlpStore.Dictionary(dictId, old.name(), old.type(),
        old.version() + 1, old.creationDate(), old.creatorId(), System.currentTimeMillis(), content,
        DlpStore.words(words)));
    store.audit(user, "DLP_DICTIONARY_UPLOADED", "Uploaded the content of DLP dictionary " + dictionary.name());
    return data(dictionaryJson(dictionary));
  }

  /** The content as it was uploaded. */
  @GetMapping(DICTIONARIES + "/{dictId}/data/download")
  public ResponseEntity<byte[]> download(@PathVariable String dictId,
      @RequestParam(required = false) String dictVersion, HttpServletRequest request) {
    state.podUser(request);
    // The body is the stored content turned back into its ASCII bytes, i.e. the Base64 text
    // exactly as it was uploaded.
    return ResponseEntity.ok().contentType(MediaType.APPLICATION_JSON)
        .body(store.dictionary(dictId, dictVersion).content().getBytes(StandardCharsets.US_ASCII));
  }

  @GetMapping(POLICIES)
  public Map<String, Object> policies(@RequestParam(defaultValue = "0") int page,
      @RequestParam(defaultValue = "50") int size, HttpServletRequest request) {
    state.podUser(request);
    // policyJson is an instance method because it looks up each referenced dictionary in the
    // store.
    return page(store.policies(), page, size, this::policyJson);
  }

  /** {"data":{name, type, dictionaries:[{dictId}], contentTypes, scopes}}; a new policy is active. */
  @PostMapping(POLICIES)
  public Map<String, Object> createPolicy(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    long now = System.currentTimeMillis();
    // A new policy is version 1 and active, its lastDisabledDate starts at 0, and creation and
    // update time are both now.
    DlpStore.PolicyV1 policy = store.putPolicy(policy(body, DlpStore.newId(), 1, true, now, user.getId(), 0, now));
    store.audit(user, "DLP_POLICY_CREATED", "Created DLP policy " + policy.name());
    return data(policyJson(policy));
  }

  @GetMapping(POLICIES + "/{policyId}")
  public Map<String, Object> policy(@PathVariable String policyId,
      @RequestParam(required = false) String policyVersion, HttpServletRequest request) {
    state.podUser(request);
    return data(policyJson(store.policy(policyId, policyVersion)));
  }

  @PutMapping(POLICIES + "/{policyId}")
  public Map<String, Object> updatePolicy(@PathVariable String policyId, @RequestBody JsonNode body,
      HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    // The body replaces name, type, dictionaries, content types and scopes; active, creation data
    // and lastDisabledDate are kept and the version goes up by one.
    DlpStore.PolicyV1 old = store.policy(policyId, null);
    DlpStore.PolicyV1 policy = store.putPolicy(policy(body, policyId, old.version() + 1, old.active(),
        old.creationDate(), old.creatorId(), old.lastDisabledDate(), System.currentTimeMillis()));
    store.audit(user, "DLP_POLICY_UPDATED", "Updated DLP policy " + policy.name());
    return data(policyJson(policy));
  }

  @DeleteMapping(POLICIES + "/{policyId}")
  public Map<String, Object> deletePolicy(@PathVariable String policyId, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    DlpStore.PolicyV1 policy = store.deletePolicy(policyId);
    store.audit(user, "DLP_POLICY_DELETED", "Deleted DLP policy " + policy.name());
    return data(policyJson(policy));
  }

  /**
   * One handler serves both paths; which one was called is read from the request URI.
   */
  @PostMapping({POLICIES + "/{policyId}/enable", POLICIES + "/{policyId}/disable"})
  public Map<String, Object> enablePolicy(@PathVariable String policyId, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    // For example, POST .../policies/p1/disable gives active false.
    boolean active = request.getRequestURI().endsWith("/enable");
    DlpStore.PolicyV1 old = store.policy(policyId, null);
    long now = System.currentTimeMillis();
    // Disabling stamps lastDisabledDate with now, while enabling keeps the earlier stamp; both
    // raise the version, even when the policy was already in that state.
    DlpStore.PolicyV1 policy = store.putPolicy(new DlpStore.PolicyV1(policyId, old.version() + 1, active,
        old.creationDate(), old.creatorId(), active ? old.lastDisabledDate() : now, now, old.name(), old.type(),
        old.dictIds(), old.contentTypes(), old.scopes()));
    store.audit(user, active ? "DLP_POLICY_ENABLED" : "DLP_POLICY_DISABLED",
        (active ? "Enabled DLP policy " : "Disabled DLP policy ") + policy.name());
    return data(policyJson(policy));
  }

  /** The pod's DLP key (entitlementId DLP_CRYPTO_KEY) of a rotation, wrapped with the user's account key. */
  @GetMapping("/keystore/v2/wck/entitlement")
  public Map<String, Object> entitlementKey(@RequestParam String entitlementId, @RequestParam long rotationId,
      HttpServletRequest request) {
    // v2 nests the wrapped key as {"wcks":[{"wck":...}]}; the v1 handler below returns only its
    // ciphertext.
    return Map.of("wcks", List.of(Map.of("wck", wrappedEntitlementKey(entitlementId, rotationId, request))));
  }

  /** The same key for the v1 key store: {"wrappedContentKey": Base64 transport}. */
  @GetMapping("/keystore/v1/wrappedContentKeys/entitlementKey")
  public Map<String, Object> entitlementKeyV1(@RequestParam String entitlementId, @RequestParam long rotationId,
      HttpServletRequest request) {
    return Map.of("wrappedContentKey", wrappedEntitlementKey(entitlementId, rotationId, request).getCiphertext());
  }

  private PackagedCiphertext wrappedEntitlementKey(String entitlementId, long rotationId, HttpServletRequest request) {
    // The order is: the user is resolved, the rotation is checked, then the entitlement id. Only
    // DLP_CRYPTO_KEY is served, and any other id is rejected with DlpStore.notFound.
    PodSettings.User user = state.podUser(request);
    state.checkRotation(rotationId);
    if (!DlpCrypto.DLP_CRYPTO_KEY.equals(entitlementId)) {
      throw DlpStore.notFound("entitlement " + entitlementId);
    }
    // The stored key of that rotation is wrapped with the user's account key of the same rotation.
    return keys.wrapWithAccountKey(user, store.entitlementKey(entitlementId, rotationId), rotationId);
  }

  /** Any stored file, whatever stream it belongs to, as stored (encrypted). */
  @GetMapping("/maestro/api/v1/attachments/admin")
  public ResponseEntity<byte[]> adminDownload(@RequestParam String fileId, HttpServletRequest request) {
    state.podUser(request);
    // No stream membership is checked; a fileId with no stored attachment is rejected with
    // DlpStore.notFound.
    return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM).body(messages.attachment(fileId)
        .orElseThrow(() -> DlpStore.notFound("file " + fileId)).content());
  }

  /**
   * Actions of privileged users done through the stand-in, in [startDate, endDate], by the initiator
   * and by a role the initiator holds; page (from 1) of pageSize, by date: {"items":[{action,
   * actionName, date, initiatorId, initiatorUsername, initiatorEmailAddress}]}.
   */
  @GetMapping("/esquery/spring/audittrail/v1/privilegeduser")
  public Map<String, Object> auditTrail(@RequestParam(defaultValue = "0") long startDate,
      @RequestParam(defaultValue = "" + Long.MAX_VALUE) long endDate, @RequestParam(required = false) Long initiatorId,
      @RequestParam(required = false) String role, @RequestParam(defaultValue = "DESC") String sortDirection,
      @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "50") int pageSize,
      HttpServletRequest request) {
    state.podUser(request);
    // Sorting is ascending only for "ASC" (any case); any other sortDirection gives newest first.
    Comparator<DlpStore.Audit> byDate = Comparator.comparingLong(DlpStore.Audit::date);
    // The date range is inclusive at both ends, and a given role must be one the initiator holds.
    // Pages count from 1, and a page of 0 or less is treated as 1: page 3 with pageSize 50 skips
    // 100 items. A pageSize of 0 gives no items, and a negative one makes limit throw
    // IllegalArgumentException.
    List<Map<String, Object>> items = store.audits().stream()
        .filter(a -> a.date() >= startDate && a.date() <= endDate)
        .filter(a -> initiatorId == null || a.initiator().getId() == initiatorId)
        .filter(a -> role == null || a.initiator().getRoles().contains(role))
        .sorted("ASC".equalsIgnoreCase(sortDirection) ? byDate : byDate.reversed())
        .skip((long) (Math.max(page, 1) - 1) * pageSize).limit(pageSize)
        .map(a -> {
          Map<String, Object> json = new LinkedHashMap<>();
          json.put("action", a.action());
          json.put("actionName", a.actionName());
          json.put("date", a.date());
          // The initiator id is sent as a string, while date stays a number.
          json.put("initiatorId", String.valueOf(a.initiator().getId()));
          json.put("initiatorUsername", a.initiator().getUsername());
          json.put("initiatorEmailAddress", a.initiator().getEmail());
          return json;
        }).collect(Collectors.toList());
    return Map.of("items", items);
  }

  /**
   * Builds the policy fields from body.data. A missing dictionaries, contentTypes or scopes array
   * gives an empty list, while a blank name or type fails with 400.
   */
  private DlpStore.PolicyV1 policy(JsonNode body, String policyId, int version, boolean active, long creationDate,
      long creatorId, long lastDisabledDate, long lastUpdatedDate) {
    JsonNode data = body.path("data");
    List<String> dictIds = new ArrayList<>();
    // Each entry contributes its dictId as text; an entry without one contributes "".
    data.path("dictionaries").forEach(d -> dictIds.add(d.path("dictId").asText()));
    return new DlpStore.PolicyV1(policyId, version, active, creationDate, creatorId, lastDisabledDate,
        lastUpdatedDate, required(body, "name"), required(body, "type"), dictIds, texts(data.path("contentTypes")),
        texts(data.path("scopes")));
  }

  /**
   * version and creatorId are written as strings, while dates and active stay as numbers and a
   * boolean.
   */
  private Map<String, Object> policyJson(DlpStore.PolicyV1 policy) {
    Map<String, Object> json = new LinkedHashMap<>();
    json.put("policyId", policy.policyId());
    json.put("version", String.valueOf(policy.version()));
    json.put("active", policy.active());
    json.put("creationDate", policy.creationDate());
    json.put("creatorId", String.valueOf(policy.creatorId()));
    json.put("lastDisabledDate", policy.lastDisabledDate());
    json.put("lastUpdatedDate", policy.lastUpdatedDate());
    json.put("name", policy.name());
    json.put("type", policy.type());
    json.put("dictionaries", policy.dictIds().stream().map(id -> {
      // The first dictionary that store.dictionaries() lists with the id supplies name and
      // version, so they reflect the store now, not the moment the policy was saved. An id with no
      // dictionary is listed with dictId alone.
      DlpStore.Dictionary dictionary = store.dictionaries().stream().filter(d -> d.dictId().equals(id)).findFirst()
          .orElse(null);
      return dictionary == null ? Map.of("dictId", id) : Map.of("dictId", id, "name", dictionary.name(),
          "version", String.valueOf(dictionary.version()));
    }).collect(Collectors.toList()));
    json.put("contentTypes", policy.contentTypes());
    json.put("scopes", policy.scopes());
    return json;
  }

  /**
   * Content and terms are left out; only the download handler returns content.
   */
  private static Map<String, Object> dictionaryJson(DlpStore.Dictionary dictionary) {
    Map<String, Object> json = new LinkedHashMap<>();
    json.put("dictId", dictionary.dictId());
    json.put("name", dictionary.name());
    json.put("version", String.valueOf(dictionary.version()));
    json.put("type", dictionary.type());
    json.put("creationDate", dictionary.creationDate());
    json.put("creatorId", String.valueOf(dictionary.creatorId()));
    json.put("lastUpdatedDate", dictionary.lastUpdatedDate());
    return json;
  }

  /** Page (from 0) of the items: {"items":[...], "page", "pageCount"}. */
  private static <T> Map<String, Object> page(List<T> all, int page, int size, Function<T, Map<String, Object>> json) {
    // A page past the end is not an error and just gives empty items.
    if (page < 0 || size < 1) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "page must be at least 0 and size at least 1");
    }
    // The skip is computed in long, so page * size cannot overflow int. pageCount is a ceiling
    // division: 101 items with size 50 gives (101 + 49) / 50 = 3, and no items gives 0.
    return Map.of("items", all.stream().skip((long) page * size).limit(size).map(json).collect(Collectors.toList()),
        "page", page, "pageCount", (all.size() + size - 1) / size);
  }

  private static Map<String, Object> data(Map<String, Object> json) {
    return Map.of("data", json);
  }

  private static String required(JsonNode body, String field) {
    // A missing or null field reads as "", so it fails the blank check just like whitespace; a
    // number is accepted as its text.
    String value = body.path("data").path(field).asText("");
    if (value.isBlank()) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "data." + field + " must be given");
    }
    return value;
  }

  private static List<String> texts(JsonNode array) {
    List<String> texts = new ArrayList<>();
    // Each element is converted with asText; a missing field iterates nothing and gives an empty
    // list.
    array.forEach(t -> texts.add(t.asText()));
    return texts;
  }
}
