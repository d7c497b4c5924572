package com.torrotra.logging.appender;

import com.torrotra.logging.appender.dispatcher.HttpsDispatcher;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * The connection the on-prem client and its sink use unless one is injected: posts the JSON with
 * the given headers through an {@link HttpsDispatcher} and returns the status.
 */
public class DefaultOnPremHttpsConnectionProvider implements IOnPremHttpsConnectionProvider {
  private final HttpsDispatcher dispatcher = new HttpsDispatcher();

  /**
   * Synchronized because the dispatcher holds a single connection; close can flush while the timer
   * still flushes.
   */
  @Override
  public synchronized int executePostJSON(String url, Map<String, String> headers, String data) throws IOException {
    HttpPost post = new HttpPost(url);
    headers.forEach(post::setHeader);
    post.setEntity(new StringEntity(data, ContentType.APPLICATION_JSON));
    return dispatcher.executeMethod(post);
  }

  @Override
  public void shutdown() {
    dispatcher.shutdown();
  }
}
