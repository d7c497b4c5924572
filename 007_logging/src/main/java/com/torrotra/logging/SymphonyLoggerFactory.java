package com.torrotra.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static class to create loggers
 * These loggers provide extended features to standard {@link org.slf4j.Logger}
 * For example 
 * <ol>
 * <li>Structured logging i.e. key value pair information apart from message are captured</li>
 * <li>Remote logging through the cloud logger</li>
 * </ol>
 */
public class SymphonyLoggerFactory {

  /**
   * Delegates exactly like getLogger(Class, ISymphonyOnPremKeyProvider,
   * ISymphonyCloudIdentifierProvider); both return the cloud logger.
   */
  public static ISymphonyLogger getCloudLogger(Class<?> clazz, ISymphonyOnPremKeyProvider sessionKeyProvider,
      ISymphonyCloudIdentifierProvider identifierProvider) {
    return SymphonyCloudLoggerFactory.getCloudLogger(clazz, sessionKeyProvider, identifierProvider);
  }

  /**
   * Package-private, so only classes in this package reach the cloud implementation through this
   * method.
   */
  static ISymphonyLogger getCloudLoggerImpl(Class<?> clazz, ISymphonyOnPremKeyProvider sessionKeyProvider, ISymphonyCloudIdentifierProvider identifierProvider) {
    return SymphonyCloudLoggerFactory.getCloudLoggerImpl(clazz, sessionKeyProvider, identifierProvider);
  }

  public static ISymphonyLogger getLogger(Class<?> clazz, ISymphonyOnPremKeyProvider sessionKeyProvider, ISymphonyCloudIdentifierProvider identifierProvider) {
    return SymphonyCloudLoggerFactory.getCloudLogger(clazz, sessionKeyProvider, identifierProvider);
  }

  /**
   * Passes a {@link ISymphonyOnPremKeyProvider} and a {@link ISymphonyCloudIdentifierProvider} on to the cloud logger factory.
   * @param keyProvider
   * @param identifierProvider
   */
  public static void setKeyProviderAndIdentifier(ISymphonyOnPremKeyProvider keyProvider, ISymphonyCloudIdentifierProvider identifierProvider) {
    SymphonyCloudLoggerFactory.setKeyProviderAndIdentifier(keyProvider, identifierProvider);
  }

  /**
   * Passes a {@link ISymphonyOnPremKeyProvider} on to the cloud logger factory.
   * @param keyProvider
   */
  public static void giveKeyProviderToCloudLogger(ISymphonyOnPremKeyProvider keyProvider) {
    SymphonyCloudLoggerFactory.giveKeyProviderToCloudLogger(keyProvider);
  }

  /**
   * Passes a {@link ISymphonyCloudIdentifierProvider} on to the cloud logger factory.
   * @param identifierProvider
   */
  public static void giveIdentifierToCloudLogger(ISymphonyCloudIdentifierProvider identifierProvider) {
    SymphonyCloudLoggerFactory.giveIdentifierToCloudLogger(identifierProvider);
  }
  
  /**
   * Provides a logger for subject class.
   * @param clazz
   * @return
   */
  public static ISymphonyLogger getLogger(Class<?> clazz) {
    // Goes to SLF4J directly rather than through the cloud factory, so the key and identifier
    // providers set above play no part. Each call creates a new SymphonyLogger wrapper.
    Logger logger = LoggerFactory.getLogger(clazz);
    return new SymphonyLogger(logger);
  }

  /**
   * Provides a logger with supplied custom name. Ideally this name should be unique
   * @param name
   * @return
   */
  public static ISymphonyLogger getLogger(String name) {
    // Same as getLogger(Class), but the SLF4J logger is looked up by the given name instead of a
    // class.
    Logger logger = LoggerFactory.getLogger(name);
    return new SymphonyLogger(logger);
  }
}
