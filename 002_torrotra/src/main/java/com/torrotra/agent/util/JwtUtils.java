package com.torrotra.agent.util;

import static java.lang.Boolean.TRUE;
import static org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR;
import static org.springframework.http.HttpStatus.UNAUTHORIZED;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.proc.BadJOSEException;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.proc.JWTProcessor;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.UnauthorizedException;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Header;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.DefaultClaims;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Mostly contains JWT generation/parsing related utilities  
 */
@Slf4j
public final class JwtUtils {

    public static final String SESSION_ID_CLAIM_NAME = "sessionId"; // Session ID
    public static final String USER_ID_CLAIM_NAME = "userId"; // User UID

    public static final String APP_ID_CLAIM_NAME = "appGroupId"; // Application group ID
    public static final String APP_ID_CLAIM_NAME_CJWT = "app_group_id"; // Application group ID (common JWT claim)
    public static final String APP_PERMISSIONS_CLAIM_NAME_CJWT = "app_permissions"; // Application permissions (common JWT claim)
    public static final String APP_PERMISSIONS_CLAIM_NAME = "appPermissions"; // Application permissions
    
    public static final String SKD_CLAIM_NAME = "canUseSimplifiedKeyDelivery"; // Simplified key delivery flag

    public static final String JWT_ISSUER = "symphony";
    public static final String BEARER_PREFIX = "Bearer ";
    private static final int SKEY_STRING_LENGTH = 128;


    private JwtUtils() {
        // private constructor for util class
    }

    /**
     * Check whether session token looks like a JWT. Session tokens are usually 128 character symbols, therefore to check whether
     * session token is JWT we simply check its size.
     *
     * @param jwtSessionToken session token retrieved via SessionChangeListener interface or other means
     * @return true if session token size is greater than 128 characters, false otherwise
     */
    public static boolean isSessionTokenMaybeJwt(final String jwtSessionToken) {
        return jwtSessionToken != null && jwtSessionToken.length() > SKEY_STRING_LENGTH;
    }


    /**
     * Parses JWT payload and returns it in the form of Jwts.Claims. Essential Claims objects are session ID and user ID. In case JWT
     * is invalid, or expired invalid session token is thrown.
     *
     * @param jwtSession session token
     * @param podCert    pod cert public key
     * @return JWT payload and information about user session
     * @throws SymphonySwaggerException if the token cannot be validated
     */
    public static Claims parseJwt(final String jwtSession, final String podCert) throws SymphonySwaggerException {
        try {
            if (podCert == null) {
                log.error("Session token appears to be a JWT, but could not get signing cert from pod.");

                throw new SymphonySwaggerException(INTERNAL_SERVER_ERROR, "Could not validate session token");
            }

            X509Certificate publicKey = SecurityKeyUtils.parseX509Certificate(podCert);

            Jws<Claims> claims = Jwts.parser().setSigningKey(publicKey.getPublicKey()).parseClaimsJws(jwtSession);

            if (!SignatureAlgorithm.RS512.name().equals(claims.getHeader().getAlgorithm())) {
                log.error("Detected attempt to forge JWT by bot: {}", claims.getBody().getSubject());
                
                throw new SymphonySwaggerException(UNAUTHORIZED, "Invalid session token");
            }

            return claims.getBody();
        } catch (JwtException e) {
            log.error("Failed to parse JWT", e);
            throw new SymphonySwaggerException(UNAUTHORIZED, "Invalid session token");
        } catch (GeneralSecurityException e) {
            log.error("Could not parse public key from cert in company config", e);
            throw new SymphonySwaggerException(INTERNAL_SERVER_ERROR, "Could not validate session token");
        }
    }

    /**
     * Parses a common JWT and returns its claims.
     *
     * @param commonJwt    common JWT
     * @param keySet JWT processor used to validate the token
     * @return JWT payload
     */
    public static Claims parseCommonJWT(final String commonJwt, final JWTProcessor<SecurityContext> keySet) {
        if (null == keySet) {
            log.error("Could not get commonJWT key set");

            throw new SymphonySwaggerException(INTERNAL_SERVER_ERROR, "Could not validate common jwt");
        }

        try {
            return new DefaultClaims(keySet.process(commonJwt,null).getClaims());
        } catch (ParseException | BadJOSEException | JOSEException e) {
            log.error("Error parsing commonJWT ", e);
            throw new UnauthorizedException(e.getMessage());
        }
    }
    
    /**
     * Generates a jwt based on an expiration time and user.
     *
     * @param user         user information
     * @param expiration   expiry time
     * @param privateKey   key to sign the JWT
     * @return the signed JWT
     */
    public static String createSignedJwt(String user, long expiration, Key privateKey) {

        return Jwts.builder()
                .setSubject(user)
                .setExpiration(new Date(expiration))
                .signWith(SignatureAlgorithm.RS512, privateKey)
                .compact();
    }

    /**
     * Called to strip the <I>Bearer</I> portion of a jwt.
     *
     * @param jwt the jwt (e.g. Bearer [base64alpha] )
     * @return the jwt of just the alpha numeric bit
     */
    public static String dropBearer(String jwt) {
        return StringUtils.removeStartIgnoreCase(jwt, JwtUtils.BEARER_PREFIX);
    }

    /**
     * Checks if a given JWT session token is eligible for performing Simplified Key Distribution
     * @param jwtSessionToken The session token to check
     * @return true if the given session token is eligible for performing SKD. False otherwise.
     */
    public static boolean isSkdEnabled(final String jwtSessionToken) {
        Jwt<Header, Claims> jwtClaims = null;

        // Check whether the sessionToken is JWT (i.e. is long enough) and if the claim is present
        if(isSessionTokenMaybeJwt(jwtSessionToken)){
            try{
                // Trim the signature part of the token, we don't need it
                final int i = jwtSessionToken.lastIndexOf('.');
                final String untrustedJwtString = jwtSessionToken.substring(0, i + 1);
                jwtClaims = Jwts.parser().parseClaimsJwt(untrustedJwtString);
                return TRUE.equals(jwtClaims.getBody().get(JwtUtils.SKD_CLAIM_NAME, Boolean.class));
            }catch (Exception e){
                log.info("Error parsing jwtSessionToken claim", e);
                return false;
            }
        }
        return false; //not JWT
    }

    /**
     * Add a Bearer scheme to the Authorization header token.
     * @param token Authorization header token.
     * @return Bearer scheme Authorization header.
     */
    public static String toBearer(String token) {
        return BEARER_PREFIX + token;
    }

}
