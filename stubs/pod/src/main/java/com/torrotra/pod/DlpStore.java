// The pod stand-in's DLP state, in memory: dictionaries (content kept as uploaded, encrypted, plus its
// decrypted terms), v1 and v3 policies with their versions, the violations the stand-in recorded when
// it checked content against the active policies, the DLP entitlement keys, and the audit trail of the
// privileged actions done through it.
package com.torrotra.pod;

import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.policy.Action;
import com.torrotra.dlp.data.policy.DataType;
import com.torrotra.dlp.data.policy.DictionaryMeta;
import com.torrotra.dlp.data.policy.Policy;
import com.torrotra.dlp.data.policy.PolicyAppliesTo;
import com.torrotra.dlp.data.policy.PolicyScope;
import com.torrotra.dlp.data.policy.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

@Component
public class DlpStore {

  private static final String INTERNAL = "Internal";

  /** Versions of each dictionary and policy, oldest first; a deleted one is gone. */
  private final Map<String, List<Dictionary>> dictionaries = new LinkedHashMap<>();
  private final Map<String, List<PolicyV1>> policies = new LinkedHashMap<>();
  private final Map<String, List<Policy>> policiesV3 = new LinkedHashMap<>();
  private final List<Violation> violations = new ArrayList<>();
  private final List<Audit> audits = new ArrayList<>();
  private final Map<String, byte[]> entitlementKeys = new ConcurrentHashMap<>();

  /** A dictionary version; terms are the words of its decrypted content. */
  public record Dictionary(String dictId, String name, String type, int version, long creationDate, long creatorId,
      long lastUpdatedDate, String content, Set<String> terms) {
  }

  public record PolicyV1(String policyId, int version, boolean active, long creationDate, long creatorId,
      long lastDisabledDate, long lastUpdatedDate, String name, String type, List<String> dictIds,
      List<String> contentTypes, List<String> scopes) {
  }

  /** A term of a policy's dictionary found in checked content; action BLOCK, WARN or LOGONLY. */
  public record Match(String policyId, String policyName, String policyVersion, String action, String term,
      String ruleId, String ruleType, List<String> scopes) {
  }

  /**
   * @param content the content as the pod got it (message JSON with encrypted fields, signal or stream JSON)
   * @param plainContent the same with its fields decrypted
   */
  public record Violation(String id, String contentId, DLPCommon.ContentType type, long time, long requesterId,
      boolean blocked, List<Match> matches, String content, String plainContent, String threadId) {

    /** BLOCK, WARN or LOGONLY: the strongest action of its matches. */
    public String action() {
      return blocked ? "BLOCK" : matches.stream().anyMatch(m -> "WARN".equals(m.action())) ? "WARN" : "LOGONLY";
    }
  }

  public record Audit(long date, PodSettings.User initiator, String action, String actionName) {
  }

  public static String newId() {
    return PodState.randomHex(12);
  }

  public synchronized Dictionary putDictionary(Dictionary dictionary) {
    dictionaries.computeIfAbsent(dictionary.dictId(), id -> new ArrayList<>()).add(dictionary);
    return dictionary;
  }

  /**
   * @param version null for the latest
   */
  public synchronized Dictionary dictionary(String dictId, String version) {
    return version(dictionaries.get(dictId), version, Dictionary::version, "dictionary " + dictId);
  }

  public synchronized Dictionary deleteDictionary(String dictId) {
    Dictionary latest = dictionary(dictId, null);
    dictionaries.remove(dictId);
    return latest;
  }

  public synchronized List<Dictionary> dictionaries() {
    return dictionaries.values().stream().map(v -> v.get(v.size() - 1)).collect(Collectors.toList());
  }

  public synchronized PolicyV1 putPolicy(PolicyV1 policy) {
    policy.dictIds().forEach(id -> dictionary(id, null));
    policies.computeIfAbsent(policy.policyId(), id -> new ArrayList<>()).add(policy);
    return policy;
  }

  public synchronized PolicyV1 policy(String policyId, String version) {
    return version(policies.get(policyId), version, PolicyV1::version, "policy " + policyId);
  }

  public synchronized PolicyV1 deletePolicy(String policyId) {
    PolicyV1 latest = policy(policyId, null);
    policies.remove(policyId);
    return latest;
  }

  public synchronized List<PolicyV1> policies() {
    return policies.values().stream().map(v -> v.get(v.size() - 1)).collect(Collectors.toList());
  }

  public synchronized Policy putPolicyV3(Policy policy) {
    policy.getAppliesToList().forEach(a -> a.getRulesList().forEach(r -> r.getTextMatchConfig().getDictionariesList()
        .forEach(d -> dictionary(d.getDictId(), null))));
    policiesV3.computeIfAbsent(policy.getPolicyId(), id -> new ArrayList<>()).add(policy);
    return policy;
  }

  /** A policy not deleted, or 404. */
  public synchronized Policy policyV3(String policyId, String version) {
    Policy policy = version(policiesV3.get(policyId), version, p -> Integer.parseInt(p.getVersion()),
        "policy " + policyId);
    if (policy.getDeleted()) {
      throw notFound("policy " + policyId);
    }
    return policy;
  }

  public synchronized List<Policy> policiesV3() {
    return policiesV3.values().stream().map(v -> v.get(v.size() - 1)).filter(p -> !p.getDeleted())
        .collect(Collectors.toList());
  }

  /**
   * The terms of the active policies for this kind of content (v1 content type and v3 data type
   * Messages, RoomMeta or SignalMeta) found in the words of the text. Every stream of the stand-in
   * is internal, so only policies with the Internal scope apply. A v3 text-match rule needs at least
   * countUniqueOccurrences different terms (one when it is 0).
   */
  public synchronized List<Match> check(String dataType, String text) {
    Set<String> words = words(text);
    List<Match> matches = new ArrayList<>();
    for (PolicyV1 policy : policies()) {
      if (policy.active() && policy.contentTypes().contains(dataType) && policy.scopes().contains(INTERNAL)) {
        found(words, policy.dictIds()).forEach(term -> matches.add(new Match(policy.policyId(), policy.name(),
            String.valueOf(policy.version()), policy.type(), term, null, null, policy.scopes())));
      }
    }
    for (Policy policy : policiesV3()) {
      if (!policy.getActive() || !policy.getScopesList().contains(PolicyScope.Internal)) {
        continue;
      }
      List<String> scopes = policy.getScopesList().stream().map(Enum::name).collect(Collectors.toList());
      for (PolicyAppliesTo appliesTo : policy.getAppliesToList()) {
        if (appliesTo.getDataType() != DataType.valueOf(dataType)) {
          continue;
        }
        for (Rule rule : appliesTo.getRulesList()) {
          List<String> terms = found(words, rule.getTextMatchConfig().getDictionariesList().stream()
              .map(DictionaryMeta::getDictId).collect(Collectors.toList()));
          if (rule.getType() == DLPCommon.RuleType.TEXT_MATCH && !terms.isEmpty()
              && terms.size() >= rule.getTextMatchConfig().getCountUniqueOccurrences()) {
            terms.forEach(term -> matches.add(new Match(policy.getPolicyId(), policy.getName(), policy.getVersion(),
                appliesTo.getAction().name(), term, rule.getId(), rule.getType().name(), scopes)));
          }
        }
      }
    }
    return matches;
  }

  /** The words of a text (runs of letters and digits), lower case, in the order they first occur. */
  static Set<String> words(String text) {
    return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty())
        .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  public static boolean blocks(List<Match> matches) {
    return matches.stream().anyMatch(m -> Action.BLOCK.name().equals(m.action()));
  }

  public synchronized void addViolation(Violation violation) {
    violations.add(violation);
  }

  /** Violations of a type (null for all) with start &lt;= time &lt;= end, oldest first. */
  public synchronized List<Violation> violations(DLPCommon.ContentType type, long start, long end) {
    return violations.stream().filter(v -> (type == null || v.type() == type) && v.time() >= start && v.time() <= end)
        .collect(Collectors.toList());
  }

  public synchronized Optional<Violation> violation(String id) {
    return violations.stream().filter(v -> v.id().equals(id)).findFirst();
  }

  public synchronized void audit(PodSettings.User initiator, String action, String actionName) {
    audits.add(new Audit(System.currentTimeMillis(), initiator, action, actionName));
  }

  public synchronized List<Audit> audits() {
    return new ArrayList<>(audits);
  }

  /** The pod's key of an entitlement (DLP_CRYPTO_KEY) for a rotation, made on first use. */
  public byte[] entitlementKey(String entitlementId, long rotationId) {
    return entitlementKeys.computeIfAbsent(entitlementId + ":" + rotationId, k -> PodState.newAesKey());
  }

  private List<String> found(Set<String> words, List<String> dictIds) {
    Set<String> terms = new LinkedHashSet<>();
    for (String dictId : dictIds) {
      Optional.ofNullable(dictionaries.get(dictId)).map(v -> v.get(v.size() - 1))
          .ifPresent(d -> d.terms().stream().filter(words::contains).forEach(terms::add));
    }
    return new ArrayList<>(terms);
  }

  private static <T> T version(List<T> versions, String version, java.util.function.ToIntFunction<T> number,
      String what) {
    if (versions == null) {
      throw notFound(what);
    }
    if (version == null || version.isEmpty()) {
      return versions.get(versions.size() - 1);
    }
    return versions.stream().filter(v -> String.valueOf(number.applyAsInt(v)).equals(version)).findFirst()
        .orElseThrow(() -> notFound(what + " version " + version));
  }

  static ResponseStatusException notFound(String what) {
    return new ResponseStatusException(HttpStatus.NOT_FOUND, "No " + what);
  }
}
