// Settings of the pod stand-in (prefix "pod" in pod.yml): the pod's id and rotation, its users, streams,
// apps and the financial instruments its reference-data service knows.
package com.torrotra.pod;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "pod")
public class PodSettings {

  /** The pod id; user ids of this pod are podId << 27 | n. */
  private int id = 1;
  /** The current key rotation of the pod and of every stream. */
  private long currentRotationId = 0;
  private List<User> users = new ArrayList<>();
  private List<Stream> streams = new ArrayList<>();
  private List<App> apps = new ArrayList<>();
  /** URI schemes allowed in message links. */
  private List<String> protocols = new ArrayList<>();
  private List<Instrument> instruments = new ArrayList<>();

  @Data
  public static class User {
    private long id;
    private String username;
    private String firstName;
    private String lastName;
    private String displayName;
    private String email;
    private List<String> roles = new ArrayList<>();
    /** PEM (X.509 SubjectPublicKeyInfo) of the key the user signs its login JWTs with. */
    private String publicKey;
  }

  @Data
  public static class Stream {
    /** Base64 of the stream id bytes, standard or URL-safe. */
    private String id;
    /** IM, MIM, ROOM or POST. */
    private String type = "ROOM";
    /** User names of the members. */
    private List<String> members = new ArrayList<>();
  }

  @Data
  public static class App {
    private String appId;
    private String name;
    private boolean enabled = true;
    /** Comma-separated origins the app may call the agent from. */
    private String allowOrigins;
    /** PEM of the key the app signs its login JWTs with (sub = appId), for sessions on behalf of users. */
    private String publicKey;
    /** Permissions the app's sessions on behalf of users carry, e.g. SEND_MESSAGES. */
    private List<String> permissions = new ArrayList<>();
  }

  @Data
  public static class Instrument {
    private String ticker;
    private String isin;
    private String figi;
    private String name;
  }
}
