/* Stand-in for the chat SDK's DAO property (see AbstractDao): greenDAO's; the table name the generated DAOs pass is not needed. */
package com.sea_monster.dao;

public class Property extends de.greenrobot.dao.Property {
    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName, String tableName) {
        super(ordinal, type, name, primaryKey, columnName);
    }
}
