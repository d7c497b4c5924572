package com.torrotra.agent.setup.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.configuration.PropertyEncryptionHelper;
import com.torrotra.agent.menu.MenuApplication;
import com.torrotra.agent.menu.Prompt;
import com.torrotra.agent.setup.generators.CertificateGenerator;
import com.torrotra.agent.setup.types.CertConfig;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.io.FileSystemResource;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Drives the setup tool's menus with typed lines, one job per test.
 */
class SetupMenuTest {

  private static final String PASSWORD = "AGENT_CONFIG_PASSWORD";

  @TempDir
  Path dir;

  private final SetupMenu setup = new SetupMenu();
  private final AgentConfig config = setup.getController().getAgentConfig();
  private final InputStream stdin = System.in;
  private final PrintStream stdout = System.out;

  @AfterEach
  void restore() {
    System.setIn(stdin);
    System.setOut(stdout);
    System.clearProperty(PASSWORD);
    ReflectionTestUtils.setField(Prompt.class, "console", null);
  }

  @Test
  void a_viewsTheConfiguration() {
    String out = run("a", "", "q");
    assertTrue(out.contains("Pod name"));
    assertTrue(out.contains(": local"));
    assertFalse(out.contains("%n"));
  }

  @Test
  void b_derivesTheDefaultsFromTheBaseUrl() {
    run("b", "https://acme.example.com", "", "q");
    assertEquals("https://acme.example.com:9443/agent", config.getAgentUrl().toString());
    assertEquals("https://acme.example.com:8443/pod", config.getPodUrl().toString());
    assertEquals("https://acme.example.com:8444/sessionauth", config.getSessionAuthUrl().toString());
    assertEquals("https://acme.example.com:8443/relay", config.getKeymanagerUrl().toString());
    assertEquals("https://acme.example.com", config.getDatafeedUrl().toString());
  }

  @Test
  void b_readsPipedInputToItsEnd() {
    assertTimeoutPreemptively(Duration.ofSeconds(10),
        () -> run(new ByteArrayInputStream("b\nhttps://acme.example.com\n\n".getBytes(StandardCharsets.UTF_8))));
    assertEquals("https://acme.example.com:8443/pod", config.getPodUrl().toString());
  }

  @Test
  void cd_editsRequiredAndProxySettingsAskingAgainForAnInvalidUrl() {
    String out = run("c", "b", "http://acme.example.com", "https://acme.example.com", "", "a", "pod1", "", "q", "",
        "d", "a", "ftp://proxy.example.com", "http://proxy.example.com:3128", "", "q", "", "q");
    assertTrue(out.contains("'http://acme.example.com' is not a valid URL."));
    assertTrue(out.contains("'ftp://proxy.example.com' is not a valid URL."));
    assertEquals("https://acme.example.com", config.getSymphonyUrl().toString());
    assertEquals("pod1", config.getPodName());
    assertEquals("http://proxy.example.com:3128", config.getPodProxyUri().toString());
  }

  @Test
  void e_generatesAUserCertificateSignedByTheCa() throws Exception {
    X509Certificate caCert = writeCa();
    String out = run("e", "a", dir.resolve("ca.p12").toString(), "", "b", "capass", "",
        "c", dir.resolve("ca-key.pem").toString(), "", "d", "keypass", "",
        "e", "agentservice", "", "f", "userpass", "", "h", dir.toString(), "", "q", "", "q");

    Path userFile = dir.resolve("agentservice.p12");
    assertTrue(out.contains("User certificate written to " + userFile));
    KeyStore userStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(userFile)) {
      userStore.load(in, "userpass".toCharArray());
    }
    X509Certificate userCert = (X509Certificate) userStore.getCertificate("agentservice");
    userCert.verify(caCert.getPublicKey());
    assertEquals("CN=agentservice", userCert.getSubjectX500Principal().getName());
    assertEquals(caCert.getSubjectX500Principal(), userCert.getIssuerX500Principal());
    assertTrue(userStore.isKeyEntry("agentservice"));
  }

  @Test
  void e_wrongCaKeyPasswordWritesNothing() throws Exception {
    writeCa();
    CertConfig certConfig = new CertConfig();
    certConfig.setCaCertFilePath(dir.resolve("ca.p12"));
    certConfig.setCaCertPassword("capass");
    certConfig.setCaKeyFilePath(dir.resolve("ca-key.pem"));
    certConfig.setCaKeyPassword("wrong");
    certConfig.setUserCertCommonName("agentservice");
    certConfig.setUserCertPassword("userpass");
    assertNull(CertificateGenerator.generateCertificate(certConfig, dir));
    assertFalse(Files.exists(dir.resolve("agentservice.p12")));
  }

  @Test
  void f_generatesRsaKeyPairsAsPkcs1AndPkcs8() throws Exception {
    run("f", "c", "pkcs1", "", "d", dir.toString(), "",
        "a", "pub8.pem", "", "b", "priv8.pem", "", "c", "pkcs8", "", "d", dir.toString(), "", "q", "", "q");

    assertTrue(Files.readString(dir.resolve("privatekey.pem")).startsWith("-----BEGIN RSA PRIVATE KEY-----"));
    assertTrue(Files.readString(dir.resolve("pubkey.pem")).startsWith("-----BEGIN RSA PUBLIC KEY-----"));
    PEMKeyPair pkcs1 = (PEMKeyPair) readPem(dir.resolve("privatekey.pem"));
    SubjectPublicKeyInfo pkcs1Pub = (SubjectPublicKeyInfo) readPem(dir.resolve("pubkey.pem"));
    assertEquals(modulus(pkcs1.getPrivateKeyInfo()), RSAPublicKey.getInstance(pkcs1Pub.parsePublicKey()).getModulus());

    assertTrue(Files.readString(dir.resolve("priv8.pem")).startsWith("-----BEGIN PRIVATE KEY-----"));
    PrivateKeyInfo pkcs8 = assertInstanceOf(PrivateKeyInfo.class, readPem(dir.resolve("priv8.pem")));
    SubjectPublicKeyInfo pkcs8Pub = (SubjectPublicKeyInfo) readPem(dir.resolve("pub8.pem"));
    assertEquals(modulus(pkcs8), RSAPublicKey.getInstance(pkcs8Pub.parsePublicKey()).getModulus());
    assertEquals(4096, modulus(pkcs8).bitLength());
  }

  @Test
  void g_writesTheStartScript() throws Exception {
    Path keystore = Files.writeString(dir.resolve("server.p12"), "");
    run("g", "c", "8443", "", "d", keystore.toString(), "", "e", "ENC(abc,c2FsdA==)", "", "k", "admin", "",
        "o", dir.toString(), "", "q", "", "q");

    String script = Files.readString(dir.resolve("start.sh"));
    for (String arg : new String[] {
        "-jar '" + setup.getController().getStartupConfig().getExecutable() + "'",
        "--agent.config='" + setup.getController().getStartupConfig().getConfigFile() + "'",
        "--server.port=8443",
        "--server.ssl.key-store='" + keystore + "'",
        "--server.ssl.key-store-password='ENC(abc,c2FsdA==)'",
        "--server.ssl.enabled-protocols=TLSv1.2",
        "--spring.security.user.name='admin'"}) {
      assertTrue(script.contains(arg), arg);
    }
    assertFalse(script.contains("trust-store"));
  }

  @Test
  void h_writesTheAgentConfigurationAsYamlAndProperties() throws Exception {
    run("b", "https://acme.example.com", "",
        "h", "a", dir.toString(), "", "c", "", "b", "properties", "", "c", "", "q", "", "q");

    YamlPropertiesFactoryBean yamlFactory = new YamlPropertiesFactoryBean();
    yamlFactory.setResources(new FileSystemResource(dir.resolve("agent.yml")));
    Properties yaml = yamlFactory.getObject();
    Properties props = new Properties();
    try (Reader r = Files.newBufferedReader(dir.resolve("agent.properties"))) {
      props.load(r);
    }
    assertTrue(Files.readAllLines(dir.resolve("agent.yml")).stream().allMatch(line -> line.length() <= 128));
    for (Properties written : new Properties[] {yaml, props}) {
      assertEquals("https://acme.example.com:8443/pod", written.getProperty("agent.url.pod"));
      assertEquals("false", String.valueOf(written.get("mt-mode")));
      assertEquals("false", String.valueOf(written.get("scaas-mode")));
      assertEquals("false", String.valueOf(written.get("agent.features.mml-beta.enabled")));
      assertEquals("false", String.valueOf(written.get("agent.features.datahose-filter-rules.enabled")));
      assertNull(written.get("mt.mode"));
    }
  }

  @Test
  void i_encryptsWithThePasswordFromTheEnvironment() {
    System.setProperty(PASSWORD, "s3cret");
    String out = run("i", "a", "changeit", "", "q", "", "q");
    assertEquals("changeit", PropertyEncryptionHelper.decryptProperty(encrypted(out), PASSWORD));
  }

  @Test
  void i_encryptsWithAPasswordTypedAtThePrompt() {
    Console console = mock(Console.class);
    when(console.readPassword(anyString())).thenAnswer(inv -> "typed".toCharArray());
    ReflectionTestUtils.setField(Prompt.class, "console", console);
    String out = run("i", "a", "changeit", "", "q", "", "q");

    System.setProperty(PASSWORD, "typed");
    assertEquals("changeit", PropertyEncryptionHelper.decryptProperty(encrypted(out), PASSWORD));
  }

  @Test
  void i_encryptsAKeyFileToAValueThatReadsBackAsTheKey() throws Exception {
    System.setProperty(PASSWORD, "s3cret");
    Path pem = Path.of("../stubs/pod/local/agentservice.pem");
    String out = run("i", "b", pem.toString(), "", "q", "", "q");
    assertEquals(SecurityKeyUtils.parseRSAPrivateKey(Files.readString(pem)),
        SecurityKeyUtils.parseRSAPrivateKey(PropertyEncryptionHelper.decryptProperty(encrypted(out), PASSWORD)));
  }

  /**
   * Runs the tool with the given lines typed one after another, and returns what it printed.
   */
  private String run(String... lines) {
    return run(new Typed(String.join("\n", lines) + "\n"));
  }

  private String run(InputStream in) {
    System.setIn(in);
    Prompt.resetForTests();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try {
      MenuApplication.run(setup);
    } finally {
      System.setOut(stdout);
    }
    return out.toString(StandardCharsets.UTF_8);
  }

  private static String encrypted(String out) {
    Matcher m = Pattern.compile("Encrypted property: (ENC\\(\\S+\\))").matcher(out);
    assertTrue(m.find(), out);
    return m.group(1);
  }

  /**
   * Writes a self-signed CA: its certificate as ca.p12 (password capass) and its private key as
   * encrypted PKCS#8 PEM ca-key.pem (password keypass).
   */
  private X509Certificate writeCa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair caKeys = generator.generateKeyPair();
    X500Name caName = new X500Name("CN=Test CA");
    X509Certificate caCert = new JcaX509CertificateConverter().getCertificate(
        new JcaX509v3CertificateBuilder(caName, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
            caName, caKeys.getPublic())
            .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    KeyStore caStore = KeyStore.getInstance("PKCS12");
    caStore.load(null, null);
    caStore.setKeyEntry("ca", caKeys.getPrivate(), "capass".toCharArray(), new Certificate[] {caCert});
    try (OutputStream o = Files.newOutputStream(dir.resolve("ca.p12"))) {
      caStore.store(o, "capass".toCharArray());
    }
    try (JcaPEMWriter w = new JcaPEMWriter(Files.newBufferedWriter(dir.resolve("ca-key.pem")))) {
      w.writeObject(new JcaPKCS8Generator(caKeys.getPrivate(), new JceOpenSSLPKCS8EncryptorBuilder(
          JcaPKCS8Generator.AES_256_CBC).setProvider(new BouncyCastleProvider()).setPassword("keypass".toCharArray()).build()));
    }
    return caCert;
  }

  private static Object readPem(Path file) throws Exception {
    try (PEMParser parser = new PEMParser(Files.newBufferedReader(file))) {
      return parser.readObject();
    }
  }

  private static BigInteger modulus(PrivateKeyInfo info) throws Exception {
    return RSAPrivateKey.getInstance(info.parsePrivateKey()).getModulus();
  }

  /**
   * Gives one line per read, as a terminal does: each menu reads System.in through its own
   * Scanner, which would otherwise take all the input at once. Running out of input fails the test
   * instead of leaving a menu looping.
   */
  private static class Typed extends InputStream {
    private final byte[] bytes;
    private int pos;

    Typed(String text) {
      bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int read() {
      byte[] one = new byte[1];
      return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) {
      if (pos >= bytes.length) {
        throw new IllegalStateException("The test typed no more input");
      }
      int n = 0;
      while (n < len && pos < bytes.length) {
        b[off + n++] = bytes[pos];
        if (bytes[pos++] == '\n') {
          break;
        }
      }
      return n;
    }
  }
}
