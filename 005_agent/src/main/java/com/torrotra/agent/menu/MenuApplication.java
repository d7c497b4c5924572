/*
 * Defines the lifecycle of a menu-driven program: processArgs decides whether to start, then
 * welcome runs the menu, then onExit. The class-based run creates the app reflectively and reports
 * any exception to stderr instead of rethrowing it. The instance-based run lets exceptions
 * propagate.
 */
package com.torrotra.agent.menu;

import org.apache.commons.lang3.exception.ExceptionUtils;

@FunctionalInterface
public interface MenuApplication {

  public void welcome();

  default public boolean processArgs(String... args) {
    return true;
  }

  default public void onExit() {
    // Do nothing
  }

  static <T extends MenuApplication> void run(Class<T> appClz, String... args) {
    try {
      // Needs an accessible no-arg constructor.
      T app = appClz.newInstance();
      if (app.processArgs(args) == true) {
        app.welcome();
        // Reached only if welcome returns normally; an exception skips onExit.
        app.onExit();
      }
    } catch (Exception e) {
      System.err.println("Unable to run menu <" + appClz + ">, cause : " + e.getMessage());
      ExceptionUtils.printRootCauseStackTrace(e);
    }
  }

  static <T extends MenuApplication> void run(T app, String... args) {
    if (app.processArgs(args) == true) {
      app.welcome();
      app.onExit();
    }
  }
}
