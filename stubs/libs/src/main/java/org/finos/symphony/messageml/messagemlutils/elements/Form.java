// Stand-in for the MessageML library's Form (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

/**
 * An interactive form ({@code <form id="...">}) holding buttons, fields and selectors.
 */
public class Form extends GenericElement {

  public static final String TAG = "form";

  public Form(Element parent) {
    super(parent, TAG);
  }
}
