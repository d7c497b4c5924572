/*
 * Turns a sharedPost message into a V4Event whose payload holds both the posting message and the
 * message it shares. doParse builds the base event, then tries to decrypt with the session.
 * Depending on the outcome it builds a fully parsed post, an undecrypted post, or a post holding
 * only IDs. The failure paths also set a diagnostic and log an error. An UNAUTHORIZED decryption
 * error is rethrown instead of being turned into a fallback post.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4SharedPost;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.api.model.V4User;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.JsonMessageFieldParser;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.datafeed.event.type.V4MessageFormat;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.user.session.SbeSession;

import lombok.extern.slf4j.Slf4j;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.springframework.http.HttpStatus;

@Slf4j
public class V4EventParserSharedPost extends V4EventParser {
  /**
   * Alias for the Lombok-generated log field, used for all logging in this class.
   */
  private static final org.slf4j.Logger LOG = log;



  public static final V4EventType EVENT = V4EventType.SHAREDPOST;
  public static final String SHARE = "share";
  public static final String MESSAGE = "message";

  public V4EventParserSharedPost(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode encryptedMessage, SbeSession session) {
    V4Event event = buildBaseEvent(encryptedMessage, EVENT, encryptedMessage.path("from"));
    V4SharedPost sharedPost = null;
    JsonNode decryptedMessage = null;
    // The user is read before decryption, so the parsed and the undecrypted builders both receive
    // the same initiator user.
    V4User user = event.getInitiator().getUser();
    try {
      decryptedMessage = crypto.decryptMessage(session, encryptedMessage);
    } catch (SymphonySwaggerException sse) {
      // Only an UNAUTHORIZED status propagates. Any other status falls back to an undecrypted
      // post, just like a non-Swagger exception.
      if (sse.getResponseStatus().equals(HttpStatus.UNAUTHORIZED)) {
        throw sse;
      } else {
        sharedPost = buildUndecryptedSharedPost(encryptedMessage, user, event, sse);
      }
    } catch (Exception e) {
      sharedPost = buildUndecryptedSharedPost(encryptedMessage, user, event, e);
    }

    // decryptedMessage stays null when decryption threw, so this block runs only after
    // decryptMessage returned.
    if (decryptedMessage != null) {
      try {
        sharedPost = buildSharedPost(session, decryptedMessage, user);
      } catch (Exception e) {
        // A parsing failure after decryption keeps only the IDs that JsonMessageFieldParser reads,
        // and the diagnostic quotes those IDs together with the exception message.
        sharedPost = buildUnparsedSharedPost(decryptedMessage);
        event.setDiagnostic("Unable to process message with ID " + sharedPost.getMessage().getMessageId()
            + " in stream " + sharedPost.getMessage().getStream().getStreamId() + " due to: " + e.getMessage());
        LOG.error("Failed to parse message {} in stream {}", sharedPost.getMessage().getMessageId(),
            sharedPost.getMessage().getStream().getStreamId(), e);
      }
    }

    V4Payload payload = new V4Payload();
    payload.setSharedPost(sharedPost);

    event.setPayload(payload);
    return event;
  }

  /**
   * One MessageMLDataProvider serves both messages: the outer message is built in PresentationML
   * with the initiator user, and the one under share.message is built with the two-argument
   * buildMessage.
   */
  @VisibleForTesting
  V4SharedPost buildSharedPost(SbeSession session, JsonNode messageNode, V4User user)
      throws InvalidInputException, JsonProcessingException, IllegalStateException {

    // get is used instead of path, so if share is absent the second get throws
    // NullPointerException, which doParse catches and answers with an unparsed post.
    JsonNode sharedMessageNode = messageNode.get(SHARE).get(MESSAGE);
    final V4SharedPost sharedPost = new V4SharedPost();
    MessageMLDataProvider messageMLDataProvider = new MessageMLDataProvider(session);
    V4Message message = buildMessage(messageMLDataProvider, messageNode, user, V4MessageFormat.PRESENTATION_ML);
    V4Message sharedMessage = buildMessage(messageMLDataProvider, sharedMessageNode);
    sharedPost.setMessage(message);
    sharedPost.setSharedMessage(sharedMessage);
    return sharedPost;
  }

  private V4SharedPost buildUndecryptedSharedPost(JsonNode encryptedMessage, V4User user, V4Event event,
      Exception e) {
    JsonNode sharedMessageNode = encryptedMessage.get(SHARE).get(MESSAGE);
    final V4SharedPost sharedPost = new V4SharedPost();
    V4Message message = buildUndecryptedMessage(encryptedMessage, user);
    V4Message sharedMessage = buildUndecryptedMessage(sharedMessageNode);
    sharedPost.setMessage(message);
    sharedPost.setSharedMessage(sharedMessage);
    event.setDiagnostic("Could not decrypt message due to: " + e.getMessage());
    LOG.error("Failed to decrypt message with ID {} in thread {}", sharedPost.getMessage().getMessageId(),
        sharedPost.getMessage().getStream().getStreamId(), e);
    return sharedPost;
  }

  /**
   * Builds a post holding only identifiers: message, parent message and stream IDs for the outer
   * message, and message and stream IDs for the shared one. No content or user is set.
   */
  private V4SharedPost buildUnparsedSharedPost(JsonNode sharedPostNode) {
    JsonMessageFieldParser rawParser = new JsonMessageFieldParser();
    
    String sharedMessageId = rawParser.parseSharedMessageId(sharedPostNode);
    String sharedMessageStreamId = rawParser.parseSharedMessageStreamId(sharedPostNode);
    V4Stream sharedStream = new V4Stream();
    sharedStream.setStreamId(sharedMessageStreamId);
    V4Message sharedMessage = new V4Message();
    sharedMessage.setMessageId(sharedMessageId);
    sharedMessage.setStream(sharedStream);
    
    String messageId = rawParser.parseMessageId(sharedPostNode);
    String parentMessageId = rawParser.parseParentMessageId(sharedPostNode);
    String messageStreamId = rawParser.parseStreamId(sharedPostNode);
    V4Stream v4Stream = new V4Stream();
    v4Stream.setStreamId(messageStreamId);    
    V4Message message = new V4Message();
    message.setMessageId(messageId);
    message.setParentMessageId(parentMessageId);
    message.setStream(v4Stream);
    
    V4SharedPost sharedPost = new V4SharedPost();
    sharedPost.setMessage(message);
    sharedPost.setSharedMessage(sharedMessage);
    return sharedPost;
  }

}
