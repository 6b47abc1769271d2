/*
 * Defines and maintains the cloud.db SQLite schema at version 4 by building fourteen tables
 * (albums, upload queue, file records with deleted/cached copies, shares, receivers and pending or
 * downloading files) and seven indexes. onCreate builds the schema on a fresh file. onUpgrade
 * discards every table and rebuilds the same schema, so no rows survive an upgrade. The two
 * methods repeat identical DDL strings, so the fresh and upgraded schemas match only while both
 * copies are edited together.
 */
package com.huawei.android.cg.e.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.cg.util.Logger;

public final class CloudDBHelper extends SQLiteOpenHelper {
    /**
     * The null cursor factory makes SQLite use its default cursors, and the version 4 passed here
     * decides whether onCreate or onUpgrade runs when the database is first opened through this
     * helper.
     */
    public CloudDBHelper(Context ctx) {
        super(ctx, "cloud.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The log check only affects diagnostics; the schema statements below run whether or not
        // debug logging is enabled.
        if (Logger.isDebugEnabled()) {
            Logger.debug("CloudDBHelper[v1.3.0]", "Create CloudDatabase!");
        }
        // albumID is a text primary key, so inserting a second row with the same album ID fails
        // unless the insert uses a conflict strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS albuminfo (albumID TEXT PRIMARY KEY,albumName TEXT NOT NULL,createTime INTEGER NOT NULL,photoNum INTEGER,source TEXT,flversion INTEGER,iversion INTEGER);");
        // The AUTOINCREMENT _id lets SQLite hand out increasing row IDs for queued uploads without
        // reusing IDs of deleted rows; itemName, uploadPath and filePath must be non-null.
        db.execSQL("CREATE TABLE IF NOT EXISTS uploadlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemName TEXT NOT NULL,uploadPath TEXT NOT NULL ,itemSize INTEGER ,filePath TEXT NOT NULL,saveName TEXT,uploadLength INTEGER,uploadTime TEXT,accountName TEXT,rootfs TEXT,itemStatus INTEGER,filetype INTEGER,fileCategory INTEGER);");
        // hash, size, createTime, albumID and fileName are NOT NULL, so an insert missing any of
        // them raises a constraint error instead of storing a partial record.
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        // fileinfo_deleted and fileinfo_cached repeat fileinfo's exact column list, so rows can be
        // copied between them column for column; a column added to one must be added to all, and
        // to onUpgrade too.
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_deleted (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS shareinfo (shareID TEXT PRIMARY KEY,ownerID TEXT NOT NULL,shareName TEXT NOT NULL ,ownerAcc TEXT NOT NULL ,receiverList TEXT NOT NULL ,type TEXT NOT NULL ,countNum INTEGER NOT NULL ,resource TEXT,localThumbPath TEXT,createTime INTEGER NOT NULL,source TEXT,flversion INTEGER,iversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharereceiver (receiverID TEXT PRIMARY KEY,receiverAcc TEXT NOT NULL,status INTEGER,privilege INTEGER ,shareID TEXT,receiverName TEXT);");
        // prefileinfo has no primary key, so the same fileID may appear in several rows and fileID
        // itself may be null; only localRealPath and the metadata columns are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS prefileinfo (fileID TEXT, fileName TEXT NOT NULL,createTime INTEGER NOT NULL,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,albumID TEXT,filetype INTEGER,fileUploadtype INTEGER);");
        // Columns marked NULL here are optional. albumId differs only in case from albumID
        // elsewhere, and SQLite column names are case-insensitive, so queries may use either
        // spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadfileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NULL,createTime INTEGER NULL ,albumId TEXT NULL,videoThumbId TEXT,hash TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        // Unlike prefileinfo, shareprefileinfo keys on fileID, so each pending shared file can
        // appear only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS shareprefileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL,albumID TEXT,shareID TEXT,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,filetype INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharedownloadfileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NULL,createTime INTEGER NULL ,shareId TEXT NULL,videoThumbId TEXT,hash TEXT);");
        // fversioninfo has a single unkeyed column, so nothing in the schema limits it to one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS fversioninfo (fversion TEXT);");
        // These CREATE INDEX statements lack IF NOT EXISTS; they succeed because onCreate runs
        // only when the file has no schema yet.
        db.execSQL("CREATE INDEX idx_fileinfo_createtime ON fileinfo(createTime);");
        db.execSQL("CREATE INDEX idx_fileinfo_albumID ON fileinfo(albumID);");
        db.execSQL("CREATE INDEX idx_fileinfo_hash ON fileinfo(hash);");
        db.execSQL("CREATE INDEX idx_sharefileinfo_createtime ON sharefileinfo(createTime);");
        db.execSQL("CREATE INDEX idx_sharefileinfo_shareID ON sharefileinfo(shareID);");
        db.execSQL("CREATE INDEX idx_sharefileinfo_hash ON sharefileinfo(hash);");
        // prefileinfo is indexed on createTime alone; it has no albumID or hash index like
        // fileinfo.
        db.execSQL("CREATE INDEX idx_prefileinfo_createtime ON prefileinfo(createTime);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("CloudDBHelper[v1.3.0]", "Update CloudDatabase!");
        }
        // Any version change drops all tables and recreates the schema
        db.execSQL("DROP TABLE if exists uploadlist;");
        db.execSQL("DROP TABLE if exists albuminfo;");
        db.execSQL("DROP TABLE if exists fileinfo;");
        db.execSQL("DROP TABLE if exists fileinfo_deleted;");
        db.execSQL("DROP TABLE if exists fileinfo_cached;");
        db.execSQL("DROP TABLE if exists prefileinfo;");
        db.execSQL("DROP TABLE if exists shareinfo;");
        db.execSQL("DROP TABLE if exists sharereceiver;");
        db.execSQL("DROP TABLE if exists downloadfileinfo;");
        db.execSQL("DROP TABLE if exists sharefileinfo;");
        db.execSQL("DROP TABLE if exists sharefileinfo_cached;");
        db.execSQL("DROP TABLE if exists shareprefileinfo;");
        db.execSQL("DROP TABLE if exists sharedownloadfileinfo;");
        db.execSQL("DROP TABLE if exists fversioninfo;");
        // This DDL must stay character-for-character in step with onCreate; a difference would
        // give upgraded installs a different schema than fresh ones. The create order differs from
        // onCreate, which is harmless because no table refers to another.
        db.execSQL("CREATE TABLE IF NOT EXISTS uploadlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemName TEXT NOT NULL,uploadPath TEXT NOT NULL ,itemSize INTEGER ,filePath TEXT NOT NULL,saveName TEXT,uploadLength INTEGER,uploadTime TEXT,accountName TEXT,rootfs TEXT,itemStatus INTEGER,filetype INTEGER,fileCategory INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS albuminfo (albumID TEXT PRIMARY KEY,albumName TEXT NOT NULL,createTime INTEGER NOT NULL,photoNum INTEGER,source TEXT,flversion INTEGER,iversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_deleted (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS shareinfo (shareID TEXT PRIMARY KEY,ownerID TEXT NOT NULL,shareName TEXT NOT NULL ,ownerAcc TEXT NOT NULL ,receiverList TEXT NOT NULL ,type TEXT NOT NULL ,countNum INTEGER NOT NULL ,resource TEXT,localThumbPath TEXT,createTime INTEGER NOT NULL,source TEXT,flversion INTEGER,iversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharereceiver (receiverID TEXT PRIMARY KEY,receiverAcc TEXT NOT NULL,status INTEGER,privilege INTEGER ,shareID TEXT,receiverName TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS prefileinfo (fileID TEXT, fileName TEXT NOT NULL,createTime INTEGER NOT NULL,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,albumID TEXT,filetype INTEGER,fileUploadtype INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadfileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NULL,createTime INTEGER NULL ,albumId TEXT NULL,videoThumbId TEXT,hash TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS shareprefileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL,albumID TEXT,shareID TEXT,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,filetype INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharedownloadfileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NULL,createTime INTEGER NULL ,shareId TEXT NULL,videoThumbId TEXT,hash TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS fversioninfo (fversion TEXT);");
        // The indexes are rebuilt only after their tables exist again; creating them before the
        // CREATE TABLE lines would fail on the missing tables.
        db.execSQL("CREATE INDEX idx_fileinfo_createtime ON fileinfo(createTime);");
        db.execSQL("CREATE INDEX idx_fileinfo_albumID ON fileinfo(albumID);");
        db.execSQL("CREATE INDEX idx_fileinfo_hash ON fileinfo(hash);");
        db.execSQL("CREATE INDEX idx_sharefileinfo_createtime ON sharefileinfo(createTime);");
        db.execSQL("CREATE INDEX idx_sharefileinfo_shareID ON sharefileinfo(shareID);");
        db.execSQL("CREATE INDEX idx_sharefileinfo_hash ON sharefileinfo(hash);");
        db.execSQL("CREATE INDEX idx_prefileinfo_createtime ON prefileinfo(createTime);");
    }
}
