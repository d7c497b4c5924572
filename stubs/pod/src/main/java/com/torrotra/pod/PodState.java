// The pod stand-in's in-memory state: users and streams from the settings, open sessions, and the keys
// the key store and the key manager hand out (account keys, content keys, entity keys, the users' RSA
// key pairs held by the key manager), made on first use.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.codec.binary.Hex;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@Component
public class PodState {

  private static final SecureRandom RANDOM = new SecureRandom();
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final int STREAM_ID_BYTES = 24;

  @Getter
  private final PodSettings settings;
  private final Map<String, PodSettings.User> usersByName = new HashMap<>();
  private final Map<Long, PodSettings.User> usersById = new HashMap<>();
  private final Map<Long, PublicKey> loginKeys = new HashMap<>();
  private final Map<String, PodStream> streams = new ConcurrentHashMap<>();
  private final Map<Long, PodStream> wallStreams = new HashMap<>();
  private final Map<String, Long> podSessions = new ConcurrentHashMap<>();
  private final Map<String, Long> kmSessions = new ConcurrentHashMap<>();
  private final Map<Long, KeyPair> rsaKeys = new ConcurrentHashMap<>();
  private final Map<String, byte[]> accountKeys = new ConcurrentHashMap<>();
  private final Map<String, byte[]> contentKeys = new ConcurrentHashMap<>();
  private final Map<Long, byte[]> entityKeys = new ConcurrentHashMap<>();

  public PodState(PodSettings settings) throws GeneralSecurityException {
    this.settings = settings;
    for (PodSettings.User user : settings.getUsers()) {
      usersByName.put(user.getUsername(), user);
      usersById.put(user.getId(), user);
      loginKeys.put(user.getId(), SecurityKeyUtils.parseRSAPublicKey(user.getPublicKey()));
      PodStream wall = new PodStream(randomBytes(STREAM_ID_BYTES), "POST", Set.of(user.getId()));
      streams.put(wall.getUrlSafeId(), wall);
      wallStreams.put(user.getId(), wall);
    }
    for (PodSettings.Stream stream : settings.getStreams()) {
      Set<Long> members = new LinkedHashSet<>();
      for (String member : stream.getMembers()) {
        members.add(Optional.ofNullable(usersByName.get(member))
            .orElseThrow(() -> new IllegalArgumentException("Stream " + stream.getId() + ": no user " + member))
            .getId());
      }
      PodStream podStream = new PodStream(org.apache.commons.codec.binary.Base64.decodeBase64(stream.getId()),
          stream.getType(), members);
      streams.put(podStream.getUrlSafeId(), podStream);
    }
    log.info("Pod {}: {} users, {} streams", settings.getId(), usersById.size(), settings.getStreams().size());
  }

  /**
   * Checks an RS512 JWT signed with the key of the user its "sub" names, and not expired.
   */
  public PodSettings.User verifyLoginJwt(String jwt) {
    try {
      String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
      if (parts.length != 3) {
        throw unauthorized("The token is not a signed JWT");
      }
      JsonNode header = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[0]));
      JsonNode claims = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1]));
      if (!"RS512".equals(header.path("alg").asText())) {
        throw unauthorized("The JWT must be signed with RS512");
      }
      PodSettings.User user = usersByName.get(claims.path("sub").asText());
      if (user == null) {
        throw unauthorized("Unknown user " + claims.path("sub").asText());
      }
      if (!claims.path("exp").canConvertToLong() || claims.path("exp").asLong() * 1000 < System.currentTimeMillis()) {
        throw unauthorized("The JWT has no expiry or has expired");
      }
      Signature signature = Signature.getInstance("SHA512withRSA");
      signature.initVerify(loginKeys.get(user.getId()));
      signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
      if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
        throw unauthorized("The JWT signature does not match the key of " + user.getUsername());
      }
      return user;
    } catch (IOException | IllegalArgumentException | GeneralSecurityException e) {
      throw unauthorized("Unreadable JWT: " + e.getMessage());
    }
  }

  /**
   * @return a new token (64 hex characters, cookie-safe) for the pod or for the key manager
   */
  public String openSession(PodSettings.User user, boolean keyManager) {
    String token = randomHex(32);
    (keyManager ? kmSessions : podSessions).put(token, user.getId());
    return token;
  }

  /**
   * The user of a pod session token, or 401.
   */
  public PodSettings.User podSession(String token) {
    return sessionUser(podSessions, token);
  }

  /**
   * Makes a token minted elsewhere (a common JWT) a pod session of the user.
   */
  public String addPodSession(String token, PodSettings.User user) {
    podSessions.put(token, user.getId());
    return token;
  }

  /**
   * The user of the pod session the request carries: cookie skey, header sessionToken or a bearer token.
   */
  public PodSettings.User podUser(HttpServletRequest request) {
    String token = cookie(request, "skey");
    if (token == null) {
      token = request.getHeader("sessionToken");
    }
    String authorization = request.getHeader("Authorization");
    if (token == null && authorization != null && authorization.startsWith("Bearer ")) {
      token = authorization.substring("Bearer ".length());
    }
    return sessionUser(podSessions, token);
  }

  /**
   * The user of the key manager session in the cookie kmsession.
   */
  public PodSettings.User kmUser(HttpServletRequest request) {
    return sessionUser(kmSessions, cookie(request, "kmsession"));
  }

  public Optional<PodSettings.User> user(long id) {
    return Optional.ofNullable(usersById.get(id));
  }

  public Optional<PodSettings.User> user(String username) {
    return Optional.ofNullable(usersByName.get(username));
  }

  public Optional<PodSettings.User> userByEmail(String email) {
    return usersById.values().stream().filter(u -> email != null && email.equalsIgnoreCase(u.getEmail())).findFirst();
  }

  public PodStream wall(PodSettings.User user) {
    return wallStreams.get(user.getId());
  }

  /**
   * @param id Base64 of the stream id, standard or URL-safe
   */
  public Optional<PodStream> stream(String id) {
    return id == null ? Optional.empty() : Optional.ofNullable(streams.get(PodStream.toUrlSafe(id)));
  }

  /**
   * A stream the user is a member of, or 403 (404 when there is no such stream).
   */
  public PodStream memberStream(PodSettings.User user, String id) {
    PodStream stream = stream(id)
        .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No stream " + id));
    if (!stream.getMembers().contains(user.getId())) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, "User " + user.getId() + " is not a member of " + id);
    }
    return stream;
  }

  public KeyPair rsaKey(PodSettings.User user) {
    return rsaKeys.computeIfAbsent(user.getId(), id -> {
      try {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException("No RSA key pair generator", e);
      }
    });
  }

  public byte[] accountKey(PodSettings.User user, long rotationId) {
    return accountKeys.computeIfAbsent(user.getId() + ":" + rotationId, k -> newAesKey());
  }

  public byte[] contentKey(PodStream stream, long rotationId) {
    return contentKeys.computeIfAbsent(stream.getUrlSafeId() + ":" + rotationId, k -> newAesKey());
  }

  public byte[] entityKey(long rotationId) {
    return entityKeys.computeIfAbsent(rotationId, k -> newAesKey());
  }

  /**
   * 404 for a rotation the pod has not reached yet.
   */
  public long checkRotation(long rotationId) {
    if (rotationId < 0 || rotationId > settings.getCurrentRotationId()) {
      throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No rotation " + rotationId);
    }
    return rotationId;
  }

  static byte[] newAesKey() {
    return randomBytes(32);
  }

  static byte[] randomBytes(int count) {
    byte[] bytes = new byte[count];
    RANDOM.nextBytes(bytes);
    return bytes;
  }

  /** Two hex digits for each of the random bytes. */
  static String randomHex(int bytes) {
    return Hex.encodeHexString(randomBytes(bytes));
  }

  private PodSettings.User sessionUser(Map<String, Long> sessions, String token) {
    Long userId = token == null ? null : sessions.get(token);
    if (userId == null) {
      throw unauthorized("Invalid session");
    }
    return usersById.get(userId);
  }

  private static String cookie(HttpServletRequest request, String name) {
    if (request.getCookies() != null) {
      for (Cookie cookie : request.getCookies()) {
        if (name.equals(cookie.getName())) {
          return cookie.getValue();
        }
      }
    }
    return null;
  }

  static ResponseStatusException unauthorized(String message) {
    return new ResponseStatusException(HttpStatus.UNAUTHORIZED, message);
  }
}
