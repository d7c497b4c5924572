// The pod's key store (/keystore/v2, and the v1 paths of CryptoClientV1) and the key manager (/relay)
// with the crypto library's formats: account keys wrapped (RSA-OAEP) for the user's key-manager RSA key
// (v2 in a CiphertextTransportV4, v1 as the bare RSA-OAEP bytes), content and entity keys wrapped
// (AES-GCM) with the user's account key as a CiphertextTransportV4; keys only for streams the user is
// a member of.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.gs.ti.wpt.lc.security.cryptolib.RSA;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.v2.utils.CoreCryptoUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.security.Key;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.crypto.spec.SecretKeySpec;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class KeyController {

  static final int KEY_VERSION = 1;

  private final PodState state;

  /** {"streams":[threadId]} gives {"streams":{threadId: rotationId}} for the member streams. */
  @PostMapping("/keystore/v2/rot/streams")
  public Map<String, Object> rotationIds(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    Map<String, Long> rotations = new LinkedHashMap<>();
    for (JsonNode id : body.path("streams")) {
      rotationId(user, id.asText()).ifPresent(rotationId -> rotations.put(id.asText(), rotationId));
    }
    return Map.of("streams", rotations);
  }

  /**
   * v1: ["threadId"] gives {"data":[{streamId, cryptoRotationInfo}]}, an errorResponse instead of the info for a
   * stream the user is not in. Rotations 0 to the current one are accepted, none retired.
   */
  @PostMapping("/keystore/cryptoRotationInfo/multiple")
  public Map<String, Object> rotationInfo(@RequestBody List<String> threadIds, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    List<Map<String, Object>> data = new ArrayList<>();
    for (String threadId : threadIds) {
      data.add(rotationId(user, threadId).<Map<String, Object>>map(rotationId -> Map.of("streamId", threadId,
          "cryptoRotationInfo", Map.of("acceptedRotationId", rotationId, "acceptedRotationRange", rotationId + 1,
          "retiredRotationId", -1))).orElse(Map.of("streamId", threadId, "errorResponse", noKey(threadId))));
    }
    return Map.of("data", data);
  }

  /**
   * {"streams":[{streamId, rotationId}]} gives {"wcks":[{streamId, wck}]} for the member streams, for
   * every stream to a content export user (role CONTENT_EXPORT_SERVICE, who reads the datahose).
   */
  @PostMapping("/keystore/v2/wck/search")
  public Map<String, Object> contentKeys(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    List<Map<String, Object>> wcks = new ArrayList<>();
    for (JsonNode entry : body.path("streams")) {
      String streamId = entry.path("streamId").asText();
      contentKey(user, streamId, entry.path("rotationId").asLong())
          .ifPresent(wck -> wcks.add(Map.of("streamId", streamId, "wck", wck)));
    }
    return Map.of("wcks", wcks);
  }

  /**
   * v1: {"data":[{threadId, rotationId}]} gives {"data":[{threadId, userId, rotationId, wrappedContentKey}]}, an
   * errorResponse instead of the key where v2 gives none.
   */
  @PostMapping("/keystore/wrappedContentKeys/multiple")
  public Map<String, Object> contentKeysV1(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    List<Map<String, Object>> data = new ArrayList<>();
    for (JsonNode entry : body.path("data")) {
      String threadId = entry.path("threadId").asText();
      long rotationId = entry.path("rotationId").asLong();
      Map<String, Object> view = new LinkedHashMap<>(Map.of("threadId", threadId, "userId", user.getId(),
          "rotationId", rotationId));
      contentKey(user, threadId, rotationId).ifPresentOrElse(wck -> view.put("wrappedContentKey", wck.getCiphertext()),
          () -> view.put("errorResponse", noKey(threadId)));
      data.add(view);
    }
    return Map.of("data", data, "offset", 0, "total", data.size());
  }

  /** v1: the content key of a stream wrapped for the user, who must be the userId asked for: {"wrappedContentKey"}. */
  @GetMapping("/keystore/wrappedContentKeys/one")
  public Map<String, Object> contentKeyV1(@RequestParam String threadId, @RequestParam long rotationId,
      @RequestParam long userId, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    return Map.of("wrappedContentKey", contentKey(user, threadId, rotationId).filter(wck -> userId == user.getId())
        .orElseThrow(() -> DlpStore.notFound("content key of " + threadId + " for user " + userId)).getCiphertext());
  }

  @GetMapping("/keystore/v2/wak")
  public Map<String, Object> accountKey(@RequestParam long rotationId, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    state.checkRotation(rotationId);
    return Map.of("waks", List.of(
        wrap(state.accountKey(user, rotationId), state.rsaKey(user).getPublic(), rotationId)));
  }

  /** v1: {"wrappedAccountKey": Base64 of the bare RSA-OAEP bytes}. */
  @GetMapping("/webcontroller/keystore/wrappedAccountKeys/one")
  public Map<String, Object> accountKeyV1(@RequestParam long rotationId, HttpServletRequest request)
      throws SymphonyEncryptionException {
    PodSettings.User user = state.podUser(request);
    state.checkRotation(rotationId);
    return Map.of("wrappedAccountKey", Base64.getEncoder().encodeToString(
        RSA.EncryptOAEP(state.rsaKey(user).getPublic(), state.accountKey(user, rotationId))));
  }

  @GetMapping("/relay/checkauth")
  public Map<String, Object> checkAuth(HttpServletRequest request) {
    return Map.of("userId", state.kmUser(request).getId());
  }

  /** The user's RSA key pair held by the key manager: {"privateKey": PKCS#8 PEM, "userId": id}. */
  @GetMapping("/relay/keys/me")
  public Map<String, Object> myKey(HttpServletRequest request) {
    PodSettings.User user = state.kmUser(request);
    String pem = "-----BEGIN PRIVATE KEY-----\n"
        + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(state.rsaKey(user).getPrivate().getEncoded())
        + "\n-----END PRIVATE KEY-----\n";
    return Map.of("privateKey", pem, "userId", user.getId());
  }

  /** The pod's entity key of a rotation, wrapped with the user's account key: {"key": Base64 transport}. */
  @GetMapping("/relay/keys/entityKeyV2")
  public Map<String, Object> entityKey(@RequestParam long rotationId, HttpServletRequest request) {
    PodSettings.User user = state.kmUser(request);
    state.checkRotation(rotationId);
    return Map.of("key",
        wrapWithAccountKey(user, state.entityKey(rotationId), rotationId).getCiphertext());
  }

  /** The current rotation of a stream the user is a member of. */
  private Optional<Long> rotationId(PodSettings.User user, String streamId) {
    return state.stream(streamId).filter(s -> s.getMembers().contains(user.getId()))
        .map(s -> state.getSettings().getCurrentRotationId());
  }

  /** The content key of a rotation the pod has reached, wrapped for a member or a content export user. */
  private Optional<PackagedCiphertext> contentKey(PodSettings.User user, String streamId, long rotationId) {
    boolean exportsContent = user.getRoles().contains("CONTENT_EXPORT_SERVICE");
    return state.stream(streamId).filter(s -> rotationId <= state.getSettings().getCurrentRotationId()
        && (s.getMembers().contains(user.getId()) || exportsContent))
        .map(s -> wrapWithAccountKey(user, state.contentKey(s, rotationId), rotationId));
  }

  private static Map<String, Object> noKey(String threadId) {
    return Map.of("message", "No key of " + threadId + " for this user");
  }

  PackagedCiphertext wrap(byte[] key, Key wrappingKey, long rotationId) {
    byte[] transport = CoreCryptoUtils.encrypt(key, wrappingKey, KEY_VERSION, state.getSettings().getId(), rotationId)
        .toBytes();
    return new PackagedCiphertext().rot(rotationId).ciphertext(Base64.getEncoder().encodeToString(transport));
  }

  /** The key wrapped (AES-GCM) with the user's account key of the rotation. */
  PackagedCiphertext wrapWithAccountKey(PodSettings.User user, byte[] key, long rotationId) {
    return wrap(key, new SecretKeySpec(state.accountKey(user, rotationId), "AES"), rotationId);
  }
}
