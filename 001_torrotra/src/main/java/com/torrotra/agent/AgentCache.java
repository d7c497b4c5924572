package com.torrotra.agent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * If the class or method is annotated with the listed name, then results are cached.
 */
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface AgentCache {

  /**
   * The name of the cache to use for storing results of all calls that match this annotation.
   *
   * @return the cache name.
   */
  String mt();

}
