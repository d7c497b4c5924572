// Stand-in for the MessageML library's IDataProvider (org.finos.symphony.messageml.messagemlutils.util), written from its callers.
package org.finos.symphony.messageml.messagemlutils.util;

import java.net.URI;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.InstrumentResolution;
import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.ResolutionResults;

/**
 * Looks up what the parser cannot know by itself: the users behind mentions, whether a link's
 * URI may be used, and the financial instruments behind instrument tags.
 */
public interface IDataProvider {

  IUserPresentation getUserPresentation(String email) throws InvalidInputException;

  IUserPresentation getUserPresentation(Long uid) throws InvalidInputException;

  void validateURI(URI uri) throws ProcessingException, InvalidInputException;

  /**
   * The instruments found for the criteria, keyed by their resolution ids; one not found is left out.
   * A provider with no instrument service finds none.
   */
  default ResolutionResults getFinTagPresentation(List<InstrumentResolution> criteria) throws InvalidInputException {
    return new ResolutionResults();
  }
}
