package com.torrotra.agent.user.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Supplies the OIDC identity token the agent presents to log in under SCaaS. The token is read
 * from the file the platform mounts and refreshes (agent.oidc.pki-token-file), on every call, so a
 * rotated token is picked up.
 */
@Slf4j
@Service
public class OIDCTokenService {

  public enum TokenType {
    PKI
  }

  private final String pkiTokenFile;

  public OIDCTokenService(@Value("${agent.oidc.pki-token-file:#{null}}") String pkiTokenFile) {
    this.pkiTokenFile = pkiTokenFile;
  }

  public String getOIDCToken(TokenType tokenType) throws OIDCException {
    if (StringUtils.isBlank(pkiTokenFile)) {
      throw new OIDCException("No OIDC token file configured for " + tokenType);
    }
    try {
      String token = Files.readString(Path.of(pkiTokenFile), StandardCharsets.UTF_8).trim();
      if (token.isEmpty()) {
        throw new OIDCException("OIDC token file " + pkiTokenFile + " is empty");
      }
      return token;
    } catch (IOException e) {
      log.error("Failed to read the OIDC token from {}", pkiTokenFile, e);
      throw new OIDCException("Failed to read the OIDC token: " + e.getMessage());
    }
  }

  public static class OIDCException extends Exception {
    public OIDCException(String message) {
      super(message);
    }
  }
}
