/*
 * Stand-in for xUtils 2 (not the real library): keeps entities in SQLite (android.database.sqlite).
 * Table = @Table(name) or the class name with '.' -> '_'; columns = the non-static, non-transient declared fields
 * of type String / int / long / boolean / double / float (and boxes); the field "id" or "_id" is the primary key
 * (integer ids autoincrement and are set back on the entity after insert). Tables are created on first use.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    /** 数据库版本变化时回调 */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /** 每个数据库名一个实例（换了 Application 或已关闭时重开） */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final Context appContext;
    private final SQLiteDatabase db;
    /** 已建表的实体 */
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(Context appContext, SQLiteDatabase db) {
        this.appContext = appContext;
        this.db = db;
    }

    public static synchronized DbUtils create(Context context, String dbName, int version,
            DbUpgradeListener listener) {
        Context app = context.getApplicationContext();
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null || dbUtils.appContext != app || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(app, app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, dbUtils);
        }
        int oldVersion = dbUtils.db.getVersion();
        if (oldVersion != version) {
            // With a null listener this stub only stores the new version, while xUtils drops every
            // table of the database when the version changes from a non-zero old version and no
            // DbUpgradeListener is set.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, version);
            }
            dbUtils.db.setVersion(version);
        }
        return dbUtils;
    }

    // ----------------------- 增 -----------------------

    public void save(Object entity) throws DbException {
        // In this stub plain save also writes the generated integer id back onto the entity, as
        // saveBindingId does, whereas xUtils save inserts the row without setting the id on the
        // entity.
        insert(entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            insert(entity, false);
        }
    }

    public boolean saveBindingId(Object entity) throws DbException {
        return insert(entity, false);
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        saveAll(entities);
    }

    /** 有 id 时整行覆盖（INSERT OR REPLACE），否则插入 */
    public void replace(Object entity) throws DbException {
        insert(entity, true);
    }

    public void replaceAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            insert(entity, true);
        }
    }

    /**
     * Here saveOrUpdate is INSERT OR REPLACE, which deletes a row with the same id and inserts a
     * new one, so any column this stub does not map is lost; xUtils instead updates the existing
     * row when the id is found and otherwise inserts with saveBindingId.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        replaceAll(entities);
    }

    // ----------------------- 删 -----------------------

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo t = table(entityType);
        delete(entityType, new WhereBuilder(quote(t.requireId().getName()) + "=?", idValue));
    }

    public void delete(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        deleteById(entity.getClass(), get(t.requireId(), entity));
    }

    public void deleteAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            delete(entity);
        }
    }

    /** where 为 null 时删除整表数据 */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo t = table(entityType);
        try {
            if (where == null) {
                db.delete(quote(t.name), null, null);
            } else {
                db.delete(quote(t.name), where.clause, strings(where.args));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ----------------------- 改 -----------------------

    public void update(Object entity, String... updateColumnNames) throws DbException {
        update(entity, (WhereBuilder) null, updateColumnNames);
    }

    /** 按 where 更新；where 为 null 时按 id。没有列名时更新除 id 外的所有列 */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        TableInfo t = table(entity.getClass());
        ContentValues values = values(t, entity, updateColumnNames);
        if (t.id != null) {
            values.remove(t.id.getName());
        }
        if (where == null) {
            where = new WhereBuilder(quote(t.requireId().getName()) + "=?", get(t.id, entity));
        }
        try {
            db.update(quote(t.name), values, where.clause, strings(where.args));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        updateAll(entities, null, updateColumnNames);
    }

    public void updateAll(List<?> entities, WhereBuilder where, String... updateColumnNames) throws DbException {
        for (Object entity : entities) {
            update(entity, where, updateColumnNames);
        }
    }

    // ----------------------- 查 -----------------------

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo t = table(entityType);
        List<T> list = query(entityType, quote(t.requireId().getName()) + "=?", strings(new Object[] {idValue}), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = query(selector.getEntityType(), null, null, "1");
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), null, null, null);
    }

    public long count(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        try {
            return DatabaseUtils.queryNumEntries(db, quote(t.name));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = findDbModelAll(sqlInfo);
        return list.isEmpty() ? null : list.get(0);
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        return findDbModelFirst(sqlInfo(selector));
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        return findDbModelAll(sqlInfo(selector));
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = new ArrayList<DbModel>();
        Cursor c = null;
        try {
            c = db.rawQuery(sqlInfo.sql, strings(sqlInfo.bindArgs));
            while (c.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    model.put(c.getColumnName(i), c.getString(i));
                }
                list.add(model);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /** 原生 sql */
    public void execNonQuery(String sql) throws DbException {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ----------------------- 内部 -----------------------

    /** 实体对应的表 */
    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            for (Field f : type.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                columns.add(f);
                if (f.getName().equals("id") || f.getName().equals("_id")) {
                    id = f;
                }
            }
        }

        boolean autoId() {
            Class<?> type = id == null ? null : id.getType();
            return type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        Field requireId() throws DbException {
            if (id == null) {
                throw new DbException("no id column in " + name);
            }
            return id;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Field f = columns.get(i);
                sql.append(i > 0 ? ", " : "").append(quote(f.getName())).append(' ');
                if (f == id) {
                    sql.append(autoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()) + " PRIMARY KEY");
                } else {
                    sql.append(sqlType(f.getType()));
                }
            }
            return sql.append(')').toString();
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** 取表信息，首次使用时建表 */
    private synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo t = tables.get(type);
        if (t == null) {
            t = new TableInfo(type);
            execNonQuery(t.createSql());
            tables.put(type, t);
        }
        return t;
    }

    /** 插入（replace 为 true 时 INSERT OR REPLACE）；自增 id 为空时插入后回写 id */
    private boolean insert(Object entity, boolean replace) throws DbException {
        TableInfo t = table(entity.getClass());
        ContentValues values = values(t, entity);
        boolean bindId = false;
        if (t.autoId()) {
            Object id = get(t.id, entity);
            bindId = id == null || ((Number) id).longValue() == 0;
            if (bindId) {
                values.remove(t.id.getName());
            }
        }
        long rowId;
        try {
            rowId = replace ? db.replaceOrThrow(quote(t.name), null, values)
                    : db.insertOrThrow(quote(t.name), null, values);
        } catch (SQLException e) {
            throw new DbException(e);
        }
        if (bindId) {
            Class<?> idType = t.id.getType();
            set(t.id, entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
        return rowId != -1;
    }

    /** 实体的列值；给了列名时只取这些列 */
    private static ContentValues values(TableInfo t, Object entity, String... onlyColumns) throws DbException {
        List<String> only = Arrays.asList(onlyColumns);
        ContentValues values = new ContentValues();
        for (Field f : t.columns) {
            String name = f.getName();
            if (!only.isEmpty() && !only.contains(name)) {
                continue;
            }
            Object v = get(f, entity);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Integer) {
                values.put(name, (Integer) v);
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double) {
                values.put(name, (Double) v);
            } else {
                values.put(name, (Float) v);
            }
        }
        return values;
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
        TableInfo t = table(type);
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.query(quote(t.name), null, where, args, null, null, null, limit);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : t.columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        set(f, entity, read(f.getType(), c, i));
                    }
                }
                list.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static Object read(Class<?> type, Cursor c, int i) {
        if (type == String.class) {
            return c.getString(i);
        }
        if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return c.getLong(i);
        }
        if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        }
        return c.getFloat(i);
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) throws DbException {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return result;
    }

    private SqlInfo sqlInfo(DbModelSelector selector) throws DbException {
        TableInfo t = table(selector.entityType);
        String columns = selector.columnExpressions.length == 0 ? "*" : TextUtils.join(", ", selector.columnExpressions);
        return new SqlInfo("SELECT " + columns + " FROM " + quote(t.name));
    }
}
