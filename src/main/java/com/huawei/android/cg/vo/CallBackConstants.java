/*
 * Groups int message IDs, String keys and int result codes as static constants. The private
 * constructor stops instantiation, so every member is reached through the class name. The ints are
 * compared by value only, so codes from different groups that share a number are told apart only
 * by the field they arrive in.
 */
package com.huawei.android.cg.vo;

/**
 * 回调常量类，用于传递接口的结果
 */
public final class CallBackConstants {

    private CallBackConstants() {
    }

    /**
     * 0 also equals INTFACE_SUC, so a receiver must know whether a value is a message ID or a
     * result code.
     */
    public static final int MSGID_UNKOWN = 0;

    /**
     * Message IDs in this block run from 7000 to 7018 but skip 7003 and 7004. They therefore
     * cannot be treated as a contiguous range or used as an array index.
     */
    public static final int MSGID_THUMB_DONE = 7000;
    
    public static final int MSGID_LCD_DONE = 7001;
    
    public static final int MSGID_PIC_DONE = 7002;

    public static final int MSGID_DOWNLOAD_PROGRESS = 7005;
    
    public static final int MSGID_DOWNLOAD_FINISH = 7006;

    public static final int MSGID_ALBUM_UPDATE = 7007;

    public static final int MSGID_FILE_UPDATE = 7008;
    
    public static final int MSGID_SHARE_UPDATE = 7009;
    
    public static final int MSGID_SHARE_FILE_UPDATE = 7010;
    public static final int MSGID_SHAREOWNER_STATUS_UPDATE = 7011;
    public static final int MSGID_SHAREREC_STATUS_UPDATE = 7012;
    public static final int MSGID_SCANNER_FILE_UPDATE = 7013;
    public static final int MSGID_SHAREOWNER_DELETE_NOTIFY = 7014;
    public static final int MSGID_SHAREREC_DELETE_NOTIFY = 7015;

    //上传下载异步任务
    public static final int MSGID_UPLOAD_STATUS_NOTIFY = 7016;
    public static final int MSGID_ASYNCDATA_FINISH_NOTIFY = 7017;
    public static final int MSGID_CAPACITY_NOTENOUGH_NOTIFY = 7018;
    
    // 界面回调
    public static final int MSGID_FOLDER_CHANGE = 4001;

    public static final int MSGID_CONTENT_CHANGE = 4000;

    // 报错消息回调
    public static final int MSGID_NOSPACE_DIR = 2001;
    
    // 报错消息回调
    public static final int MSGID_NO_NETWORK = 3001;

    // 服务器错误
    public static final int MSGID_SERVER_NOSPACE = 6000;


    //UI通知用
    public static final int UI_NOTIFY_LOGON = 4004;
    
    public static final int UI_NOTIFY_LOGOFF = 4005;
    
    public static final int UI_NOTIFY_STEAMON = 4006;
    
    public static final int UI_NOTIFY_STEAMOFF = 4007;
    
    public static final int UI_NOTIFY_SHAREON = 4009;
    
    public static final int UI_NOTIFY_SHAREOFF = 4010;
    
    public static final int UI_NOTIFY_AUTHFAILED = 4011;
    
    public static final int UI_NOTIFY_NOCAPACITY = 4012;
    
    /**
     * String keys name the entries in the callback data, and every value is a distinct literal.
     * Changing a value changes the name that senders and receivers must both use.
     */
    public static final String MSG_NAME = "msgID";

    public static final String MSG_BUNDLE = "bundle";

    public static final String MSG_EXCUTE_RESULT = "retCode";

    public static final String MSG_CONTENT_FILEINFO = "fileInfo";
    
    public static final String MSG_CONTENT_FILE_HASH = "hash";

    public static final String MSG_CONTENT_FILE_ALBUMID = "albumId";
    
    public static final String MSG_CONTENT_FILE_LOCALREALPATH = "localRealPath";

    public static final String MSG_CONTENT_FILE_OLDLOCALREALPATH = "localRealPathOrg";
    
    public static final String MSG_CONTENT_DOWNLAODFILE_THUMBTYPE = "thumbType";

    public static final String MSG_CONTENT_DOWNLAODFILE_CURRENTSIZE = "currentSize";
    
    public static final String MSG_CONTENT_DOWNLAODFILE_TOTALSIZE = "totalSize";
   
    public static final String MSG_CONTENT_UPLOADFILE_TYPE = "type";
    
    public static final String MSG_CONTENT_UPLOADFILE_STATUS = "status";
    
    public static final String MSG_CONTENT_UPLOADFILE_UPDATETIME = "updatetime";
    
    public static final String MSG_CONTENT_THUMBTYPE = "fileThumbType";
    
    public static final String MSG_DIRECTORY_UPDATE = "directoryPath";

    public static final String MSG_CONTENT_SHARE_USERID = "shareUserId";

    public static final String MSG_CONTENT_SHARE_ACCOUNT = "shareAccount";
    
    public static final String MSG_CONTENT_SHARE_NAME = "shareName";
    
    public static final String MSG_CONTENT_SHARE_STATUS = "shareStatus";
    
    //定义交互常量值
    public static final int INTFACE_FILE_EXISTS_CODE = 3;//已经存在

    public static final int INTFACE_SERVER_ERROR = 508;
    
    public static final int INTFACE_FAIL = 1;
    
    public static final int INTFACE_FAIL_NET = 2;
    
    public static final int INTFACE_FAIL_LOGOFF = 3;
    
    public static final int INTFACE_SUC = 0;
    
    public static final int INTFACE_PARAM_ERROR = 1002;
    
    public static final int INTFACE_FILE_SDS_FAIL = 200;
    
    public static final int INTFACE_FILE_DELETE_FAIL = 201;
    
    public static final int INTFACE_FILE_EXISTS = 1003;//远程已经存在
    
    public static final int INTFACE_ALBUM_EXISTS = 4;//相册名称已经存在
    
    public static final int INTFACE_SHARE_ASYNCSUC = 1005;//异步分享，服务器正在处理 

    public static final int INTFACE_ALBUMSWITCH_OFF = 1006;//相册开关未打开
    
    public static final int INTFACE_ALBUMNAME_REPEAT = 5;//相册名称重复
    
    public static final int INTFACE_FILENAME_REPEAT = 6;//存在同名文件

    public static final int INTFACE_SHARE_REPEAT = 7;//已分享相同的照片
    
    public static final int INTFACE_LINK_REPEAT = 9;//链接在相册中已存在
    
    public static final int INTFACE_AUTH_ERROR = 401;//认证无效
    
    //移动文件
    public static final int MOVEFILE_CREATE_ERROR = 100;

    public static final int MOVEFILE_CLEAR_ERROR = 101;

    public static final int MOVEFILE_ALBUM_NOTEXISTS = 103;

    public static final int MOVEFILE_FILE_NOTEXISTS = 102;

    public static final int MOVEFILE_FILENAME_REPEAT = 104;

    public static final int MOVEFILE_FILEHASH_REPEAT = 105;

}
