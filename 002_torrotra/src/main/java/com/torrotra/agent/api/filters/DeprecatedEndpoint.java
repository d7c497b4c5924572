/*
 * Lombok data class pairing a deprecated endpoint's URI regex and HTTP method with the URI and
 * method that replace it.
 */
package com.torrotra.agent.api.filters;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.http.HttpMethod;

@Data
@AllArgsConstructor
public class DeprecatedEndpoint {

  private String deprecatedEndpointRegex;

  private HttpMethod deprecatedEndpointHttpMethod;

  private String newEndpointURI;

  private HttpMethod newEndpointHttpMethod;
}
