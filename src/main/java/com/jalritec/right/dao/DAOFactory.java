package com.jalritec.right.dao;

import android.util.Log;

import com.jalritec.right.exception.NotFoundDAOException;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO工厂类
 * 根据表名获取相应访问对象的工厂类
 * 
 */
public final class DAOFactory {
    /**
     * 表对象访问类型枚举
     */
    public enum DAOTYPE {
        /**
         * Only ACCOUNT, EMONTICONS, FRIENDS, ERROR_MESSAGE and READVOICE get a DAO in registorDAO; getDAO
         * throws for every other constant.
         */
        ACCOUNT,
        PIC,
        HOME, // 首页数据分类
        EMONTICONS, // 表情文字
        FAVORITE,
        FAVORITEFRIENDS, // 表情喜爱的friends表控制
        MESSAGES,
        CHAT,
        FRIENDS,
        PAGE,
        PROFILE_VISITOR,
        PROFILE_MINIFEED,
        PROFILE_GOSSIP,
        PROFILE_ALBUM,
        PROFILE_BLOG,
        PROFILE_STATUS,
        PROFILE_SHARE,
        PROFILE_COLLECTION,
        PROFILE_USERHEAD,
        PROFILE_PAGEHEAD,
        NEWSFEED_ALL,
        NEWSFEED_FRIENDCONTENT,
        NEWSFEED_PAGECONTENT,
        NEWSFEED_SPECIALCONCERN,
        NEWS, // 新鲜事Model
        NEWSFEED_STATUS,
        NEWSFEED_PHOTO,
        NEWSFEED_PLACE,
        NEWSFEED_SHARE,
        NEWSFEED_BLOG,
        NEWS_FRIEND,        //近期@我的人
        ERROR_MESSAGE,
        PULL_UPDATE_TIME, // Store the pull_update_time for each tab in
                          // homescreen
        AT_FREQ_FRIENDS,    // 访问 @Frequency friends (the friends history @me)
        READVOICE,
        MINIPUBLISHERDRAFT,
        STATISTICS,
        QUEUE_STATUS_SET,
        QUEUE_STATUS_FORWARD,
        QUEUE_SHARE,
        QUEUE_SHARE_LINK,
        QUEUE_GROUP,
        QUEUE_SOUND_PHOTO,
        QUEUE_IMAGE_DATA,
        UNREAD_NEWS_FRIEND,
        QUEUE_GROUP_STATUS,
        QUEUE_ADD_BLOG,
        SIMI_LEARN,     //机器人学习
        NEWS_BIRTHDAY   //新鲜事 生日数据
        
    }

    private static DAOFactory sInstance;

    public Map mDaoMap;
    static {
        // Built eagerly at class load, so getInstance never returns null and the map is filled
        // once.
        sInstance = new DAOFactory();
    }

    /**
     * 私有化构造方法
     */
    private DAOFactory() {
        // The map must exist before registorDAO runs, since registration writes into it.
        mDaoMap = new HashMap();
        registorDAO();
    }

    /**
     * 获得一个DAOFactory的实例
     * 
     * @return DAOFactory
     */
    public static DAOFactory getInstance() {
        return sInstance;
    }

    /**
     * 取得一个已注册的DAO 对象
     * 
     * @return DAO
     */
    public DAO getDAO(DAOTYPE type) throws NotFoundDAOException {
        DAO dao = (DAO) mDaoMap.get(type);
        // A type that was never registered is reported by exception instead of returning null.
        if (dao == null) {
            throw new NotFoundDAOException(type);
        }
        return dao;

    }

    /**
     * 各DAO对象需要在此进行注册,否则DAOFactory无法获得你的Sql
     */
    void registorDAO() {
        // Each type maps to one shared instance; registering a type twice keeps only the later
        // object.
        mDaoMap.put(DAOTYPE.ACCOUNT, new AccountDAO());
        mDaoMap.put(DAOTYPE.EMONTICONS, new EmonticonsDAO());
        mDaoMap.put(DAOTYPE.FRIENDS, new FriendsDAO());
        mDaoMap.put(DAOTYPE.ERROR_MESSAGE, new ErrorMessageDAO());
        // VoiceStatusController reads and writes the voice-read status through READVOICE
        mDaoMap.put(DAOTYPE.READVOICE, new ReadVoiceDAO());
        Log.i("Statistics", "Register Table");
    }
}
