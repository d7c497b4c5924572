/*
 * Holds the CA certificate, CA key and user certificate settings and validates them as a set:
 * isValid passes only when both paths pass FileUtil.isValid and every password and the common name
 * are non-blank.
 */
package com.torrotra.agent.setup.types;

import com.torrotra.agent.setup.util.FileUtil;

import java.nio.file.Path;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class CertConfig {

  private Path caCertFilePath;
  private String caCertPassword;
  private Path caKeyFilePath;
  private String caKeyPassword;
  private String userCertCommonName;
  private String userCertPassword;

  /**
   * Returns a boxed Boolean that is never null; && short-circuits, so later checks run only if
   * earlier ones pass.
   */
  public Boolean isValid() {
    return isValidCaCertInfo() && isValidCaKeyInfo() && isValidUserInfo();
  }

  private boolean isValidCaCertInfo() {
    return FileUtil.isValid(caCertFilePath) && StringUtils.isNotBlank(caCertPassword);
  }

  private boolean isValidCaKeyInfo() {
    return FileUtil.isValid(caKeyFilePath) && StringUtils.isNotBlank(caKeyPassword);
  }

  private boolean isValidUserInfo() {
    return StringUtils.isNotBlank(userCertPassword) && StringUtils.isNotBlank(userCertCommonName);
  }
}
