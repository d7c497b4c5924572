/*
 * Supplies MessageML processing with user lookups, URI scheme checks and financial instrument
 * resolution, all run on behalf of the one session given at construction. The users, pod info and
 * instrument resolver services are fetched from SpringContext on first use and kept in fields, so
 * later calls reuse the same bean. Lookups by email make two attempts before failing, and lookups
 * by uid make one. Every lookup failure reaches the caller as InvalidInputException.
 */
package com.torrotra.agent.message.messageml.provider;

import com.google.common.collect.ImmutableSet;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.backend.model.UserV2;
import com.torrotra.agent.finref.FinRefResolverService;
import com.torrotra.agent.message.messageml.UserPresentation;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.pod.PodInfoService;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.spring.SpringContext;

import java.net.URI;
import java.util.List;
import java.util.Set;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;
import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.InstrumentResolution;
import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.ResolutionResults;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageMLDataProvider implements IDataProvider {

    private static final Logger LOG = LoggerFactory.getLogger(MessageMLDataProvider.class);

    /**
     * Schemes accepted without asking the pod; the URI's scheme is lower-cased before comparing.
     */
    private static final Set<String> STANDARD_URI_SCHEMES = ImmutableSet.of("http", "https");

    /**
     * Passed to every service call, so all lookups and checks run as this session.
     */
    private final SbeSession session;
    /**
     * These service fields start null and are filled by their getters on first use.
     */
    private UsersService usersService;
    private PodInfoService podInfoService;
    private FinRefResolverService finRefResolverService;

    public MessageMLDataProvider(final SbeSession session) {
        this.session = session;
    }

    /**
     * Fetches the bean from SpringContext once and returns the stored one on later calls; the
     * other two getters follow the same pattern.
     */
    private UsersService getUsersService() {

        if (usersService == null) {
            usersService = SpringContext.getBean(UsersService.class);
        }

        return usersService;
    }


    private PodInfoService getPodInfoService() {

        if (podInfoService == null) {
            podInfoService = SpringContext.getBean(PodInfoService.class);
        }

        return podInfoService;
    }

    private FinRefResolverService getFinRefResolverService() {

        if (finRefResolverService == null) {
            finRefResolverService = SpringContext.getBean(FinRefResolverService.class);
        }

        return finRefResolverService;
    }

    /**
     * The first attempt passes true to getUserV2; if it throws SymphonySwaggerException, the error
     * is logged and a second attempt passes false (the log calls these a local lookup and a
     * directory search). A null user from either attempt is not retried: buildUserPresentation
     * throws InvalidInputException straight away.
     */
    @Override
    public IUserPresentation getUserPresentation(String email) throws InvalidInputException {

        try {
            return buildUserPresentation(getUsersService().getUserV2(email, true, session), email);
        } catch (SymphonySwaggerException e) {
            LOG.warn("Error looking up user locally, proceeding to directory search \"{}\"", email, e);
        }

        try {
            return buildUserPresentation(getUsersService().getUserV2(email, false, session), email);
        } catch (SymphonySwaggerException e) {
            LOG.warn("Error looking up user \"{}\"", email, e);
        }

        // Reached only when both attempts threw SymphonySwaggerException.
        throw new InvalidInputException("Failed to lookup user \"" + email + "\"");
    }

    /**
     * Makes a single attempt by id; a service error is logged and turned into
     * InvalidInputException.
     */
    @Override
    public IUserPresentation getUserPresentation(Long uid) throws InvalidInputException {

        try {
            return buildUserPresentation(getUsersService().getUserV2(uid, session), uid);
        } catch (SymphonySwaggerException e) {
            LOG.warn("Error looking up user \"{}\"", uid, e);
        }

        throw new InvalidInputException("Failed to lookup user \"" + uid + "\"");
    }

    /**
     * msgParam is the email or uid the caller searched for and is used only in the error text.
     * Copies id, username, display name and email into a UserPresentation.
     */
    private IUserPresentation buildUserPresentation(UserV2 user, Object msgParam)
            throws InvalidInputException {

        if (user == null) {
            throw new InvalidInputException(String.format("Failed to lookup user \"%s\"", msgParam));
        }

        Long uid = user.getId();
        String screenName = user.getUsername();
        String prettyName = user.getDisplayName();
        String email = user.getEmailAddress();

        return new UserPresentation(uid, screenName, prettyName, email);
    }

    /**
     * http and https pass at once without a service call; any other scheme is checked against the
     * pod's supported set, fetched on each call. For example, "HTTPS" lower-cases to "https" and
     * passes, while "ftp" passes only if the set contains "ftp". Entries in that set must be lower
     * case to match.
     */
    @Override
    public void validateURI(URI uri) throws ProcessingException, InvalidInputException {
        if (!STANDARD_URI_SCHEMES.contains(uri.getScheme().toLowerCase())) {
            try {
                Set<String> supportedProtocols = getPodInfoService().getPodSupportedUriProtocols(session);
                if (!supportedProtocols.contains(uri.getScheme().toLowerCase())) {
                    // This InvalidInputException is not caught below, because the catch only
                    // covers IllegalArgumentException and SymphonySwaggerException, so a rejected
                    // scheme reaches the caller as invalid input.
                    throw new InvalidInputException("URI scheme \"" + uri.getScheme() + "\" is not " + "supported by the pod.");
                }
            } catch (IllegalArgumentException | SymphonySwaggerException e) {
                // Service or argument failures mean the check could not be made, so they become
                // ProcessingException rather than invalid input.
                throw new ProcessingException("Failed to validate URI: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Hands the criteria and this session to FinRefResolverService and returns its results
     * unchanged.
     */
    public ResolutionResults getFinTagPresentation(List<InstrumentResolution> criteria) throws InvalidInputException {
        return getFinRefResolverService().resolveInstruments(this.session, criteria);
    }
}
