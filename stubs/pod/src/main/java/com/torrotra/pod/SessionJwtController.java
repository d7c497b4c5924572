// The pod's signed tokens: session JWTs (RS512, checked by the agent against GET /pod/v1/podcert), sessions
// of an app on behalf of a user (OBO) with the key manager's /relay/appsession, common JWTs (keys at
// GET /login/idm/keys) from /login/idm/tokens, and the simplified key delivery of the key store
// (POST /keystore/v2/bootstrap: the user's keys wrapped for the device key the caller sends).
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.torrotra.crypto.gen.model.PackagedCiphertext;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RestController
public class SessionJwtController {

  private static final long TOKEN_HOURS = 1;

  private final PodState state;
  private final KeyController keys;
  private final KeyPair signingKey;
  private final String certificate;
  private final String keyId;

  public SessionJwtController(PodState state, KeyController keys) throws GeneralSecurityException, OperatorCreationException {
    this.state = state;
    this.keys = keys;
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    this.signingKey = generator.generateKeyPair();
    this.keyId = "pod-" + state.getSettings().getId();
    X500Name name = new X500Name("CN=pod " + state.getSettings().getId() + " signing");
    Instant now = Instant.now();
    byte[] der = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
        BigInteger.valueOf(now.toEpochMilli()), Date.from(now.minus(1, ChronoUnit.HOURS)),
        Date.from(now.plus(365, ChronoUnit.DAYS)), name, signingKey.getPublic())
        .build(new JcaContentSignerBuilder("SHA512withRSA").build(signingKey.getPrivate()))).getEncoded();
    this.certificate = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
        + "\n-----END CERTIFICATE-----\n";
  }

  /** The certificate of the key that signs session JWTs; no session needed. */
  @GetMapping("/pod/v1/podcert")
  public Map<String, String> podCertificate() {
    return Map.of("certificate", certificate);
  }

  /** The keys that sign common JWTs, as a JWK set; no session needed. */
  @GetMapping("/login/idm/keys")
  public Map<String, Object> commonJwtKeys() {
    return new JWKSet(new RSAKey.Builder((RSAPublicKey) signingKey.getPublic()).keyID(keyId).keyUse(KeyUse.SIGNATURE)
        .algorithm(JWSAlgorithm.RS512).build()).toJSONObject();
  }

  /**
   * RSA login as /login/pubkey/authenticate, answered with a session JWT that allows simplified key delivery:
   * {"token": JWT(sub = user name, userId, sessionId = a pod session, canUseSimplifiedKeyDelivery)}.
   */
  @PostMapping("/login/jwt/pubkey/authenticate")
  public Map<String, String> sessionJwt(@RequestBody Map<String, String> body) {
    PodSettings.User user = state.verifyLoginJwt(body.get("token"));
    return Map.of("token", sign(sessionClaims(user).claim("canUseSimplifiedKeyDelivery", true).build()));
  }

  /**
   * An app, logged in with an RS512 JWT signed with its key (sub = appId), gets a session on behalf of a user:
   * a session JWT with appGroupId and the app's permissions (appPermissions).
   */
  @PostMapping("/login/jwt/app/user/{userId}/authenticate")
  public Map<String, String> oboSessionJwt(@PathVariable long userId, @RequestBody Map<String, String> body) {
    PodSettings.App app = verifyAppLogin(body.get("token"));
    PodSettings.User user = state.user(userId)
        .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No user " + userId));
    return Map.of("token", sign(sessionClaims(user).claim("appGroupId", app.getAppId())
        .claim("appPermissions", app.getPermissions()).build()));
  }

  /**
   * The key manager session of the user whose pod session (skey) an OBO session carries, asked for by the agent
   * with the key manager session of a user holding the AGENT role (cookie kmsession).
   */
  @PostMapping("/relay/appsession")
  public Map<String, String> appSession(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User agent = state.kmUser(request);
    if (!agent.getRoles().contains("AGENT")) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, agent.getUsername() + " has no AGENT role");
    }
    PodSettings.User user = state.podSession(body.path("skey").asText(null));
    return Map.of("kmsession", state.openSession(user, true));
  }

  /**
   * The account of the session's user, which sessions on behalf of a user read instead of the user info.
   */
  @GetMapping("/webcontroller/maestro/Account")
  public Map<String, Object> account(HttpServletRequest request) {
    return Map.of("myCurrentThreadId", state.wall(state.podUser(request)).getThreadId());
  }

  /**
   * A common JWT (sub = user id, scope as asked) for the caller's pod session (cookie skey), or, with scope
   * "agent", for the service user whose OIDC token (an RS512 JWT signed with its key) comes as bearer token;
   * the latter names the pod in X-Symphony-ExternalPodId (checked by {@link ExternalPodIdFilter}).
   */
  @PostMapping("/login/idm/tokens")
  public Map<String, Object> commonJwt(@RequestParam(defaultValue = "") String scope,
      @RequestHeader(name = "Authorization", required = false) String authorization,
      @RequestHeader(name = "X-Symphony-ExternalPodId", required = false) String podId, HttpServletRequest request) {
    PodSettings.User user;
    if ("agent".equals(scope)) {
      if (podId == null) {
        throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "A service user's login must name the pod");
      }
      user = state.verifyLoginJwt(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
    } else {
      user = state.podUser(request);
    }
    Instant now = Instant.now();
    String jwt = sign(new JWTClaimsSet.Builder().subject(String.valueOf(user.getId())).claim("scope", scope)
        .issueTime(Date.from(now)).expirationTime(Date.from(now.plus(TOKEN_HOURS, ChronoUnit.HOURS))).build());
    return Map.of("access_token", state.addPodSession(jwt, user), "token_type", "Bearer",
        "expires_in", TOKEN_HOURS * 3600, "scope", scope);
  }

  /**
   * Simplified key delivery: {"userDevicePublicKey": PEM} gives the caller's account keys of every rotation
   * ("waks") and the entity key of the current rotation ("wek"), wrapped for that key.
   */
  @PostMapping("/keystore/v2/bootstrap")
  public Map<String, Object> bootstrap(@RequestBody JsonNode body, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    PublicKey deviceKey;
    try {
      deviceKey = SecurityKeyUtils.parseRSAPublicKey(body.path("userDevicePublicKey").asText());
    } catch (GeneralSecurityException | RuntimeException e) {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unreadable userDevicePublicKey: " + e.getMessage());
    }
    long current = state.getSettings().getCurrentRotationId();
    List<PackagedCiphertext> waks = new ArrayList<>();
    for (long rotation = 0; rotation <= current; rotation++) {
      waks.add(keys.wrap(state.accountKey(user, rotation), deviceKey, rotation));
    }
    return Map.of("waks", waks, "wek", keys.wrap(state.entityKey(current), deviceKey, current));
  }

  private JWTClaimsSet.Builder sessionClaims(PodSettings.User user) {
    Instant now = Instant.now();
    return new JWTClaimsSet.Builder().subject(user.getUsername()).issuer("symphony")
        .claim("userId", String.valueOf(user.getId())).claim("sessionId", state.openSession(user, false))
        .issueTime(Date.from(now)).expirationTime(Date.from(now.plus(TOKEN_HOURS, ChronoUnit.HOURS)));
  }

  private String sign(JWTClaimsSet claims) {
    try {
      SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS512).keyID(keyId).build(), claims);
      jwt.sign(new RSASSASigner(signingKey.getPrivate()));
      return jwt.serialize();
    } catch (JOSEException e) {
      throw new IllegalStateException("Cannot sign a JWT", e);
    }
  }

  private PodSettings.App verifyAppLogin(String token) {
    try {
      SignedJWT jwt = SignedJWT.parse(String.valueOf(token));
      JWTClaimsSet claims = jwt.getJWTClaimsSet();
      PodSettings.App app = state.getSettings().getApps().stream()
          .filter(a -> a.getAppId().equals(claims.getSubject()) && a.isEnabled() && a.getPublicKey() != null)
          .findFirst().orElseThrow(() -> PodState.unauthorized("No enabled app with a key named " + claims.getSubject()));
      if (!JWSAlgorithm.RS512.equals(jwt.getHeader().getAlgorithm()) || claims.getExpirationTime() == null
          || claims.getExpirationTime().before(new Date())
          || !jwt.verify(new RSASSAVerifier((RSAPublicKey) SecurityKeyUtils.parseRSAPublicKey(app.getPublicKey())))) {
        throw PodState.unauthorized("The JWT of app " + app.getAppId() + " is expired or not signed (RS512) with its key");
      }
      return app;
    } catch (ParseException | JOSEException | GeneralSecurityException e) {
      throw PodState.unauthorized("Unreadable JWT: " + e.getMessage());
    }
  }
}
