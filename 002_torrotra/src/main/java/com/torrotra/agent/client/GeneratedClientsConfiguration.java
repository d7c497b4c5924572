/*
 * Registers five Spring beans, each a generated API on a new ApiClient that gets a method
 * reference to the factory rather than a fixed HTTP client. The three datafeed 2 APIs share one
 * factory method, while violations and search each use their own. Spring injects the factory into
 * each bean method.
 */
package com.torrotra.agent.client;

import com.torrotra.dfv2.client.EventsApi;
import com.torrotra.dfv2.client.FeedsApi;
import com.torrotra.dfv2.client.VersionApi;
import com.torrotra.dlp.events.client.ViolationApi;
import com.torrotra.searchapi.client.SearchApi;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The clients of the datafeed 2, DLP events and search services. Each call takes the current
 * tenant's client from the factory, which already targets that service's URL.
 */
@Configuration
public class GeneratedClientsConfiguration {

  @Bean
  public FeedsApi feedsApi(final AgentClientFactory agentClientFactory) {
    // Feeds, events and version all use getDf2Client, so they target the same service.
    return new FeedsApi(new ApiClient().setHttpClient(agentClientFactory::getDf2Client));
  }

  @Bean
  public EventsApi eventsApi(final AgentClientFactory agentClientFactory) {
    return new EventsApi(new ApiClient().setHttpClient(agentClientFactory::getDf2Client));
  }

  @Bean
  public VersionApi versionApi(final AgentClientFactory agentClientFactory) {
    return new VersionApi(new ApiClient().setHttpClient(agentClientFactory::getDf2Client));
  }

  @Bean
  public ViolationApi violationApi(final AgentClientFactory agentClientFactory) {
    return new ViolationApi(new ApiClient().setHttpClient(agentClientFactory::getDlpEventsClient));
  }

  @Bean
  public SearchApi searchApi(final AgentClientFactory agentClientFactory) {
    return new SearchApi(new ApiClient().setHttpClient(agentClientFactory::getSearchApiClient));
  }
}
