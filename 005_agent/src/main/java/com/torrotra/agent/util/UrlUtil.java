package com.torrotra.agent.util;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Utility classes for URL classes
 */
public final class UrlUtil {

    private UrlUtil() {

    }

    /**
     * Check if a URL is valid and whether its protocol is contained in the protocol array
     * 
     * @param scheme Provided protocols
     * @param url The URL to be checked
     * @return true only if the url is of valid format and protocol matches provided array.
     *         Otherwise, returns false
     */
    public static boolean isValidUrl(String[] scheme, String url) {
        try {
            URL u = new URL(url);
            // A null scheme array accepts any protocol. The protocol from URL is lowercase, so the
            // schemes must be given in lowercase to match.
            return scheme == null || ArrayUtils.contains(scheme, u.getProtocol());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Add a port to an URL
     * 
     * @param originalUrl Original URL
     * @param port Port
     * @return Wrapped URL
     * @throws MalformedURLException Fail to form an url using original one
     */
    public static URL appendPort(URL originalUrl, int port) throws MalformedURLException {
        // A null URL or port 0 is returned unchanged, so port 0 means "no port".
        if (originalUrl == null || port == 0) {
            return originalUrl;
        }
        return new URL(originalUrl.getProtocol(), originalUrl.getHost(), port, originalUrl.getFile());
    }
}
