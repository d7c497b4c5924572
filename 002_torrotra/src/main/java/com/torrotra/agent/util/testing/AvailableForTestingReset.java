package com.torrotra.agent.util.testing;

/**
 * A bean holding state (caches, clients) that component tests clear between runs.
 */
public interface AvailableForTestingReset {

  void reset();
}
