package com.torrotra.logging.verbose;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for the DEBUG logger, The DEBUG level logs can be turned on/off
 * depending on the verbose flag.
 * 
 * <br>
 * Usage:<br>
 * <ul>
 * <li>Get a {@link SymphonyVerboseLogger} instance inside the application<br>
 * {@code SymphonyVerboseLogger logger = new SymphonyVerboseLogger();}</li>
 * <li>Call {@link #setVerbose(boolean)} during application startup, e.g. 
 * {@code logger.setVerbose(configuration.isVerbose());} where <i> isVerbose </i>
 * is a configurable property </li>
 * <li>Replace the LOGGER.debug calls with {@link #verbosify(String)} methods</li>
 * </ul>
 * 
 * 
 * @see Logger#debug(String, Object)
 */
public final class SymphonyVerboseLogger {

  /**
   * All instances share this one logger. Output needs DEBUG enabled for it in the logging
   * configuration as well as the verbose flag.
   */
  private static final String DEBUG_LOGGER_NAME = "symphony.debuglog";
  private static final Logger verboseLogger = LoggerFactory.getLogger(DEBUG_LOGGER_NAME);

  /**
   * The flag is per instance and false by default. Nothing is logged until setVerbose(true) is
   * called on this instance.
   */
  private boolean verbose = false;

  /**
   * Method on verbose {@link Logger#debug(String, Object)} mapping it to Slf4j
   * appender configured.
   * <br>
   * This will not relay the debug logs unless the property {@link #verbose} is enabled 
   * 
   * @param format the format string
   * @param argument a single argument
   * 
   * @see Logger#debug(String, Object)
   */
  public final void verbosify(String format, Object argument) {
    // Both checks must pass. Because the flag is tested first, the level lookup is skipped while
    // verbose is off.
    if (verbose && verboseLogger.isDebugEnabled())
      verboseLogger.debug(format, argument);
  }

  /**
   * Method on verbose {@link Logger#debug(String, Object, Object)} mapping it
   * to Slf4j appender configured.
   * <br>
   * This will not relay the debug logs unless the property {@link #verbose} is enabled 
   * 
   * @param format the format string
   * @param arg1 the first argument
   * @param arg2 the second argument
   * 
   * @see Logger#debug(String, Object, Object)
   */
  public final void verbosify(String format, Object arg1, Object arg2) {
    if (verbose && verboseLogger.isDebugEnabled())
      verboseLogger.debug(format, arg1, arg2);
  }

  /**
   * Method on verbose {@link Logger#debug(String, Object...)} mapping it to
   * Slf4j appender configured.
   * <br>
   * This will not relay the debug logs unless the property {@link #verbose} is enabled 
   * 
   * @param format the format string
   * @param arguments a variable length list of arguments
   * 
   * @see Logger#debug(String, Object...)
   */
  public final void verbosify(String format, Object... arguments) {
    // Calls with three or more arguments still build the argument array when nothing is logged.
    if (verbose && verboseLogger.isDebugEnabled())
      verboseLogger.debug(format, arguments);
  }

  /**
   * Method on verbose {@link Logger#debug(String)} mapping it to Slf4j
   * appender configured.
   * <br>
   * This will not relay the debug logs unless the property {@link #verbose} is enabled 
   * 
   * @param message message
   * 
   * @see Logger#debug(String)
   */
  public final void verbosify(String message) {
    // Any string concatenation in the caller's message runs even when nothing is logged. The
    // format overloads avoid that.
    if (verbose && verboseLogger.isDebugEnabled())
      verboseLogger.debug(message);
  }

  /**
   * Method on verbose {@link Logger#debug(String,Throwable)} mapping it to Slf4j
   * appender configured.
   * <br>
   * This will not relay the debug logs unless the property {@link #verbose} is enabled 
   * 
   * @param message message
   * 
   * @see Logger#debug(String, Throwable)
   */
  public final void verbosify(String message, Throwable t) {
    // The throwable goes in SLF4J's throwable slot, so its stack trace is logged with the message.
    if (verbose && verboseLogger.isDebugEnabled())
      verboseLogger.debug(message, t);
  }

  /**
   * Sets the boolean that determines whether debug logs should be actually
   * printed in the logs
   * 
   * @param verbose logger state
   */
  public final void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

}
