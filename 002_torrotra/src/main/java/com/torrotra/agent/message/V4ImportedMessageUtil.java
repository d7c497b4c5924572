/*
 * Static checks for an imported message and for its attachments, which arrive as base64 strings
 * and are turned into MultipartFile objects. validateMessageInputFields rejects, with
 * BadRequestException, a missing message text, originating system ID, stream ID or sender ID, and
 * any timestamp that is missing or not in the past. convertToMultipartFiles validates and wraps
 * each attachment, then caps their combined size.
 */
package com.torrotra.agent.message;

import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.model.V4ImportedMessage;
import com.torrotra.agent.api.model.V4ImportedMessageAttachment;
import com.torrotra.agent.message.attachment.Base64MultipartFile;
import com.torrotra.agent.util.RequestParameterValidator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.multipart.MultipartFile;

public class V4ImportedMessageUtil {

    /**
     * Private so this static-only class is never instantiated.
     */
    private V4ImportedMessageUtil() {
    }

    public static void validateMessageInputFields(final V4ImportedMessage message) {
        RequestParameterValidator.validateRequiredStringParameter("message",message.getMessage());
        RequestParameterValidator.validateRequiredStringParameter("originatingSystemId",message.getOriginatingSystemId());
        RequestParameterValidator.validateRequiredStringParameter("streamId",message.getStreamId());
        // The timestamp must be strictly earlier than the current clock; a value equal to the
        // current time in milliseconds is rejected.
        if (message.getIntendedMessageTimestamp() == null)
            throw new BadRequestException("The \"intendedMessageTimestamp\" parameter cannot be null or empty.");
        else if (message.getIntendedMessageTimestamp() >= System.currentTimeMillis())
            throw new BadRequestException("The \"intendedMessageTimestamp\" parameter must be a time in the past.");
        if (message.getIntendedMessageFromUserId() == null)
            throw new BadRequestException("The \"intendedMessageFromUserId\" parameter cannot be null or empty.");
    }

    /**
     * Transforms V4ImportedMessageAttachment list into MultipartFile and validates the content and total size
     *
     * @param attachments attachment list
     * @param maxRequestSize maximum total size of all attachments
     * @return MultipartFile array
     * @throws IOException if the total size of all attachments exceed the maximum request size.
     */
    public static MultipartFile[] convertToMultipartFiles(final List<V4ImportedMessageAttachment> attachments, final long maxRequestSize) throws IOException {
        // Null or empty input yields an empty array rather than null; otherwise attachments are
        // validated one by one, so the first bad filename or content throws BadRequestException
        // before any size check.
        if (attachments != null && !attachments.isEmpty()) {
            MultipartFile[] multipartFiles = attachments.stream()
                    .map(V4ImportedMessageUtil::getMultipartFileFromBase64)
                    .collect(Collectors.toList())
                    .toArray(new MultipartFile[attachments.size()]);
            validateSizeOfAllAttachments(multipartFiles,maxRequestSize);
            return multipartFiles;
        }
        return new MultipartFile[0];
    }

    private static void validateSizeOfAllAttachments(final MultipartFile[] multipartFiles, final long maxRequestSize) throws IOException {
        // Sums the size reported by each file; for example, 400 and 700 bytes against a limit of
        // 1000 give 1100 and fail, while a total exactly equal to the limit passes.
        long sum = Arrays.stream(multipartFiles).mapToLong(MultipartFile::getSize).reduce(0, Long::sum);
        if (sum > maxRequestSize) {
            throw new IOException("Failed to upload attachments: Total attachments size exceeded");
        }
    }

    private static Base64MultipartFile getMultipartFileFromBase64(final V4ImportedMessageAttachment attachment) {
        RequestParameterValidator.validateRequiredStringParameter("filename",attachment.getFilename());
        validateContentValue(attachment);
        return new Base64MultipartFile(attachment.getContent(), attachment.getFilename());
    }

    private static void validateContentValue(final V4ImportedMessageAttachment attachment) {
        RequestParameterValidator.validateRequiredStringParameter("content",attachment.getContent());
        try{
            // Decoded only to validate and then discarded; the basic decoder rejects URL-safe
            // characters and line breaks, and the built file keeps the original encoded string.
            Base64.getDecoder().decode(attachment.getContent());
        } catch (IllegalArgumentException e){
            throw new BadRequestException("Attachment \"content\" is not a valid base 64 string.");
        }
    }
}
