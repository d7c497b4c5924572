/*
 * Builds a console menu and runs its input loop. The title, text, separator and option methods
 * each append an immutable MenuOption to a shared list and return this, so calls chain and the
 * list order is the display order. display() then repeatedly prints the available options and
 * reads a line from the scanner shared with Prompt. It runs the first option whose mnemonic
 * matches that line, and stops when the line equals the exit key or input runs out. The static
 * action factories wrap plain lambdas into MenuAction variants for use as option actions.
 */
package com.torrotra.agent.menu;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Ok for Console usage")
public class Menu {

  /**
   * Default menu width in characters, used by title to size its rulers and centring.
   */
  private final static int DEFAULT_WIDTH = 100;

  /**
   * Kept in insertion order; rendering, padding and mnemonic matching all walk this list.
   */
  protected final List<MenuOption> options;
  private final Scanner scanner;
  private final int width;
  /**
   * Last line read; display checks it against exitKey before each redraw.
   */
  private String input = "";
  /**
   * Stays null until exitOn is called, and input.equals(null) is false, so display then ends only
   * when input runs out.
   */
  private String exitKey;

  public Menu() {
    this(DEFAULT_WIDTH);
  }

  public Menu(int width) {
    // Shares Prompt's scanner so the menu and any prompts its actions show consume the same input
    // stream.
    scanner = Prompt.scanner;
    this.width = width;
    options = new ArrayList<MenuOption>();
  }

  /**
   * The action overloads pick a MenuAction variant by the function's shape: no argument or one or
   * two bound arguments, and with or without a result setter.
   */
  public static MenuAction action(Runnable getter) {
    return new MenuAction.NullaryVoidAction(getter);
  }

  public static <T> MenuAction action(Supplier<T> getter, Consumer<T> setter) {
    return new MenuAction.NullaryAction<>(getter, setter);
  }

  public static <T> MenuAction action(Consumer<T> getter, T arg) {
    return new MenuAction.UnaryVoidAction<>(getter, arg);
  }

  public static <T, R> MenuAction action(Function<T, R> getter, Consumer<R> setter, T arg) {
    return new MenuAction.UnaryAction<>(getter, setter, arg);
  }

  public static <T, U, R> MenuAction action(BiFunction<T, U, R> getter,
      Consumer<R> setter, T arg1, U arg2) {
    return new MenuAction.BinaryAction<>(getter, setter, arg1, arg2);
  }

  /**
   * An option with no mnemonic prints its prompt as is, and the final System.out.format turns "%n"
   * into a blank line.
   */
  public Menu separator() {
    return option("%n");
  }

  public Menu text(String value) {
    return option(value);
  }

  /**
   * Centres the value between two dashed rulers of width characters. With width 100 and "Main"
   * (length 4), spaces is 50-2-1=47 and the line is 1+47+4+47+1=100. With an odd length such as 5,
   * the right side drops one space to keep 100.
   */
  public Menu title(String value) {
    int l = value.length();
    String line = StringUtils.repeat("-", width) + "%n";
    String spaces = StringUtils.repeat(" ", (width / 2) - (l / 2) - 1);
    return option(String.format("%s|%s%s%s|%n%s", line, spaces, value,
        (value.length() % 2 != 0 ? spaces.substring(0, spaces.length() - 1) : spaces), line));
  }

  public Menu option(String prompt) {
    return option(null, prompt);
  }

  public Menu option(String mnemonic, String prompt) {
    return option(mnemonic, prompt, (Supplier) null);
  }

  public Menu option(String mnemonic, String prompt, Supplier hint) {
    return option(mnemonic, prompt, hint, null);
  }

  public Menu option(String mnemonic, String prompt, MenuAction action) {
    return option(mnemonic, prompt, null, action);
  }

  public Menu option(String mnemonic, String prompt, Supplier hint, MenuAction action) {
    return option(mnemonic, prompt, hint, action, null);
  }

  public Menu option(String mnemonic, String prompt, MenuAction action,
      Supplier<Boolean> isAvailableSupplier) {
    return option(mnemonic, prompt, null, action, isAvailableSupplier);
  }

  /**
   * The prompt supplier is evaluated on every redraw, so the text can change between passes. No
   * availability supplier is set, so the option is always shown.
   */
  Menu option(String mnemonic, Supplier<String> prompt, Supplier hint, MenuAction action) {
    options.add(
        MenuOption.builder()
        .mnemonic(mnemonic)
        .promptSupplier(prompt)
        .hint(hint)
        .action(action)
        .build());
    return this;
  }

  /**
   * Every String-prompt overload ends here.
   */
  Menu option(String mnemonic, String prompt, Supplier hint, MenuAction action,
      Supplier<Boolean> isAvailableSupplier) {
    options.add(
        MenuOption.builder()
        .mnemonic(mnemonic)
        .prompt(prompt)
        .hint(hint)
        .action(action)
        .isAvailableSupplier(isAvailableSupplier)
        .build());
    return this;
  }

  /**
   * Compared with case-sensitive equals, unlike mnemonic matching, which ignores case.
   */
  public Menu exitOn(String exitKey) {
    this.exitKey = exitKey;
    return this;
  }

  public void display() {
    while (!input.equals(exitKey)) {
      showMenu();
      try {
        // Ends the loop when input is exhausted instead of redrawing forever.
        if (!scanner.hasNextLine()) {
          return;
        }
        input = scanner.nextLine();
        // Only options with an action can match, so titles and text never fire. Unknown input just
        // redraws the menu, and the first match in list order wins when mnemonics repeat.
        options.stream().filter((opt) -> input.equalsIgnoreCase(opt.getMnemonic()))
          .filter((opt) -> opt.getAction() != null).findFirst()
          .ifPresent((opt) -> opt.getAction().run());
      } catch (NoSuchElementException e) {
        // No more input available; ignore it
      }
    }
  }

  private void showMenu() {
    StringBuilder sb = new StringBuilder("%n%n");
    // Width of the longest prompt among all options except the first, used to line up hints in a
    // column. This evaluates every prompt supplier and throws if any option lacks a prompt.
    int padding = MenuOption.getPrompt(Collections
        .max(options.subList(1, options.size()),
            Comparator.comparing((it) -> MenuOption.getPrompt(it).length())))
        .length();

    options.stream().filter(MenuOption::isOptionAvailable)
        .forEach(opt -> {
          String line, template;
          // Mnemonic-less text gets no newline added, so it must carry its own %n.
          if (StringUtils.isBlank(opt.getMnemonic())) {
            template = "%s";
            line = String.format(template, MenuOption.getPrompt(opt));
          } else if (opt.getHint() == null) {
            template = "[%s]  %s%n";
            line = String.format(template, opt.getMnemonic(),
                MenuOption.getPrompt(opt));
          } else {
            // With padding 10, an option prints as "[l]  Load       [hint]", and its hint supplier
            // is called on each redraw.
            template = "[%s]  %-" + padding + "s [%s]%n";
            line = String.format(template, opt.getMnemonic(),
                MenuOption.getPrompt(opt), opt.getHint().get());
          }
          sb.append(line);
        });

    // Everything passes through format, so %n in prompts becomes a newline and a literal percent
    // sign must be written as %%.
    System.out.format(sb.toString());
  }

}
