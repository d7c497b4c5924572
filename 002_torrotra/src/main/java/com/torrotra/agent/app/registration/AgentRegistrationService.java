/*
 * Registers the agent with the pod after startup. Once the bean is constructed,
 * registerAgentOnStartup skips MT mode and, under the single-tenant context, checks that the
 * agentservice user is configured. It then hands registration to a one-thread executor, so startup
 * does not wait for it. There, registerAgent runs inside the injected retry template. Each attempt
 * posts the cached AgentInfo as JSON to the register URL, carrying the agent session either as a
 * bearer Authorization header (Scaas) or as a sessionToken header. Failures surface as
 * AgentRegistrationException for the template to act on. A final failure is only logged.
 */
package com.torrotra.agent.app.registration;

import com.torrotra.agent.api.exceptions.AgentRegistrationException;
import com.torrotra.agent.api.exceptions.GetAuthTokenFailureException;
import com.torrotra.agent.api.model.AgentInfo;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.TracingUtils;
import com.torrotra.agent.util.mt.executor.MtExecutors;
import com.torrotra.util.NameableThreadFactory;

import jakarta.annotation.PostConstruct;
import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.concurrent.ExecutorService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Component;

/**
 * Registers Agent with Pod
 *
 */
@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class AgentRegistrationService {
  private static final org.slf4j.Logger LOG = log;
  private final AgentConfig agentConfig;
  private final AgentInfoService infoService;
  private final ServiceUserSessionHelper agentSessionHelper;
  private final AgentClientFactory agentClientFactory;
  @Qualifier("agentRegistrationRetryTemplate")
  private final RetryTemplate registrationRetryTemplate;

  /**
   * Runs once, after all constructor dependencies are injected.
   */
  @PostConstruct
  public void registerAgentOnStartup() {
    if (agentConfig.isMt()) {
      LOG.debug("Not registering Agent running in MT mode.");
      return;
    }

    // The configuration check runs under the single-tenant context. When the user is not
    // configured, nothing is submitted and only an info line is logged.
    TenantContext.doWithTenant(Tenant.singleTenant(), () -> {
      if (agentSessionHelper.isAgentServiceConfigured()) {
        registerWithRetry();
      } else {
        LOG.info("Cannot register Agent on pod because agentservice user is not configured.");
      }
    });
  }

  /**
   * Registers the agent with the pod. Throws the appropriate exception if the registration is not
   * successful
   *
   * @return the agent info. This will be useful for further usages.
   * @throws AgentRegistrationException - Agent registration exception.
   */
  public AgentInfo registerAgent() throws AgentRegistrationException {
    Client httpclient = agentClientFactory.getPodClient();
    WebTarget webtarget = httpclient.target(agentConfig.getRegisterUrl().toString());
    Invocation.Builder invocationBuilder = webtarget
        .request(MediaType.APPLICATION_JSON_TYPE)
        .header("Content-Type", MediaType.APPLICATION_JSON);

    AgentInfo infoEntity = infoService.getOrCreateAgentInfo();
    // Starts as null so the finally block can tell whether there is a response to close.
    Response response = null;

    try {
      // Tracing data is put on this thread's MDC for the log lines below and is removed in the
      // finally block, whatever the outcome.
      TracingUtils.setMDC();
      LOG.info("Registering agent {} on pod.", infoEntity.getUrl());

      if (agentConfig.getIsScaas()) {
        invocationBuilder = invocationBuilder.header("Authorization",
            JwtUtils.toBearer(agentSessionHelper.getAgentSession()));
      } else {
        invocationBuilder = invocationBuilder.header("sessionToken", agentSessionHelper.getAgentSession());
      }
      response = invocationBuilder.post(Entity.json(infoEntity));

      // Only status 200 counts as success. For example, 201 or 204 also throws, and the response
      // body is read into the exception message.
      if (response.getStatus() != 200) {
        throw new AgentRegistrationException(String.format(
            "Agent Registration failed with statusCode %s and body %s", response.getStatus(),
            response.readEntity(String.class)));
      }
    } catch (GetAuthTokenFailureException | ProcessingException | IllegalStateException ex) {
      // Only these three exception types are wrapped, keeping the cause. Any other runtime
      // exception propagates unchanged.
      throw new AgentRegistrationException(
          String.format("Agent Registration failed with exception: %s", ex.getMessage()), ex);
    } finally {
      // Closes the response on every path, including after its body was read for an error message.
      if (response != null) {
        response.close();
      }
      TracingUtils.clearMDC();
    }
    LOG.info("Agent {} registered successfully with POD.", infoEntity.getUrl());
    return infoEntity;
  }

  /**
   * Register the agent in the retry threadpool.
   */
  protected void registerWithRetry() {
    // A new single-thread pool is created on every call. shutdown below lets the submitted task
    // finish but accepts no further tasks, so the thread ends after registration.
    ExecutorService executorService = MtExecutors.newFixedThreadPool(1, new NameableThreadFactory("registration"));
    executorService.submit(() -> {
      try {
        // Each attempt calls registerAgent. Whether an exception leads to another attempt depends
        // on the injected template's retry policy.
        registrationRetryTemplate.execute((ctx) -> {
          registerAgent();
          return null;
        });
      } catch (Exception ex) {
        // Reached when the template gives up. The failure is logged and not rethrown, so nothing
        // else observes it.
        LOG.warn("Failed to register agent with the pod", ex);
      }
    });
    executorService.shutdown();
  }

}
