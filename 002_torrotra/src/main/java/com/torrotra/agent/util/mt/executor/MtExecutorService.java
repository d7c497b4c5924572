/*
 * Wraps another ExecutorService so that work handed to it carries the tenant of the submitting
 * thread into the worker thread. Every submission path (execute, the three submit forms, invokeAll
 * and invokeAny) passes its task through withTenant before it reaches the delegate. The wrapping
 * runs on the caller's thread, so the tenant check sees the caller's context and not the worker's.
 * Shutdown and termination calls go straight to the delegate, which owns the threads. The delegate
 * reference is the only state this class keeps.
 */
package com.torrotra.agent.util.mt.executor;

import com.torrotra.agent.user.tenant.TenantContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Executor that runs each task under the tenant that was current when the task was submitted. A
 * task submitted with no current tenant runs without one.
 */
public class MtExecutorService implements ExecutorService {

  private final ExecutorService delegate;

  public MtExecutorService(ExecutorService delegate) {
    this.delegate = delegate;
  }

  /**
   * Runs on the submitting thread, so the check reflects the caller's tenant. When no tenant is
   * defined, the task is passed through unchanged instead of being wrapped around an undefined
   * tenant.
   */
  protected static Runnable withTenant(Runnable task) {
    return TenantContext.isUndefinedTenant() ? task : TenantContext.withCurrentTenant(task);
  }

  protected static <T> Callable<T> withTenant(Callable<T> task) {
    return TenantContext.isUndefinedTenant() ? task : TenantContext.withCurrentTenant(task);
  }

  /**
   * Builds a new list in the collection's iteration order. The futures that invokeAll returns
   * therefore line up index by index with the caller's tasks. An empty collection gives an empty
   * list.
   */
  private static <T> List<Callable<T>> withTenantAll(Collection<? extends Callable<T>> tasks) {
    List<Callable<T>> wrapped = new ArrayList<>(tasks.size());
    for (Callable<T> task : tasks) {
      wrapped.add(withTenant(task));
    }
    return wrapped;
  }

  @Override
  public void execute(Runnable command) {
    delegate.execute(withTenant(command));
  }

  @Override
  public Future<?> submit(Runnable task) {
    return delegate.submit(withTenant(task));
  }

  @Override
  public <T> Future<T> submit(Runnable task, T result) {
    // Only the Runnable is wrapped. The result value reaches the delegate as given.
    return delegate.submit(withTenant(task), result);
  }

  @Override
  public <T> Future<T> submit(Callable<T> task) {
    return delegate.submit(withTenant(task));
  }

  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
    return delegate.invokeAll(withTenantAll(tasks));
  }

  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException {
    return delegate.invokeAll(withTenantAll(tasks), timeout, unit);
  }

  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
    return delegate.invokeAny(withTenantAll(tasks));
  }

  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return delegate.invokeAny(withTenantAll(tasks), timeout, unit);
  }

  @Override
  public void shutdown() {
    delegate.shutdown();
  }

  @Override
  public List<Runnable> shutdownNow() {
    // The Runnables returned are the ones the delegate holds. These are the wrapped tasks, not the
    // caller's originals, whenever a tenant was current at submission.
    return delegate.shutdownNow();
  }

  @Override
  public boolean isShutdown() {
    return delegate.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return delegate.isTerminated();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return delegate.awaitTermination(timeout, unit);
  }
}
