// Stand-in for the MessageML library's IUserPresentation (org.finos.symphony.messageml.messagemlutils.util), written from its callers.
package org.finos.symphony.messageml.messagemlutils.util;

/**
 * What a mention shows of a user.
 */
public interface IUserPresentation {

  Long getId();

  String getScreenName();

  String getPrettyName();

  String getEmail();
}
