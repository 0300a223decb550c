// Stand-in for lite-orm (not served by Maven Central): only the members this app calls.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause for one table, built from column conditions. */
public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** column = value (first condition, or ANDed after others). */
    public WhereBuilder equals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append("=?");
        args.add(value);
        return this;
    }

    public WhereBuilder andEquals(String column, Object value) {
        return equals(column, value);
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
