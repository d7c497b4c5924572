package com.torrotra.agent.util;

/**
 * The agent's version, as packaged in its jar manifest (Implementation-Version).
 */
public final class VersionUtils {

    private static final String AGENT = "Agent";
    private static final String UNKNOWN_VERSION = "unknown";

    private VersionUtils() {
    }

    /**
     * "unknown" when the code does not run from a packaged jar.
     */
    public static String getAgentVersion() {
        String version = VersionUtils.class.getPackage().getImplementationVersion();
        return version != null ? version : UNKNOWN_VERSION;
    }

    /**
     * Format: Agent-&lt;version&gt;-&lt;os.name&gt;-&lt;os.version&gt;, as sent in clientVersionInfo.
     */
    public static String getAgentAndOsVersion() {
        return String.format("%s-%s-%s-%s", AGENT, getAgentVersion(), System.getProperty("os.name"),
            System.getProperty("os.version"));
    }
}
