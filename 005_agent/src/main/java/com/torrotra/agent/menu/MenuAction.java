/*
 * A single run() contract for menu actions, with nested adapters that bind a zero-, one- or
 * two-argument function to fixed arguments. The variants that produce a result hand it to a setter
 * only when it is non-null. Every variant then calls Prompt.continueFlow before control returns to
 * the menu loop.
 */
package com.torrotra.agent.menu;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Getter;

@FunctionalInterface
public interface MenuAction {

  void run();

  @AllArgsConstructor
  class NullaryVoidAction implements MenuAction {
    @Getter
    private Runnable getter;

    public void run() {
      getter.run();
      Prompt.continueFlow();
    }
  }

  @AllArgsConstructor
  class NullaryAction<T> implements MenuAction {
    @Getter
    private Supplier<T> getter;
    @Getter
    private Consumer<T> setter;

    public void run() {
      // A null result skips the setter, so setters never receive null.
      Optional<T> value = Optional.ofNullable(getter.get());
      value.ifPresent(setter);
      Prompt.continueFlow();
    }
  }

  @AllArgsConstructor
  class UnaryVoidAction<T> implements MenuAction {
    @Getter
    private Consumer<T> getter;
    @Getter
    private T arg;

    public void run() {
      getter.accept(arg);
      Prompt.continueFlow();
    }
  }

  @AllArgsConstructor
  class UnaryAction<T, R> implements MenuAction {
    @Getter
    private Function<T, R> getter;
    @Getter
    private Consumer<R> setter;
    @Getter
    private T arg;

    public void run() {
      Optional<R> value = Optional.ofNullable(getter.apply(arg));
      value.ifPresent(setter);
      Prompt.continueFlow();
    }
  }

  @AllArgsConstructor
  class BinaryAction<T, U, R> implements MenuAction {
    @Getter
    private BiFunction<T, U, R> getter;
    @Getter
    private Consumer<R> setter;
    @Getter
    private T arg1;
    @Getter
    private U arg2;

    public void run() {
      Optional<R> value = Optional.ofNullable(getter.apply(arg1, arg2));
      value.ifPresent(setter);
      Prompt.continueFlow();
    }
  }
}
