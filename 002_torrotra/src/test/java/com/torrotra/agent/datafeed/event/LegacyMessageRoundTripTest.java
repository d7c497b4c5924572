/*
 * Converts a MessageML string into its stored form with BaseMessageTransformer and serialises it
 * to JSON. It then checks the markdown text and the entity offsets. Last, it rebuilds MessageML
 * from that JSON through StorageMLFactory and expects the exact input string back. The user lookup
 * is a fixed stub, so every mention resolves to Bob Smith.
 */
package com.torrotra.agent.datafeed.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.message.messageml.UserPresentation;
import com.torrotra.agent.message.messageml.v1.storageml.StorageML;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLContext;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLFactory;
import com.torrotra.agent.util.AgentConstants;

import java.net.URI;

import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;
import org.junit.jupiter.api.Test;

/**
 * A MessageML message a bot sends through the legacy v1/v2 endpoints is stored as markdown with
 * entities, and reads back through the legacy read path as the same MessageML.
 */
class LegacyMessageRoundTripTest {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Stub lookup: an e-mail maps to uid 7 and a uid keeps its own value, both named Bob Smith.
   * validateURI accepts every link because it never throws.
   */
  private static final IDataProvider USERS = new IDataProvider() {
    @Override
    public IUserPresentation getUserPresentation(String email) {
      return new UserPresentation(7L, "bob", "Bob Smith", email);
    }

    @Override
    public IUserPresentation getUserPresentation(Long uid) {
      return new UserPresentation(uid, "bob", "Bob Smith");
    }

    @Override
    public void validateURI(URI uri) {
    }
  };

  @Test
  void messageMLIsStoredAsMarkdownAndReadsBack() throws Exception {
    String sent = "<messageML>Hi <b>there</b> <hash tag=\"deal\"/> <mention uid=\"7\"/> see <a href=\"https://x.org\"/></messageML>";

    StorageML storageML = BaseMessageTransformer.buildMessageMLMessage(USERS, "MESSAGEML", sent);
    JsonNode stored = MAPPER.readTree(storageML.getJson(new StorageMLContext(AgentConstants.MML_VERSION, "tid")));

    assertEquals("Hi **there** #deal @Bob Smith see https://x.org", stored.get("text").asText());
    assertEquals("#deal", stored.at("/entities/hashtags/0/id").asText());
    // Offsets count the markdown characters. "Hi " takes 0–2, "**there**" 3–11, a space 12,
    // "#deal" 13–17 and a space 18, so "@Bob Smith" starts at 19. It spans 19–28, then " see "
    // puts the link at 34.
    assertEquals(19, stored.at("/entities/userMentions/0/indexStart").asInt());
    assertEquals(34, stored.at("/entities/urls/0/indexStart").asInt());
    assertEquals(sent, new StorageMLFactory(USERS).create(stored).asMessageML());
  }
}
