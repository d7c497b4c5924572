package com.torrotra.logging;

import com.torrotra.logging.appender.OnPremHttpsAppender;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.CompositeFilter;
import org.apache.logging.log4j.core.filter.MarkerFilter;
import org.apache.logging.log4j.core.filter.ThresholdFilter;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide basic way to interact with on-prem appender for cloud logger.
 */
@Deprecated
public class SymphonyCloudLoggerFactory {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(SymphonyCloudLoggerFactory.class);
    private static final String APPENDER_NAME = "on-prem-appender";
    private static final String SYMPHONY_LOGGER_NAME = "com.torrotra";
    private static final String DEFAULT_REMOTE_COLLECTOR_BASE_URL = "https://localhost.torrotra.com:8443";
    //The name of the appender for the rolling log file.
    private static final String LIVECURRENT_LOG_APPENDER_NAME = "rolling-file";
    /**
     * Static cache shared by all configurations. It is filled on the first call, and "" means the
     * lookup already ran and found nothing.
     */
    private static String logFileLocation = null;

    /**
     * Config the on_prem appender for cloud logger.
     *
     * @param sessionKeyProvider
     * @param level
     * @param onCloudHarvesterUrl
     * @param maxActionsPerBulkRequest
     * @param maxActionsPerBulkRequestFromSink
     * @param maxPayloadSize
     * @param flushingIntervalInSeconds
     * @param sinkFlushingIntervalInMinutes
     * @param sinkFileName
     * @param identifier
     */
    protected static synchronized void setCloudLogger(ISymphonyOnPremKeyProvider sessionKeyProvider, Level level,
            String onCloudHarvesterUrl, int maxActionsPerBulkRequest, int maxActionsPerBulkRequestFromSink,
            int maxPayloadSize, int flushingIntervalInSeconds, int sinkFlushingIntervalInMinutes,
            String sinkFileName, String identifier) {

        // Get the LoggerContext and configuration
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        final Configuration config = context.getConfiguration();

        //The place to put Message Sink file
        String sinkPath = getLogFileLocation(config);
        // With a file appender path of /logs/livecurrent.log and the default name, this gives
        // /logs/SYMPHONY_. If no location is found, the bare name is used.
        String sinkFileBaseName = sinkFileName;
        if (sinkPath != null && !sinkPath.isEmpty()) {
            sinkFileBaseName = sinkPath + "/" + sinkFileName;
        }

        // The appender is built only once per configuration. Later calls with other arguments
        // change nothing; the give*ToCloudLogger setters exist for those changes.
        if (config.getAppender(APPENDER_NAME) == null) {

            // Fetch the com.torrotra logger config
            final LoggerConfig loggerConfig = config.getLoggerConfig(SYMPHONY_LOGGER_NAME);
            if (loggerConfig == null) {
                LOGGER.error("Logger is missing: " + SYMPHONY_LOGGER_NAME);
                return;
            }

            //Create a ThresholdFilter for the appender
            Filter cloudLogLevelFilter = ThresholdFilter.createFilter(level, Filter.Result.NEUTRAL, Filter.Result.DENY);
            //Create a MarkerFilter for the appender
            Filter cloudLogMarkerFilter = MarkerFilter.createFilter("SYMPHONY_CLOUD_LOGGER", Filter.Result.NEUTRAL,
                    Filter.Result.DENY);
            //Create the CompositeFilter for the appender
            Filter cloudLogFilter =
                    CompositeFilter.createFilters(null).addFilter(cloudLogLevelFilter).addFilter(cloudLogMarkerFilter);

            //Create a new OnPremHttpsAppender
            OnPremHttpsAppender appender = OnPremHttpsAppender.createAppender(APPENDER_NAME, (Layout) PatternLayout.createDefaultLayout(), cloudLogFilter, onCloudHarvesterUrl,
                    maxActionsPerBulkRequest, maxActionsPerBulkRequestFromSink, maxPayloadSize, flushingIntervalInSeconds, sinkFlushingIntervalInMinutes, sinkFileBaseName, identifier, null);
            // The composite filter lets an event through only when it carries the
            // SYMPHONY_CLOUD_LOGGER marker and its level meets the threshold. A DENY from either
            // filter drops the event.
            LOGGER.info("OnPremHttpsAppender is created.");
            LOGGER.info("[[OnPremHttpsAppender]] -> name: {}", APPENDER_NAME);
            LOGGER.info("[[OnPremHttpsAppender]] -> baseURL: {}", onCloudHarvesterUrl);
            LOGGER.info("[[OnPremHttpsAppender]] -> maxActionsPerBulkRequest: {}", maxActionsPerBulkRequest);
            LOGGER.info("[[OnPremHttpsAppender]] -> maxActionsPerBulkRequestFromSink: {}",
                    maxActionsPerBulkRequestFromSink);
            LOGGER.info("[[OnPremHttpsAppender]] -> maxPayloadSize: {}", maxPayloadSize);
            LOGGER.info("[[OnPremHttpsAppender]] -> flushingIntervalInSeconds: {}", flushingIntervalInSeconds);
            LOGGER.info("[[OnPremHttpsAppender]] -> sinkFlushingIntervalInMinutes: {}",
                    sinkFlushingIntervalInMinutes);
            // This logs the bare sinkFileName, not the path-prefixed name given to the appender.
            LOGGER.info("[[OnPremHttpsAppender]] -> sinkFileName: {}", sinkFileName);
            LOGGER.info("[[OnPremHttpsAppender]] -> identifier: {}", identifier);

            // The provider is set before start() and before any logger config references the
            // appender, so no event can reach it without one.
            appender.setSessionKeyProvider(sessionKeyProvider);
            appender.start();

            //Add the configured OnPremHttpsAppender to the configuration
            config.addAppender(appender);
            //Add OnPremHttpsAppender to the LoggerConfig
            loggerConfig.addAppender(appender, null, null);
            //Update LoggerContext
            context.updateLoggers();
        }
    }

    /**
     * Return a {@link ISymphonyLogger} with cloud logger support of the input
     * Class.
     *
     * @param clazz the class for which the {@link ISymphonyLogger} is to be retrieved
     */
    public static ISymphonyLogger getCloudLogger(final Class<?> clazz, ISymphonyOnPremKeyProvider sessionKeyProvider, ISymphonyCloudIdentifierProvider identifierProvider) {
        // Runs on every call. Properties are re-read each time, but the appender is created only
        // on the first call in a logger context.
        configLogger(sessionKeyProvider, identifierProvider);
        Logger logger = LoggerFactory.getLogger(clazz);
        return new SymphonyCloudLogger(logger);
    }

    /**
     * Return a {@link ISymphonyLogger} backed by {@link SymphonyCloudLogger} for the input Class.
     */
    public static ISymphonyLogger getCloudLoggerImpl(final Class<?> clazz, ISymphonyOnPremKeyProvider sessionKeyProvider, ISymphonyCloudIdentifierProvider identifierProvider) {
    	configLogger(sessionKeyProvider, identifierProvider);
    	Logger logger = LoggerFactory.getLogger(clazz);
    	return new SymphonyCloudLogger(logger);
    }
    
    /**
     * This setter is used to give Cloud Logger a pointer of
     * {@link ISymphonyOnPremKeyProvider} after Cloud Logger is
     * created. If one <b>does not want to use Header Auth </b>
     * or <b>creates a logger already giving provider</b>, then
     * this setter would be of no use.
     *
     * @param keyProvider an implementation object of {@link ISymphonyOnPremKeyProvider}
     *                    interface
     */
    public static void giveKeyProviderToCloudLogger(ISymphonyOnPremKeyProvider keyProvider){
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        // Requires an appender named on-prem-appender in the current context, normally created by
        // getCloudLogger or getCloudLoggerImpl. Without one, get returns null and the next line
        // throws NullPointerException.
        OnPremHttpsAppender appender = (OnPremHttpsAppender) config.getAppenders().get(APPENDER_NAME);
        appender.setSessionKeyProvider(keyProvider);
    }

    /**
     * This setter is to give Cloud Logger a pointer to an
     * {@link ISymphonyCloudIdentifierProvider}.
     */
    public static void giveIdentifierToCloudLogger(ISymphonyCloudIdentifierProvider identifierProvider){
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        OnPremHttpsAppender appender = (OnPremHttpsAppender) config.getAppenders().get(APPENDER_NAME);
        // The identifier is read once, here. Later changes inside the provider are not seen by the
        // appender.
        appender.setInstanceId(identifierProvider.getIdentifier());
    }

    /**
     * This setter is used to override the URL of the Cloud Logger used.
     *
     * @param url the url of the logger to override
     */
    public static void giveUrlToCloudLogger(String url){
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        OnPremHttpsAppender appender = (OnPremHttpsAppender) config.getAppenders().get(APPENDER_NAME);
        // Unlike configLogger, this path does no isValidURL check.
        appender.setUrl(url);
    }

    /**
     * This is a single method which eliminates the need to call two different setters individually
     * @param keyProvider an implementation object of {@link ISymphonyOnPremKeyProvider}
     *                    interface
     * @param identifierProvider an implementation object of {@link ISymphonyCloudIdentifierProvider}
     *                           interface
     */
    public static void setKeyProviderAndIdentifier(ISymphonyOnPremKeyProvider keyProvider, ISymphonyCloudIdentifierProvider identifierProvider){
        // Has the same precondition as giveKeyProviderToCloudLogger: the appender must already
        // exist or this throws NullPointerException.
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        OnPremHttpsAppender appender = (OnPremHttpsAppender) config.getAppenders().get(APPENDER_NAME);
        appender.setSessionKeyProvider(keyProvider);
        appender.setInstanceId(identifierProvider.getIdentifier());
    }

    /**
     * Add the cloud logger cofig to existing log4j2 config.
     *
     * @param sessionKeyProvider
     * @param identifierProvider
     */
    private static void configLogger(ISymphonyOnPremKeyProvider sessionKeyProvider, ISymphonyCloudIdentifierProvider identifierProvider) {
        // These bare properties are parsed on every call. A non-numeric value throws
        // NumberFormatException out of getCloudLogger. An unknown cloudLoggerLevel name makes
        // Level.valueOf throw IllegalArgumentException.
        final int maxActionsPerBulkRequest = Integer.parseInt(System.getProperty("maxLogsPerBulkRequest", "1000"));
        final int maxActionsPerBulkRequestFromSink = Integer.parseInt(System.getProperty("maxLogsPerBulkRequestFromSink", "-1"));
        final int maxPayloadSize = Integer.parseInt(System.getProperty("maxPayloadSize", "1000000"));
        final int flushingIntervalInSeconds = Integer.parseInt(System.getProperty("flushingIntervalInSeconds", "5"));
        final int sinkFlushingIntervalInMinutes = Integer.parseInt(System.getProperty("sinkFlushingIntervalInMinutes", "5"));
        final Level cloudLoggerLevel = Level.valueOf(System.getProperty("cloudLoggerLevel", "ERROR"));

        final String proxyUri = System.getProperty("proxy.uri");

        if (StringUtils.isNotEmpty(proxyUri)) {
            URI proxyURI = getUriFromProxyUri(proxyUri);
            if (proxyURI != null) {
                if (StringUtils.isNotEmpty(proxyUri)) {
                    String proxyHost = proxyURI.getHost();
                    System.setProperty("https.proxyHost", proxyHost);
                }
                // A set proxy.port wins over the port in proxy.uri. A URI without a port gives
                // "-1", which is skipped below.
                String portNum = System.getProperty("proxy.port", Integer.toString(proxyURI.getPort()));
                if (StringUtils.isNotEmpty(portNum) && !portNum.equals("-1")) {
                    System.setProperty("https.proxyPort", portNum);
                }
            }
        }

        String url = System.getProperty("cloudLogHarvesterURL", DEFAULT_REMOTE_COLLECTOR_BASE_URL);

        // The URL must both parse and convert to a URI. For example, "localhost:8443" without a
        // scheme falls back to the default.
        if (!isValidURL(url)) {
            url = DEFAULT_REMOTE_COLLECTOR_BASE_URL;
            LOGGER.warn("Default URL to Cloud Log Harvester being used now. Is this expected?");
        }

        // Runs after the block above. When proxy.uri carries its own port in range,
        // https.proxyPort ends up as that port even if proxy.port was set.
        SymphonyCloudLoggerConfigurator.loadProxy();
        // The settings passed here come from SymphonyCloudLoggerConfigurator, prefixed key first.
        // Level.getLevel returns null for a name log4j does not know.
        setCloudLogger(sessionKeyProvider, Level.getLevel(SymphonyCloudLoggerConfigurator.cloudLoggerLevel.getValue()), url, SymphonyCloudLoggerConfigurator.maxLogsPerBulkRequest.toInt(), SymphonyCloudLoggerConfigurator.maxLogsPerBulkRequestFromSink.toInt(), SymphonyCloudLoggerConfigurator.maxPayloadSize.toInt(), SymphonyCloudLoggerConfigurator.flushingIntervalInSeconds.toInt(), SymphonyCloudLoggerConfigurator.sinkFlushingIntervalInMinutes.toInt(), SymphonyCloudLoggerConfigurator.sinkFileName.getValue(), identifierProvider.getIdentifier());
    }

    /**
     * Check if the URL to Cloud Logger Collector is valid.
     *
     * @param url
     * @return true if the URL is valid, false otherwise
     */
    private static boolean isValidURL(String url) {
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        try {
            u.toURI();
        } catch (URISyntaxException e) {
            return false;
        }
        return true;
    }

    /**
     * Same behavior as SymphonyCloudLoggerConfigurator.getUriFromProxyUri: it logs an error and
     * returns null.
     */
    static URI getUriFromProxyUri(String proxyUri) {
        try {
            return new URL(proxyUri).toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            LOGGER.error("Malformed proxy URI found", e);
            return null;
        }
    }

    /**
     * Given config, return the path to livecurrent.log.
     * In particular, try to get the appender named rolling-file
     * from the config and get the file name from it.
     *
     * @return the folder which livecurrent located
     */
    static String getLogFileLocation(Configuration configuration) {
        // The configuration argument is only consulted on the first call. A failure leaves ""
        // cached and is never retried.
        if (logFileLocation == null) {
            logFileLocation = "";
            final Appender fileAppender =
                    configuration.getAppender(LIVECURRENT_LOG_APPENDER_NAME);
            if (fileAppender == null) {
                LOGGER.warn("Appender  {} to livecurrent.log is missing.", LIVECURRENT_LOG_APPENDER_NAME);
                return logFileLocation;
            }
            try {
                //getFileName() is looked up reflectively since the concrete appender type is not known here.
                final Method getFileName = fileAppender.getClass().getMethod("getFileName");
                // Any failure here, such as a missing method or a null name, is caught below and
                // leaves "".
                String lcLogName = (String) getFileName.invoke(fileAppender);

                // Only '/' separates directories. For "/logs/livecurrent.log" the result is
                // "/logs". A name with no '/' makes substring(0, -1) throw, and the location stays
                // "".
                int fileNamePosition = lcLogName.lastIndexOf('/');
                logFileLocation = lcLogName.substring(0, fileNamePosition);
            } catch (Exception e) {
                LOGGER.error("Appender " + LIVECURRENT_LOG_APPENDER_NAME + " cannot get the path to livecurrent.log", e);
                return logFileLocation;
            }
        }
        return logFileLocation;
    }
}
