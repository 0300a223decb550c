// Stand-in for lite-orm (not served by Maven Central): only the members this app calls.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores objects in SQLite, one table per class (named after the class), one column per
 * non-static, non-transient field. The key is the @PrimaryKey field, else a field named "id";
 * an unannotated numeric key of 0 is numbered by SQLite and written back. Enums are stored as
 * their toString(), other non-primitive values as JSON. Tables and new columns are made on use.
 */
public class LiteOrm {
    private final DataBaseConfig config;
    private SQLiteDatabase db;
    private final Set<Class<?>> checkedTables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        this.config = config;
        openOrCreateDatabase();
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(new DataBaseConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName));
    }

    public DataBaseConfig getDataBaseConfig() {
        return config;
    }

    public synchronized SQLiteDatabase openOrCreateDatabase() {
        if (db == null || !db.isOpen()) {
            db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            checkedTables.clear();
        }
        return db;
    }

    public synchronized boolean deleteDatabase() {
        close();
        checkedTables.clear();
        return config.context.deleteDatabase(config.dbName);
    }

    public synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }

    // ---- mapping ----

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !names.add(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field keyField(Class<?> c) {
        Field byName = null;
        for (Field f : fields(c)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
            if (byName == null && f.getName().equals("id")) {
                byName = f;
            }
        }
        return byName;
    }

    private static boolean isNumeric(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
    }

    private static boolean autoKey(Field key) {
        if (key == null || !isNumeric(key.getType())) {
            return false;
        }
        PrimaryKey pk = key.getAnnotation(PrimaryKey.class);
        return pk == null || pk.value() == AssignType.AUTO_INCREMENT;
    }

    private static String sqlType(Class<?> t) {
        if (isNumeric(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static String table(Class<?> c) {
        return c.getSimpleName();
    }

    private synchronized SQLiteDatabase ready(Class<?> c) {
        SQLiteDatabase d = openOrCreateDatabase();
        if (checkedTables.contains(c)) {
            return d;
        }
        Field key = keyField(c);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c)).append(" (");
        boolean first = true;
        for (Field f : fields(c)) {
            sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            if (f == key) {
                sql.append(autoKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        if (first) {
            sql.append("_rowid_dummy INTEGER");
        }
        d.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cur = d.rawQuery("PRAGMA table_info(" + table(c) + ")", null)) {
            while (cur.moveToNext()) {
                existing.add(cur.getString(cur.getColumnIndex("name")));
            }
        }
        for (Field f : fields(c)) {
            if (!existing.contains(f.getName())) {
                d.execSQL("ALTER TABLE " + table(c) + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(c);
        return d;
    }

    private static void put(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof Boolean) {
            cv.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            cv.put(column, ((Number) v).longValue());
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(column, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            cv.put(column, (byte[]) v);
        } else if (v instanceof String || v instanceof Enum || v instanceof Character) {
            cv.put(column, v.toString());
        } else {
            cv.put(column, JSON.toJSONString(v));
        }
    }

    private static String[] bindArgs(Object[] args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            out[i] = v == null ? null : v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : v.toString();
        }
        return out;
    }

    private ContentValues values(Object o, boolean withAutoKey) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        Field key = keyField(o.getClass());
        for (Field f : fields(o.getClass())) {
            Object v = f.get(o);
            if (f == key && autoKey(f) && !withAutoKey && (v == null || ((Number) v).longValue() <= 0)) {
                continue;
            }
            put(cv, f.getName(), v);
        }
        return cv;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return null;
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == byte[].class) return c.getBlob(i);
        String s = c.getString(i);
        if (t == String.class) return s;
        if (t == char.class || t == Character.class) return s.isEmpty() ? null : s.charAt(0);
        if (t.isEnum()) {
            for (Object e : t.getEnumConstants()) {
                if (e.toString().equals(s)) {
                    return e;
                }
            }
            return null;
        }
        return JSON.parseObject(s, t);
    }

    private static <T> T newInstance(Class<T> c) throws Exception {
        Constructor<T> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    private <T> ArrayList<T> rows(Class<T> c, Cursor cur) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        List<Field> fs = fields(c);
        while (cur.moveToNext()) {
            T o = newInstance(c);
            for (Field f : fs) {
                int i = cur.getColumnIndex(f.getName());
                if (i >= 0) {
                    Object v = read(cur, i, f.getType());
                    if (v != null || !f.getType().isPrimitive()) {
                        f.set(o, v);
                    }
                }
            }
            list.add(o);
        }
        return list;
    }

    // ---- operations ----

    /** Inserts; returns the row id, or -1. A numbered key is written back into the object. */
    public synchronized long insert(Object o) {
        if (o == null) {
            return -1;
        }
        try {
            SQLiteDatabase d = ready(o.getClass());
            long id = d.insert(table(o.getClass()), null, values(o, false));
            Field key = keyField(o.getClass());
            if (id > 0 && autoKey(key)) {
                Object v = key.get(o);
                if (v == null || ((Number) v).longValue() <= 0) {
                    Class<?> t = key.getType();
                    key.set(o, t == int.class || t == Integer.class ? (Object) (int) id : t == long.class || t == Long.class ? (Object) id
                            : t == short.class || t == Short.class ? (Object) (short) id : (Object) (byte) id);
                }
            }
            return id;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Inserts or replaces by key; returns the row id, or -1. */
    public synchronized long save(Object o) {
        if (o == null) {
            return -1;
        }
        try {
            SQLiteDatabase d = ready(o.getClass());
            Field key = keyField(o.getClass());
            Object v = key == null ? null : key.get(o);
            if (autoKey(key) && (v == null || ((Number) v).longValue() <= 0)) {
                return insert(o);
            }
            return d.insertWithOnConflict(table(o.getClass()), null, values(o, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Updates the row with the object's key; returns the rows changed. */
    public synchronized int update(Object o) {
        if (o == null) {
            return 0;
        }
        try {
            SQLiteDatabase d = ready(o.getClass());
            Field key = keyField(o.getClass());
            if (key == null) {
                return 0;
            }
            Object v = key.get(o);
            return d.update(table(o.getClass()), values(o, true), key.getName() + "=?", bindArgs(new Object[]{v}));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sets the given columns on the rows matching the where builder; returns the rows changed. */
    public synchronized int update(WhereBuilder where, ColumnsValue cvs, ConflictAlgorithm conflict) {
        try {
            SQLiteDatabase d = ready(where.getTableClass());
            ContentValues cv = new ContentValues();
            for (Map.Entry<String, Object> e : cvs.getValues().entrySet()) {
                put(cv, e.getKey(), e.getValue());
            }
            if (cv.size() == 0) {
                return 0;
            }
            return d.updateWithOnConflict(table(where.getTableClass()), cv, where.getWhere(), bindArgs(where.getArgs()),
                    conflict == null ? SQLiteDatabase.CONFLICT_NONE : conflict.getSqliteValue());
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized int delete(Class<?> c) {
        try {
            return ready(c).delete(table(c), "1", null);
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized int delete(WhereBuilder where) {
        try {
            return ready(where.getTableClass()).delete(table(where.getTableClass()), where.getWhere(), bindArgs(where.getArgs()));
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> c = qb.getQueryClass();
        try {
            SQLiteDatabase d = ready(c);
            try (Cursor cur = d.query(table(c), qb.getColumns(), qb.getWhere(), bindArgs(qb.getArgs()), null, null, qb.getOrderBy(), qb.getLimit())) {
                return rows(c, cur);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public synchronized <T> ArrayList<T> query(Class<T> c) {
        return query(QueryBuilder.create(c));
    }

    public synchronized long queryCount(QueryBuilder<?> qb) {
        Class<?> c = qb.getQueryClass();
        try {
            SQLiteDatabase d = ready(c);
            String sql = "SELECT COUNT(*) FROM " + table(c) + (qb.getWhere() == null ? "" : " WHERE " + qb.getWhere());
            try (Cursor cur = d.rawQuery(sql, bindArgs(qb.getArgs()))) {
                return cur.moveToFirst() ? cur.getLong(0) : 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized long queryCount(Class<?> c) {
        return queryCount(QueryBuilder.create(c));
    }

    public synchronized <T> T queryById(String id, Class<T> c) {
        Field key = keyField(c);
        if (key == null) {
            return null;
        }
        ArrayList<T> list = query(QueryBuilder.create(c).whereEquals(key.getName(), id));
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> T queryById(long id, Class<T> c) {
        return queryById(String.valueOf(id), c);
    }
}
