/* Stand-in for the chat SDK's DAO property (see AbstractDao): greenDAO's, with the table name beside it. */
package com.sea_monster.dao;

import de.greenrobot.dao.query.WhereCondition;

public class Property extends de.greenrobot.dao.Property {
    public final String tableName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName, String tableName) {
        super(ordinal, type, name, primaryKey, columnName);
        this.tableName = tableName;
    }

    public WhereCondition andEq(Object value) {
        return eq(value);
    }
}
