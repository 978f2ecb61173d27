/*
 * Builds one session over an SQLite database that owns a DAO for VetInfoEntity and one for Friend.
 * The constructor takes each DAO's config from the given map, clones it, gives the clone an
 * identity scope of the requested type, creates the DAO with that clone and registers it under its
 * entity class. clear() empties both identity scopes, and the getters return the DAOs built in the
 * constructor.
 */
package com.sec.health.health.dataBase.beans;

import android.database.sqlite.SQLiteDatabase;

import com.sea_monster.dao.AbstractDao;
import com.sea_monster.dao.AbstractDaoSession;
import com.sea_monster.dao.identityscope.IdentityScopeType;
import com.sea_monster.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vetInfoEntityDaoConfig;
    private final DaoConfig friendDaoConfig;

    private final VetInfoEntityDao vetInfoEntityDao;
    private final FriendDao friendDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the two DAO classes, or this line throws. The
        // identity scope is set up on the clone, not on the map's entry.
        vetInfoEntityDaoConfig = daoConfigMap.get(VetInfoEntityDao.class).clone();
        vetInfoEntityDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        vetInfoEntityDao = new VetInfoEntityDao(vetInfoEntityDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);

        registerDao(VetInfoEntity.class, vetInfoEntityDao);
        registerDao(Friend.class, friendDao);
    }
    
    public void clear() {
        vetInfoEntityDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
    }

    public VetInfoEntityDao getVetInfoEntityDao() {
        return vetInfoEntityDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

}
