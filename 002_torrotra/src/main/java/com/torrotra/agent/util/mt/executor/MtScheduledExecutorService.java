/*
 * Extends the tenant-carrying executor to timed work. The one-shot and periodic schedule calls
 * wrap their task with the inherited withTenant before handing it to the scheduled delegate. Plain
 * submission and shutdown come from the superclass.
 */
package com.torrotra.agent.util.mt.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled executor that runs each task, every time it fires, under the tenant that was current
 * when it was scheduled.
 */
public class MtScheduledExecutorService extends MtExecutorService implements ScheduledExecutorService {

  /**
   * Kept as a second, typed reference because the superclass field is private and typed only as
   * ExecutorService. Both fields point at the same object.
   */
  private final ScheduledExecutorService delegate;

  public MtScheduledExecutorService(ScheduledExecutorService delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  @Override
  public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
    return delegate.schedule(withTenant(command), delay, unit);
  }

  @Override
  public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
    return delegate.schedule(withTenant(callable), delay, unit);
  }

  @Override
  public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
    // The task is wrapped once, when it is scheduled, and the same wrapper runs on every period.
    return delegate.scheduleAtFixedRate(withTenant(command), initialDelay, period, unit);
  }

  @Override
  public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
    return delegate.scheduleWithFixedDelay(withTenant(command), initialDelay, delay, unit);
  }
}
