package com.torrotra.logging;

import org.slf4j.Logger;

/**
 * Symphony request logging interface.
 *
 */
@Deprecated
public interface ISymphonyLogger extends Logger {
    /**
     * Field names used as keys in structured entries. Changing a value changes the key written
     * wherever the constant is used.
     */
    String KEY_TYPE = "type";
    String KEY_RESOURCE = "resource";
    String KEY_LEVEL = "level";
    String KEY_COMPONENT = "component";
    String KEY_INITIATOR = "initiator";
    String KEY_VERSION = "version";
    String KEY_PAYLOAD = "payload";
    String KEY_MESSAGE = "message";
    String KEY_METHOD = "method";
    String KEY_QUERY = "query";
    String KEY_STATUS = "status";
    String KEY_RESPONSE = "response";
    String KEY_URI = "uri";
    String KEY_COMMAND = "command";
    String KEY_PROCESS_TIME = "processTime";
    String KEY_INSTRUMENTATION = "instrumentation";

    /**
     * Fatal log level.
     */
    String LEVEL_FATAL = "FATAL";
    /**
     * Error log level.
     */
    String LEVEL_ERROR = "ERROR";
    /**
     * Warn log level.
     */
    String LEVEL_WARN = "WARN";
    /**
     * Info log level.
     */
    String LEVEL_INFO = "INFO";
    /**
     * Info log level with HTTP GET.
     */
    String LEVEL_INFO_WITH_GET = "INFO_WITH_GET";
    /**
     * Debug log level.
     */
    String LEVEL_DEBUG = "DEBUG";
    /**
     * Trace log level.
     */
    String LEVEL_TRACE = "TRACE";

    /**
     * Generic logging request type.
     */
    String TYPE_GENERIC_LOG = "GENERIC_LOG";
    /**
     * HTTP GET logging request type.
     */
    String TYPE_HTTP_GET = "GET";
    /**
     * HTTP POST logging request type.
     */
    String TYPE_HTTP_POST = "POST";
    /**
     * HTTP PUT logging request type.
     */
    String TYPE_HTTP_PUT = "PUT";
    /**
     * HTTP DELETE logging request type.
     */
    String TYPE_HTTP_DELETE = "DELETE";
    /**
     * HTTP logging request type.
     */
    String TYPE_HTTP = "HTTP";
    /**
     * CryptoLib logging request type.
     */
    String TYPE_CRYPTOLIB = "CRYPTOLIB";
    /**
     * Datastore insert logging request type.
     */
    String TYPE_DB_CREATE = "DB.CREATE";
    /**
     * Datastore read logging request type.
     */
    String TYPE_DB_READ = "DB.READ";
    /**
     * Datastore update logging request type.
     */
    String TYPE_DB_UPDATE = "DB.UPDATE";
    /**
     * Datastore delete logging request type.
     */
    String TYPE_DB_DELETE = "DB.DELETE";
    /**
     * Error logging request type.
     */
    String TYPE_ERROR = "ERROR";
    /**
     * Message consumer logging request type to log consumer start event.
     */
    String TYPE_MSGCONSUMER_START = "MSGCONSUMER.START";
    /**
     * Message consumer logging request type to log consumer stop event.
     */
    String TYPE_MSGCONSUMER_STOP = "MSGCONSUMER.STOP";
    /**
     * Message bus logging request type to log message bus send event.
     */
    String TYPE_MSGBUS_SEND = "MSGBUS.SEND";
    /**
     * Message bus logging request type to log message bus receive event.
     */
    String TYPE_MSGBUS_RECEIVE = "MSGBUS.RECEIVE";
    /**
     * Auth client logging request type.
     */
    String TYPE_CLIENT = "CLIENT";
    /**
     * Performance logging request type to log performance events.
     */
    String TYPE_PERFORMANCE = "PERFORMANCE";
    /**
     * Auth change logging request type.
     */
    String TYPE_AUTH_CHANGE = "AUTH_CHANGE";
    /**
     * Audit logging request type.
     */
    String TYPE_AUDIT = "AUDIT";
    /**
     * Usage logging request type.
     */
    String TYPE_USAGE = "USAGE";

    /**
     * Returns true if the logger is equipped to log INFO_WITH_GET and the logging at level INFO_WITH_GET is enabled.
     *
     */
    boolean isInfoWithGetEnabled();

    /**
     * Returns true if the logging at level FATAL is enabled.
     *
     */
    boolean isFatalEnabled();

    /**
     * Get log builder for the given type and resource.
     *
     * @param type Type of the request being logged.
     * @param resource Resource string identifier for the request being logged.
     * @return {@link ISymphonyResourceLogBuilder} to set the log message and other information
     */
    ISymphonyResourceLogBuilder logResource(String type, String resource);

    /**
     * Get log builder with default resource.
     *
     * @param type Type of the request being logged.
     * @return {@link ISymphonyResourceLogBuilder} to set the log message and other information
     */
    ISymphonyResourceLogBuilder logResource(String type);

    /**
     * @return SLF4J base logger.
     */
    Logger getBaseLogger();

    /**
     * Logs a message at fatal level.
     *
     * @param message Log message
     */
    void fatal(String message, String initiator);

    /**
     * SLF4J has no fatal or infoWithGet level, so this interface adds its own overloads. Java
     * picks the fixed-arity overloads before varargs. One String goes to the varargs form with an
     * empty array. Two Strings go to (message, initiator). Three go to (message, arg, initiator).
     * Four or more go to varargs.
     */
    void fatal(String message, String arg, String initiator);

    /**
     * Takes the initiator and payload values as one array. The interface shown gives no rule for
     * their order.
     */
    void fatal(String message, String... initiatorAndPayload);

    /**
     * A Throwable cannot bind to String varargs, so it needs this separate overload.
     */
    void fatal(String message, Throwable throwable);

    /**
     * Overload resolution follows the same rules as fatal: two Strings mean (message, initiator)
     * and three mean (message, arg, initiator).
     */
    void infoWithGet(String message, String initiator);

    void infoWithGet(String message, String arg, String initiator);

    void infoWithGet(String message, String... initiatorAndPayload);

    /**
     * This is the only infoWithGet form that carries a Throwable.
     */
    void infoWithGet(String message, Throwable throwable);

    /**
     * Returns an ISymphonyLogger rather than void, so the call can be chained into a logging call.
     */
    ISymphonyLogger useRemoteLog();

    boolean isRemoteEnabled();


}
