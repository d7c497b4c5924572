/*
 * Declares a public class with no fields or methods.
 */
package com.torrotra.logging;

public class SymphonyCloudLoggerFactoryV2 {}
