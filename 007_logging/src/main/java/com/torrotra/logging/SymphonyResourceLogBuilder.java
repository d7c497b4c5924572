/*
 * Accumulates a structured prefix for one log line in messageBuilder. It starts with the type pair
 * and optionally a resource pair, then gains key="value" pairs through chained addPair calls. The
 * level methods hand the accumulated text to the wrapped ISymphonyLogger. No-argument forms log
 * the text as it is, and single-message forms append the message to the buffer first. Format forms
 * join the buffer and the pattern into a new string without touching the buffer. The buffer is
 * kept and only grows, so each single-message call leaves its message in the text for any later
 * call on the same builder.
 */
package com.torrotra.logging;

public class SymphonyResourceLogBuilder implements ISymphonyResourceLogBuilder {
    /**
     * The logger that receives the finished text. When the builder comes from
     * SymphonyCloudLogger.logResource, this is that cloud logger.
     */
    private final ISymphonyLogger logger;
    /**
     * Grows with each pair and with each single-message log call, and is never cleared.
     */
    private final StringBuilder messageBuilder;
    
    /**
     * Seeds the buffer with the type and resource pairs; for example, ("db", "users") gives
     * type="db" resource="users" followed by a space.
     */
    public SymphonyResourceLogBuilder(ISymphonyLogger logger, String type, String resource) {
        this.logger = logger;
        this.messageBuilder = new StringBuilder();
        SymphonyLogEnricher.setResource(messageBuilder, type, resource);
    }
    
    public SymphonyResourceLogBuilder(ISymphonyLogger logger, String type) {
        this.logger = logger;
        this.messageBuilder = new StringBuilder();
        SymphonyLogEnricher.setResource(messageBuilder, type);
    }

    @Override
    public ISymphonyResourceLogBuilder addPair(String key, String value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, value);
        return this;
    }

    /**
     * The primitive overloads convert the value with String.valueOf before quoting it, so 'x'
     * becomes "x" and true becomes "true".
     */
    @Override
    public ISymphonyResourceLogBuilder addPair(String key, char value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        return this;
    }

    @Override
    public ISymphonyResourceLogBuilder addPair(String key, boolean value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        return this;
    }

    /**
     * String.valueOf on a double uses Java's Double.toString form: 2.0 becomes "2.0" and 1e10
     * becomes "1.0E10".
     */
    @Override
    public ISymphonyResourceLogBuilder addPair(String key, double value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        return this;
    }

    @Override
    public ISymphonyResourceLogBuilder addPair(String key, long value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        return this;
    }

    @Override
    public ISymphonyResourceLogBuilder addPair(String key, int value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        return this;
    }

    @Override
    public ISymphonyResourceLogBuilder addPair(String key, float value) {
        SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        return this;
    }

    /**
     * Skips the pair entirely when the value is null. Any other object is written through its
     * toString, by way of String.valueOf.
     */
    @Override
    public ISymphonyResourceLogBuilder addPairIfValueNotNull(String key, Object value) {
        if(null != value) {
          SymphonyLogEnricher.appendPair(this.messageBuilder, key, String.valueOf(value));
        }
        return this;
    }

    /**
     * Unlike addPairIfValueNotNull, a null initiator is still written, as initiator="null".
     */
    @Override
    public ISymphonyResourceLogBuilder initiator(String initiator) {
      SymphonyLogEnricher.appendPair(messageBuilder, "initiator", String.valueOf(initiator));
      return this;
    }
    
    @Override
    public void fatal() {
        logger.fatal(messageBuilder.toString());
    }

    /**
     * The message is appended to the buffer itself. So fatal("a") followed by error("b") logs text
     * ending in "a " and then text ending in "a b ".
     */
    @Override
    public void fatal(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.fatal(messageBuilder.toString());
    }

    /**
     * The pattern is joined to a copy of the buffer by append, so the buffer stays unchanged and
     * the logger fills the placeholders in format.
     */
    @Override
    public void fatal(String format, String arg) {
        logger.fatal(append(messageBuilder.toString(), format), arg);
        
    }

    @Override
    public void fatal(String format, String arg1, String arg2) {
        logger.fatal(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void fatal(String format, String... arguments) {
        logger.fatal(append(messageBuilder.toString(), format), arguments);
    }

    /**
     * Logs exactly the accumulated pairs, with no message.
     */
    @Override
    public void error() {
        logger.error(messageBuilder.toString());
    }

    @Override
    public void error(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.error(messageBuilder.toString());
    }

    @Override
    public void error(String format, String arg) {
        logger.error(append(messageBuilder.toString(), format), arg);
    }

    @Override
    public void error(String format, String arg1, String arg2) {
        logger.error(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void error(String format, String... arguments) {
        logger.error(append(messageBuilder.toString(), format), arguments);
    }

    /**
     * The only throwable overload in this class. Like error(String), it appends the message to the
     * buffer before logging, so later calls include that message too.
     */
    @Override
    public void error(String message, Throwable t) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.error(messageBuilder.toString(), t);
    }

    @Override
    public void warn() {
        logger.warn(messageBuilder.toString());
    }

    @Override
    public void warn(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.warn(messageBuilder.toString());

    }

    @Override
    public void warn(String format, String arg) {
        logger.warn(append(messageBuilder.toString(), format), arg);
    }

    @Override
    public void warn(String format, String arg1, String arg2) {
        logger.warn(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void warn(String format, String... arguments) {
        logger.warn(append(messageBuilder.toString(), format), arguments);
    }

    @Override
    public void info() {
        logger.info(messageBuilder.toString());
    }

    @Override
    public void info(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.info(messageBuilder.toString());
    }

    @Override
    public void info(String format, String arg) {
        logger.info(append(messageBuilder.toString(), format), arg);
    }

    @Override
    public void info(String format, String arg1, String arg2) {
        logger.info(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void info(String format, String... arguments) {
        logger.info(append(messageBuilder.toString(), format), arguments);
    }

    /**
     * Logs the accumulated pairs through the logger's infoWithGet path rather than info.
     */
    @Override
    public void infoWithGet() {
        logger.infoWithGet(messageBuilder.toString());
    }

    @Override
    public void infoWithGet(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.infoWithGet(messageBuilder.toString());
    }

    @Override
    public void infoWithGet(String format, String arg) {
        logger.infoWithGet(append(messageBuilder.toString(), format), arg);
    }

    @Override
    public void infoWithGet(String format, String arg1, String arg2) {
        logger.infoWithGet(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void infoWithGet(String format, String... arguments) {
        logger.infoWithGet(append(messageBuilder.toString(), format), arguments);
    }

    @Override
    public void debug() {
        logger.debug(messageBuilder.toString());
    }

    @Override
    public void debug(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.debug(messageBuilder.toString());
    }

    @Override
    public void debug(String format, String arg) {
        logger.debug(append(messageBuilder.toString(), format), arg);
    }

    @Override
    public void debug(String format, String arg1, String arg2) {
        logger.debug(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void debug(String format, String... arguments) {
        logger.debug(append(messageBuilder.toString(), format), arguments);
    }

    @Override
    public void trace() {
        logger.trace(messageBuilder.toString());
    }

    /**
     * Same buffer-appending behaviour as the other single-message forms, so the message stays in
     * the text for later calls.
     */
    @Override
    public void trace(String message) {
        SymphonyLogEnricher.appendMessage(messageBuilder, message);
        logger.trace(messageBuilder.toString());
    }

    @Override
    public void trace(String format, String arg) {
        logger.trace(append(messageBuilder.toString(), format), arg);
      
    }

    @Override
    public void trace(String format, String arg1, String arg2) {
        logger.trace(append(messageBuilder.toString(), format), arg1, arg2);
    }

    @Override
    public void trace(String format, String... arguments) {
        logger.trace(append(messageBuilder.toString(), format), arguments);
    }
    
    /**
     * Joins the two strings with one space. The buffer already ends in a space, so acceptor
     * type="db" plus a space, joined with donor "took {}", gives two spaces before "took {}". It
     * returns a new String and leaves messageBuilder as it was.
     */
    private String append(String acceptor, String donor) {
        return acceptor + SymphonyLogEnricher.PAIR_DELIM + donor; 
    }

}
