// Small replacement for xUtils 2's DbUtils, written for this project: stores beans in SQLite by
// reflection. One table per class (its full name with '.' as '_'), one column per non-static,
// non-transient field of type String, int, long, boolean, double or float (boxed or not); the key is
// the field "id" or "_id". A key of 0 (or null) inserts and writes the new key back into the bean;
// any other key inserts or replaces that row. Beans need a no-argument constructor to be read back.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase upgrading;
    private boolean allowTransaction;

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // With no listener an upgrade leaves every table as it was, whereas xUtils 2 drops all
            // tables when the version changes and no listener is set. A requested version below
            // the stored one reaches SQLiteOpenHelper's default onDowngrade, which throws, whereas
            // xUtils 2 hands a downgrade to the listener as well.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    upgrading = db;
                    try {
                        listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                    } finally {
                        upgrading = null;
                    }
                }
            }
        };
    }

    /** One instance per database file; opening it runs the listener when the stored version is lower. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        // A cached instance keeps the version and listener of its first call, so a later call
        // asking for a higher version runs no upgrade, whereas xUtils 2 gives the cached instance
        // the new settings and upgrades it.
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context, dbName, dbVersion, listener);
            INSTANCES.put(path, dbUtils);
        }
        dbUtils.getDatabase();
        return dbUtils;
    }

    /** Runs each write in a transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return upgrading != null ? upgrading : helper.getWritableDatabase();
    }

    /** The first row, or null when there is none or no table. */
    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, null, " LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Every row, or null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, "");
    }

    /** The selector's rows in its order, or null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getOrderBy(), "");
    }

    public boolean saveBindingId(Object entity) throws DbException {
        save(entity);
        return true;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        save(entity);
    }

    /** Updates the row with the entity's key; throws when there is none. */
    public void update(Object entity) throws DbException {
        SQLiteDatabase db = getDatabase();
        begin(db);
        boolean done = false;
        try {
            List<Field> fields = columns(entity.getClass());
            Field key = key(fields);
            Object id = keyValue(entity, key);
            String table = tableName(entity.getClass());
            // A missing table or a key matching no row throws here, whereas xUtils 2's update
            // returns quietly when the table does not exist and never checks how many rows
            // changed.
            if (!tableExists(db, table)) {
                throw new DbException("no table " + table);
            }
            StringBuilder set = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field f : fields) {
                if (f != key) {
                    set.append(set.length() == 0 ? "" : ", ").append(quote(f.getName())).append(" = ?");
                    args.add(f.get(entity));
                }
            }
            args.add(id);
            int rows = execute(db, "UPDATE " + quote(table) + " SET " + set + " WHERE "
                    + quote(key.getName()) + " = ?", args);
            if (rows == 0) {
                throw new DbException("no row in " + table + " with " + key.getName() + " = " + id);
            }
            done = true;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(db, done);
        }
    }

    /** Deletes the row with the entity's key; nothing to do when the table does not exist. */
    public void delete(Object entity) throws DbException {
        SQLiteDatabase db = getDatabase();
        begin(db);
        boolean done = false;
        try {
            Field key = key(columns(entity.getClass()));
            Object id = keyValue(entity, key);
            String table = tableName(entity.getClass());
            if (tableExists(db, table)) {
                List<Object> args = new ArrayList<Object>();
                args.add(id);
                execute(db, "DELETE FROM " + quote(table) + " WHERE " + quote(key.getName()) + " = ?", args);
            }
            done = true;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(db, done);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        SQLiteDatabase db = getDatabase();
        begin(db);
        boolean done = false;
        try {
            db.execSQL("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
            done = true;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(db, done);
        }
    }

    private void save(Object entity) throws DbException {
        SQLiteDatabase db = getDatabase();
        begin(db);
        boolean done = false;
        try {
            Class<?> type = entity.getClass();
            List<Field> fields = columns(type);
            Field key = key(fields);
            String table = tableName(type);
            StringBuilder create = new StringBuilder();
            for (Field f : fields) {
                create.append(create.length() == 0 ? "" : ", ").append(quote(f.getName())).append(' ')
                        .append(columnType(f.getType()));
                if (f == key) {
                    create.append(columnType(f.getType()).equals("INTEGER")
                            ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (" + create + ")");

            boolean newKey = key != null && isUnset(key.get(entity));
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field f : fields) {
                if (f != key || !newKey) {
                    names.append(names.length() == 0 ? "" : ", ").append(quote(f.getName()));
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    args.add(f.get(entity));
                }
            }
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + quote(table)
                    + " (" + names + ") VALUES (" + marks + ")");
            long rowId;
            try {
                bind(statement, args);
                rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
            if (rowId == -1) {
                throw new DbException("insert into " + table + " failed");
            }
            if (newKey) {
                Class<?> t = key.getType();
                if (t == int.class || t == Integer.class) {
                    key.set(entity, (int) rowId);
                } else if (t == long.class || t == Long.class) {
                    key.set(entity, rowId);
                }
            }
            done = true;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(db, done);
        }
    }

    private <T> List<T> query(Class<T> type, String orderBy, String limit) throws DbException {
        try {
            SQLiteDatabase db = getDatabase();
            String table = tableName(type);
            if (!tableExists(db, table)) {
                return null;
            }
            List<Field> fields = columns(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<T>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table)
                    + (orderBy == null ? "" : " ORDER BY " + orderBy) + limit, null);
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field f : fields) {
                        int i = cursor.getColumnIndex(f.getName());
                        Object value = i < 0 ? null : read(cursor, i, f.getType());
                        if (value != null || (i >= 0 && !f.getType().isPrimitive())) {
                            f.set(entity, value);
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private void begin(SQLiteDatabase db) {
        if (allowTransaction) {
            db.beginTransaction();
        }
    }

    private void end(SQLiteDatabase db, boolean successful) {
        if (allowTransaction) {
            if (successful) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }

    private static int execute(SQLiteDatabase db, String sql, List<Object> args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                statement.bindNull(i + 1);
            } else if (v instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                statement.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                statement.bindLong(i + 1, ((Number) v).longValue());
            } else {
                statement.bindString(i + 1, v.toString());
            }
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (cursor.isNull(i)) {
            return null;
        } else if (t == String.class) {
            return cursor.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else {
            return cursor.getFloat(i);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** The SQLite type of a field type, or null for a type that is not stored. */
    private static String columnType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    /** The stored fields of a class and its superclasses. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && columnType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field key(List<Field> fields) {
        for (String name : new String[]{"id", "_id"}) {
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Object keyValue(Object entity, Field key) throws Exception {
        Object id = key == null ? null : key.get(entity);
        if (isUnset(id)) {
            throw new DbException(entity.getClass().getName() + " has no id");
        }
        return id;
    }

    private static boolean isUnset(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    private static DbException wrap(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }
}
