/*
 * Wraps an SLF4J Logger so that every call carries the SYMPHONY_CLOUD_LOGGER marker, which lets
 * output from this class be told apart by marker. Format-style calls first pass the pattern
 * through buildMsg, which puts the level word in front. Plain-message and most throwable calls
 * pass their text unchanged. Calls that take a caller's Marker add the cloud marker to that marker
 * before delegating. Fatal output is written at error level with a FATAL prefix, and infoWithGet
 * is written at info level with an INFO_WITH_GET prefix. logResource hands this logger to
 * SymphonyResourceLogBuilder, which builds key="value" text and then calls back into the level
 * methods here.
 */
package com.torrotra.logging;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

class SymphonyCloudLogger implements ISymphonyLogger {
    /**
     * Separator that buildMsg places after the level word and after the pattern. It is the same
     * character as SymphonyLogEnricher.PAIR_DELIM, so prefixed text and enriched text share one
     * spacing.
     */
    public static final char PAIR_DELIM = ' ';
    /**
     * Obtained once when the class loads and shared by every instance, so all events from this
     * class carry the same marker object.
     */
    private static final Marker CLOUD_MARKER = MarkerFactory.getMarker("SYMPHONY_CLOUD_LOGGER");
    
    /**
     * Underlying SLF4J logger. Every level call and every is*Enabled check is delegated to it, and
     * getBaseLogger returns it directly.
     */
    private final Logger logger;
    /**
     * Fixed at true and read only by isRemoteEnabled; nothing in this class changes it.
     */
    private final boolean enableRemote = true;
   
    public SymphonyCloudLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns this same logger, because remote output is already on for this class; chaining the
     * call changes nothing.
     */
    @Override
    public ISymphonyLogger useRemoteLog() {
        return this;
    }

    @Override
    public boolean isRemoteEnabled() {
        return enableRemote;
    }

    @Override
    public String getName() {
        return logger.getName();
    }

    /**
     * Single-message form: the text goes through without a level prefix and is only tagged with
     * the cloud marker.
     */
    @Override
    public void trace(String msg) {
        logger.trace(CLOUD_MARKER, msg);
    }

    /**
     * buildMsg rewrites the pattern but keeps its {} placeholders, so SLF4J still substitutes arg.
     * For example, "user {} left" with "bob" is logged as "TRACE user bob left ".
     */
    @Override
    public void trace(String format, Object arg) {
        logger.trace(CLOUD_MARKER, buildMsg("TRACE", format), arg);
    }
    
    /**
     * Builds the level, a space, the message and a trailing space. For example, level "WARN" and
     * message "disk {} full" give "WARN disk {} full ". A null message is appended as the text
     * "null" by StringBuilder. It is static and package-private so that the format overloads of
     * every level can share it.
     */
    static String buildMsg(String level, String message) {
        StringBuilder result = new StringBuilder();
        
        return result.append(level).append(PAIR_DELIM).append(message).append(PAIR_DELIM).toString();
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logger.trace(CLOUD_MARKER, buildMsg("TRACE", format), arg1, arg2);
    }

    @Override
    public void trace(String format, Object... arguments) {
        logger.trace(CLOUD_MARKER, buildMsg("TRACE", format), arguments);
    }

    /**
     * The throwable form skips buildMsg, so no level word is put in front of the message; SLF4J
     * receives the throwable as the exception of the event.
     */
    @Override
    public void trace(String message, Throwable t) {
        logger.trace(CLOUD_MARKER, message, t);
    }

    /**
     * Marker.add changes the caller's Marker object itself, so that marker still refers to
     * CLOUD_MARKER after this method returns. A null marker throws NullPointerException here,
     * before SLF4J is reached.
     */
    @Override
    public boolean isTraceEnabled(Marker marker) {
        marker.add(CLOUD_MARKER);
        return logger.isTraceEnabled(marker);
    }

    /**
     * Same marker handling as isTraceEnabled(Marker). The extended caller marker is used in place
     * of CLOUD_MARKER, so the event carries the caller's marker with the cloud marker as a
     * reference.
     */
    @Override
    public void trace(Marker marker, String msg) {
        marker.add(CLOUD_MARKER);
        logger.trace(marker, msg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        marker.add(CLOUD_MARKER);
        logger.trace(marker, buildMsg("TRACE", format), arg);

    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        marker.add(CLOUD_MARKER);
        logger.trace(marker, buildMsg("TRACE", format), arg1, arg2);

    }

    @Override
    public void trace(Marker marker, String format, Object... argArray) {
        marker.add(CLOUD_MARKER);
        logger.trace(marker, buildMsg("TRACE", format), argArray);

    }

    @Override
    public void trace(Marker marker, String msg, Throwable t) {
        marker.add(CLOUD_MARKER);
        logger.trace(marker, msg, t);
    }

    @Override
    public void debug(String msg) {
        logger.debug(CLOUD_MARKER, msg);
    }

    /**
     * The debug format forms follow the trace pattern with the prefix "DEBUG"; the debug message
     * and throwable forms stay unprefixed.
     */
    @Override
    public void debug(String format, Object arg) {
        logger.debug(CLOUD_MARKER, buildMsg("DEBUG", format), arg);

    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logger.debug(CLOUD_MARKER, buildMsg("DEBUG", format), arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        logger.debug(CLOUD_MARKER, buildMsg("DEBUG", format), arguments);
    }

    @Override
    public void debug(String message, Throwable t) {
        logger.debug(CLOUD_MARKER, message, t);
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        marker.add(CLOUD_MARKER);
        return logger.isDebugEnabled(marker);
    }

    @Override
    public void debug(Marker marker, String msg) {
        marker.add(CLOUD_MARKER);
        logger.debug(marker, msg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        marker.add(CLOUD_MARKER);
        logger.debug(marker, buildMsg("DEBUG", format), arg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        marker.add(CLOUD_MARKER);
        logger.debug(marker, buildMsg("DEBUG", format), arg1, arg2);
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        marker.add(CLOUD_MARKER);
        logger.debug(marker, buildMsg("DEBUG", format), arguments);
    }

    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        marker.add(CLOUD_MARKER);
        logger.debug(marker, msg, t);
    }

    @Override
    public void info(String msg) {
        logger.info(CLOUD_MARKER, msg);
    }

    /**
     * Info format forms use the prefix "INFO"; for example, "took {} ms" with 5 is logged as "INFO
     * took 5 ms ".
     */
    @Override
    public void info(String format, Object arg) {
        logger.info(CLOUD_MARKER, buildMsg("INFO", format), arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logger.info(CLOUD_MARKER, buildMsg("INFO", format), arg1, arg2);
    }

    @Override
    public void info(String format, Object... arguments) {
        logger.info(CLOUD_MARKER, buildMsg("INFO", format), arguments);
    }

    @Override
    public void info(String message, Throwable t) {
        logger.info(CLOUD_MARKER, message, t);
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        marker.add(CLOUD_MARKER);
        return logger.isInfoEnabled(marker);
    }

    @Override
    public void info(Marker marker, String msg) {
        marker.add(CLOUD_MARKER);
        logger.info(marker, msg);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        marker.add(CLOUD_MARKER);
        logger.info(marker, buildMsg("INFO", format), arg);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        marker.add(CLOUD_MARKER);
        logger.info(marker, buildMsg("INFO", format), arg1, arg2);
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        marker.add(CLOUD_MARKER);
        logger.info(marker, buildMsg("INFO", format), arguments);
    }

    @Override
    public void info(Marker marker, String msg, Throwable t) {
        marker.add(CLOUD_MARKER);
        logger.info(marker, msg, t);
    }

    @Override
    public void warn(String msg) {
        logger.warn(CLOUD_MARKER, msg);
    }

    @Override
    public void warn(String format, Object arg) {
        logger.warn(CLOUD_MARKER, buildMsg("WARN", format), arg);
    }

    /**
     * The varargs overload is declared before the two-argument one. For exactly two arguments,
     * Java still picks the fixed-arity form, so declaration order does not matter.
     */
    @Override
    public void warn(String format, Object... arguments) {
        logger.warn(CLOUD_MARKER, buildMsg("WARN", format), arguments);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logger.warn(CLOUD_MARKER, buildMsg("WARN", format), arg1, arg2);
    }

    @Override
    public void warn(String message, Throwable t) {
        logger.warn(CLOUD_MARKER, message, t);
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        marker.add(CLOUD_MARKER);
        return logger.isWarnEnabled(marker);
    }

    @Override
    public void warn(Marker marker, String msg) {
        marker.add(CLOUD_MARKER);
        logger.warn(marker, msg);        
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        marker.add(CLOUD_MARKER);
        logger.warn(marker, buildMsg("WARN", format), arg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        marker.add(CLOUD_MARKER);
        logger.warn(marker, buildMsg("WARN", format), arg1, arg2);
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        marker.add(CLOUD_MARKER);
        logger.warn(marker, buildMsg("WARN", format), arguments);
    }

    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        marker.add(CLOUD_MARKER);
        logger.warn(marker, msg, t);
    }

    @Override
    public void error(String msg) {
        logger.error(CLOUD_MARKER, msg);
    }

    /**
     * The error format forms use the prefix "ERROR"; error(String) and error(String, Throwable)
     * pass their text unchanged.
     */
    @Override
    public void error(String format, Object arg) {
        logger.error(CLOUD_MARKER, buildMsg("ERROR", format), arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logger.error(CLOUD_MARKER, buildMsg("ERROR", format), arg1, arg2);
    }

    @Override
    public void error(String format, Object... arguments) {
        logger.error(CLOUD_MARKER, buildMsg("ERROR", format), arguments);
    }

    @Override
    public void error(String message, Throwable t) {
        logger.error(CLOUD_MARKER, message, t);
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        marker.add(CLOUD_MARKER);
        return logger.isErrorEnabled(marker);
    }

    @Override
    public void error(Marker marker, String msg) {
        marker.add(CLOUD_MARKER);
        logger.error(marker, msg);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        marker.add(CLOUD_MARKER);
        logger.error(marker, buildMsg("ERROR", format), arg);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        marker.add(CLOUD_MARKER);
        logger.error(marker, buildMsg("ERROR", format), arg1, arg2);
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        marker.add(CLOUD_MARKER);
        logger.error(marker, buildMsg("ERROR", format), arguments);
    }

    @Override
    public void error(Marker marker, String msg, Throwable t) {
        marker.add(CLOUD_MARKER);
        logger.error(marker, msg, t);
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    /**
     * infoWithGet writes at info level, so it uses the same check as info.
     */
    @Override
    public boolean isInfoWithGetEnabled() {
        return logger.isInfoEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    /**
     * SLF4J has no fatal level, and the fatal methods here write at error level, so fatal is
     * enabled exactly when error is.
     */
    @Override
    public boolean isFatalEnabled() {
        return isErrorEnabled();
    }

    /**
     * Each call creates a new builder seeded with the type and resource pairs. The builder keeps
     * this logger and later logs the accumulated text through this logger's level methods.
     */
    @Override
    public ISymphonyResourceLogBuilder logResource(String type, String resource) {
        return new SymphonyResourceLogBuilder(this, type, resource); 
    }

    /**
     * Same as the two-argument form, but the builder is seeded with the type pair only.
     */
    @Override
    public ISymphonyResourceLogBuilder logResource(String type) {
        return new SymphonyResourceLogBuilder(this, type);
    }

    @Override
    public Logger getBaseLogger() {
        return logger;
    }

    /**
     * Written at error level with a "FATAL" prefix, so fatal events differ from errors only by
     * that text. For example, "lost {}" with "db" is logged as "FATAL lost db ".
     */
    @Override
    public void fatal(String format, String arg) {
        logger.error(CLOUD_MARKER, buildMsg("FATAL", format), arg);
    }

    @Override
    public void fatal(String format, String arg1, String arg2) {
        logger.error(CLOUD_MARKER, buildMsg("FATAL", format), arg1, arg2);
    }

    @Override
    public void fatal(String format, String...arguments) {
        logger.error(CLOUD_MARKER, buildMsg("FATAL", format), arguments);
    }

    /**
     * Unlike the other throwable forms, this one prefixes the message: "boom" becomes "FATAL boom
     * " before the throwable is attached.
     */
    @Override
    public void fatal(String message, Throwable t) {
        logger.error(CLOUD_MARKER, buildMsg("FATAL", message), t);
        
    }

    /**
     * Info-level output with the prefix INFO_WITH_GET; for example, "fetched {}" becomes
     * "INFO_WITH_GET fetched {} " before substitution.
     */
    @Override
    public void infoWithGet(String format, String arg) {
        logger.info(CLOUD_MARKER, buildMsg("INFO_WITH_GET", format), arg);
    }

    @Override
    public void infoWithGet(String format, String arg1, String arg2) {
        logger.info(CLOUD_MARKER, buildMsg("INFO_WITH_GET", format), arg1, arg2);
    }

    @Override
    public void infoWithGet(String format, String... arguments) {
        logger.info(CLOUD_MARKER, buildMsg("INFO_WITH_GET", format), arguments);        
    }

    /**
     * The throwable form is written without the INFO_WITH_GET prefix, so it reads like a plain
     * info line carrying the cloud marker.
     */
    @Override
    public void infoWithGet(String message, Throwable t) {
        logger.info(CLOUD_MARKER, message, t);
    }
}
