// Stand-in for the cloud-pipe library's Provider (com.torrotra.cloud.pipe.common), written from its callers.
package com.torrotra.cloud.pipe.common;

/**
 * Creates an SPI implementation from its class name, as a log4j2 configuration names it.
 */
public final class Provider {
  private Provider() {
  }

  /**
   * Loads {@code className} and builds it through its no-argument constructor. A null or blank
   * name gives null (no provider configured).
   */
  public static <T> T of(Class<T> type, String className) {
    if (className == null || className.isBlank()) {
      return null;
    }
    try {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Class<?> clazz = Class.forName(className.trim(), true, loader != null ? loader : Provider.class.getClassLoader());
      if (!type.isAssignableFrom(clazz)) {
        throw new IllegalArgumentException(className + " does not implement " + type.getName());
      }
      return type.cast(clazz.getDeclaredConstructor().newInstance());
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + type.getSimpleName() + " from " + className, e);
    }
  }
}
