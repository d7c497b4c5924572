// Stand-in for the MessageML library's BiContext (org.finos.symphony.messageml.messagemlutils.bi), written from its callers.
package org.finos.symphony.messageml.messagemlutils.bi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage counts of one parsed message: one item per counted thing that occurred at least once.
 */
public class BiContext {

  public static final String LIBRARY_VERSION = "1.0";

  private final Map<String, Integer> counts = new LinkedHashMap<>();

  public void count(String name) {
    counts.merge(name, 1, Integer::sum);
  }

  public List<BiItem> getItems() {
    List<BiItem> items = new ArrayList<>();
    counts.forEach((name, count) ->
        items.add(new BiItem(name, Collections.singletonMap(BiFields.COUNT.getValue(), count))));
    return items;
  }
}
