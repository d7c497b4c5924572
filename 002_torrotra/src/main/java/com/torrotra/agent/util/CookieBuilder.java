package com.torrotra.agent.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This is a simple cookie builder.
 *
 * {@link CookieBuilder#newBuilder()} is used to create a cookie builder. A cookie can then be added by using the
 * {@link CookieBuilder#add(String, String)} function. Add any number of cookies by calling the add function.
 *
 * Finally, to add the cookies to a cookie or header parameter use the {@link CookieBuilder#getCookieString()}
 */
public class CookieBuilder {

  /** This pattern excludes the ';', ',', '&lt;space&gt;', '=', '"', and '\' characters from cookie names and values */
  private static final Pattern EXCLUDED_CHARACTERS_PATTERN = Pattern.compile(".*[,; =\"\\\\]+.*");

  private Map<String, String> cookies = new LinkedHashMap<>();

  private CookieBuilder() {}

  /**
   * Creates a new cookie builder.
   *
   * @return a new cookie builder
   */
  public static CookieBuilder newBuilder() {
    return new CookieBuilder();
  }

  /**
   * Adds a cookie
   *
   * @param name the name of the cookie to add. Note that the name may not contain the characters
   *          ';' (semi-colon) ',' (comma),, '=' (equals) '"' (double quote), '\' (backslash), or ' ' (space).
   * @param value the value of the cookie. The cookie value may not contain the characters
   *          ';' (semi-colon) ',' (comma),, '=' (equals) '"' (double quote), '\' (backslash), or ' ' (space).
   */
  public CookieBuilder add(String name, String value) {

    if (StringUtils.isBlank(name)) {
      throw new IllegalArgumentException("Cookie name cannot be empty");
    }
    if (!isCookieStringValid(name)) {
      throw new IllegalArgumentException("Cookie name cannot contain the characters ';' (semi-colon) ',' (comma),, " +
              "'=' (equals) '\"' (double quote), '\\' (backslash), or ' ' (space)");
    }

    String theName = name.trim();
    String theValue;

    if (StringUtils.isBlank(value)) {
      theValue = "";
    } else {
      if (!isCookieStringValid(value)) {
        throw new IllegalArgumentException("Cookie value cannot contain the characters ';' (semi-colon) ',' (comma),, " +
                "'=' (equals) '\"' (double quote), '\\' (backslash), or ' ' (space)");
      }
      theValue = value.trim();
    }

    cookies.put(theName, theValue);
    return this;
  }

  /**
   * Checks to make sure that the trimmed value does not contain a space or any of the characters in the following list
   *
   * <ul>
   * <li>;
   * <li>,
   * <li>=
   * <li>"
   * <li>\
   * </ul>
   *
   * @param value the value to check
   * @return true if it IS possible to use the cookie string as either the name or value in a cookie.
   */
  public static boolean isCookieStringValid(String value) {

    if (value != null) {
      Matcher matcher = EXCLUDED_CHARACTERS_PATTERN.matcher(value.trim());
      return !matcher.matches();
    }

    return false;
  }

  /**
   * @return A string containing the cookie header value of all the cookies. This can be sent to a header parameter or set to a
   *         cookie value
   */
  public String getCookieString() {

    List<String> nvps = new ArrayList<>(cookies.size());

    for (Map.Entry<String, String> entry: cookies.entrySet()) {
      nvps.add(entry.getKey() + "=" + entry.getValue());
    }

    return StringUtils.join(nvps, "; ");
  }
}
