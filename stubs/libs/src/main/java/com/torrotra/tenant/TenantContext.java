// Stand-in for the multi-tenant library's TenantContext (com.torrotra.tenant), written from its callers.
package com.torrotra.tenant;

/**
 * The numeric tenant id bound to the current thread, read by the configuration store.
 */
public final class TenantContext {

  private static final ThreadLocal<Integer> CURRENT = new ThreadLocal<>();

  private TenantContext() {
  }

  public static void createContext(int tenantId) {
    CURRENT.set(tenantId);
  }

  public static void clearContext() {
    CURRENT.remove();
  }

  /**
   * @return the bound tenant id, or null when none is bound
   */
  public static Integer getTenantId() {
    return CURRENT.get();
  }
}
