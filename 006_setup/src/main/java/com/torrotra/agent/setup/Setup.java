/*
 * Starts the menu-driven application with SetupMenu, passing an empty array instead of the
 * command-line arguments.
 */
package com.torrotra.agent.setup;

import com.torrotra.agent.menu.MenuApplication;
import com.torrotra.agent.setup.presentation.SetupMenu;

/**
 * Setup the agent.
 */
public class Setup {

    public static void main(String[] args) {
        MenuApplication.run(SetupMenu.class, new String[0]);
    }
}
