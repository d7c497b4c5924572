package com.torrotra.configuration.configservice.client;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.auth.internal.AWS4SignerUtils;
import com.amazonaws.util.SdkHttpUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Suppliers;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.UriBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.glassfish.jersey.uri.UriComponent;

public class AwsSig4RequestFilter implements ClientRequestFilter {

  /**
   * Credentials are fetched from the provider at most once per 3600 seconds (60*60) per filter
   * instance; calls in between reuse the memoized copy.
   */
  private static final Integer CREDENTIALS_TTL_SECONDS = 60*60;

  private static final String AUTHORIZATION = "Authorization";
  private static final String AWS_SERVICE = "execute-api";
  private static final String AWS4_PREFIX = "AWS4";
  private static final String AWS4_SIGNING_ALGORITHM = "AWS4-HMAC-SHA256";
  private static final String AWS4_TERMINATOR = "aws4_request";
  private static final String SIGNING_ALGORITHM = "HmacSHA256";
  private static final String X_AMZ_DATE = "x-amz-date";
  private static final String X_AMZ_CONTENT_SHA_256 = "x-amz-content-sha256";

  // used for temporal credentials
  private static final String X_AMZ_SECURITY_TOKEN = "X-Amz-Security-Token";

  private final AWSCredentialsProvider awsCredentialsProviderChain;
  private final Supplier<BasicSessionCredentials> credentialsSupplier;
  private final String awsRegion;

  /**
   * Uses the AWS SDK default provider chain to resolve credentials.
   */
  AwsSig4RequestFilter(String awsRegion) {
    this(awsRegion, new DefaultAWSCredentialsProviderChain());
  }

  AwsSig4RequestFilter(String awsRegion, AWSCredentialsProvider awsCredentialsProvider) {
    awsCredentialsProviderChain = awsCredentialsProvider;
    // The supplier is built once here, so every request signed by this instance shares the same
    // cached credentials.
    credentialsSupplier =
        Suppliers.memoizeWithExpiration(this::refreshCredentials,
  		  CREDENTIALS_TTL_SECONDS, TimeUnit.SECONDS);
    this.awsRegion = awsRegion;
  }

  @Override
  public void filter(ClientRequestContext requestContext) throws IOException {
    // get current time and dates
    long now = System.currentTimeMillis();
    // Both date stamp and timestamp come from one captured instant, so the credential scope date
    // and the x-amz-date value always describe the same moment.
    String datestamp = AWS4SignerUtils.formatDateStamp(now);

    // get timestamp at which request is signed and required header 'x-amz-date'
    String timestamp = AWS4SignerUtils.formatTimestamp(now);

    // get host
    String host = requestContext.getUri().getHost();

    // get method
    String method = requestContext.getMethod();

    // get canonical path
    String canonicalPath = getCanonicalPath(requestContext);

    // get canonical query string
    String canonicalQueryString = getCanonicalQueryString(requestContext);

    // extract payload hash
    String payloadHash = getPayloadHash(requestContext);

    // get current AWS credentials
    BasicSessionCredentials awsCredentials = getAwsCredentials();

    // start constructing canonical headers
    String canonicalHeaders = String.format("host:%s%n" + "x-amz-date:%s%n", host, timestamp);
    // Signed header names must match the names in canonicalHeaders exactly, lowercase, sorted and
    // separated by ';'. Appending x-amz-security-token after x-amz-date keeps that order.
    String signedHeaders = "host;x-amz-date";

    // temporal credentials, we must add security token header
    if(StringUtils.isNotBlank(awsCredentials.getSessionToken())) {
      // The token is only signed when present, and the header added further down must carry the
      // same value.
      canonicalHeaders += String.format("x-amz-security-token:%s%n", awsCredentials.getSessionToken());
      signedHeaders += ";x-amz-security-token";
    }

    // credential scope
    String credentialScope = String.join("/", datestamp, awsRegion, AWS_SERVICE, AWS4_TERMINATOR);

    // canonical request
    String canonicalRequest = String.join("\n",
        method,
        canonicalPath,
        canonicalQueryString,
        canonicalHeaders,
        signedHeaders,
        payloadHash);

    // hash canonical request
    String requestHash = DigestUtils.sha256Hex(canonicalRequest);

    // String to sign
    String stringToSign = String.join("\n",
        AWS4_SIGNING_ALGORITHM,
        timestamp,
        credentialScope,
        requestHash);


    // get signature key and sign string
    try {
      // The key is derived from the secret, date stamp, region and service, so it changes daily
      // and per region.
      byte[] signatureKey = getSignatureKey(awsCredentials.getAWSSecretKey(), datestamp, awsRegion, AWS_SERVICE);
      byte[] signature = sign(stringToSign, signatureKey);
      String signatureHex = new String(Hex.encodeHex(signature));

      // build authorization header
      String authorizationHeader = AWS4_SIGNING_ALGORITHM + " "
  		+ "Credential=" + awsCredentials.getAWSAccessKeyId() + "/" + credentialScope + ", "
  		+ "SignedHeaders=" + signedHeaders + ", "
  		+ "Signature=" + signatureHex;

      //add authorization header and required headers to request
      requestContext.getHeaders().add(AUTHORIZATION, authorizationHeader);
      // These values must be identical to the ones used while building the signature, or the
      // signature will not verify.
      requestContext.getHeaders().add(X_AMZ_DATE, timestamp);
      requestContext.getHeaders().add(X_AMZ_CONTENT_SHA_256, payloadHash);

      // temporal credentials, we must add security token header
      if(StringUtils.isNotBlank(awsCredentials.getSessionToken())) {
        requestContext.getHeaders().add(X_AMZ_SECURITY_TOKEN, awsCredentials.getSessionToken());
      }

    } catch (GeneralSecurityException e) {
      // Only IOException may leave filter(), so crypto failures such as a missing HmacSHA256
      // provider are wrapped here.
      throw new IOException(e);
    }
  }

  /**
   * Returns AWS credentials from provider chain
   *
   * @return {@link BasicSessionCredentials}
   */
  @VisibleForTesting
  BasicSessionCredentials getAwsCredentials(){
    return credentialsSupplier.get();
  }

  /**
   * Returns canonical path as defined by AWS Signature Version 4
   *
   * @param requestContext request where we extract the path from
   *
   * @return canonical path
   */
  @VisibleForTesting
  String getCanonicalPath(ClientRequestContext requestContext){
    // The query is stripped so only the path is encoded. Path mode keeps '/' separators unescaped.
    String uri = UriBuilder.fromUri(requestContext.getUri()).replaceQuery(null).build().getPath();
    String canonicalPath = SdkHttpUtils.urlEncode(uri, true);
    if (canonicalPath.length() == 0) canonicalPath = "/";

    return canonicalPath;
  }

  /**
   * Returns canonical query strings as defined by AWS Signature Version 4
   *
   * @param requestContext request where we extract the query parameters from
   *
   * @return canonical query string
   */
  @VisibleForTesting
  String getCanonicalQueryString(ClientRequestContext requestContext){
    // use Jersey to parse the query string of egress requests
    MultivaluedMap<String, String> query = UriComponent.decodeQuery(requestContext.getUri(), true);

    // compute canonical query string
    String canonicalQuery = query.entrySet().stream()
        .sorted(Map.Entry.comparingByKey()) // values are already sorted after encoding
        .map(this::encodeQueryParam)
        .collect(Collectors.joining("&"));

    return canonicalQuery;
  }

  /**
   * Method responsible for encoding query param
   *
   * @param param queryparam data
   * @return encoded query parameter
   */
  @VisibleForTesting
  String encodeQueryParam(Map.Entry<String, List<String>> param) {
    String encodedKey = SdkHttpUtils.urlEncode(param.getKey(), false);

    // Repeated keys expand to one pair per sorted value. For example, key "k" with values
    // ["b","a"] gives "k=a&k=b". An empty value list yields "k=".
    String encodedValue = param.getValue().stream()
        .sorted(String::compareTo)
        .map(v -> SdkHttpUtils.urlEncode(v, false))
        .collect(Collectors.joining(String.format("&%s=", encodedKey)));

    return String.format("%s=%s", encodedKey, encodedValue);
  }

  /**
   * Returns payload hash digest that will be included as 'x-amz-content-sha256' custom header
   *
   * @param requestContext current request
   * @return hashed payload
   *
   * @throws IOException when error occurs extracting hashed payload
   */
  @VisibleForTesting
  String getPayloadHash(ClientRequestContext requestContext) throws IOException {
    Object payload = requestContext.getEntity();
    if(payload == null){
      // return SHA-256 digest of empty string
      return DigestUtils.sha256Hex("");
    } else if(payload instanceof String){
      return DigestUtils.sha256Hex((String)payload);
    } else {
      // serialize
      byte[] bytes;
      try(ByteArrayOutputStream bos = new ByteArrayOutputStream();
          ObjectOutputStream out = new ObjectOutputStream(bos)){
        out.writeObject(payload);
        bytes = bos.toByteArray();
      }

      // return object's hash digest
      return DigestUtils.sha256Hex(bytes);
    }
  }

  /**
   * Method responsible for signing and deriving signature key as defined by
   * AWS Signature Version 4
   *
   * @param key aws secret key
   * @param dateStamp date in the 'YYYYMMDD' format
   * @param regionName aws region
   * @param serviceName service name
   *
   * @return signature key
   *
   * @throws GeneralSecurityException when error occurs during signing process
   */
  byte[] getSignatureKey(String key, String dateStamp, String regionName, String serviceName) throws GeneralSecurityException {
    // Each HMAC output becomes the key for the next step: secret, then date, region, service and
    // "aws4_request". The order is fixed by the SigV4 format.
    byte[] kSecret = (AWS4_PREFIX + key).getBytes(StandardCharsets.UTF_8);
    byte[] kDate = sign(dateStamp, kSecret);
    byte[] kRegion = sign(regionName, kDate);
    byte[] kService = sign(serviceName, kRegion);
    byte[] kSigning = sign(AWS4_TERMINATOR, kService);

    return kSigning;
  }

  /**
   * Method responsible for signing a string following requirements defined by
   * AWS Signature Version 4
   *
   * @param data data to be signed
   * @param key signing key
   *
   * @return return hashed signed data
   *
   * @throws GeneralSecurityException when error occurs during signing
   */
  byte[] sign(String data, byte[] key) throws GeneralSecurityException {
    String algorithm = SIGNING_ALGORITHM;
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(key, algorithm));

    // A new Mac is created on every call, so no instance is shared between threads.
    return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Creates new {@link BasicSessionCredentials} from current AWS credentials
   *
   * @return new AWS credentials
   */
  @VisibleForTesting
  BasicSessionCredentials refreshCredentials() {
    AWSCredentials awsCredentials = getAwsCredentialsProvider().getCredentials();
    // Every credential type is normalized to BasicSessionCredentials so filter() handles a single
    // type. Non-session credentials get a null token, which isNotBlank treats as absent, so no
    // token header is sent.
    if(awsCredentials instanceof BasicSessionCredentials){
      return new BasicSessionCredentials(
          awsCredentials.getAWSAccessKeyId(),
          awsCredentials.getAWSSecretKey(),
          ((BasicSessionCredentials)awsCredentials).getSessionToken());
    }
    else{
      return new BasicSessionCredentials(
          awsCredentials.getAWSAccessKeyId(),
          awsCredentials.getAWSSecretKey(),
        null);
    }
  }

  /**
   * Exposed for testing purposes
   *
   * @return AWS Credentials Provider Chain
   */
  @VisibleForTesting
  AWSCredentialsProvider getAwsCredentialsProvider(){
    return awsCredentialsProviderChain;
  }



}
