// The pod's key store (/keystore/v2) and the key manager (/relay) with the crypto library's formats:
// account keys wrapped (RSA-OAEP) for the user's key-manager RSA key, content and entity keys wrapped
// (AES-GCM) with the user's account key, each as a CiphertextTransportV4; keys only for streams the
// user is a member of.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.security.v2.utils.CoreCryptoUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.security.Key;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
      state.stream(id.asText()).filter(s -> s.getMembers().contains(user.getId()))
          .ifPresent(s -> rotations.put(id.asText(), state.getSettings().getCurrentRotationId()));
    }
    return Map.of("streams", rotations);
  }

  /**
   * {"streams":[{streamId, rotationId}]} gives {"wcks":[{streamId, wck}]} for the member streams, for
   * every stream to a content export user (role CONTENT_EXPORT_SERVICE, who reads the datahose).
   */
  @PostMapping("/keystore/v2/wck/search")
  public Map<String, Object> contentKeys(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    boolean exportsContent = user.getRoles().contains("CONTENT_EXPORT_SERVICE");
    List<Map<String, Object>> wcks = new ArrayList<>();
    for (JsonNode entry : body.path("streams")) {
      String streamId = entry.path("streamId").asText();
      long rotationId = entry.path("rotationId").asLong();
      if (rotationId <= state.getSettings().getCurrentRotationId()) {
        state.stream(streamId).filter(s -> s.getMembers().contains(user.getId()) || exportsContent)
            .ifPresent(s -> wcks.add(Map.of(
            "streamId", streamId,
            "wck", wrapWithAccountKey(user, state.contentKey(s, rotationId), rotationId))));
      }
    }
    return Map.of("wcks", wcks);
  }

  @GetMapping("/keystore/v2/wak")
  public Map<String, Object> accountKey(@RequestParam long rotationId, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    state.checkRotation(rotationId);
    return Map.of("waks", List.of(
        wrap(state.accountKey(user, rotationId), state.rsaKey(user).getPublic(), rotationId)));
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
