// Stand-in for lite-orm (not served by Maven Central): only the members this app calls.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A SELECT on one table: columns, WHERE clause, order and limit. */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String[] columns;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public String[] getColumns() {
        return columns;
    }

    /** Starts the WHERE clause afresh with a raw condition. */
    public QueryBuilder<T> where(String condition, Object... values) {
        where.setLength(0);
        args.clear();
        return whereAppend(condition, values);
    }

    public QueryBuilder<T> whereAppend(String condition, Object... values) {
        where.append(condition);
        if (values != null) {
            for (Object v : values) {
                args.add(v);
            }
        }
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return whereAppend(column + "=?", value);
    }

    public QueryBuilder<T> whereNoEquals(String column, Object value) {
        return whereAppend(column + "!=?", value);
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        return whereAppend(column + "<?", value);
    }

    public QueryBuilder<T> whereIn(String column, Object... values) {
        if (values != null && values.length == 1 && values[0] instanceof Collection) {
            values = ((Collection<?>) values[0]).toArray();
        } else if (values != null && values.length == 1 && values[0] instanceof Object[]) {
            values = (Object[]) values[0];
        }
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; values != null && i < values.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return whereAppend(sb.append(')').toString(), values);
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orders.add(column + " DESC");
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        orders.add(column + " ASC");
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    public String getOrderBy() {
        return orders.isEmpty() ? null : android.text.TextUtils.join(", ", orders);
    }

    public String getLimit() {
        return limit;
    }
}
