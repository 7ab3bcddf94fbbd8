/*
 * Builds a greenDAO session over a database that owns one RevealWordDao, taking its config from
 * the supplied map, applying the chosen identity scope and registering the DAO for RevealWord.
 */
package com.dalveza.Model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig revealWordDaoConfig;

    private final RevealWordDao revealWordDao;

    public DaoSession(Database db, IdentityScopeType type, java.util.Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set up here belongs to this session; the map
        // must hold a RevealWordDao entry, or get returns null and clone throws
        // NullPointerException.
        revealWordDaoConfig = daoConfigMap.get(RevealWordDao.class).clone();
        revealWordDaoConfig.initIdentityScope(type);

        revealWordDao = new RevealWordDao(revealWordDaoConfig, this);

        registerDao(RevealWord.class, revealWordDao);
    }
    
    /**
     * Empties the RevealWord identity scope that was set up in the constructor.
     */
    public void clear() {
        revealWordDaoConfig.clearIdentityScope();
    }

    public RevealWordDao getRevealWordDao() {
        return revealWordDao;
    }

}
