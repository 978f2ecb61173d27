/*
 * Entry point to a two-table SQLite schema: consultations (VetInfoEntityDao) and friends
 * (FriendDao). The static methods create or drop both tables. DevOpenHelper uses them, so a new
 * database gets the tables and any version change wipes and recreates them. An instance holds one
 * DaoConfig per DAO class for one open database and hands every session it creates that same map.
 */
package com.sec.health.health.dataBase.beans;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.sea_monster.dao.AbstractDao;
import com.sea_monster.dao.identityscope.IdentityScopeType;
import com.sea_monster.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster {
    /**
     * Passed to DevOpenHelper; raising it triggers onUpgrade, which discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        VetInfoEntityDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        VetInfoEntityDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false: onCreate runs only on a new database, so the plain CREATE TABLE cannot meet
            // an existing table.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Old rows are discarded, not migrated, then the tables are created empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    private final SQLiteDatabase db;
    /**
     * One config per DAO class, built for the database passed to the constructor.
     */
    private final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();

    public DaoMaster(SQLiteDatabase db) {
        this.db = db;
        daoConfigMap.put(VetInfoEntityDao.class, new DaoConfig(db, VetInfoEntityDao.class));
        daoConfigMap.put(FriendDao.class, new DaoConfig(db, FriendDao.class));
    }

    public DaoSession newSession() {
        // Each call returns a separate session over the same database and configs.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

}
