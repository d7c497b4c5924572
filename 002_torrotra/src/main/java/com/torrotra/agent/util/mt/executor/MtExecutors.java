/*
 * Factory methods that create standard JDK thread pools through Executors and return them wrapped
 * in MtExecutorService or MtScheduledExecutorService, so callers receive the wrapper rather than
 * the bare pool.
 */
package com.torrotra.agent.util.mt.executor;

import com.torrotra.util.NameableThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class MtExecutors {

  /**
   * nThreads is boxed, so passing null throws NullPointerException on unboxing, and values below
   * one make Executors reject the pool.
   */
  public static ExecutorService newFixedThreadPool(
      final Integer nThreads, NameableThreadFactory threadFactory) {
    return new MtExecutorService(Executors.newFixedThreadPool(nThreads, threadFactory));
  }

  public static ScheduledExecutorService newScheduledThreadPool(
      int nThreads, ThreadFactory threadFactory) {
    return new MtScheduledExecutorService(
        Executors.newScheduledThreadPool(nThreads, threadFactory));
  }

  public static ExecutorService newCachedThreadPool(NameableThreadFactory threadFactory) {
    return new MtExecutorService(Executors.newCachedThreadPool(threadFactory));
  }
}
