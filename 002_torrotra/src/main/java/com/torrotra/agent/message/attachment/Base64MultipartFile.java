/*
 * Wraps a Base64 string and a file name as a Spring MultipartFile without holding the decoded
 * bytes. Every call to getBytes, getInputStream or transferTo decodes the string again. The name
 * and the original filename are both the given filename, and the content type is always an empty
 * string.
 */
package com.torrotra.agent.message.attachment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import lombok.AllArgsConstructor;

import org.jetbrains.annotations.NotNull;
import org.springframework.web.multipart.MultipartFile;

/**
 * Util Class used to convert a File in Base64 String to MultipartFile.
 */
@AllArgsConstructor
public class Base64MultipartFile implements MultipartFile {

  @NotNull private final String content;
  @NotNull private final String filename;

  @Override
  @NotNull
  public String getName() {
    return filename;
  }

  @Override
  public String getOriginalFilename() {
    return filename;
  }

  @Override
  public String getContentType() {
    return "";
  }

  @Override
  public boolean isEmpty() {
    return content == null || content.length() == 0;
  }

  @Override
  public long getSize() {
    // Estimates the size from the text length alone as 3 × ceil(length / 4); "QUJD" gives 3, and
    // "QQ==" also gives 3 because padding characters are counted.
    return getSizeFromBase64String(content);
  }

  @NotNull
  @Override
  public byte[] getBytes() throws IOException {
    // The basic java.util.Base64 decoder throws IllegalArgumentException on line breaks or
    // characters outside the alphabet.
    return Base64.getDecoder().decode(content);
  }

  @NotNull
  @Override
  public InputStream getInputStream() throws IOException {
    return new ByteArrayInputStream(getBytes());
  }

  @Override
  public void transferTo(@NotNull File file) throws IOException {
    // The file is created or overwritten, and the stream is closed even if the write fails.
    try (OutputStream stream = new FileOutputStream(file)) {
      stream.write(getBytes());
    }
  }

  private long getSizeFromBase64String(String content) {
    return (long) (3d * Math.ceil((content.length()) / 4.0d));
  }
}
