// Stand-in for the MessageML library's BiItem (org.finos.symphony.messageml.messagemlutils.bi), written from its callers.
package org.finos.symphony.messageml.messagemlutils.bi;

import java.util.Map;

import lombok.Value;

@Value
public class BiItem {
  String name;
  Map<String, Object> attributes;
}
