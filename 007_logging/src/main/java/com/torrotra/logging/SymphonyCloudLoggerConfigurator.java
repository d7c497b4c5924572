package com.torrotra.logging;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurations to setup the Symphony Cloud Logger
 */
public enum SymphonyCloudLoggerConfigurator {
    /**
     * Constant names double as property keys through name() and fullName(). Renaming a constant
     * changes the keys read. For example, maxPayloadSize is looked up as
     * symphony.cloud.logging.maxPayloadSize first and as bare maxPayloadSize second.
     */
    enableRemote(true),
    maxLogsPerBulkRequest(1000),
    maxLogsPerBulkRequestFromSink(-1),
    maxPayloadSize(1000000),
    flushingIntervalInSeconds(5),
    sinkFlushingIntervalInMinutes(5),
    sinkFileName("SYMPHONY_"),
    cloudLoggerLevel("ERROR");
/**
 *  Whether the old, unprefixed property keys are still read.
 */

    private static final boolean LEGACY_PROPERTIES_SUPPORTED = true;
    /**
     * Built-in default, always held as a String. The typed constructors convert it once at class
     * load.
     */
    private String val;
    private static final Logger LOGGER = LoggerFactory.getLogger(
            SymphonyCloudLoggerConfigurator.class);

    /**
     * Prefix for the current keys, for example symphony.cloud.logging.flushingIntervalInSeconds.
     */
    public static final String JVM_ARGS_PREFIX = "symphony.cloud.logging.";

    /**
     * Construct the configurator prop with set value.
     *
     * @param theVal
     */
    SymphonyCloudLoggerConfigurator(String theVal) {
        this.val = theVal;
    }

    /**
     * Construct boolean type configurator prop
     *
     * @param theVal
     */
    SymphonyCloudLoggerConfigurator(boolean theVal) {
        this.val = Boolean.toString(theVal);
    }

    /**
     * Construct int type configurator prop
     *
     * @param theVal
     */
    SymphonyCloudLoggerConfigurator(int theVal) {
        this.val = Integer.toString(theVal);
    }

    /**
     * Strict entry key name for properties provided run time
     *
     * @return
     */
    public final String fullName() {
        return JVM_ARGS_PREFIX + name();
    }

    /**
     * Convert property value to Int type
     *
     * @return Integer
     */
    public final int toInt() {
        // A non-numeric value logs a warning and yields 0, not the built-in default. For example,
        // maxPayloadSize=1MB gives 0.
        try {
            return Integer.parseInt(this.getValue());
        } catch (NumberFormatException e) {
            LOGGER.warn("Unsupported format in " + fullName(), e);
            return 0;
        }
    }

    /**
     * convert property value to boolean type
     *
     * @return boolean
     */
    public final boolean toBoolean() {
        // Never throws. Any value other than "true" (any case) is false, so "yes" or "1" turns the
        // setting off.
        return Boolean.parseBoolean(this.getValue());
    }

    /**
     * Strict value obtainer. Obtain candidate from JVM and system property.
     * If nothing provided, use the configurator predefined value. By default,
     * will print something on the log to alert that obsolete entry is used.
     * This behavior can be turned off by setting LEGACY_PROPERTIES_SUPPORTED
     * to false
     *
     * @return String typed configurator prop value
     */
    public final String getValue() {
        // Lookup order is prefixed key, then bare name, then built-in default. Nothing is cached,
        // so the bare-name warning repeats on every call, including each toInt.
        if (System.getProperty(this.fullName()) == null) {
            if (LEGACY_PROPERTIES_SUPPORTED) {
                if (System.getProperty(this.name()) == null) {
                    return this.val;
                } else {
                    LOGGER.warn("You are using an old property key = {}, please use {} as key to set this property.",
                            this.name(), this.fullName());
                    return System.getProperty(this.name(), this.val);
                }
            } else {
                return this.val;
            }
        } else {
            return System.getProperty(this.fullName(), this.val);
        }
    }

    /**
     * Load proxy settings for cloud logger from the proxy.uri system property.
     */
    public static void loadProxy() {
        // URI.getPort() is -1 when proxy.uri has no explicit port, so such a value sets neither
        // property.
        final String proxyUri = System.getProperty("proxy.uri");
        if (StringUtils.isNotEmpty(proxyUri)) {
            URI proxyURI = getUriFromProxyUri(proxyUri);
            if (proxyURI != null) {
                final int port = proxyURI.getPort();
                if (port >= 0 && port <= 65535) {
                    System.setProperty("https.proxyHost", proxyURI.getHost());
                    System.setProperty("https.proxyPort", Integer.toString(port));
                }
            }
        }
    }

    /**
     * Returns null and logs an error when the value cannot be parsed. A value without a scheme
     * fails, for example "myproxy:8080", because "myproxy" is taken as an unknown protocol.
     */
    static URI getUriFromProxyUri(String proxyUri) {
        try {
            return new URL(proxyUri).toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            LOGGER.error("Malformed proxy URI found", e);
            return null;
        }
    }
}
