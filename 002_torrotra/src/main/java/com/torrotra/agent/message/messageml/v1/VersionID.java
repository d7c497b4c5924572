/*
 * Parses a major.minor string with parseUnsignedInt, which refuses a minus sign, and prints it
 * back as major.minor.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

/**
 * Version of an entity, written as major.minor (a lone major means minor 0). For example "1"
 * reads as 1.0.
 */
public class VersionID {

    private final int major;
    private final int minor;

    public VersionID(final String version) throws InvalidInputException {
        // The split limit -1 keeps trailing empty parts, so "1." gives ["1", ""] and fails on the
        // empty minor instead of passing as 1.0. A null version yields no parts and fails the
        // count check.
        final String[] parts = version == null ? new String[0] : version.trim().split("\\.", -1);
        try {
            if (parts.length < 1 || parts.length > 2) {
                throw new NumberFormatException();
            }
            this.major = Integer.parseUnsignedInt(parts[0]);
            this.minor = parts.length == 2 ? Integer.parseUnsignedInt(parts[1]) : 0;
        } catch (final NumberFormatException e) {
            throw new InvalidInputException("Invalid version \"" + version + "\": major.minor expected");
        }
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
