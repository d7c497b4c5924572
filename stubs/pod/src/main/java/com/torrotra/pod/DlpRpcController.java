// The pod's DLP services spoken as protobuf RPC over HTTP (the HttpProto envelope in proto3 JSON):
// PolicyRPCService on /efmanager/rpc (v3 policies) and DLPViolationService on /dlp/violations/v1 (the
// violations the stand-in recorded, in the v1 shape or, when the request asks for V3, the v3 one).
// A failure answers its HTTP status with the envelope's errorMessage.
package com.torrotra.pod;

import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.model.DLPViolationResponse.DLPViolationIdRequest;
import com.torrotra.dlp.data.model.DLPViolationResponse.DLPViolationPageRequest;
import com.torrotra.dlp.data.model.DLPViolationResponse.Outcome;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationPageResponse;
import com.torrotra.dlp.data.model.DLPViolationResponse.ViolationResponse;
import com.torrotra.dlp.data.policy.PoliciesPage;
import com.torrotra.dlp.data.policy.Policy;
import com.torrotra.dlp.data.policy.PolicyAppliesTo;
import com.torrotra.dlp.data.policy.PolicyPagedRequest;
import com.torrotra.dlp.data.policy.PolicyRequest;
import com.torrotra.proto.app.services.http.HttpProto;
import com.torrotra.proto3110.InvalidProtocolBufferException;
import com.torrotra.proto3110.Message;
import com.torrotra.proto3110.util.JsonFormat;
import com.torrotra.services.dlp.DLP;

import jakarta.servlet.http.HttpServletRequest;

import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
public class DlpRpcController {

  private static final int DEFAULT_LIMIT = 50;

  private final PodState state;
  private final DlpStore store;
  private final DlpCrypto crypto;

  @PostMapping(path = "/efmanager/rpc", produces = MediaType.APPLICATION_JSON_VALUE)
  public ResponseEntity<String> policyRpc(@RequestBody String body, HttpServletRequest request) {
    return call(body, (method, payload) -> {
      PodSettings.User user = state.podUser(request);
      switch (method) {
        case "createPolicy":
          return createPolicy(user, parse(payload, PolicyRequest.newBuilder()).getPolicy());
        case "updatePolicy":
          return updatePolicy(user, parse(payload, PolicyRequest.newBuilder()).getPolicy());
        case "getPolicy": {
          DLPCommon.IdAndVersion.Builder id = parse(payload, DLPCommon.IdAndVersion.newBuilder());
          return store.policyV3(id.getId(), id.getVersion());
        }
        case "getPolicies":
          return policies(parse(payload, PolicyPagedRequest.newBuilder()).build());
        case "enablePolicy":
        case "disablePolicy":
        case "deletePolicy":
          return changePolicy(user, method, parse(payload, DLPCommon.IdAndVersion.newBuilder()).getId());
        default:
          throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "No method " + method);
      }
    });
  }

  @PostMapping(path = "/dlp/violations/v1", produces = MediaType.APPLICATION_JSON_VALUE)
  public ResponseEntity<String> violationRpc(@RequestBody String body, HttpServletRequest request) {
    return call(body, (method, payload) -> {
      state.podUser(request);
      switch (method) {
        case "getDLPViolations":
          return violations(parse(payload, DLPViolationPageRequest.newBuilder()).build());
        case "getDLPViolation": {
          String id = parse(payload, DLPViolationIdRequest.newBuilder()).getId();
          return violation(store.violation(id).orElseThrow(() -> DlpStore.notFound("violation " + id)), true);
        }
        default:
          throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "No method " + method);
      }
    });
  }

  private Policy createPolicy(PodSettings.User user, Policy request) {
    long now = System.currentTimeMillis();
    String policyId = DlpStore.newId();
    Policy policy = store.putPolicyV3(withRuleIds(request.toBuilder().setId(policyId).setPolicyId(policyId)
        .setVersion("1").setCreatorId(String.valueOf(user.getId())).setCreationDate(now).setLastUpdateDate(now)
        .setActive(true).setDeleted(false).setSystemPolicy(false).clearLastDisabledDate()));
    store.audit(user, "DLP_POLICY_CREATED", "Created DLP policy " + policy.getName());
    return policy;
  }

  private Policy updatePolicy(PodSettings.User user, Policy request) {
    Policy old = store.policyV3(request.getPolicyId(), null);
    Policy policy = store.putPolicyV3(withRuleIds(old.toBuilder().setName(request.getName()).clearScopes()
        .addAllScopes(request.getScopesList()).clearAppliesTo().addAllAppliesTo(request.getAppliesToList())
        .setVersion(String.valueOf(Integer.parseInt(old.getVersion()) + 1))
        .setLastUpdateDate(System.currentTimeMillis())));
    store.audit(user, "DLP_POLICY_UPDATED", "Updated DLP policy " + policy.getName());
    return policy;
  }

  /** enablePolicy, disablePolicy or deletePolicy: a new version of the latest one. */
  private Policy changePolicy(PodSettings.User user, String method, String policyId) {
    Policy old = store.policyV3(policyId, null);
    long now = System.currentTimeMillis();
    Policy.Builder policy = old.toBuilder().setVersion(String.valueOf(Integer.parseInt(old.getVersion()) + 1))
        .setLastUpdateDate(now);
    if ("enablePolicy".equals(method)) {
      policy.setActive(true);
    } else {
      policy.setActive(false).setLastDisabledDate(now).setDeleted("deletePolicy".equals(method));
    }
    store.putPolicyV3(policy.build());
    store.audit(user, "DLP_POLICY_" + method.replace("Policy", "").toUpperCase() + "D",
        method.replace("Policy", "") + "d DLP policy " + old.getName());
    return policy.build();
  }

  /** Page "offset" (from 0) of "size" policies by last update, sort ASC or DESC (the default). */
  private PoliciesPage policies(PolicyPagedRequest request) {
    int size = request.getSize() > 0 ? request.getSize() : DEFAULT_LIMIT;
    Comparator<Policy> byDate = Comparator.comparingLong(Policy::getLastUpdateDate);
    List<Policy> all = store.policiesV3().stream().sorted("ASC".equals(request.getSort()) ? byDate : byDate.reversed())
        .collect(Collectors.toList());
    return PoliciesPage.newBuilder().setOffset(request.getOffset()).setSize(size)
        .setTotalPages((all.size() + size - 1) / size)
        .addAllPolicies(all.stream().skip((long) request.getOffset() * size).limit(size).collect(Collectors.toList()))
        .build();
  }

  /** Violations of the type in [startTime, endTime], oldest first, from offset nextChunkOffset. */
  private ViolationPageResponse violations(DLPViolationPageRequest request) {
    int limit = request.getLimit() > 0 ? request.getLimit() : DEFAULT_LIMIT;
    int offset = request.getNextChunkOffset().isEmpty() ? 0 : Integer.parseInt(request.getNextChunkOffset());
    List<DlpStore.Violation> all = store.violations(request.getType(), request.getStartTime(), request.getEndTime());
    ViolationPageResponse.Builder page = ViolationPageResponse.newBuilder()
        .setNextChunkOffset(offset + limit < all.size() ? String.valueOf(offset + limit) : "");
    for (DlpStore.Violation violation : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
      page.addViolationResponse(violation(violation,
          request.getVersion() == DLPViolationPageRequest.ViolationVersion.V3));
    }
    return page.build();
  }

  /**
   * v1: the content as the pod got it, the matched terms in EFResults (encrypted with the stream's key
   * for a message, clear otherwise); v3: a message's content and each rule's reasons encrypted with the
   * DLP key, in EFResultV3s.
   */
  private ViolationResponse violation(DlpStore.Violation violation, boolean v3) {
    try {
      String overall = violation.action();
      DLP.SymproxyResponse.Builder proxy = DLP.SymproxyResponse.newBuilder()
          .setOverallResult(DLP.EFStatus.valueOf(overall));
      String content = violation.content();
      if (v3) {
        proxy.addV3Results(v3Result(violation, overall));
        if (violation.type() == DLPCommon.ContentType.MESSAGE) {
          content = crypto.encryptForDlp(violation.plainContent());
        }
      } else {
        boolean message = violation.type() == DLPCommon.ContentType.MESSAGE;
        proxy.setTermsEncryptionKeyType(message ? DLP.SymproxyResponse.TermsEncryptionKeyType.STREAM_CONTENT_KEY
            : DLP.SymproxyResponse.TermsEncryptionKeyType.NONE);
        DLP.EFResult.Builder result = DLP.EFResult.newBuilder();
        for (DlpStore.Match match : violation.matches()) {
          result.addMatch(DLP.EFMatch.newBuilder().setPolicy(policyRef(match)).setStatus(DLP.EFStatus.valueOf(match.action()))
              .setEncryptedMatchTermBase64(message
                  ? crypto.encryptForStream(state.stream(violation.threadId()).orElseThrow(), match.term())
                  : match.term()));
        }
        proxy.addResult(result);
      }
      ViolationResponse.Builder response = ViolationResponse.newBuilder().setId(violation.id())
          .setContentId(violation.contentId()).setContentType(violation.type()).setCreationTime(violation.time())
          .setLastModified(violation.time()).setRequesterId(violation.requesterId()).setVersion(v3 ? "3" : "1")
          .setOutcome(violation.blocked() ? Outcome.REJECTED_VIOLATION
              : "WARN".equals(overall) ? Outcome.ACCEPTED_WARNING : Outcome.ACCEPTED_LOGONLY)
          .setProxyResponse(proxy);
      switch (violation.type()) {
        case MESSAGE -> response.setMessage(content);
        case SIGNAL -> response.setSignal(content);
        default -> response.setStream(content);
      }
      return response.build();
    } catch (GeneralSecurityException e) {
      throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  /** One policy result per matched policy, one rule result per rule, its reasons encrypted with the DLP key. */
  private DLP.EFResultV3 v3Result(DlpStore.Violation violation, String overall) throws GeneralSecurityException {
    DLP.EFResultV3.Builder result = DLP.EFResultV3.newBuilder().setStatus(overall).setCorrelationId(violation.id())
        .setAttributeType(DlpFilter.DATA_TYPES.get(violation.type()));
    for (List<DlpStore.Match> policyMatches : DlpFilter.byKey(violation.matches(), DlpStore.Match::policyId)) {
      DLP.PolicyResultV3.Builder policyResult = DLP.PolicyResultV3.newBuilder()
          .setStatus(policyMatches.get(0).action()).setMatchedPolicy(policyRef(policyMatches.get(0)));
      for (List<DlpStore.Match> ruleMatches : DlpFilter.byKey(policyMatches, m -> String.valueOf(m.ruleId()))) {
        String reasons = DlpFilter.reasons(ruleMatches);
        policyResult.addRuleResults(DLP.RuleResultV3.newBuilder()
            .setRuleInstanceId(Objects.toString(ruleMatches.get(0).ruleId(), "")).setType("TEXT_MATCH")
            .setComplianceDetail(DLP.ComplianceDetail.newBuilder()
                .setKeyType(DLP.ComplianceDetail.ComplianceKeyType.DLP_CRYPTO_KEY)
                .setDetail(Base64.getEncoder().encodeToString(crypto.encryptForDlp(reasons).getBytes())))
            .setEndUserDetail(reasons));
      }
      result.addPolicyResults(policyResult);
    }
    return result.build();
  }

  private static DLP.PolicyRef policyRef(DlpStore.Match match) {
    return DLP.PolicyRef.newBuilder().setId(match.policyId()).setName(match.policyName())
        .setVersion(match.policyVersion()).build();
  }

  /** Text-match rules without an id get one. */
  private static Policy withRuleIds(Policy.Builder policy) {
    for (PolicyAppliesTo.Builder appliesTo : policy.getAppliesToBuilderList()) {
      appliesTo.getRulesBuilderList().stream().filter(r -> r.getId().isEmpty()).forEach(r -> r.setId(DlpStore.newId()));
    }
    return policy.build();
  }

  private interface RpcMethod {
    Message call(String method, String payload) throws InvalidProtocolBufferException;
  }

  private static ResponseEntity<String> call(String body, RpcMethod method) {
    HttpStatus status = HttpStatus.OK;
    HttpProto.HttpResponse.Builder response = HttpProto.HttpResponse.newBuilder();
    try {
      HttpProto.HttpRequest.Builder request = parse(body, HttpProto.HttpRequest.newBuilder());
      response.setPayload(JsonFormat.printer().print(method.call(request.getMethod(), request.getPayload())));
    } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
      status = HttpStatus.BAD_REQUEST;
      response.setErrorMessage("Unreadable request: " + e.getMessage());
    } catch (ResponseStatusException e) {
      status = HttpStatus.valueOf(e.getStatusCode().value());
      response.setErrorMessage(String.valueOf(e.getReason()));
    }
    try {
      return ResponseEntity.status(status).body(JsonFormat.printer().print(response));
    } catch (InvalidProtocolBufferException e) {
      throw new IllegalStateException(e);
    }
  }

  private static <B extends Message.Builder> B parse(String json, B builder) throws InvalidProtocolBufferException {
    JsonFormat.parser().ignoringUnknownFields().merge(json, builder);
    return builder;
  }
}
