/*
 * Keeps the pod's public signing certificate in a single-value cache and uses it to verify JWT
 * session tokens. getPodCert returns the cached value, or fetches it through PodInfoService and
 * stamps it with a time five minutes ahead. parseJwtTokenWithPodCert verifies the token with that
 * value. When verification fails and the stamp has passed, it drops the value and retries once
 * with a freshly fetched certificate. Cache statistics, size and name are exposed for monitoring,
 * and reset empties the cache.
 */
package com.torrotra.agent.user.caching;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.TooManyRequestsException;
import com.torrotra.agent.backend.model.PodCertificate;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.pod.PodInfoService;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.mt.cache.MtSupplier;
import com.torrotra.agent.util.mt.cache.MtSupplierBuilder;
import com.torrotra.agent.util.testing.AvailableForTestingReset;
import com.torrotra.agent.util.testing.VisibleForComponentTestingOnly;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import io.jsonwebtoken.Claims;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;

import lombok.Value;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PodCertSignedJwtHandler implements CacheStatisticsProvider, AvailableForTestingReset {

  /**
   * This is not an eviction setting on the supplier: it only sets the expirationTime stored with
   * each certificate, and that time is checked only after a failed verification.
   */
  private static final Duration CACHE_EXPIRATION = Duration.ofMinutes(5);
  private static final String CACHE_NAME = "POD_CERT_CACHE";

  private final PodInfoService podInfoService;

  private final MtSupplier<CertificateAndTime> podCerts;

  @Autowired
  public PodCertSignedJwtHandler(PodInfoService podInfoService) {
    this.podInfoService = podInfoService;
    this.podCerts = MtSupplierBuilder.newBuilder().recordStats().build();
  }

  /**
   * A miss triggers one fetch. If the fetch fails with a logged error or returns no certificate,
   * the cache stays empty, and null is returned and then passed on to JwtUtils.parseJwt.
   */
  public String getPodCert() {
    CertificateAndTime podCert = podCerts.getIfPresent();
    if (podCert == null) {
      refreshPodCert();
      podCert = podCerts.getIfPresent();
    }
    return podCert == null ? null : podCert.getCertificate();
  }

  public Claims parseJwtTokenWithPodCert(String jwtSession) throws SymphonySwaggerException {

    try {
      return JwtUtils.parseJwt(jwtSession, getPodCert());
    } catch (TooManyRequestsException too) {
      throw too;
    } catch (SymphonySwaggerException e) {
      log.warn(
          "Error while trying to parse JWT with Pod public signing cert. Trying to refresh the"
              + " pod public cert with an API call.");
      CertificateAndTime cert = podCerts.getIfPresent();
      // Retries only when a cached certificate is past its stamp. For a certificate fetched at t,
      // a failure at t+7 minutes invalidates it and refetches, while a failure at t+3 minutes
      // rethrows the original error. With nothing cached, the original error is also rethrown.
      if (podCertHasExpired(cert)) {
        podCerts.invalidate();
        // Single retry: any exception from this second parse propagates unchanged.
        return JwtUtils.parseJwt(jwtSession, getPodCert());
      } else {
        throw e;
      }
    }
  }

  private boolean podCertHasExpired(CertificateAndTime cert) {
    return cert != null && Instant.now().isAfter(cert.getExpirationTime());
  }

  /**
   * Fetches the pod public signing certificate and caches it with an expiration time.
   */
  private void refreshPodCert() {

    try {
      PodCertificate podCertificate = podInfoService.getPodPublicCert();

      if (podCertificate != null && podCertificate.getCertificate() != null) {
        String podCert = podCertificate.getCertificate();
        Instant expireAt = Instant.now().plus(CACHE_EXPIRATION);
        // The certificate is cached before it is parsed for logging, so a parse failure in
        // logPodCertificateInfo still leaves it cached.
        podCerts.put(new CertificateAndTime(podCert, expireAt));

        logPodCertificateInfo(podCert);
      }
    } catch (TooManyRequestsException too) {
      throw too;
    } catch (SymphonySwaggerException e) {
      log.warn(
          "Http Error {} while trying to refresh Pod public signing certificate. Error Message: {}",
          e.getErrorStatus(),
          e.getMessage());
    }
  }

  private void logPodCertificateInfo(String podCert) throws InternalErrorException {
    try {
      if (podCert == null) {
        log.warn("Pod public signing certificate is null.");
        return;
      }

      X509Certificate publicKey = SecurityKeyUtils.parseX509Certificate(podCert);
      log.info("Pod signing certificate fetched. Subject DN: {}, Validity: from {} to {}",
              publicKey.getSubjectDN(), publicKey.getNotBefore(), publicKey.getNotAfter());
    } catch (GeneralSecurityException e) {
      log.error("Could not parse public key from public signing cert", e);
      throw new InternalErrorException("Error while parsing pod public signing certificate");
    }
  }

  @Override
  public CacheStatsWrapper getStats() {
    return new CacheStatsWrapper(this.podCerts.stats());
  }

  @Override
  public long getEstimatedSize() {
    return podCerts.estimatedSize();
  }

  @Override
  public String getCacheName() {
    return CACHE_NAME;
  }

  @Override
  @VisibleForComponentTestingOnly
  public void reset() {
    log.warn("Invalidating <podCerts> cache");
    podCerts.invalidateAll();
  }


  /**
   * Immutable pair of the certificate string and the instant after which a verification failure
   * may refresh it.
   */
  @Value
  protected static class CertificateAndTime {

    private String certificate;
    private Instant expirationTime;
  }

  @VisibleForTesting
  void setPodCert(CertificateAndTime certificateAndTime) {
    this.podCerts.put(certificateAndTime);

  }
}
