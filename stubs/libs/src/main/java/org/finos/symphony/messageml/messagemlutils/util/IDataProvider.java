// Stand-in for the MessageML library's IDataProvider (org.finos.symphony.messageml.messagemlutils.util), written from its callers.
package org.finos.symphony.messageml.messagemlutils.util;

import java.net.URI;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;

/**
 * Looks up what the parser cannot know by itself: the users behind mentions, and whether a link's
 * URI may be used.
 */
public interface IDataProvider {

  IUserPresentation getUserPresentation(String email) throws InvalidInputException;

  IUserPresentation getUserPresentation(Long uid) throws InvalidInputException;

  void validateURI(URI uri) throws ProcessingException, InvalidInputException;
}
