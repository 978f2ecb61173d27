/*
 * Stand-in for the chat SDK's DAO layer (com.sea_monster.dao), which no registry serves: only the
 * members the app's generated DAOs use. greenDAO 1.3.7 does the work; these types hand on to it.
 */
package com.sea_monster.dao;

import com.sea_monster.dao.internal.DaoConfig;

public abstract class AbstractDao<T, K> extends de.greenrobot.dao.AbstractDao<T, K> {

    public AbstractDao(DaoConfig config) {
        super(config.getGreenDaoConfig());
    }

    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config.getGreenDaoConfig(), daoSession);
    }
}
