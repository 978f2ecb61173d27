/* Stand-in for the chat SDK's DAO configuration (see AbstractDao): wraps greenDAO's, which is final. */
package com.sea_monster.dao.internal;

import android.database.sqlite.SQLiteDatabase;

import com.sea_monster.dao.AbstractDao;
import com.sea_monster.dao.identityscope.IdentityScopeType;

import de.greenrobot.dao.identityscope.IdentityScope;

public class DaoConfig implements Cloneable {
    private final de.greenrobot.dao.internal.DaoConfig config;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this(new de.greenrobot.dao.internal.DaoConfig(db, daoClass));
    }

    private DaoConfig(de.greenrobot.dao.internal.DaoConfig config) {
        this.config = config;
    }

    public de.greenrobot.dao.internal.DaoConfig getGreenDaoConfig() {
        return config;
    }

    @Override
    public DaoConfig clone() {
        return new DaoConfig(config.clone());
    }

    public void initIdentityScope(IdentityScopeType type) {
        config.initIdentityScope(de.greenrobot.dao.identityscope.IdentityScopeType.valueOf(type.name()));
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return config.getIdentityScope();
    }
}
