/*
 * Stand-in for xUtils 2 (not the real library): selects the given column expressions (all when none) of an
 * entity's table. The constructor is the stand-in's own; the project never builds one.
 */
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {

    public final Class<?> entityType;
    public final String[] columnExpressions;

    public DbModelSelector(Class<?> entityType, String... columnExpressions) {
        this.entityType = entityType;
        this.columnExpressions = columnExpressions;
    }
}
