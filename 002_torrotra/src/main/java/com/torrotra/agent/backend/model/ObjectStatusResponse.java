/*
 * A list of ObjectStatus entries, so a JSON array binds straight to it.
 */
package com.torrotra.agent.backend.model;

import java.util.ArrayList;

public class ObjectStatusResponse extends ArrayList<ObjectStatus> {

}
