// Stand-in for the vendor library's annotation-driven SQLite store (the real library can't be had here).
package com.cmstopcloud.librarys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.e;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stores entities in the table named by @g, one column per @a field (all plain fields when the
 * class has no @a) that the table has. @f marks the key, @e the column deleteById matches (the key
 * when absent). Values always go to SQLite as arguments.
 */
public abstract class DbExecutor<T> {

    protected Context context;
    private Class<?> entityClass;

    public DbExecutor(Context context) {
        this.context = context;
    }

    public abstract BaseDbHelper getDatabase();

    /** Updates the row with the entity's key when there is one, else inserts. */
    public void save(T t) {
        BaseDbHelper helper = getDatabase();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Table table = table(db, t.getClass());
            Object key = table.key == null ? null : get(table.key, t);
            if (!isBlank(key) && count(db, table, key) > 0) {
                update(db, table, t, key);
            } else {
                insert(db, table, t);
            }
        } finally {
            helper.close();
        }
    }

    public void insert(T t) {
        BaseDbHelper helper = getDatabase();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            insert(db, table(db, t.getClass()), t);
        } finally {
            helper.close();
        }
    }

    /** Updates the row whose key equals the entity's key. */
    public void update(T t) {
        BaseDbHelper helper = getDatabase();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Table table = table(db, t.getClass());
            Object key = table.key == null ? null : get(table.key, t);
            if (isBlank(key)) {
                throw new IllegalStateException("no key to update " + table.name + " by");
            }
            update(db, table, t, key);
        } finally {
            helper.close();
        }
    }

    /** Deletes the rows whose @e column (else key) equals id, in the table of the entity last handled. */
    public void deleteById(int id) {
        Class<?> cls = entityClass();
        BaseDbHelper helper = getDatabase();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Table table = table(db, cls);
            Field by = table.owner != null ? table.owner : table.key;
            if (by == null) {
                throw new IllegalStateException("no id column in " + table.name);
            }
            db.delete(table.name, quote(by.getName()) + " = ?", new String[]{String.valueOf(id)});
        } finally {
            helper.close();
        }
    }

    /** Deletes the rows whose key equals the entity's key. */
    public void delete(T t) {
        BaseDbHelper helper = getDatabase();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Table table = table(db, t.getClass());
            Object key = table.key == null ? null : get(table.key, t);
            if (isBlank(key)) {
                throw new IllegalStateException("no key to delete " + table.name + " by");
            }
            db.delete(table.name, quote(table.key.getName()) + " = ?", new String[]{arg(key)});
        } finally {
            helper.close();
        }
    }

    public void delete(Class<T> cls, String where, String[] args) {
        BaseDbHelper helper = getDatabase();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(table(db, cls).name, where, args);
        } finally {
            helper.close();
        }
    }

    /** Returns the rows as entities, or null when there are none. */
    public List<T> query(String sql, String[] args, Class<T> cls) {
        entityClass = cls;
        Map<String, Field> fields = new HashMap<String, Field>();
        for (Field field : fields(cls)) {
            fields.put(field.getName().toLowerCase(Locale.US), field);
        }
        BaseDbHelper helper = getDatabase();
        try {
            Cursor c = helper.getWritableDatabase().rawQuery(sql, args);
            try {
                if (c.getCount() == 0) {
                    return null;
                }
                List<T> list = new ArrayList<T>();
                while (c.moveToNext()) {
                    T t = newInstance(cls);
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        Field field = fields.get(c.getColumnName(i).toLowerCase(Locale.US));
                        if (field != null && !c.isNull(i)) {
                            set(field, t, read(c, i, field.getType()));
                        }
                    }
                    list.add(t);
                }
                return list;
            } finally {
                c.close();
            }
        } finally {
            helper.close();
        }
    }

    private void insert(SQLiteDatabase db, Table table, T t) {
        Object key = table.key == null ? null : get(table.key, t);
        boolean generated = table.key != null && table.keyGenerated && isBlank(key);
        ContentValues values = values(table, t, generated ? table.key : null);
        long rowId = db.insertOrThrow(table.name, null, values);
        if (generated) {
            Class<?> type = table.key.getType();
            if (type == long.class || type == Long.class) {
                set(table.key, t, rowId);
            } else if (type == int.class || type == Integer.class) {
                set(table.key, t, (int) rowId);
            }
        }
    }

    private void update(SQLiteDatabase db, Table table, T t, Object key) {
        db.update(table.name, values(table, t, table.key), quote(table.key.getName()) + " = ?",
                new String[]{arg(key)});
    }

    private int count(SQLiteDatabase db, Table table, Object key) {
        Cursor c = db.rawQuery("SELECT count(*) FROM " + quote(table.name) + " WHERE "
                + quote(table.key.getName()) + " = ?", new String[]{arg(key)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private ContentValues values(Table table, T t, Field skip) {
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            if (field == skip) {
                continue;
            }
            String col = field.getName();
            Object v = get(field, t);
            if (v == null) {
                values.putNull(col);
            } else if (v instanceof Boolean) {
                values.put(col, (Boolean) v ? 1 : 0);
            } else if (v instanceof Integer) {
                values.put(col, (Integer) v);
            } else if (v instanceof Long) {
                values.put(col, (Long) v);
            } else if (v instanceof Short) {
                values.put(col, (Short) v);
            } else if (v instanceof Float) {
                values.put(col, (Float) v);
            } else if (v instanceof Double) {
                values.put(col, (Double) v);
            } else if (v instanceof byte[]) {
                values.put(col, (byte[]) v);
            } else {
                values.put(col, v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) {
            return c.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            String s = c.getString(i);
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        }
        return c.getBlob(i);
    }

    private Table table(SQLiteDatabase db, Class<?> cls) {
        entityClass = cls;
        Table table = new Table();
        g name = cls.getAnnotation(g.class);
        table.name = name != null ? name.a() : cls.getSimpleName().toLowerCase(Locale.US);
        Set<String> existing = new HashSet<String>();
        String pk = null;
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            while (c.moveToNext()) {
                String col = c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US);
                existing.add(col);
                if (c.getInt(c.getColumnIndex("pk")) > 0) {
                    pk = col;
                }
            }
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            throw new IllegalStateException("no table " + table.name);
        }
        for (Field field : fields(cls)) {
            String col = field.getName().toLowerCase(Locale.US);
            if (!existing.contains(col)) {
                continue;
            }
            table.columns.add(field);
            f key = field.getAnnotation(f.class);
            if (key != null) {
                table.key = field;
                table.keyGenerated = !key.a();
            } else if (table.key == null && col.equals(pk)) {
                table.key = field;
                table.keyGenerated = true;
            }
            if (field.isAnnotationPresent(e.class)) {
                table.owner = field;
            }
        }
        return table;
    }

    /** The @a fields of the class and its superclasses, or all plain fields when none has @a. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> all = new ArrayList<Field>();
        List<Field> marked = new ArrayList<Field>();
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !storable(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                all.add(field);
                if (field.isAnnotationPresent(a.class)) {
                    marked.add(field);
                }
            }
        }
        return marked.isEmpty() ? all : marked;
    }

    private static boolean storable(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != byte.class
                || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == byte[].class;
    }

    private Class<?> entityClass() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        if (entityClass == null) {
            throw new IllegalStateException("entity class unknown: save or query first");
        }
        return entityClass;
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("cannot create " + cls.getName(), ex);
        }
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static boolean isBlank(Object key) {
        return key == null || key instanceof Number && ((Number) key).longValue() == 0
                || key instanceof String && ((String) key).length() == 0;
    }

    private static String arg(Object v) {
        return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static class Table {
        String name;
        List<Field> columns = new ArrayList<Field>();
        Field key;
        boolean keyGenerated;
        Field owner;
    }
}
