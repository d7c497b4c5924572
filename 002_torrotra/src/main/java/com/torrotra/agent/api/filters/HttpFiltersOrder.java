/*
 * Holds the Spring @Order values for the agent's servlet filters, lower values running first;
 * @UtilityClass makes each constant static, and most are offsets from the one before, so changing
 * one shifts all later ones.
 */
package com.torrotra.agent.api.filters;

import lombok.experimental.UtilityClass;

import org.springframework.core.Ordered;

@UtilityClass
public final class HttpFiltersOrder {

  // order of execution of filters (highest priority goes first)
  public final int METRICS_FILTER = Ordered.HIGHEST_PRECEDENCE;
  public final int TENANT_FILTER = 9;
  public final int TRACING_FILTER = TENANT_FILTER + 1;
  public final int WWW_AUTHENTICATE_HEADER_FILTER = TRACING_FILTER + 20;
  public final int BI_FILTER = WWW_AUTHENTICATE_HEADER_FILTER + 5;
  public final int SESSION_FILTER = BI_FILTER + 5;
  public final int OBO_AUTH_FILTER = SESSION_FILTER + 1;
  public final int CORS_FILTER = OBO_AUTH_FILTER + 1;
  /**
   * Traced through: TENANT 9, TRACING 10, WWW_AUTHENTICATE 30, BI 35, SESSION 40, OBO 41, CORS 42,
   * so this is 50 and NO_CONTENT 60.
   */
  public final int DEPRECATION_FILTER = CORS_FILTER + 8;
  public final int NO_CONTENT_FILTER = DEPRECATION_FILTER + 10;

}
