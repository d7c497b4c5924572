/*
 * Downloads, decrypts, encrypts and uploads message attachments through the inherited http client,
 * CryptoService and MessagingService. A download first asks the Maestro attachments endpoint for
 * the encrypted bytes. If that call is refused with FORBIDDEN, it tries the retention
 * content-export endpoint once. The bytes are then decrypted locally and returned as a Base64
 * string. An upload encrypts the bytes for either a stream or a blast, wraps them in a multipart
 * form and posts it, returning the JSON metadata from the response.
 */
package com.torrotra.agent.message.attachment;

import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;
import static jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM_TYPE;
import static jakarta.ws.rs.core.MediaType.MULTIPART_FORM_DATA_TYPE;
import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.FORBIDDEN;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnprocessableEntityException;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.security.v2.exceptions.SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;

import org.apache.commons.codec.binary.Base64;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.DefaultMediaTypePredictor;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class AttachmentsService extends AbstractPodService {

  private static final Logger LOG = LoggerFactory.getLogger(AttachmentsService.class);

  private static final String MAESTRO_ATTACHMENTS = "/maestro/api/v1/attachments";
  private static final String MAESTRO_ADMIN_ATTACHMENTS = "maestro/api/v1/attachments/admin";
  private static final String RETENTION_CE_ATTACHMENTS = "/retention/v2/files/download";
  private static final String ERROR_MSG_FAILED_TO_RETRIEVE_MESSAGE = "Failed to retrieve message";
  /**
   * Kept as a charset name because the URLEncoder.encode(String, String) overload used below takes
   * a name and declares UnsupportedEncodingException.
   */
  private static final String UTF_8 = StandardCharsets.UTF_8.name();

  /**
   * Both final fields are filled by the Lombok-generated autowired constructor; the http client
   * comes from AbstractPodService.
   */
  private final CryptoService crypto;
  private final MessagingService messagingService;

  /**
   * Any Maestro failure other than FORBIDDEN reaches the caller unchanged. When the retention
   * fallback also fails, the caller sees the Maestro exception, not the retention one. Decryption
   * runs only once bytes were obtained from one of the two endpoints.
   */
  public String downloadAttachment(SbeSession session, String threadId, String attachmentId, String messageId)
    throws SymphonySwaggerException {
    byte[] bytes;

    try {
      bytes = getAttachmentFromMaestroApi(session, threadId, attachmentId, messageId);
    } catch (SymphonySwaggerException exception) {
      bytes = tryWithRetentionApi(session, attachmentId, messageId, exception);
    }

    return decryptAttachment(session, threadId, messageId, bytes);
  }

  /**
   * Call the Retention Content Export API since File Download of Maestro has returned a 403 forbidden error
   *
   * @param session        Our Session
   * @param attachmentId   attachmentId of the attachment we want to download
   * @param messageId      messageId of the message that contained the attachment we want to download
   * @param firstException the exception returned from using Maestro attachments API
   */
  private byte[] tryWithRetentionApi(SbeSession session, String attachmentId, String messageId, SymphonySwaggerException firstException) {
    // Only a 403 justifies the fallback; every other status is rethrown as is.
    if (firstException.getErrorStatus() != FORBIDDEN) {
      throw firstException;
    }
    LOG.info("Trying to download attachment {} from message {} using the retention content export API",
      attachmentId, messageId);
    try {
      return getAttachmentFromRetentionApi(session, attachmentId, messageId);
    } catch (SymphonySwaggerException exception) {
      LOG.debug("Exception raise while calling the retention content export API", exception);
      // The retention error is only logged at debug, so callers keep seeing the original Maestro
      // failure.
      throw firstException;
    }
  }

  /**
   * Admin download has no retention fallback and sends only fileId. Decryption goes through the
   * violation-attachment path, which takes the stream id, the ephemeral-key flag and the message
   * JSON alongside the bytes.
   */
  public String downloadAttachmentAdmin(SbeSession session, String streamId, String attachmentId,
                                        boolean hasEphemeralKey, JsonNode message) throws SymphonySwaggerException {
    WebTarget target = http.getTarget(MAESTRO_ADMIN_ATTACHMENTS)
      .queryParam("fileId", attachmentId);

    byte[] bytes = http.doGetBytes(target, session, APPLICATION_JSON_TYPE);
    byte[] bytesDecrypted = crypto.decryptViolationAttachment(session, streamId, attachmentId, hasEphemeralKey, message, bytes);
    return Base64.encodeBase64String(bytesDecrypted);
  }


  /**
   * @param session           Our Session
   * @param attachmentContext Target of the attachment
   * @param attachment        Binary content of the attachment
   * @param fileName          Name of the attachment
   * @param contentType       The media type of the file. Example {@code image/png}
   * @return The Attachment metadata
   * @throws SymphonySwaggerException
   */
  public JsonNode encryptAndUploadAttachment(SbeSession session,
                                             AttachmentContext attachmentContext,
                                             byte[] attachment,
                                             String fileName,
                                             String contentType
  ) throws SymphonySwaggerException {
    // The query parameters added below depend on the context type, so the base target is built
    // first and extended per case.
    WebTarget target = http.getTarget(MAESTRO_ATTACHMENTS);

    byte[] fileEncrypted;
    switch (attachmentContext.getType()) {
      case STANDARD:
        String threadId = attachmentContext.getThreadId();
        fileEncrypted = crypto.encryptBytes(session, attachment, threadId);
        // WebTarget.queryParam returns a new target instead of changing this one, so the result
        // must be reassigned or the parameter is lost.
        target = target.queryParam("streamId", threadId);
        LOG.debug("Starting to upload the attachment with name {} to stream {}", fileName, threadId);
        break;
      case BLAST:
        byte[] ephemeralFileKey = attachmentContext.getEphemeralFileKey();
        // Blast attachments are encrypted with the ephemeral file key carried by the context
        // rather than with a stream key.
        fileEncrypted = crypto.encryptBytesBlast(session, attachment, ephemeralFileKey);
        target = target.queryParam("blast", "true");
        LOG.debug("Starting to upload the blast attachment with name {}", fileName);
        break;
      default:
        // Any other context type fails here, before anything is encrypted or sent.
        throw new IllegalStateException("Attachment target not supported: " + attachmentContext.getType());
    }

    // The response is a JSON array with one entry per uploaded file, hence the single element
    // taken below.
    JsonNode result = uploadFile(session, target, fileEncrypted, fileName, contentType);
    LOG.debug("Attachment with name {} successfully uploaded", fileName);
    // Given we upload just one attachment, we just get the response related to this attachment and not the whole array of attachments
    return result.get(0);
  }

  /**
   * Upload attachment.
   * Build multi part message entity and make the POST request
   *
   * @param session      session to get headers
   * @param target       the endpoint to make the request
   * @param bodyPartName name of the multipart body part
   * @param fileEncrypted The encrypted attachment to be added to message
   * @param fileMeta     File Meta details
   * @return JsonNode the json response which will contain file details and meta
   * @throws SymphonySwaggerException
   */
  public JsonNode uploadFile(SbeSession session, WebTarget target, String bodyPartName, byte[] fileEncrypted, FormDataContentDisposition fileMeta)
    throws SymphonySwaggerException {
    // Unlike the private overload, the part's media type is predicted from the file name's
    // extension, and the caller chooses the part name and disposition.
    try (FormDataMultiPart formDataMultiPart = new FormDataMultiPart()) {
      String fileName = fileMeta.getFileName();
      StreamDataBodyPart streamPart =
        new StreamDataBodyPart(bodyPartName,
          new ByteArrayInputStream(fileEncrypted),
          fileName,
          DefaultMediaTypePredictor.CommonMediaTypes.getMediaTypeFromFileName(fileName));

      // Replaces the disposition the constructor built from bodyPartName and fileName with the
      // caller's fileMeta.
      streamPart.setFormDataContentDisposition(fileMeta);
      formDataMultiPart.bodyPart(streamPart);

      Entity formEntity = Entity.entity(formDataMultiPart, MULTIPART_FORM_DATA_TYPE);
      return http.doPost(target, session, formEntity);

    } catch (ProcessingException e) {
      // A client-side processing failure becomes a 422 with no cause attached; an IOException,
      // which can come from closing the multipart, becomes an internal error.
      throw new UnprocessableEntityException();
    } catch (IOException e) {
      throw new InternalErrorException(e.getMessage(), e);
    }
  }

  /**
   * Builds the part from an explicit content type instead of guessing it from the file name.
   */
  private JsonNode uploadFile(SbeSession session, WebTarget target, byte[] fileEncrypted, String fileName, String contentType)
    throws SymphonySwaggerException {
    try (FormDataMultiPart formDataMultiPart = new FormDataMultiPart()) {
      // Transform to mediaType
      String[] splitContentType = contentType.split("/");
      // Only a value that splits into exactly two pieces is used; "image/png" gives image/png,
      // while "png" or "a/b/c" falls back to application/octet-stream.
      MediaType mediaType = splitContentType.length == 2 ? new MediaType(splitContentType[0], splitContentType[1]) : APPLICATION_OCTET_STREAM_TYPE;

      StreamDataBodyPart streamPart = new StreamDataBodyPart();
      streamPart.setName("file"); // the part name must be set to "file"
      streamPart.setFilename(fileName);
      streamPart.setStreamEntity(new ByteArrayInputStream(fileEncrypted), mediaType);
      formDataMultiPart.bodyPart(streamPart);

      Entity formEntity = Entity.entity(formDataMultiPart, MULTIPART_FORM_DATA_TYPE);
      return http.doPost(target, session, formEntity);
    } catch (ProcessingException e) {
      throw new UnprocessableEntityException();
    } catch (IOException e) {
      throw new InternalErrorException(e.getMessage(), e);
    }
  }

  /**
   * encrypted=true asks Maestro for the ciphertext, which decryptAttachment then decrypts with
   * keys held here.
   */
  private byte[] getAttachmentFromMaestroApi(SbeSession session, String threadId, String attachmentId, String messageId) {
    WebTarget webTarget = http.getTarget(MAESTRO_ATTACHMENTS)
      .queryParam("fileId", attachmentId)
      .queryParam("messageid", messageId)
      .queryParam("encrypted", true)
      .queryParam("streamId", threadId);
    return http.doGetBytes(webTarget, session, APPLICATION_JSON_TYPE);
  }

  private byte[] getAttachmentFromRetentionApi(SbeSession session, String attachmentId, String messageId) {
    try {
      // The file id is percent-encoded twice and the message id once; for example "a/b" becomes
      // "a%2Fb" and then "a%252Fb".
      WebTarget target = http.getTarget(RETENTION_CE_ATTACHMENTS)
        .queryParam("messageid", URLEncoder.encode(messageId, UTF_8))
        .queryParam("fileid", URLEncoder.encode(URLEncoder.encode(attachmentId, UTF_8), UTF_8));
      // Unlike the Maestro call, this endpoint is asked for a raw octet stream.
      return http.doGetBytes(target, session, APPLICATION_OCTET_STREAM_TYPE);
    } catch (UnsupportedEncodingException e) {
      // With UTF-8, which every Java runtime must support, this branch is not reached in practice;
      // it maps the checked exception to a 400.
      throw new SymphonySwaggerException(BAD_REQUEST, "Fields messageId or fileId are not in a valid format", e);
    }
  }

  /**
   * Tries the stream's content key first. Only when the cause is a key-id mismatch does it fetch
   * the encrypted message and retry with its ephemeral key. Any other failure is rethrown
   * unchanged.
   */
  private String decryptAttachment(SbeSession session, String threadId, String messageId, byte[] bytes) {
    byte[] decrypted;

    try {
      decrypted = crypto.decryptBytesWithContentKey(session, bytes, threadId);
    } catch (Exception e) {
      if (e.getCause() == null || !(e.getCause() instanceof SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException)) {
        throw e;
      }
      LOG.debug("Error when decrypting attachment with contentKey, trying again with ephemeral one", e);
      // retry with ephemeral key
      JsonNode socialMessage = messagingService.getEncryptedMessage(session, messageId);
      // Without the message there is no ephemeral key to retry with, so the failure names the
      // message id.
      if (socialMessage == null) {
        throw new InternalErrorException(ERROR_MSG_FAILED_TO_RETRIEVE_MESSAGE + " " + messageId);
      }

      decrypted = crypto.decryptBytesWithEphemeralKey(session, socialMessage, bytes, threadId);
    }

    return Base64.encodeBase64String(decrypted);
  }

}
