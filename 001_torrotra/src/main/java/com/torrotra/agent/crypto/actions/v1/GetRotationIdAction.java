package com.torrotra.agent.crypto.actions.v1;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.actions.AbstractSymphonyAction;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.exception.CryptoRotationInfoNotFoundException;
import com.torrotra.agent.crypto.retry.RequestsRetrier;
import com.torrotra.security.v2.model.RotationIdInfoList;
import com.torrotra.security.v2.model.ThreadRotationIdInfo;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRotationIdAction extends AbstractSymphonyAction<RotationIdInfoList> {

  private static final Logger LOG = LoggerFactory.getLogger(GetRotationIdAction.class);
  private static final String TARGET_URL = "/keystore/cryptoRotationInfo/multiple";
  private final List<String> threadIds;

  public GetRotationIdAction(AuthProvider authProvider, Client httpClient, List<String> threadIds) {
    super(authProvider, httpClient);
    this.threadIds = threadIds;
  }

  @Override
  public RotationIdInfoList serverAction() throws CryptoHttpException, IOException {
    // This is null when threadIds is null or cannot be serialized.
    String payload = constructPostBody(threadIds);

    // Auth is read inside the lambda, so each retried attempt fetches it again.
    try (Response resp = RequestsRetrier.retry(() -> doPost(getSymphonyAuth(), TARGET_URL, payload))) {
      String respStr = resp.readEntity(String.class);

      if (resp.getStatus() == HttpURLConnection.HTTP_OK) {
        return parseResponse(respStr);
      } else {
        return logAndThrow("Failed to retrieve rotation ids for threads: " + threadIds, respStr, resp.getStatus());
      }
    }
  }

  /**
   * Serializes the ids as a bare JSON array, e.g. ["t1","t2"], not wrapped in an object. Returns
   * null for a null list. A serialization failure is logged, not rethrown, and also returns null.
   */
  public String constructPostBody(List<String> threadIds) {
    if (threadIds != null) {
      try {
        // construct request json
        return MAPPER.writeValueAsString(threadIds);
      } catch (JsonProcessingException e) {
        LOG.error("Unable to construct payload", e);
      }
    }

    return null;
  }

  /**
   * Parses the crypto rotation info returned by Symphony.
   * A missing response, or one without a "data" array, raises an IOException.
   * A thread without rotation info raises a CryptoRotationInfoNotFoundException.
   *
   * @param jsonStr response from Symphony
   * @return rotation info of the returned threads, in response order
   * @throws IOException                error occurred creating the data model
   * @throws CryptoRotationInfoNotFoundException the crypto rotation info of a thread could not be fetched
   */
  public RotationIdInfoList parseResponse(String jsonStr) throws IOException, CryptoRotationInfoNotFoundException {

    // A null response is turned into an IOException here rather than being passed to readTree.
    if (jsonStr == null) {
      LOG.warn("No response from Symphony");
      throw new IOException("No response from Symphony");
    }

    // should always be proper json
    JsonNode arrNode = MAPPER.readTree(jsonStr).get("data");

    // ensure it is an actual array
    if (arrNode != null && arrNode.isArray()) {
      // There is one entry per array element, in response order, and duplicates are kept.
      List<ThreadRotationIdInfo> list = new ArrayList<>(arrNode.size());
      for (JsonNode objNode : arrNode) {
        // get the decryption info
        JsonNode rotationInfoNode =  objNode.get("cryptoRotationInfo");

        // a thread without rotation info fails the whole response
        if (rotationInfoNode == null || rotationInfoNode.isNull()) {
          // The stream id is read again here only for the log and exception message.
          String streamId = objNode.get("streamId").asText();
          LOG.warn("Could not to fetch RotationInfo for thread \"{}\". Reason: {}", streamId, objNode.get("errorResponse"));
          throw new CryptoRotationInfoNotFoundException("No RotationInfo could be found for thread " + streamId);
        }

        // The values are passed in this order: accepted rotation id, accepted range, retired
        // rotation id.
        ThreadRotationIdInfo info = new ThreadRotationIdInfo(objNode.get("streamId").asText(),
            rotationInfoNode.get("acceptedRotationId").asInt(),
            rotationInfoNode.get("acceptedRotationRange").asInt(),
            rotationInfoNode.get("retiredRotationId").asInt());

        // add the object to the result list
        list.add(info);
      }

      // An empty "data" array reaches this point and yields an empty list, not an error.
      return new RotationIdInfoList(list);
    } else {
      // Both a missing "data" field and a non-array "data" end here.
      LOG.warn("Broken response from Symphony: {}", jsonStr);
      throw new IOException("Broken response from Symphony - data response is empty");
    }
  }
}
