// The pod's and the key manager's RSA login: an RS512 JWT signed with the user's key (sub = user name)
// gives a session token.
package com.torrotra.pod;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class LoginController {

  private final PodState state;

  @PostMapping("/login/pubkey/authenticate")
  public Map<String, String> podLogin(@RequestBody Map<String, String> body) {
    return Map.of("token", state.openSession(state.verifyLoginJwt(body.get("token")), false));
  }

  @PostMapping("/relay/pubkey/authenticate")
  public Map<String, String> keyManagerLogin(@RequestBody Map<String, String> body) {
    return Map.of("token", state.openSession(state.verifyLoginJwt(body.get("token")), true));
  }

  /**
   * Checks the JWT as the login does, without opening a session.
   */
  @PostMapping("/login/pubkey/verify")
  public Map<String, Object> verify(@RequestBody Map<String, String> body) {
    PodSettings.User user = state.verifyLoginJwt(body.get("token"));
    return Map.of("id", user.getId(), "username", user.getUsername());
  }
}
