/*
 * Runs TracingFilter twice with a chain that records the MDC trace id visible while it runs: first
 * for a request carrying an X-Trace-Id header, then for a bare request, checking after each call
 * that the MDC entry is gone.
 */
package com.torrotra.logging.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class TracingFilterTest {

  @Test
  void traceIdComesFromRequestOrIsNewAndIsClearedAfter() throws Exception {
    List<String> seen = new ArrayList<>();
    FilterChain chain = (request, response) -> seen.add(MDC.get("X-Trace-Id"));
    HttpServletRequest withId = mock(HttpServletRequest.class);
    when(withId.getHeader("X-Trace-Id")).thenReturn("trace-42");
    HttpServletResponse response = mock(HttpServletResponse.class);

    new TracingFilter().doFilter(withId, response, chain);
    assertThat(MDC.get("X-Trace-Id")).isNull();
    // An unstubbed mock returns null from getHeader, so the filter has no incoming id here and
    // must generate one.
    new TracingFilter().doFilter(mock(HttpServletRequest.class), mock(HttpServletResponse.class), chain);
    assertThat(MDC.get("X-Trace-Id")).isNull();

    assertThat(seen.get(0)).isEqualTo("trace-42");
    // Only the first response is checked for the echoed header, because the second call gets a
    // fresh mock that is never verified.
    verify(response).setHeader("X-Trace-Id", "trace-42");
    assertThat(seen.get(1)).isNotBlank().isNotEqualTo("trace-42");
  }
}
