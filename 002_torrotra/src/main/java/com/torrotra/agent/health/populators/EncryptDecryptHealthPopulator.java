/*
 * Checks that encryption and decryption round-trip a fixed text, and records the outcome in the
 * health response. With a session in args[0], the round trip uses that session's thread keys
 * through CryptoService. Without one, it uses the agentservice user's shared entity key:
 * SharedKeyCache retrieves the key and the encryption and decryption handlers apply it. MT mode
 * without a tenant skips the check and reports success with a disabled message, and a missing
 * agentservice configuration reports failure. populate catches every failure of a check and stores
 * its message as the error.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.crypto.DecryptionHandler;
import com.torrotra.agent.crypto.EncryptionHandler;
import com.torrotra.agent.crypto.SharedKeyCache;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.crypto.model.UserRsaKeyPair;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.InvalidDataException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EncryptDecryptHealthPopulator implements AgentHealthInfoPopulator {
    private static final Logger LOG = LoggerFactory.getLogger(EncryptDecryptHealthPopulator.class);
    private static final String ERROR_RETRIEVE_ENTITY_KEY_MSG = "Failed to retrieve the entity key";
    private static final String AGENTSERVICE_MISCONFIGURED = "Agentservice authentication credentials missing or misconfigured";
    protected static final String MT_MODE_DISABLED = "MT mode, health checks are not performed";

    private final AgentConfig config;
    /**
     * Supplies the agentservice auth provider, its configured flag and reauthentication of that
     * user.
     */
    private final ServiceUserSessionHelper agentSessionHelper;
    private final CryptoService cryptoService;
    private final EncryptionHandler messageEncryptor;
    private final DecryptionHandler messageDecryptor;
    private final SharedKeyCache sharedKeyCache;

    @Autowired
    public EncryptDecryptHealthPopulator(AgentConfig config,
                                         ServiceUserSessionHelper agentSessionHelper,
                                         CryptoService cryptoService,
                                         SharedKeyCache sharedKeyCache,
                                         DecryptionHandler messageDecryptor,
                                         EncryptionHandler messageEncryptor) {
        this.config = config;
        this.agentSessionHelper = agentSessionHelper;
        this.cryptoService = cryptoService;
        this.sharedKeyCache = sharedKeyCache;
        this.messageDecryptor = messageDecryptor;
        this.messageEncryptor = messageEncryptor;
    }

    @Override
    public void populate(V2HealthCheckResponse healthInfo, Object... args) {
        SbeSession session = null;
        if (args != null && args.length > 0) {
            // args[0] must be an SbeSession or null; the health indicator passes null, so the
            // branches below decide which check runs.
            session = (SbeSession) args[0];
        }
        if (session != null) {
            // with a session available, perform the encrypt/decrypt check through the CryptoService
            try {
                checkEncryptDecryptHealth(session);
                healthInfo.setEncryptDecryptSuccess(true);
            } catch (Exception e) {
                handleEncryptionError(healthInfo, e);
            }
        } else if (this.config.isMt() && TenantContext.isUndefinedTenant()) {
            // Success is reported so MT mode without a tenant does not look unhealthy, and the
            // message says that no check ran.
            healthInfo.setEncryptDecryptSuccess(true);
            healthInfo.setEncryptDecryptError(MT_MODE_DISABLED);
        } else if (this.agentSessionHelper.isAgentServiceConfigured()) {
            // otherwise, perform the check with the agentservice user's shared entity key
            LOG.info("Trying encrypt/decrypt healthcheck");
            try {
                // false marks the first attempt, which allows one reauthentication and retry if
                // the key cannot be retrieved.
                checkEncryptDecryptHealthWithAgentServiceUser(false);
                healthInfo.setEncryptDecryptSuccess(true);
            } catch (Exception e) {
                handleEncryptionError(healthInfo, e);
            }
        } else {
            // Without agentservice credentials there is no key to test with, so this counts as a
            // failure.
            healthInfo.setEncryptDecryptSuccess(false);
            healthInfo.setEncryptDecryptError(AGENTSERVICE_MISCONFIGURED);
        }
    }

    /**
     * Try to perform the encrypt/decrypt check for the agentservice session. When it fails it means the session
     * for agentservice might have expired, in that case, we reauthenticate it and retry the encrypt/decrypt check.
     * In case it still fails, an exception should then be thrown.
     *
     * @param isRetry Boolean indicating if the agentserice is being renewed one more time
     * @throws SymphonySwaggerException
     */
    private void checkEncryptDecryptHealthWithAgentServiceUser(boolean isRetry) throws SymphonySwaggerException {
        // Fixed plaintext; the check passes only if decryption returns exactly this text.
        String message = "#healthcheck";
        EntityKey base64EntityKey;

        try {
            AuthProvider agentServiceAuthProvider = this.agentSessionHelper.getAgentServiceUserAuthProvider();
            // Rotation 0 is used both for the entity key and for the account key built from the
            // same auth provider.
            base64EntityKey = this.sharedKeyCache.getEntityKeyForRotation(
                    0L,
                    agentServiceAuthProvider,
                    agentServiceUserAccountKey(agentServiceAuthProvider));
        } catch (SymphonySwaggerException | CryptoHttpException | CryptoException | IOException ex) {
            handleKeyRetrievalException(isRetry);
            // handleKeyRetrievalException either throws or has already run the whole check again,
            // so this attempt stops here with no key.
            return;
        }

        String encrypted;
        try {
            encrypted = this.messageEncryptor.handleEncryptWithEntityKey(message, base64EntityKey);
        } catch (NoSuchAlgorithmException | SymphonyInputException | SymphonyEncryptionException e) {
            LOG.error("HealthCheck Encryption Error", e);
            // Encryption library failures are rethrown as InternalErrorException with the cause's
            // message, which populate then stores as the error.
            throw new InternalErrorException("Encryption error: " + e.getMessage());
        }

        String decrypted;
        try {
            decrypted =
                this.messageDecryptor.handleDecryptWithEntityKey(
                    encrypted,
                    base64EntityKey
                );
        } catch (InvalidDataException | SymphonyInputException | SymphonyEncryptionException e) {
            LOG.error("HealthCheck Encryption Error", e);
            throw new InternalErrorException("Encryption error: " + e.getMessage());
        }

        // The round trip did not match; the decrypted text goes into the message to show what came
        // back.
        if (!message.equals(decrypted)) {
            throw new InternalErrorException("Encryption and decryption of message did not return original message correctly: " + decrypted);
        }
    }

    /**
     * Encrypts the text with the session through CryptoService, using the thread id from the
     * session's account info. It then decrypts the result with the content key for the same thread
     * and compares the UTF-8 text with the original. Any failure propagates to populate.
     */
    private void checkEncryptDecryptHealth(SbeSession session) throws SymphonySwaggerException {
        String message = "Health Check";
        String threadId = session.getAccountInfo().getThreadId();
        byte[] checkHealth = cryptoService.encryptBytes(session, message.getBytes(StandardCharsets.UTF_8), threadId);
        checkHealth = cryptoService.decryptBytesWithContentKey(session, checkHealth, threadId);

        String checkHealthString = new String(checkHealth, StandardCharsets.UTF_8);

        if (!message.equals(checkHealthString)) throw new InternalErrorException("Encryption and decryption of message did not return original message correctly: " + checkHealthString);
    }

    private void handleEncryptionError(V2HealthCheckResponse healthInfo, Exception ex) {
        LOG.error("Health check of decrypt/encrypt failed", ex);
        healthInfo.setEncryptDecryptSuccess(false);
        // The exception message becomes the reported error text; an exception without a message
        // passes null.
        healthInfo.setEncryptDecryptError(ex.getMessage());
    }

    /**
     * Limits the retry to one. On the first failure it reauthenticates agentservice and reruns the
     * whole check with isRetry true, and a second key failure throws InternalErrorException with
     * ERROR_RETRIEVE_ENTITY_KEY_MSG. Example: the first call fails to retrieve the key, the user
     * is reauthenticated, and the second call gets the key and completes the round trip.
     */
    private void handleKeyRetrievalException(boolean isRetry) throws SymphonySwaggerException {
        if (isRetry) {
            throw new InternalErrorException(ERROR_RETRIEVE_ENTITY_KEY_MSG);
        }
        LOG.info("Agent service authentication might have expired, refreshing it");
        this.handleAgentServiceExpiration();
        // retry once after reauthentication
        this.checkEncryptDecryptHealthWithAgentServiceUser(true);
    }

    private void handleAgentServiceExpiration() {
        this.agentSessionHelper.reauthenticateUser(ServiceUserType.AGENTSERVICE);
    }

    /**
     * With a non-null provider whose isSkdEnabled is true, the account key is fetched directly for
     * rotation 0. Otherwise, including a null provider, the private RSA key is fetched first and
     * used to get the account key for rotation 0.
     */
    private UserAccountKey agentServiceUserAccountKey(AuthProvider authProvider) throws CryptoHttpException, IOException, CryptoException {
        if (authProvider != null && authProvider.isSkdEnabled()) {
            return this.cryptoService.getCryptoClient().getAccountKey(authProvider, 0L);
        }
        UserRsaKeyPair userRsaKeyPair = this.cryptoService.getCryptoClient().getPrivateRsaKey(authProvider);
        return this.cryptoService.getCryptoClient().getAccountKey(authProvider, userRsaKeyPair, 0L);
    }
}
