/*
 * Describes a stored file: size, MIME type, name, ids, encryption and scan flags, image variants
 * and dimensions, with equality defined over its identifying fields only.
 */
package com.torrotra.agent.backend.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class FileMetaData {
    private long sizeInBytes; // size of the file (in bytes)
    private String contentType; // MIME type of the file
    private String name; // file name
    private String fileId;
    private Long creatorId;
    private String description;
    private Map<String, String> images = new HashMap<>();
    private boolean isEncrypted;
    private boolean blocked;
    private boolean malwareScanRequired;
    private Long height;
    private Long width;

    /**
     * Compares size, encryption flag, file id, creator, name and type; images, blocked,
     * malwareScanRequired, height and width never take part. Description is checked only when this
     * object's own description is non-null, so a null description here matches any description on
     * the other side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileMetaData)) return false;
        FileMetaData that = (FileMetaData) o;
        return Objects.equals(getSizeInBytes(), that.getSizeInBytes()) &&
                Objects.equals(isEncrypted(), that.isEncrypted()) &&
                Objects.equals(getFileId(), that.getFileId()) &&
                Objects.equals(getCreatorId(), that.getCreatorId()) &&
                Objects.equals(getName(), that.getName()) &&
                Objects.equals(getContentType(), that.getContentType()) &&
                (getDescription() == null || Objects.equals(getDescription(), that.getDescription()));
    }

    /**
     * Hashes the same fields that equals always compares, leaving out description, so two objects
     * that equals accepts still get the same hash whatever their descriptions.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getFileId(), getCreatorId(), getName(), getSizeInBytes(), getContentType(), isEncrypted());
    }
}
