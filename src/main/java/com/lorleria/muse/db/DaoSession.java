/*
 * Holds one instance of each DAO for a single session, built from the configs DaoMaster
 * registered. It also maps each entity class to its DAO, so the base session's generic entity
 * methods can find the right DAO.
 */
package com.lorleria.muse.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig fileInfoDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig publishVideoInfoDaoConfig;

    private final FileInfoDao fileInfoDao;
    private final PublishVideoInfoDao publishVideoInfoDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session gets its own identity scope instead of sharing one
        // through DaoMaster's map.
        fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);

        publishVideoInfoDaoConfig = daoConfigMap.get(PublishVideoInfoDao.class).clone();
        publishVideoInfoDaoConfig.initIdentityScope(type);

        fileInfoDao = new FileInfoDao(fileInfoDaoConfig, this);
        publishVideoInfoDao = new PublishVideoInfoDao(publishVideoInfoDaoConfig, this);

        registerDao(FileInfo.class, fileInfoDao);
        // The entity class and DAO class names differ here: generic session calls on a
        // LocalVideoInfo are routed to PublishVideoInfoDao.
        registerDao(LocalVideoInfo.class, publishVideoInfoDao);
    }
    
    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }

    public PublishVideoInfoDao getPublishVideoInfoDao() {
        return publishVideoInfoDao;
    }

}
