/*
 * Stand-in for xUtils 2 (not the real library): one result row of a raw query, column name -> value as text.
 */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel extends HashMap<String, String> {
}
