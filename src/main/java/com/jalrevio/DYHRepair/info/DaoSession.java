/*
 * Opens one greenDAO session over a database, giving each of the seven entity types its own DAO
 * built from a per-session copy of the master's configuration. For each DAO the constructor clones
 * its DaoConfig, gives the clone an identity scope of the requested type, builds the DAO on it and
 * registers the DAO under its entity class. The base session uses that registration to route its
 * generic calls. clear empties the identity scopes, and the getters hand out the DAOs created once
 * in the constructor.
 */
package com.jalrevio.DYHRepair.info;

import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.BorrowProductDao;
import com.jalrevio.DYHRepair.model.FeastClient;
import com.jalrevio.DYHRepair.model.FeastClientDao;
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.model.FeastOrderGiftDao;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitClientDao;

import java.util.Map;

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

    private final DaoConfig autoLoginInfoDaoConfig;
    private final DaoConfig borrowProductDaoConfig;
    private final DaoConfig feastClientDaoConfig;
    private final DaoConfig feastOrderGiftDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userModelDaoConfig;
    private final DaoConfig visitClientDaoConfig;

    private final AutoLoginInfoDao autoLoginInfoDao;
    private final BorrowProductDao borrowProductDao;
    private final FeastClientDao feastClientDao;
    private final FeastOrderGiftDao feastOrderGiftDao;
    private final UserInfoDao userInfoDao;
    private final UserModelDao userModelDao;
    private final VisitClientDao visitClientDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared config in the master
        // and from other sessions. initIdentityScope must follow the clone so that caching uses
        // the requested type.
        autoLoginInfoDaoConfig = daoConfigMap.get(AutoLoginInfoDao.class).clone();
        autoLoginInfoDaoConfig.initIdentityScope(type);

        borrowProductDaoConfig = daoConfigMap.get(BorrowProductDao.class).clone();
        borrowProductDaoConfig.initIdentityScope(type);

        feastClientDaoConfig = daoConfigMap.get(FeastClientDao.class).clone();
        feastClientDaoConfig.initIdentityScope(type);

        feastOrderGiftDaoConfig = daoConfigMap.get(FeastOrderGiftDao.class).clone();
        feastOrderGiftDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.initIdentityScope(type);

        visitClientDaoConfig = daoConfigMap.get(VisitClientDao.class).clone();
        visitClientDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each one receives this
        // session as its owner.
        autoLoginInfoDao = new AutoLoginInfoDao(autoLoginInfoDaoConfig, this);
        borrowProductDao = new BorrowProductDao(borrowProductDaoConfig, this);
        feastClientDao = new FeastClientDao(feastClientDaoConfig, this);
        feastOrderGiftDao = new FeastOrderGiftDao(feastOrderGiftDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);
        visitClientDao = new VisitClientDao(visitClientDaoConfig, this);

        // Registering maps each entity class to its DAO. The base session relies on this map for
        // its generic insert, load and delete calls that take an entity or a class.
        registerDao(AutoLoginInfo.class, autoLoginInfoDao);
        registerDao(BorrowProduct.class, borrowProductDao);
        registerDao(FeastClient.class, feastClientDao);
        registerDao(FeastOrderGift.class, feastOrderGiftDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(UserModel.class, userModelDao);
        registerDao(VisitClient.class, visitClientDao);
    }
    
    /**
     * Drops cached entities from every identity scope, so later loads read fresh rows. Entities
     * already handed out stay in memory but are no longer tracked.
     */
    public void clear() {
        autoLoginInfoDaoConfig.clearIdentityScope();
        borrowProductDaoConfig.clearIdentityScope();
        feastClientDaoConfig.clearIdentityScope();
        feastOrderGiftDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        userModelDaoConfig.clearIdentityScope();
        visitClientDaoConfig.clearIdentityScope();
    }

    public AutoLoginInfoDao getAutoLoginInfoDao() {
        return autoLoginInfoDao;
    }

    public BorrowProductDao getBorrowProductDao() {
        return borrowProductDao;
    }

    public FeastClientDao getFeastClientDao() {
        return feastClientDao;
    }

    public FeastOrderGiftDao getFeastOrderGiftDao() {
        return feastOrderGiftDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

    public VisitClientDao getVisitClientDao() {
        return visitClientDao;
    }

}
