/* Stand-in for the chat SDK's DAO session (see AbstractDao): greenDAO's session. */
package com.sea_monster.dao;

import android.database.sqlite.SQLiteDatabase;

public class AbstractDaoSession extends de.greenrobot.dao.AbstractDaoSession {

    public AbstractDaoSession(SQLiteDatabase db) {
        super(db);
    }
}
