// Stand-in for the shared utility library's NameableThreadFactory (com.torrotra.util), written from its callers.
package com.torrotra.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread "&lt;name&gt;-&lt;n&gt;" (n counting from 1) so pools show up by purpose in thread dumps.
 */
public class NameableThreadFactory implements ThreadFactory {

  private final String name;
  private final AtomicInteger counter = new AtomicInteger();

  public NameableThreadFactory(String name) {
    this.name = name;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  }
}
