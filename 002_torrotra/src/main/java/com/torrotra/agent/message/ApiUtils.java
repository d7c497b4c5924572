/*
 * Converts legacy backend message models into the agent's API message models, and also converts
 * between attachment metadata types and adds details to attachment JSON. The list converters pass
 * each element to a per-type factory: the legacy path calls createMessage directly, while the V2
 * path goes through createMessageOfCorrectType, which picks the factory by runtime type. Each V2
 * factory first copies the shared id, timestamp, stream id and message type through
 * setBaseMessageFields, then copies the fields of its own subtype. Factories report an unexpected
 * subtype with ClassCastException, and only the V2 list converter catches it, logging and dropping
 * that element.
 */
package com.torrotra.agent.message;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.model.AttachmentInfo;
import com.torrotra.agent.api.model.ConnectionRequestMessage;
import com.torrotra.agent.api.model.Message;
import com.torrotra.agent.api.model.MessageList;
import com.torrotra.agent.api.model.RoomCreatedMessage;
import com.torrotra.agent.api.model.RoomDeactivatedMessage;
import com.torrotra.agent.api.model.RoomMemberDemotedFromOwnerMessage;
import com.torrotra.agent.api.model.RoomMemberPromotedToOwnerMessage;
import com.torrotra.agent.api.model.RoomReactivatedMessage;
import com.torrotra.agent.api.model.RoomTag;
import com.torrotra.agent.api.model.RoomUpdatedMessage;
import com.torrotra.agent.api.model.UserJoinedRoomMessage;
import com.torrotra.agent.api.model.UserLeftRoomMessage;
import com.torrotra.agent.api.model.V2BaseMessage;
import com.torrotra.agent.api.model.V2Message;
import com.torrotra.agent.api.model.V2MessageList;
import com.torrotra.agent.api.model.legacy.ApiBaseMessage;
import com.torrotra.agent.api.model.legacy.ApiBaseMessageV2;
import com.torrotra.agent.api.model.legacy.ApiMessage;
import com.torrotra.agent.api.model.legacy.ApiMessageV2;
import com.torrotra.agent.api.model.legacy.ConnectionRequestApiMessage;
import com.torrotra.agent.api.model.legacy.RoomCreatedApiMessageV2;
import com.torrotra.agent.api.model.legacy.RoomDeactivatedApiMessage;
import com.torrotra.agent.api.model.legacy.RoomMemberDemotedFromOwnerApiMessage;
import com.torrotra.agent.api.model.legacy.RoomMemberPromotedToOwnerApiMessage;
import com.torrotra.agent.api.model.legacy.RoomReactivatedApiMessage;
import com.torrotra.agent.api.model.legacy.RoomUpdatedApiMessageV2;
import com.torrotra.agent.api.model.legacy.UserJoinedRoomApiMessage;
import com.torrotra.agent.api.model.legacy.UserLeftRoomApiMessage;
import com.torrotra.agent.backend.model.FileMetaData;
import com.torrotra.logging.SymphonyLoggerFactory;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Utils class with methods for message's creation.
 *
 */
public class ApiUtils {

  private static final Logger LOG = SymphonyLoggerFactory.getLogger(ApiUtils.class);

  /**
   * Written into every FileMetaData built by createFileMetaData, whatever the real type of the
   * attachment is.
   */
  private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

  /**
   * All members are static, so the private constructor keeps the class from being instantiated.
   */
  private ApiUtils() {
  }

  /**
   * Creates new Message object based on the ApiBaseMessage.
   *
   * @param baseMessage ApiBaseMessage message from backend
   * @return Message built message
   */
  @Deprecated
  public static Message createMessage(ApiBaseMessage baseMessage) {
    // The pattern match both checks and casts. Any other subtype falls through to the throw, and a
    // null argument fails there with a NullPointerException from getClass() rather than the
    // ClassCastException.
    if (baseMessage instanceof ApiMessage socialMessage) {
      Message message = new Message();
      message.setMessage(socialMessage.getMessage());
      message.setId(socialMessage.getId());
      // The numeric timestamp becomes its decimal text, so 1500 is stored as "1500".
      message.setTimestamp(String.valueOf(socialMessage.getTimestamp()));
      // The legacy model has no type field to copy, so every converted legacy message is labelled
      // "message".
      message.setMessageType("message");
      message.setStreamId(socialMessage.getStreamId());
      message.setFromUserId(socialMessage.getFromUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessage: " + baseMessage.getClass().getName());
  }

  /**
   * Creates new V2Message object based on the ApiBaseMessageV2.
   *
   * @param baseMessage ApiBaseMessageV2 message from backend
   * @return V2Message built message
   */
  @Deprecated
  public static V2Message createMessageV2(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof ApiMessageV2 apiMessage) {
      V2Message message = new V2Message();
      // Base fields are copied before the subtype fields, the same order used by every V2 factory
      // below.
      setBaseMessageFields(apiMessage, message);
      message.setMessage(apiMessage.getMessage());
      message.setStreamId(apiMessage.getStreamId());
      message.setFromUserId(apiMessage.getFromUserId());
      message.setAttachments(apiMessage.getAttachments());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Copies who added the member and which user was added. Any other subtype throws
   * ClassCastException, which getV2MessagesFromMessageList catches.
   */
  @Deprecated
  public static UserJoinedRoomMessage createUserJoinedRoomMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof UserJoinedRoomApiMessage apiMessage) {
      UserJoinedRoomMessage message = new UserJoinedRoomMessage();
      setBaseMessageFields(apiMessage, message);
      message.setAddedByUserId(apiMessage.getAddedByUserId());
      message.setMemberAddedUserId(apiMessage.getMemberAddedUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Besides who removed the member and which member left, this carries the information-barrier
   * remediation value over unchanged.
   */
  @Deprecated
  public static UserLeftRoomMessage createUserLeftRoomMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof UserLeftRoomApiMessage apiMessage) {
      UserLeftRoomMessage message = new UserLeftRoomMessage();
      setBaseMessageFields(apiMessage, message);
      message.setRemovedByUserId(apiMessage.getRemovedByUserId());
      message.setInformationBarrierRemediation(apiMessage.getInformationBarrierRemediation());
      message.setMemberLeftUserId(apiMessage.getMemberLeftUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Copies the request's users, its first-requested and updated times, its counter and its status
   * one to one, without checking them.
   */
  @Deprecated
  public static ConnectionRequestMessage createConnectionRequestMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof ConnectionRequestApiMessage apiMessage) {
      ConnectionRequestMessage message = new ConnectionRequestMessage();
      setBaseMessageFields(apiMessage, message);
      message.setRequestingUserId(apiMessage.getRequestingUserId());
      message.setTargetUserId(apiMessage.getTargetUserId());
      message.setFirstRequestedAt(apiMessage.getFirstRequestedAt());
      message.setUpdatedAt(apiMessage.getUpdatedAt());
      message.setRequestCounter(apiMessage.getRequestCounter());
      message.setStatus(apiMessage.getStatus());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Attachment info holds only id, name and size. Encryption is therefore always set to true, the
   * content type to the generic default, and the creator comes from the caller.
   */
  @Deprecated
  public static FileMetaData createFileMetaData(AttachmentInfo attachmentInfo, Long creatorId) {
    FileMetaData fileMeta = new FileMetaData();
    fileMeta.setFileId(attachmentInfo.getId());
    fileMeta.setName(attachmentInfo.getName());
    fileMeta.setSizeInBytes(attachmentInfo.getSize());
    fileMeta.setCreatorId(creatorId);
    fileMeta.setEncrypted(true);
    fileMeta.setContentType(DEFAULT_CONTENT_TYPE);
    return fileMeta;
  }

  /**
   * Copies only id, name and size, so a round trip through createFileMetaData loses the creator,
   * encryption flag and content type. For example, id "f1", name "a.png" and size 2048 come back
   * as the same three values.
   */
  @Deprecated
  public static AttachmentInfo createAttachmentInfo(FileMetaData fileMeta) {
    AttachmentInfo attachmentInfo = new AttachmentInfo();
    attachmentInfo.setId(fileMeta.getFileId());
    attachmentInfo.setName(fileMeta.getName());
    attachmentInfo.setSize(fileMeta.getSizeInBytes());
    return attachmentInfo;
  }

  /**
   * Builds full attachment's node based on attachment and thumbnail info
   *
   * @param attachmentInfo Json JsonNode
   * @param previewInfo    JsonNode thumbnail info
   * @param attachmentImage BuferedImage attachment bufered image
   * @return JsonNode full attachment node
   */
  public static JsonNode createAttachmentNode(JsonNode attachmentInfo, JsonNode previewInfo,
      BufferedImage attachmentImage) {
    // The attachment node is changed in place and must be an ObjectNode whenever either optional
    // argument is given. Otherwise the cast throws ClassCastException.
    if (previewInfo != null) {
      ObjectNode previewNode = new ObjectNode(JsonNodeFactory.instance);
      // The preview's "fileId" value is stored under key "600" inside a new "images" object, which
      // replaces any existing "images" field. If the preview has no "fileId", the JSON null value
      // is stored instead.
      previewNode.set("600", previewInfo.get("fileId"));
      ((ObjectNode) attachmentInfo).set("images", previewNode);
    }
    // The image's pixel size is written as "width" and "height", so a 800×600 image adds width 800
    // and height 600.
    if (attachmentImage != null) {
      ((ObjectNode) attachmentInfo).put("width", attachmentImage.getWidth());
      ((ObjectNode) attachmentInfo).put("height", attachmentImage.getHeight());
    }
    // This is the same node that was passed in, not a copy. With both optional arguments null it
    // comes back unchanged.
    return attachmentInfo;
  }

  @Deprecated
  public static MessageList getMessagesFromMessageList(List<ApiBaseMessage> messageList) {
    // An empty input gives null rather than an empty list, so callers must check for null. A null
    // input throws NullPointerException.
    if (messageList.isEmpty()) {
      return null;
    }
    MessageList result = new MessageList();
    // There is no try/catch here, unlike the V2 variant, so one element that is not an ApiMessage
    // aborts the whole conversion with ClassCastException.
    for (ApiBaseMessage baseMessage : messageList) {
      result.add(createMessage(baseMessage));
    }
    return result;
  }

  @Deprecated
  public static V2MessageList getV2MessagesFromMessageList(List<ApiBaseMessageV2> messageList) {
    // An empty input gives null, but an input whose elements are all rejected gives an empty,
    // non-null list.
    if (messageList.isEmpty()) {
      return null;
    }
    V2MessageList result = new V2MessageList();
    for (ApiBaseMessageV2 baseMessage : messageList) {
      // Each element is converted on its own, so a bad element is logged and skipped while the
      // rest keep their input order. For example, three inputs with one unknown subtype give a
      // two-element list.
      try {
        result.add(createMessageOfCorrectType(baseMessage));
      } catch (ClassCastException e) {
        LOG.warn("Couldn't convert backend message to API message.", e);
      }
    }
    return result;
  }

  /**
   * Dispatches on the runtime class to the factory for that class. Each factory checks the type
   * again with its own pattern match, so the instanceof tests here only pick the branch.
   */
  @Deprecated
  static V2BaseMessage createMessageOfCorrectType(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof ApiMessageV2) {
      return createMessageV2(baseMessage);
    } else if (baseMessage instanceof UserJoinedRoomApiMessage) {
      return createUserJoinedRoomMessage(baseMessage);
    } else if (baseMessage instanceof RoomCreatedApiMessageV2) {
      return createRoomCreatedMessage(baseMessage);
    } else if (baseMessage instanceof RoomDeactivatedApiMessage) {
      return createRoomDeactivatedMessage(baseMessage);
    } else if (baseMessage instanceof RoomMemberDemotedFromOwnerApiMessage) {
      return createRoomMemberDemotedFromOwnerMessage(baseMessage);
    } else if (baseMessage instanceof RoomMemberPromotedToOwnerApiMessage) {
      return createRoomMemberPromotedToOwnerMessage(baseMessage);
    } else if (baseMessage instanceof RoomReactivatedApiMessage) {
      return createRoomReactivatedMessage(baseMessage);
    } else if (baseMessage instanceof RoomUpdatedApiMessageV2) {
      return createRoomUpdatedMessage(baseMessage);
    } else if (baseMessage instanceof UserLeftRoomApiMessage) {
      return createUserLeftRoomMessage(baseMessage);
    } else if (baseMessage instanceof ConnectionRequestApiMessage) {
      return createConnectionRequestMessage(baseMessage);
    } else if (baseMessage != null) {
      throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
    } else {
      throw new ClassCastException("Null ApiBaseMessageV2");
    }
  }

  /**
   * Copies old and new description and name, the room flags, and the keywords converted to tags,
   * with no comparison between old and new values.
   */
  @Deprecated
  private static V2BaseMessage createRoomUpdatedMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof RoomUpdatedApiMessageV2 apiMessage) {
      RoomUpdatedMessage message = new RoomUpdatedMessage();
      setBaseMessageFields(apiMessage, message);
      message.setOldDescription(apiMessage.getOldDescription());
      message.setNewDescription(apiMessage.getNewDescription());
      message.setReadOnly(apiMessage.getReadOnly());
      message.setCopyProtected(apiMessage.getCopyProtected());
      message.setOldName(apiMessage.getOldRoomName());
      message.setNewName(apiMessage.getNewRoomName());
      message.setDiscoverable(apiMessage.getDiscoverable());
      message.setMembersCanInvite(apiMessage.getMembersCanInvite());
      message.setKeywords(convertApiRoomKeywords(apiMessage.getKeywords()));
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  @Deprecated
  private static V2BaseMessage createRoomReactivatedMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof RoomReactivatedApiMessage apiMessage) {
      RoomReactivatedMessage message = new RoomReactivatedMessage();
      setBaseMessageFields(apiMessage, message);
      message.setReactivatedByUserId(apiMessage.getReactivatedByUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Shared by every V2 factory to fill the fields common to all V2 messages. The timestamp is
   * turned into text the same way as in createMessage, so 1500 becomes "1500".
   */
  @Deprecated
  private static void setBaseMessageFields(ApiBaseMessageV2 apiMessage, V2BaseMessage message) {
    message.setId(apiMessage.getId());
    message.setTimestamp(String.valueOf(apiMessage.getTimestamp()));
    message.setStreamId(apiMessage.getStreamId());
    message.setV2messageType(apiMessage.getV2MessageType());
  }

  /**
   * Copies the promoted user and the promoting user. Any other subtype throws ClassCastException.
   */
  @Deprecated
  private static V2BaseMessage createRoomMemberPromotedToOwnerMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof RoomMemberPromotedToOwnerApiMessage apiMessage) {
      RoomMemberPromotedToOwnerMessage message = new RoomMemberPromotedToOwnerMessage();
      setBaseMessageFields(apiMessage, message);
      message.setPromotedUserId(apiMessage.getPromotedUserId());
      message.setPromotedByUserId(apiMessage.getPromotedByUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Copies only the user who deactivated the room, on top of the base fields.
   */
  @Deprecated
  private static V2BaseMessage createRoomDeactivatedMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof RoomDeactivatedApiMessage apiMessage) {
      RoomDeactivatedMessage message = new RoomDeactivatedMessage();
      setBaseMessageFields(apiMessage, message);
      message.setDeactivatedByUserId(apiMessage.getDeactivatedByUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Copies the demoting user and the demoted user. Any other subtype throws ClassCastException.
   */
  @Deprecated
  private static V2BaseMessage createRoomMemberDemotedFromOwnerMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof RoomMemberDemotedFromOwnerApiMessage apiMessage) {
      RoomMemberDemotedFromOwnerMessage message = new RoomMemberDemotedFromOwnerMessage();
      setBaseMessageFields(apiMessage, message);
      message.setDemotedByUserId(apiMessage.getDemotedByUserId());
      message.setDemotedUserId(apiMessage.getDemotedUserId());
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Copies the creation details, flags, name, description and creator as they are. The public flag
   * comes from getIsPublic and is stored through setPublic.
   */
  @Deprecated
  private static V2BaseMessage createRoomCreatedMessage(ApiBaseMessageV2 baseMessage) {
    if (baseMessage instanceof RoomCreatedApiMessageV2 apiMessage) {
      RoomCreatedMessage message = new RoomCreatedMessage();
      setBaseMessageFields(apiMessage, message);
      message.setCopyProtected(apiMessage.getCopyProtected());
      message.setDiscoverable(apiMessage.getDiscoverable());
      message.setCreationDate(apiMessage.getCreationDate());
      message.setReadOnly(apiMessage.getReadOnly());
      message.setCreatedByUserId(apiMessage.getCreatedByUserId());
      message.setDescription(apiMessage.getDescription());
      message.setName(apiMessage.getName());
      message.setPublic(apiMessage.getIsPublic());
      message.setMembersCanInvite(apiMessage.getMembersCanInvite());
      message.setKeywords(convertApiRoomKeywords(apiMessage.getKeywords()));
      return message;
    }
    throw new ClassCastException("Unknown subclass of ApiBaseMessageV2: " + baseMessage.getClass().getName());
  }

  /**
   * Turns a keyword map into room tags, so the returned list is never null for either room
   * factory.
   */
  @Deprecated
  private static List<RoomTag> convertApiRoomKeywords(Map<String, String> apiKeywords) {
    if (apiKeywords == null) {
      // A missing map becomes an immutable empty list, not null.
      return Collections.emptyList();
    } else {
      // Each map entry becomes one tag with the same key and value, in the map's iteration order.
      // For example, {"dept": "sales"} gives one tag with key "dept" and value "sales".
      return apiKeywords.entrySet()
          .stream()
          .map(input -> {
            RoomTag tag = new RoomTag();
            tag.setKey(input.getKey());
            tag.setValue(input.getValue());
            return tag;
          })
          .collect(Collectors.toList());
    }
  }
}
