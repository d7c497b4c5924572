package com.torrotra.logging.policy;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.async.AsyncQueueFullPolicy;
import org.apache.logging.log4j.core.async.EventRoute;

/**
 * Queue-full policy that always routes events synchronously when the async queue is full,
 * so no event is discarded. Note that this means that logging could block threads.
 * <p>
 * Configure this policy in your Log4j configuration if you want to be sure that your logs never get
 * thrown away.
 */
public class SynchronousAsyncQueueFullPolicy implements AsyncQueueFullPolicy {

  /**
   * Always return {@link EventRoute#SYNCHRONOUS}
   * @param backgroundThreadId the thread ID of the background appender thread
   * @param level the log level of the current event
   * @return {@link EventRoute#SYNCHRONOUS}
   */
  @Override
  public EventRoute getRoute(long backgroundThreadId, Level level) {
    // Neither argument is consulted. Events of every level, from any thread, are logged on the
    // calling thread while the queue is full.
    return EventRoute.SYNCHRONOUS;
  }
}
