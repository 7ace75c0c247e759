/*
 * Stand-in for xUtils 2 (not the real library): a raw SQL query with "?" placeholders and the values bound to them.
 */
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {

    public final String sql;
    public final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }
}
