/*
 * Keeps the tenant of the running thread in a ThreadLocal and mirrors its ID into the SLF4J MDC
 * under "tenant", so log lines carry it. A request sets the tenant once and clears it at the end.
 * The scoped helpers swap a tenant in for one block and then restore the previous one. The
 * withCurrentTenant wrappers carry the caller's tenant over to code that runs later, such as on
 * another thread.
 */
package com.torrotra.agent.user.tenant;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.slf4j.MDC;

public class TenantContext {

    protected static final String MDC_TENANT_ID = "tenant";

    private static final ThreadLocal<Tenant> currentTenant = new ThreadLocal<>();

    private TenantContext() {
    }

    /**
     * Returns a Tenant for the current Thread.
     *
     * @return null if tenant is not set yet, valid Tenant otherwise
     */
    public static Tenant currentTenant() {
        return currentTenant.get();
    }

    public static void setCurrentTenant(Tenant tenant) {
        // Only one set is allowed per thread until clearCurrentTenant runs; the scoped
        // doWithTenant and supplyWithTenant helpers bypass this check.
        if (currentTenant.get() != null) {
            throw new IllegalStateException("It is forbidden to set a tenant twice within the same request");
        }

        currentTenant.set(tenant);
        MDC.put(MDC_TENANT_ID, tenant.getId());
    }

    public static void clearCurrentTenant() {
        // Both the ThreadLocal and the MDC entry are removed, so a pooled thread does not carry
        // the tenant into its next request.
        currentTenant.remove();
        MDC.remove(MDC_TENANT_ID);
    }

    public static boolean isUndefinedTenant() {
        return currentTenant() == null;
    }

    public static void doWithTenant(Tenant tenant, Runnable function) {
        Tenant previousTenant = currentTenant.get();

        try {
            currentTenant.set(tenant);
            MDC.put(MDC_TENANT_ID, tenant == null ? null : tenant.getId());

            function.run();
        } finally {
            currentTenant.set(previousTenant);
            MDC.put(MDC_TENANT_ID, previousTenant == null ? null : previousTenant.getId());
        }

    }

    public static <T> T doWithTenant(Tenant tenant, Callable<T> function) throws Exception {
        Tenant previousTenant = currentTenant.get();

        try {
            currentTenant.set(tenant);
            MDC.put(MDC_TENANT_ID, tenant == null ? null : tenant.getId());

            return function.call();
        } finally {
            currentTenant.set(previousTenant);
            MDC.put(MDC_TENANT_ID, previousTenant == null ? null : previousTenant.getId());
        }

    }

    public static <T> T supplyWithTenant(Tenant tenant, Supplier<T> supplier) {
        Tenant previousTenant = currentTenant.get();

        try {
            currentTenant.set(tenant);
            MDC.put(MDC_TENANT_ID, tenant.getId());

            return supplier.get();
        } finally {
            currentTenant.set(previousTenant);
            MDC.put(MDC_TENANT_ID, previousTenant == null ? null : previousTenant.getId());
        }

    }

    public static Runnable withCurrentTenant(Runnable callable) {
        // The tenant is read now, on the wrapping thread, not when the returned Runnable runs.
        Tenant tenant = currentTenant();
        return () -> TenantContext.doWithTenant(tenant, callable);
    }

    public static <T> Callable<T> withCurrentTenant(Callable<T> callable) {
        Tenant tenant = currentTenant();
        return () -> TenantContext.doWithTenant(tenant, callable);
    }

}
