/*
 * Supplies the identifier that SymphonyCloudLoggerFactory sets as the on-prem appender's instance
 * id.
 */
package com.torrotra.logging;

public interface ISymphonyCloudIdentifierProvider {
    String getIdentifier();
}
