// Stand-in for lite-orm (not served by Maven Central): only the members this app calls.
package com.litesuits.orm.db.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The columns to update and their new values. */
public class ColumnsValue {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public ColumnsValue(Map<String, Object> map) {
        if (map != null) {
            values.putAll(map);
        }
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
