package com.torrotra.logging;

import lombok.experimental.Delegate;

import org.slf4j.Logger;

/**
 * The logger {@link SymphonyLoggerFactory} hands out: every SLF4J call goes unchanged to the
 * wrapped logger. Like {@link SymphonyCloudLogger}, fatal logs at ERROR and infoWithGet at INFO
 * with the level name in front of the message. Remote logging is off; useRemoteLog gives the cloud
 * logger over the same base logger.
 */
public class SymphonyLogger implements ISymphonyLogger {
  @Delegate(types = Logger.class)
  private final Logger logger;

  public SymphonyLogger(Logger logger) {
    this.logger = logger;
  }

  @Override
  public boolean isInfoWithGetEnabled() {
    return logger.isInfoEnabled();
  }

  @Override
  public boolean isFatalEnabled() {
    return logger.isErrorEnabled();
  }

  @Override
  public ISymphonyResourceLogBuilder logResource(String type, String resource) {
    return new SymphonyResourceLogBuilder(this, type, resource);
  }

  @Override
  public ISymphonyResourceLogBuilder logResource(String type) {
    return new SymphonyResourceLogBuilder(this, type);
  }

  @Override
  public Logger getBaseLogger() {
    return logger;
  }

  @Override
  public void fatal(String format, String arg) {
    logger.error(SymphonyCloudLogger.buildMsg(LEVEL_FATAL, format), arg);
  }

  @Override
  public void fatal(String format, String arg1, String arg2) {
    logger.error(SymphonyCloudLogger.buildMsg(LEVEL_FATAL, format), arg1, arg2);
  }

  @Override
  public void fatal(String format, String... arguments) {
    logger.error(SymphonyCloudLogger.buildMsg(LEVEL_FATAL, format), (Object[]) arguments);
  }

  @Override
  public void fatal(String message, Throwable t) {
    logger.error(SymphonyCloudLogger.buildMsg(LEVEL_FATAL, message), t);
  }

  @Override
  public void infoWithGet(String format, String arg) {
    logger.info(SymphonyCloudLogger.buildMsg(LEVEL_INFO_WITH_GET, format), arg);
  }

  @Override
  public void infoWithGet(String format, String arg1, String arg2) {
    logger.info(SymphonyCloudLogger.buildMsg(LEVEL_INFO_WITH_GET, format), arg1, arg2);
  }

  @Override
  public void infoWithGet(String format, String... arguments) {
    logger.info(SymphonyCloudLogger.buildMsg(LEVEL_INFO_WITH_GET, format), (Object[]) arguments);
  }

  @Override
  public void infoWithGet(String message, Throwable t) {
    logger.info(message, t);
  }

  @Override
  public ISymphonyLogger useRemoteLog() {
    return new SymphonyCloudLogger(logger);
  }

  @Override
  public boolean isRemoteEnabled() {
    return false;
  }
}
