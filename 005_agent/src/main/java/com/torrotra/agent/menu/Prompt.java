/*
 * Collects typed values from a person at a text prompt, re-asking until the input parses or passes
 * its checks, and returning null (or a caller's default) when the user types 'q' in any case. Most
 * getters print a question, read one line from the shared scanner, validate it and loop; getUri
 * builds on getUrl, and getFilePath and getFileContent build on getFile. Hidden values go through
 * the console instead, which can be replaced with setConsole. resetForTests swaps in a fresh
 * scanner over System.in.
 */
package com.torrotra.agent.menu;

import com.torrotra.agent.util.UrlUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Console;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads menu input from the user. Plain values are read with a {@link Scanner} on standard input;
 * hidden values are read through the {@link Console}.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Ok for Console usage")
public class Prompt {

  private static final String ENTER_VALUE_QUESTION_TEMPLATE = "%n%nEnter a value for \"%s\" or type 'q' to return to the previous menu: %n";
  private static final String TITLE_TEMPLATE = "%n%n-------------- %s --------------";
  /**
   * Used by getUrl both when UrlUtil rejects the text and when the URL constructor throws, so the
   * user sees the same message either way.
   */
  private static final String NOT_VALID_URL_MSG = "%n'%s' is not a valid URL. %nPlease provide a valid URL or type 'q' to return to the previous menu.";
  private static final String NOT_VALID_URI_MSG = "%nPlease provide a valid URI or type 'q' to return to the previous menu.";

  /**
   * One scanner is shared by every prompt and menu, so all reads consume the same buffered standard
   * input.
   */
  static Scanner scanner = new Scanner(System.in);
  /**
   * System.console() returns null when the JVM has no interactive terminal; setConsole lets a
   * caller supply one.
   */
  private static Console console = System.console();

  private Prompt() {}

  protected static void setConsole(Console console) {
    Prompt.console = console;
  }


  /**
   * A new scanner reads from whatever System.in is at call time, so a test that rebinds System.in
   * must call this afterwards; the console is left unchanged.
   */
  public static void resetForTests() {
    scanner = new Scanner(System.in);
  }
  
  /**
   * Loops until the text passes UrlUtil.isValidUrl for the allowed schemes and also builds a URL;
   * 'q' ends the loop with null. For example "Q" skips validation, prints nothing and returns
   * null.
   */
  public static URL getUrl(String title, String[] allowedSchemes) {
    URL url = null;
    String urlString;
    do {
      urlString = getUrlFromUser(title);

      // 'q' is routed into this branch so it is never validated or parsed; the inner check keeps
      // it from printing the error.
      if ("q".equalsIgnoreCase(urlString) || !UrlUtil.isValidUrl(allowedSchemes, urlString)) {
        if (!"q".equalsIgnoreCase(urlString)) {
          System.out.format(NOT_VALID_URL_MSG, urlString);
        }
      } else {
        try {
          url = new URL(urlString);
        } catch (MalformedURLException e) {
          System.out.format(NOT_VALID_URL_MSG, urlString);
        }
      }
    } while (url == null && !"q".equalsIgnoreCase(urlString));
    return url;
  }

  public static String getStringValue(String fieldName) {
    return getStringValue(fieldName, false);
  }

  /**
   * Reads without echo; an empty entry is refused and asked again, and 'q' comes back as null.
   */
  public static String getStringValueHidden(String fieldName) {
          String result;
    do {
        char[] password = console.readPassword(fieldName);
        result = new String(password);
        if (result.isEmpty()) {
            System.out.format("%nPassword provided is not a valid value.");
        }
    } while(result.isEmpty());

    if ("q".equalsIgnoreCase(result)) {
      result = null;
    }
    return result;
  }

  /**
   * Decodes the input as Base64 and re-encodes it in the URL-safe alphabet without padding, so
   * both alphabets normalize to one form; for example "AB+/" decodes to three bytes and comes back
   * as "AB-_".
   */
  public static String getSymphonyIdValue(final String fieldName) {
    String value = Prompt.getStringValue(fieldName);
    
    return Base64.encodeBase64URLSafeString(Base64.decodeBase64(value));
  }
  
  /**
   * With allowEmpty false, as the public overload passes, an empty line repeats the question; 'q'
   * is non-empty, so it leaves the loop and is then turned into null.
   */
  private static String getStringValue(String fieldName, boolean allowEmpty) {
          String result;
    do {
      System.out.format(ENTER_VALUE_QUESTION_TEMPLATE, fieldName);

      // When standard input is exhausted nextLine throws NoSuchElementException, which is not
      // caught here.
      result = scanner.nextLine();

      if (!allowEmpty && (null == result || result.isEmpty())) {
        System.out.format("%n\"%s\" is not a valid value.", result);
      }
    } while (!allowEmpty && (null == result || result.isEmpty()));

    if ("q".equalsIgnoreCase(result)) {
      result = null;
    }
    return result;
  }

  /**
   * Integer.parseInt decides validity, so text outside the int range, such as "3000000000", is
   * refused and asked again like any other non-number.
   */
  public static Integer getIntegerValue(String fieldName) {
          Integer result = null;
    String line;
    do {
      System.out.format(ENTER_VALUE_QUESTION_TEMPLATE, fieldName);
      line = scanner.nextLine();
      try {
        result = Integer.parseInt(line);
      } catch (NumberFormatException e) {
        System.out.format("%n\"%s\" is not a valid value.", line);
      }
    } while (result == null && !"q".equalsIgnoreCase(line));

    // 'q' never parses, so result is already null on this path.
    if ("q".equalsIgnoreCase(line)) {
      result = null;
    }
    return result;
  }

  /**
   * Accepts yes, y, no or n in any case and maps them to true or false; 'q' falls through to the
   * default branch and yields null.
   */
  public static Boolean getBooleanValue(String valueToDisplay) {
      String userResponse;
      do {
          userResponse = getBooleanValueFromUser(valueToDisplay);
      } while (!isAffirmativeResponse(userResponse) && !isNegativeResponse(userResponse) && !"q".equalsIgnoreCase(userResponse));

      // The loop accepted any case but the switch labels are lowercase, so "YES" must become "yes"
      // to reach true.
      userResponse = userResponse.toLowerCase();

      Boolean result;
      switch (userResponse) {
      case "y":
      case "yes":
          result = true;
          break;
      case "n":
      case "no":
          result = false;
          break;
      default:
          result = null;
          break;
      }

      return result;
  }

  /**
   * A URL that getUrl accepted but that cannot be converted to a URI prints a message and returns
   * null without asking again.
   */
  public static URI getUri(String title, String[] allowedSchemes) {
          URI result = null;
          try {
              URL url = getUrl(title, allowedSchemes);
              if (null != url) {
                  result = url.toURI();
              }
          } catch (URISyntaxException e) {
              System.out.format(NOT_VALID_URI_MSG);
          }
          return result;
      }

  /**
   * Rejects empty, missing and non-directory paths with a specific message each, repeating until a
   * directory exists or 'q' is typed; a relative path is resolved against the working directory.
   */
  public static Path getDirectory(String directoryDescription) {
          Path directory = null;
          boolean isValidDirectory = false;
          String userResponse;
      do {
          System.out.format(ENTER_VALUE_QUESTION_TEMPLATE, directoryDescription);
          userResponse = scanner.nextLine();
          if (!"q".equalsIgnoreCase(userResponse)) {
              directory = Paths.get(userResponse);
              // Paths.get("") is the empty path, which resolves to the working directory and
              // exists, so without this check an empty line would be accepted.
              if (userResponse.isEmpty()) {
                  System.out.format("%nThe path \"%s\" is invalid.", userResponse);
              } else if (!Files.exists(directory)) {
                  System.out.format("%nThe directory \"%s\" does not exist.", userResponse);
              } else if (!Files.isDirectory(directory)) {
                  System.out.format("%nThe path \"%s\" is not a directory.", userResponse);
              } else {
                  isValidDirectory = true;
              }
          }
      } while (!isValidDirectory && !"q".equalsIgnoreCase(userResponse));

      // On 'q' the branch above is skipped and directory still holds the last rejected path, so it
      // is cleared here.
      if ("q".equalsIgnoreCase(userResponse)) {
          directory = null;
      }
      return directory;
  }

  public static String getFilePath(String fileDescription) {
          Path file = getFile(fileDescription);

          return null != file ? file.toString() : null;
      }

  /**
   * The argument only labels the prompt; the user picks the file through getFile.
   */
  public static String getFileContent(String filePath) {
          Path path = getFile(filePath);
          if(path == null) {
              return null;
          }

         // Lines are joined with no separator, so a file holding "a" and "b" on two lines yields
         // "ab". Files.lines decodes as UTF-8 and reports a decoding failure as
         // UncheckedIOException while streaming, which is why both exceptions are caught.
         try (Stream<String> lines = Files.lines(path)) {
             return lines.collect(Collectors.joining());
         } catch (IOException | UncheckedIOException e) {
             System.out.format("%n%n Error while reading the file found in path: %s", filePath);
             return null;
         }
      }


  /**
   * Checks run in order (empty, exists, regular file, readable) and only the first failure is
   * reported for each attempt.
   */
  public static Path getFile(String fileDescription) {
          Path file = null;
          boolean isValidFile = false;
          String userResponse;
          do {
              System.out.format(ENTER_VALUE_QUESTION_TEMPLATE, fileDescription);
              userResponse = scanner.nextLine();

              if (!"q".equalsIgnoreCase(userResponse)) {
                  file = Paths.get(userResponse);
                  if (userResponse.isEmpty()) {
                      System.out.format("%nThe path \"%s\" is invalid.", userResponse);
                  } else if (!Files.exists(file)) {
                      System.out.format("%nThe file \"%s\" does not exist.", userResponse);
                  } else if (!Files.isRegularFile(file)) {
                      System.out.format("%nThe path \"%s\" is not a file.", userResponse);
                  } else if (!Files.isReadable(file)) {
                      System.out.format("%nThe path \"%s\" is not readable.", userResponse);
                  } else {
                      isValidFile = true;
                  }
              }
          } while (!isValidFile && !"q".equalsIgnoreCase(userResponse));

          // As in getDirectory, 'q' would otherwise return the last rejected path.
          if ("q".equalsIgnoreCase(userResponse)) {
              file = null;
          }
          return file;
      }

  /**
   * Input is uppercased before matching constant names, so "yaml" selects YAML; 'q' returns
   * defaultValue rather than null.
   */
  public static <E extends Enum<E>> E getEnum(Class<E> clz, E defaultValue) {
          String userResponse;
          do {
              userResponse = getFileTypeToGenerate(clz).toUpperCase();
          } while (!EnumUtils.isValidEnum(clz, userResponse) && !"q".equalsIgnoreCase(userResponse));

          return !"q".equalsIgnoreCase(userResponse) ? Enum.valueOf(clz, userResponse) : defaultValue;
      }

  /**
   * Accepts only a pattern with at least six capturing groups; groupCount depends on the pattern
   * alone, so matching the empty string is enough. "(a)(b)(c)(d)(e)(f)" passes, "(a)(b)" does not,
   * and non-capturing groups are not counted.
   */
  public static Pattern getRegex(String fieldName) {
          Pattern result = null;
    String line;
    do {
      System.out.format(ENTER_VALUE_QUESTION_TEMPLATE, fieldName);
      line = scanner.nextLine();

      try {
          final Pattern pattern = Pattern.compile(line);
          final Matcher matcher = pattern.matcher("");
          if (matcher.groupCount() >= 6) {
              result = pattern;
          } else {
              System.out.println("Invalid regex: need at least 6 capture groups.");
          }

      } catch (final PatternSyntaxException e) {
        System.out.println("Invalid regex.");
      }
    } while (result == null && !"q".equalsIgnoreCase(line));

    if ("q".equalsIgnoreCase(line)) {
      result = null;
    }
    return result;
  }

    /**
     * An empty line is refused by the isEmpty check whatever ofPattern returns for it, and unknown
     * pattern letters make ofPattern throw.
     */
    public static DateTimeFormatter getDateTime(String fieldName) {
        DateTimeFormatter result = null;
        String line;
        do {
            System.out.format(ENTER_VALUE_QUESTION_TEMPLATE, fieldName);
            line = scanner.nextLine();
            // Clearing result each round stops a formatter built from an earlier empty line from
            // surviving a later invalid pattern and ending the loop.
            result = null;
            try {
                result = DateTimeFormatter.ofPattern(line);
            } catch (IllegalArgumentException e) {
                System.out.println("Invalid date format.");
            }
        } while ((StringUtils.isEmpty(line) || result == null) && !"q".equalsIgnoreCase(line));

        // 'q' is itself a valid pattern letter, so ofPattern succeeds for it and the result must
        // be cleared here to return null.
        if ("q".equalsIgnoreCase(line)) {
            result = null;
        }
        return result;
    }

  private static String getUrlFromUser(String title) {
          System.out.format(TITLE_TEMPLATE, title);
          System.out.format("%nProvide a valid URL and press enter or type 'q' to return to previous menu:%n");
          return scanner.nextLine();
      }

  /**
   * Prints an error for any reply other than the four accepted answers but returns the raw reply;
   * getBooleanValue decides whether to ask again.
   */
  private static  String getBooleanValueFromUser(String valueToDisplay) {
          String userResponse;

          System.out.format(TITLE_TEMPLATE, valueToDisplay);
          System.out.format("%nDo you want to enable %s [yes/no] or type 'q' to return to previous menu:%n", valueToDisplay);
          userResponse = scanner.nextLine();

          if (!"yes".equalsIgnoreCase(userResponse) && !"no".equalsIgnoreCase(userResponse) && !"y".equalsIgnoreCase(userResponse) && !"n".equalsIgnoreCase(userResponse)) {
              System.out.format("%n'%s' is not a valid option.", userResponse);
          }
          return userResponse;
      }

  private static boolean isNegativeResponse(String userResponse) {
          return "no".equalsIgnoreCase(userResponse) || "n".equalsIgnoreCase(userResponse);
      }

  private static boolean isAffirmativeResponse(String userResponse) {
          return "yes".equalsIgnoreCase(userResponse) || "y".equalsIgnoreCase(userResponse);
      }

  /**
   * Lists constant names comma-joined in declaration order, for example "YAML,PROPERTIES" for
   * ConfigType, and returns the reply unconverted.
   */
  private static <T extends Enum> String getFileTypeToGenerate(Class<T> type) {
          List<String> values = getEnumNames(type);
          System.out.format(TITLE_TEMPLATE, "File type to generate");
          System.out.format("%n%nEnter the type of file to be generated [%s] or type 'q' to return to the previous menu: %n", StringUtils.join(values, ","));
          String userResponse = scanner.nextLine();
          if (!EnumUtils.isValidEnum(type, userResponse.toUpperCase()) && !"q".equalsIgnoreCase(userResponse)) {
              System.out.format("%n\"%s\" is not a valid option.", userResponse);
          }
          return userResponse;
      }

    /**
     * Blocks until a line is entered; if input has already ended, the exception is swallowed so
     * the menu flow carries on.
     */
    static void continueFlow() {
        System.out.format("%nPlease press enter to continue.");
        try {
            //Waits until the user presses enter
            scanner.nextLine();
        } catch (NoSuchElementException e){
            //No more input is available
        }
    }

  private static <T extends Enum> List<String> getEnumNames(Class<T> in) {
          return Stream.of(in.getEnumConstants()).map(Enum::name).collect(Collectors.toList());
      }
}
