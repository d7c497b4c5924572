/*
 * Immutable holder of one user's mention data, given to the MessageML utilities through
 * IUserPresentation; each getter returns exactly what the constructor stored. The three-argument
 * constructor delegates to the four-argument one with a null email, so a user built without an
 * email reports null from getEmail.
 */
package com.torrotra.agent.message.messageml;

import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;

/**
 * What a mention shows of a user: id, screen name, display name and, when known, email.
 */
public class UserPresentation implements IUserPresentation {

    private final Long id;
    private final String screenName;
    private final String prettyName;
    private final String email;

    public UserPresentation(final Long id, final String screenName, final String prettyName) {
        this(id, screenName, prettyName, null);
    }

    public UserPresentation(final Long id, final String screenName, final String prettyName, final String email) {
        this.id = id;
        this.screenName = screenName;
        this.prettyName = prettyName;
        this.email = email;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public String getPrettyName() {
        return prettyName;
    }

    @Override
    public String getEmail() {
        return email;
    }
}
