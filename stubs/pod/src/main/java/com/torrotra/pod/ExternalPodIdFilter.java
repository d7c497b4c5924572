// A multi-pod service's routing check: a request naming a pod (X-Symphony-ExternalPodId, as an MT or SCaaS
// agent sends it) must name this pod.
package com.torrotra.pod;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collections;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@RequiredArgsConstructor
public class ExternalPodIdFilter extends OncePerRequestFilter {

  static final String HEADER = "X-Symphony-ExternalPodId";

  private final PodState state;

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
      throws ServletException, IOException {
    String podId = String.valueOf(state.getSettings().getId());
    for (String named : Collections.list(request.getHeaders(HEADER))) {
      if (!podId.equals(named)) {
        response.setStatus(HttpStatus.NOT_FOUND.value());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write("{\"code\":404,\"message\":\"This is pod " + podId + ", not pod " + named + "\"}");
        return;
      }
    }
    chain.doFilter(request, response);
  }
}
