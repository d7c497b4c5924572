package com.torrotra.agent.configuration;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.backend.model.TransientObjectStatusException;

import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.RetryPolicy;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.CompositeRetryPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.policy.TimeoutRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

/**
 * The retry templates of the agent (agent.registration.retry.* and agent.messaging.retry.*). Each
 * stops at whichever comes first: its attempt limit or the common timeout
 * (agent.registration.retry.timeout, the timeout of all retry processes).
 */
@Configuration
public class RetryConfig {

  /**
   * Registration with the pod: any failure is retried.
   */
  @Bean
  public RetryTemplate agentRegistrationRetryTemplate(AgentConfig agentConfig) {
    return retryTemplate(
        new SimpleRetryPolicy(agentConfig.getAgentRegistrationRetryMaxAttempts()),
        agentConfig.getAgentRegistrationRetryTimeout(),
        agentConfig.getAgentRegistrationRetryInitialDelay(),
        agentConfig.getAgentRegistrationRetryDelayMultiplier(),
        agentConfig.getAgentRegistrationRetryTimeout());
  }

  /**
   * Reading back a message just sent: a failed read is retried until the timeout.
   */
  @Bean
  public RetryTemplate messageGetRetryTemplate(AgentConfig agentConfig) {
    return messagingRetryTemplate(agentConfig, SymphonySwaggerException.class);
  }

  /**
   * Polling the ingestion status of a message just sent: only a transient (not yet final) status
   * is retried; other errors end the polling at once.
   */
  @Bean
  public RetryTemplate objectStatusRetryTemplate(AgentConfig agentConfig) {
    return messagingRetryTemplate(agentConfig, TransientObjectStatusException.class);
  }

  private static RetryTemplate messagingRetryTemplate(AgentConfig agentConfig,
      Class<? extends Throwable> retryOn) {
    return retryTemplate(
        new SimpleRetryPolicy(Integer.MAX_VALUE, Map.of(retryOn, true)),
        agentConfig.getAgentRegistrationRetryTimeout(),
        agentConfig.getAgentMessagingRetryInitialDelay(),
        agentConfig.getAgentMessagingRetryDelayMultiplier(),
        agentConfig.getAgentMessagingRetryMaxDelay());
  }

  private static RetryTemplate retryTemplate(SimpleRetryPolicy attemptsPolicy, long timeout,
      long initialDelay, double multiplier, long maxDelay) {
    TimeoutRetryPolicy timeoutPolicy = new TimeoutRetryPolicy();
    timeoutPolicy.setTimeout(timeout);
    CompositeRetryPolicy retryPolicy = new CompositeRetryPolicy();
    retryPolicy.setPolicies(new RetryPolicy[] {attemptsPolicy, timeoutPolicy});

    // The policy waits at least 1 ms; a configured 0 (retry at once) is given as that.
    ExponentialBackOffPolicy backOffPolicy = new ExponentialBackOffPolicy();
    backOffPolicy.setInitialInterval(Math.max(1L, initialDelay));
    backOffPolicy.setMultiplier(multiplier);
    backOffPolicy.setMaxInterval(maxDelay);

    RetryTemplate retryTemplate = new RetryTemplate();
    retryTemplate.setRetryPolicy(retryPolicy);
    retryTemplate.setBackOffPolicy(backOffPolicy);
    return retryTemplate;
  }
}
