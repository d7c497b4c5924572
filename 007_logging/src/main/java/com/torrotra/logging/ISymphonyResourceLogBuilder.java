/*
 * Declares a fluent builder for one structured log entry. Each addPair and initiator call returns
 * the builder so calls can be chained, and one level method, which returns nothing, ends the
 * chain. ISymphonyLogger.logResource hands out these builders for a given type and resource.
 */
package com.torrotra.logging;

public interface ISymphonyResourceLogBuilder {
    /**
     * The typed overloads let callers pass primitives without turning them into strings first.
     */
    ISymphonyResourceLogBuilder addPair(String key, String value);
    ISymphonyResourceLogBuilder addPair(String key, char value);
    ISymphonyResourceLogBuilder addPair(String key, boolean value);
    ISymphonyResourceLogBuilder addPair(String key, double value);
    ISymphonyResourceLogBuilder addPair(String key, long value);
    ISymphonyResourceLogBuilder addPair(String key, int value);
    ISymphonyResourceLogBuilder addPair(String key, float value);
    ISymphonyResourceLogBuilder addPairIfValueNotNull(String key, Object value);
    ISymphonyResourceLogBuilder initiator(String initiator);

    void fatal();
    void fatal(String message);
    void fatal(String message, String initiator);
    void fatal(String message, String arg, String initiator);
    /**
     * Java picks fixed-arity overloads before varargs, so at every level this form only receives
     * three or more strings after the message, or an explicit array.
     */
    void fatal(String message, String... initiatorAndPayload);

    void error();
    void error(String message);
    void error(String message, String initiator);
    void error(String message, String arg, String initiator);
    void error(String message, String... initiatorAndPayload);
    /**
     * Only the error level takes a Throwable. Passing a bare null as the second argument is
     * ambiguous with error(String, String) and will not compile.
     */
    void error(String message, Throwable throwable);

    void warn();
    void warn(String message);
    void warn(String message, String initiator);
    void warn(String message, String arg, String initiator);
    void warn(String message, String... initiatorAndPayload);

    void info();
    void info(String message);
    void info(String message, String initiator);
    void info(String message, String arg, String initiator);
    void info(String message, String... initiatorAndPayload);

    void infoWithGet();
    void infoWithGet(String message);
    void infoWithGet(String message, String initiator);
    void infoWithGet(String message, String arg, String initiator);
    void infoWithGet(String message, String... initiatorAndPayload);

    void debug();
    void debug(String message);
    void debug(String message, String initiator);
    void debug(String message, String arg, String initiator);
    void debug(String message, String... initiatorAndPayload);

    void trace();
    void trace(String message);
    void trace(String message, String initiator);
    void trace(String message, String arg, String initiator);
    void trace(String message, String... initiatorAndPayload);
}
