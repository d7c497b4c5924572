package com.torrotra.agent.dlp;

import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.util.RequestParameterValidator;
import com.torrotra.dlp.data.model.DLPCommon;

/**
 * Static checks for violation queries; the limit is checked first, so a bad limit is reported
 * before any time-range error.
 */
public final class DLPRequestHelper {
  // The maximum duration in milliseconds for DLP query of violations is 60 days.
  private static final long DLP_MAX_DURATION_OF_QUERY_OF_VIOLATIONS = 60 * 24 * 3600 * 1000L;      // 60 days in milliseconds = 5,184,000,000
  private static final int DLP_MIN_INCEPTION_TIME = 100_000_000;                                    // earliest accepted timestamp in milliseconds
  private static final int DEFAULT_LIMIT = 50;
  private static final int MAX_LIMIT = 500;
  private static final String VIOLATIONS_API = "violations API";

  private DLPRequestHelper() {

  }

  /**
   * Validates the time range, limit and content type of a DLP violations query.
   *
   * @param startTime start of the queried range, in milliseconds
   * @param endTime end of the queried range, in milliseconds
   * @param limit page size, defaults to 50 and may not exceed 500
   * @param type the content type to query DLP violations for
   * @throws SymphonySwaggerException if an input is invalid
   */
  public static void validateUserInputs(final Long startTime, final Long endTime, final Integer limit, final DLPCommon.ContentType type)
      throws SymphonySwaggerException {

    RequestParameterValidator.validateLimit(limit, DEFAULT_LIMIT, MAX_LIMIT);

    RequestParameterValidator.validateSince(startTime);
    RequestParameterValidator.validateSince(endTime);

    // Equal start and end times pass; both bounds must be at least 100,000,000 ms.
    if (endTime - startTime < 0 || startTime < DLP_MIN_INCEPTION_TIME || endTime < DLP_MIN_INCEPTION_TIME) {
      throw new BadRequestException("Invalid start and end time inputs");
    } else if (endTime - startTime > DLP_MAX_DURATION_OF_QUERY_OF_VIOLATIONS) {
      String timeRangeMessage = "Time range too large: " + (endTime - startTime)
          + " seconds. Maximum allowed : " + DLP_MAX_DURATION_OF_QUERY_OF_VIOLATIONS;
      throw new BadRequestException(timeRangeMessage);
    }

    // The type is dereferenced here, so a null type throws NullPointerException rather than
    // BadRequestException.
    RequestParameterValidator.validateRequiredStringParameter("contentType", type.name(), VIOLATIONS_API, null);

  }

}
