package com.torrotra.agent.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertyEncryptionHelperTest {

  private static final String PASSWORD_PROP = "AGENT_CONFIG_PASSWORD";

  @AfterEach
  void clearPassword() {
    System.clearProperty(PASSWORD_PROP);
  }

  @Test
  void encryptedValueDecryptsWithPasswordFromJvmPropertyAndFailsWithWrongOne() throws Exception {
    String encrypted = PropertyEncryptionHelper.encryptProperty("changeit", "s3cret".getBytes(StandardCharsets.UTF_8));
    assertThat(encrypted).startsWith("ENC(").endsWith(")").doesNotContain("changeit");

    System.setProperty(PASSWORD_PROP, "s3cret");
    assertThat(PropertyEncryptionHelper.decryptProperty(encrypted, PASSWORD_PROP)).isEqualTo("changeit");

    System.setProperty(PASSWORD_PROP, "wrong");
    assertThatThrownBy(() -> PropertyEncryptionHelper.decryptProperty(encrypted, PASSWORD_PROP))
        .isInstanceOf(IllegalArgumentException.class)
        .hasMessage("Error when decrypting property");
  }

  @Test
  void encryptedConfigValueWithoutPasswordOrWithBadFormatIsRejected() {
    assertThatThrownBy(() -> PropertyEncryptionHelper.decryptProperty("ENC(abc,c2FsdA==)", PASSWORD_PROP))
        .isInstanceOf(IllegalArgumentException.class)
        .hasMessageContaining("decryption key/password environment variable is not set");
    assertThatThrownBy(() -> PropertyEncryptionHelper.decryptProperty("ENC(abc)", PASSWORD_PROP))
        .hasMessage(PropertyEncryptionHelper.INVALID_FORMAT_MESSAGE_ERROR);
  }
}
