/*
 * Queries paged DLP violations from the events ViolationApi for a session, in either V1 or V3
 * form. Each query first exchanges the session for a common JWT and wraps it as a bearer token. It
 * then passes the content type name, time range, version name, limit and offset to the same API
 * method. The two public methods differ only in the version string they send.
 */
package com.torrotra.agent.dlp;

import com.torrotra.agent.datafeed.v2.CommonJWTExchangeService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.dlp.events.client.ViolationApi;
import com.torrotra.dlp.events.model.DLPEventBase;
import com.torrotra.dlp.events.model.DLPViolationPaginatedResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DlpEventQueryService {

  private final ViolationApi violationApi;
  private final CommonJWTExchangeService commonJWTExchangeService;

  @Autowired
  public DlpEventQueryService(ViolationApi violationApi, CommonJWTExchangeService commonJWTExchangeService) {

    this.violationApi = violationApi;
    this.commonJWTExchangeService = commonJWTExchangeService;
  }

  public DLPViolationPaginatedResponse getV1Violations(SbeSession sbeSession, Long startDateTimestamp,
                                                       Long endDateTimestamp, DLPEventBase.ContentTypeEnum contentType, String offset, int limit) {
    String commonJWT = getAuthorizationToken(sbeSession);
    return violationApi.getViolationByDateAndContentType(commonJWT, contentType.name(), startDateTimestamp,
        endDateTimestamp, DLPEventBase.VersionEnum.V1.name(), limit, null, offset);
  }

  public DLPViolationPaginatedResponse getV3Violations(SbeSession sbeSession, Long startDateTimestamp,
      Long endDateTimestamp, DLPEventBase.ContentTypeEnum contentType, String offset, int limit) {
    String commonJWT = getAuthorizationToken(sbeSession);
    // Identical to the V1 call except that it sends VersionEnum.V3.name(); in both calls the
    // argument between limit and offset is passed as null.
    return violationApi.getViolationByDateAndContentType(commonJWT, contentType.name(), startDateTimestamp,
        endDateTimestamp, DLPEventBase.VersionEnum.V3.name(), limit, null, offset);
  }

  /**
   * A token is exchanged on every query; nothing here caches it between calls.
   */
  private String getAuthorizationToken(SbeSession sbeSession) {
    return JwtUtils.toBearer(commonJWTExchangeService.getToken(sbeSession));
  }
}
