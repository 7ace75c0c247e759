/*
 * Stand-in for xUtils 2 (not the real library): a WHERE clause with "?" placeholders and the values bound to them.
 * The project only passes null; the constructor is the stand-in's own.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    public final String clause;
    public final Object[] args;

    public WhereBuilder(String clause, Object... args) {
        this.clause = clause;
        this.args = args;
    }
}
