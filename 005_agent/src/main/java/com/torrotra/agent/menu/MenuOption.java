/*
 * An immutable menu entry built through a Lombok builder, holding text, mnemonic, optional hint,
 * action and visibility check. Its static helpers resolve whether the entry is shown and which
 * prompt text to use.
 */
package com.torrotra.agent.menu;

import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder(builderClassName = "MenuOptionBuilder")
@AllArgsConstructor
public class MenuOption {
  @Getter
  private final String mnemonic;
  @Getter
  private final String prompt;
  @Getter
  private final Supplier<String> promptSupplier;
  @Getter
  private final Supplier hint;
  @Getter
  private final MenuAction action;
  @Getter
  private final Supplier<Boolean> isAvailableSupplier;

  static boolean isOptionAvailable(final MenuOption opt) {
    // A missing supplier means the option is always shown.
    return opt.getIsAvailableSupplier() != null ? opt.getIsAvailableSupplier().get() : true;
  }

  static String getPrompt(final MenuOption opt) {
    if (opt.getPrompt() == null && opt.getPromptSupplier() == null)
      throw new IllegalStateException("A prompt value must be provided.");

    // A fixed prompt takes precedence over the supplier; the supplier is called again on each
    // invocation.
    return opt.getPrompt() != null ?
        opt.getPrompt() : opt.getPromptSupplier().get();
  }
}
