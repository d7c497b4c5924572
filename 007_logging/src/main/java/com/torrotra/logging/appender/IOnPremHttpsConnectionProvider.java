/*
 * Abstracts the HTTPS transport: posts a JSON body with headers, returns the response status code,
 * and can be shut down.
 */
package com.torrotra.logging.appender;

import java.io.IOException;
import java.util.Map;

public interface IOnPremHttpsConnectionProvider {
  int executePostJSON(String url, Map<String, String> headers, String data) throws IOException;

  void shutdown();
}
