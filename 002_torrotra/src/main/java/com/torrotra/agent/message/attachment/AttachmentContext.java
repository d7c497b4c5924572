package com.torrotra.agent.message.attachment;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Target of an uploaded attachment: a stream (encrypted with the stream's key) or a blast
 * (encrypted with an ephemeral file key sent beside the message).
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AttachmentContext {

  public enum Type {
    STANDARD,
    BLAST
  }

  private final Type type;
  private final String threadId;
  private final byte[] ephemeralFileKey;

  public static AttachmentContext standardAttachment(String threadId) {
    return new AttachmentContext(Type.STANDARD, threadId, null);
  }

  public static AttachmentContext blastAttachment(byte[] ephemeralFileKey) {
    return new AttachmentContext(Type.BLAST, null, ephemeralFileKey);
  }
}
