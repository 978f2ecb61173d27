/*
 * Lazily creates one DBManager for the whole process behind a synchronized getter. It owns a
 * single DaoSession, which owns a single UserInfosDao, so every caller that goes through
 * getInstance shares the same DAO object.
 */
package com.sec.health.health.rongyun.database;

import android.content.Context;

/**
 * Holds the chat's local user store.
 */
public class DBManager {

    private static DBManager instance;
    private final DaoSession daoSession = new DaoSession();

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static class DaoSession {
        private final UserInfosDao userInfosDao = new UserInfosDao();

        public UserInfosDao getUserInfosDao() {
            return userInfosDao;
        }
    }
}
