/*
 * Resolves financial instrument criteria against the FinRef service. resolveInstruments targets
 * the resolve endpoint on the FinRef client, doGetResolutionResults posts the criteria as JSON
 * with an Accept header and an Authorization header, and the JSON reply is read into
 * ResolutionResults. The bearer token is built from the caller's session through the shared JWT
 * exchange service.
 */
package com.torrotra.agent.finref;

import static jakarta.ws.rs.core.HttpHeaders.AUTHORIZATION;
import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.datafeed.v2.CommonJWTExchangeService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.JwtUtils;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.InstrumentResolution;
import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.ResolutionResults;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor(onConstructor = @__(@Autowired))
@Slf4j
public class FinRefResolverService {

  /**
   * A relative path, resolved against the base address of the client that AgentClientFactory
   * supplies for FinRef.
   */
  private static final String RESOLVE_INSTRUMENTS_V1_PATH = "/finref/api/v1/instruments/resolve";

  private final AgentClientFactory factory;
  private final CommonJWTExchangeService commonJWTExchangeService;


  public ResolutionResults resolveInstruments(final SbeSession session, final List<InstrumentResolution> criteria)
      throws SymphonySwaggerException {
    final WebTarget webTarget = factory.getFinRefClient().target(RESOLVE_INSTRUMENTS_V1_PATH);
    return doGetResolutionResults(webTarget, session, criteria);
  }

  private ResolutionResults doGetResolutionResults(final WebTarget target, final SbeSession session, final List<InstrumentResolution> criteria) throws SymphonySwaggerException {
    Invocation.Builder builder = target.request()
        .accept(APPLICATION_JSON_TYPE)
        .header(AUTHORIZATION, getBearerToken(session));

    // JAX-RS post with a response class throws when the status is not successful, instead of
    // returning an empty result.
    return builder.post(Entity.json(criteria), ResolutionResults.class);
  }

  private String getBearerToken(final SbeSession session) {
    // A token is requested from the exchange service on every resolve call, then wrapped by
    // JwtUtils.toBearer.
    return JwtUtils.toBearer(commonJWTExchangeService.getToken(session));
  }
}
