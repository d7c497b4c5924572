/*
 * Fetches DLP violations over HTTP by building request messages and sending them through a
 * blocking RPC stub that encodes JSON. Each call gets a caller adapter for the session's auth
 * provider and the violations path. It wraps that adapter in a blocking channel tagged with the
 * agent and OS version and uses a fresh controller. When the stub throws ServiceException, the
 * controller's recorded HTTP status and the cause message become a SymphonySwaggerException. Calls
 * share no state beyond the injected client factory, and the shorter page-query overload simply
 * delegates to the full one.
 */
package com.torrotra.agent.dlp;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.crypto.http.HttpClientRpcController;
import com.torrotra.agent.crypto.http.HttpRpcChannelFactory;
import com.torrotra.agent.crypto.http.HttpRpcControllerFactory;
import com.torrotra.agent.crypto.http.SymphonyClientHttpCallerAdapter;
import com.torrotra.agent.crypto.http.codec.ContentType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.VersionUtils;
import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.model.DLPViolationResponse;
import com.torrotra.proto3110.ServiceException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DLPQueryServiceImpl implements DLPQueryService {

  /**
   * Endpoint path handed to the client factory by both the page query and the single-violation
   * lookup.
   */
  private static final String V1_RPC_VIOLATIONS = "/dlp/violations/v1";

  private static final String ERROR_MESSAGE = "Error retrieving DLP Violations. Cause: %s";
  /**
   * Takes the violation id first and the cause message second, matching the argument order used in
   * getV3DlpViolation.
   */
  private static final String INDIVIDUAL_VIOLATION_ERROR_MESSAGE = "Error retrieving DLP Violation id: %s. Cause: %s";

  private final AgentClientFactory clientFactory;

  @Autowired
  public DLPQueryServiceImpl(AgentClientFactory clientFactory) {
    this.clientFactory = clientFactory;
  }

  @Override
  public DLPViolationResponse.ViolationPageResponse getDLPViolations(SbeSession sbeSession, Long startDateTimestamp,
                                                                     Long endDateTimestamp, DLPCommon.ContentType contentType, String offset, int limit)
      throws SymphonySwaggerException {
    // Passes ViolationVersion.UNKNOWN, so callers that do not pick a version send that value in
    // the request.
    return this.getDLPViolations(sbeSession, startDateTimestamp, endDateTimestamp, contentType, offset, limit,
        DLPViolationResponse.DLPViolationPageRequest.ViolationVersion.UNKNOWN);
  }

  @Override
  public DLPViolationResponse.ViolationPageResponse getDLPViolations(SbeSession sbeSession, Long startDateTimestamp,
                                                                     Long endDateTimestamp, DLPCommon.ContentType contentType, String offset, int limit,
                                                                     DLPViolationResponse.DLPViolationPageRequest.ViolationVersion violationVersion)
      throws SymphonySwaggerException {

    DLPViolationResponse.DLPViolationPageRequest.Builder requestBuilder
        = DLPViolationResponse.DLPViolationPageRequest.newBuilder()
        .setStartTime(startDateTimestamp)
        .setEndTime(endDateTimestamp)
        .setVersion(violationVersion)
        .setType(contentType)
        .setLimit(limit);
    // The next-chunk offset is set only when given, so a null offset leaves the field at its
    // builder default instead of reaching the setter.
    if (offset != null) {
      requestBuilder.setNextChunkOffset(offset);
    }
    SymphonyClientHttpCallerAdapter httpCallerAdapter = clientFactory.getSymphonyClientHttpCallerAdapter(sbeSession.getAuthProvider(), V1_RPC_VIOLATIONS);
    DLPViolationResponse.DLPViolationService.BlockingInterface client = DLPViolationResponse.DLPViolationService.newBlockingStub(HttpRpcChannelFactory.newBlockingChannel(
        ContentType.JSON, httpCallerAdapter, VersionUtils.getAgentAndOsVersion()));
    // A new controller per call means the status code read in the catch block belongs to this
    // request only.
    HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();

    try {
      return client.getDLPViolations(httpClientRpcController, requestBuilder.build());
    } catch (ServiceException e) {
      String completeErrorMessage = String.format(ERROR_MESSAGE, e.getMessage());
      // HttpStatus.valueOf maps the numeric code to Spring's enum; a code with no matching
      // constant makes valueOf throw IllegalArgumentException, which then propagates instead of
      // the SymphonySwaggerException.
      HttpStatus responseStatus = HttpStatus.valueOf(httpClientRpcController.getHttpStatusCode());
      throw new SymphonySwaggerException(responseStatus, completeErrorMessage);
    }
  }

  @Override
  public DLPViolationResponse.ViolationResponse getV3DlpViolation(SbeSession sbeSession, String violationId) throws SymphonySwaggerException {
    DLPViolationResponse.DLPViolationIdRequest request
        = DLPViolationResponse.DLPViolationIdRequest.newBuilder().setId(violationId).build();
    // Reuses the same path and channel setup as the page query; only the request message and the
    // stub method differ.
    SymphonyClientHttpCallerAdapter httpCallerAdapter = clientFactory.getSymphonyClientHttpCallerAdapter(sbeSession.getAuthProvider(), V1_RPC_VIOLATIONS);
    DLPViolationResponse.DLPViolationService.BlockingInterface client = DLPViolationResponse.DLPViolationService.newBlockingStub(HttpRpcChannelFactory.newBlockingChannel(ContentType.JSON, httpCallerAdapter, VersionUtils.getAgentAndOsVersion()));
    HttpClientRpcController httpClientRpcController = HttpRpcControllerFactory.client();
    try {
      return client.getDLPViolation(httpClientRpcController, request);
    } catch (ServiceException e) {
      String errMesg = String.format(INDIVIDUAL_VIOLATION_ERROR_MESSAGE, violationId, e.getMessage());
      HttpStatus responseStatus = HttpStatus.valueOf(httpClientRpcController.getHttpStatusCode());
      throw new SymphonySwaggerException(responseStatus, errMesg);
    }
  }

}
