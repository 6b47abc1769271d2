/*
 * Defines and migrates the SQLite schema of the local database file cloud.db. The schema holds
 * tables for albums, files, uploads, downloads, shares, receivers, app settings and tags, plus
 * their indexes. Android's SQLiteOpenHelper drives both callbacks. It calls onCreate when the file
 * has no schema yet, and onUpgrade with the stored version when that is below 10, each inside a
 * transaction it opens. onCreate writes the version-10 schema in one pass. onUpgrade instead
 * replays version-gated steps so that a database at any older version ends with the same columns,
 * and all state lives in the database file itself.
 */
package com.huawei.android.cg.persistence.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.cg.log.CgLogger;

/**
 * The helper opens the database only on the first getWritableDatabase or getReadableDatabase call,
 * not in the constructor; that first open is where onCreate or onUpgrade runs.
 */
public final class CloudDbHelper extends SQLiteOpenHelper {

    public CloudDbHelper(Context context) {
        // Version 10 is the number stored in the database after a successful open. Raising it
        // makes the next open call onUpgrade with the stored number, so a schema change here needs
        // a matching step in onUpgrade and the same result in onCreate. The null factory selects
        // the default cursor type.
        super(context, "cloud.db", null, 10);
    }

    /**
     * Builds the full version-10 schema on an empty database. Every statement uses IF NOT EXISTS,
     * so a table already present is left as it is, old columns included, instead of failing.
     * Tables come before indexes because CREATE INDEX needs its table to exist; reordering would
     * make execSQL throw and roll back the whole creation.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Logs only when CgLogger reports debug output enabled; the tag and message are fixed
        // strings.
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug("CloudDBHelper[v2.0.0]", "Create CloudDatabase!");
        }
        // totalsize is declared here without a default, so a row inserted without it holds NULL.
        // The upgrade path adds the same column with default 0 instead.
        database.execSQL("CREATE TABLE IF NOT EXISTS albuminfo (albumID TEXT PRIMARY KEY,albumName TEXT NOT NULL,createTime INTEGER NOT NULL,photoNum INTEGER,source TEXT,flversion INTEGER,iversion INTEGER,totalsize INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS fversioninfo (fversion TEXT);");
        // uploadlist is the only table with an AUTOINCREMENT key, so SQLite generates _id and
        // never reuses the id of a deleted row.
        database.execSQL("CREATE TABLE IF NOT EXISTS uploadlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemName TEXT NOT NULL,uploadPath TEXT NOT NULL ,itemSize INTEGER ,filePath TEXT NOT NULL,saveName TEXT,uploadLength INTEGER,uploadTime TEXT,accountName TEXT,rootfs TEXT,itemStatus INTEGER,filetype INTEGER,fileCategory INTEGER);");
        // fileinfo, sharefileinfo and both _cached tables share the same first fifteen columns,
        // fileID through oversion; the seven after oversion, ownerid through isnew, exist only in
        // fileinfo and sharefileinfo.
        database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER,ownerid TEXT,createrid TEXT,createraccount TEXT,sdstime INTEGER,batchid INTEGER,batchctime INTEGER,isnew INTEGER);");
        // fileinfo_deleted repeats those fifteen columns but has no primary key and leaves fileID,
        // fileName, createTime and size nullable, so it can hold several rows for one fileID.
        database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_deleted (fileID TEXT,fileName TEXT,createTime INTEGER,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS prefileinfo (fileID TEXT, fileName TEXT NOT NULL,createTime INTEGER NOT NULL,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,albumID TEXT,filetype INTEGER,fileUploadtype TEXT);");
        // downloadfileinfo is keyed by filename, not fileid: a second row with the same filename
        // conflicts, while rows with equal fileid values are accepted.
        database.execSQL("CREATE TABLE IF NOT EXISTS downloadfileinfo (fileid TEXT,filename TEXT PRIMARY KEY,createtime INTEGER NOT NULL ,albumid TEXT,shareid TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localthumbpath TEXT,localbigthumbpath TEXT,localrealpath TEXT,videothumbid TEXT,filetype TEXT,expand TEXT,addtime INTEGER NOT NULL,finishtime INTEGER NOT NULL,filestatus INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS shareinfo (shareID TEXT PRIMARY KEY,ownerID TEXT NOT NULL,shareName TEXT,ownerAcc TEXT,receiverList TEXT,type TEXT,countNum INTEGER NOT NULL ,resource TEXT,localThumbPath TEXT,createTime INTEGER NOT NULL,source TEXT,flversion INTEGER,iversion INTEGER, privilege TEXT, totalsize INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER,ownerid TEXT,createrid TEXT,createraccount TEXT,sdstime INTEGER,batchid INTEGER,batchctime INTEGER,isnew INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
        // shareprefileinfo has no primary key here. A database reaching version 10 through
        // onUpgrade keeps fileid as its primary key, from the step that created the table on that
        // path.
        database.execSQL("CREATE TABLE IF NOT EXISTS shareprefileinfo (fileid TEXT,filename TEXT NOT NULL,createtime INTEGER NOT NULL,albumid TEXT,shareid TEXT,hash TEXT NOT NULL,size INTEGER NOT NULL,localrealpath TEXT NOT NULL,filetype TEXT,expand TEXT,addtime INTEGER NOT NULL,finishtime INTEGER NOT NULL,filestatus INTEGER,ownerid TEXT,createrid TEXT,createraccount TEXT,batchid INTEGER,batchctime INTEGER);");
        // The explicit NULL after a column type adds no constraint in SQLite; these columns behave
        // like the unannotated ones.
        database.execSQL("CREATE TABLE IF NOT EXISTS sharedownloadfileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NULL,createTime INTEGER NULL ,shareId TEXT NULL,videoThumbId TEXT,hash TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sharereceiver (receiverID TEXT PRIMARY KEY,receiverAcc TEXT NOT NULL,status INTEGER,privilege INTEGER ,shareID TEXT,receiverName TEXT,headPictureLocalPath TEXT,headPictureURL TEXT,lastUpdatePicTime INTEGER);");
        // appconf has no key, so identical rows can coexist; appinfo below is keyed by pName.
        database.execSQL("CREATE TABLE IF NOT EXISTS appconf(pName TEXT NOT NULL,aVersion TEXT NOT NULL, fileType INTEGER NOT NULL , localUploadPath TEXT NOT NULL , fileExt TEXT NOT NULL,switchStatus TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS appinfo(pName TEXT PRIMARY KEY,aName TEXT , albumId TEXT NOT NULL , albumName TEXT  , ordernum INTEGER  NOT NULL);");
        database.execSQL("CREATE TABLE IF NOT EXISTS categoryinfo(categoryid TEXT PRIMARY KEY,categoryname TEXT, createtime INTEGER NOT NULL, photonum INTEGER, tagnum INTEGER, localpath TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS taginfo(tagid TEXT NOT NULL,tagname TEXT, createtime INTEGER NOT NULL, categoryid TEXT NOT NULL, version TEXT, facefileid TEXT,filenum INTEGER,localpath TEXT,ext1 TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS tagfileinfo(hash TEXT NOT NULL,fileid TEXT NOT NULL, createtime INTEGER NOT NULL, albumlist TEXT, tagid TEXT NOT NULL, categoryid TEXT NOT NULL, faceid TEXT, x INTEGER, y INTEGER, width INTEGER, height INTEGER, facefileid TEXT, tversion INTEGER, localthumbpath TEXT, localbigthumbpath TEXT, localrealpath TEXT, nlinks INTEGER, thumburl TEXT);");
        // fversioninfo and tagversioninfo each hold a single TEXT column with no key, so the table
        // itself does not limit them to one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS tagversioninfo (tversion TEXT);");
        // Plain indexes only speed lookups on these columns and reject no rows.
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_createtime ON fileinfo(createTime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_albumID ON fileinfo(albumID);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_hash ON fileinfo(hash);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_sdstime ON fileinfo(sdstime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_batchid ON fileinfo(batchid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_createtime ON sharefileinfo(createTime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_shareID ON sharefileinfo(shareID);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_hash ON sharefileinfo(hash);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_sdstime ON sharefileinfo(sdstime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_batchid ON sharefileinfo(batchid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_prefileinfo_createtime ON prefileinfo(createTime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_shareprefileinfo_addtime ON shareprefileinfo(addtime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_shareprefileinfo_finishtime ON shareprefileinfo(finishtime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_shareprefileinfo_hash ON shareprefileinfo(hash);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_downloadfileinfo_addtime ON downloadfileinfo(addtime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_downloadfileinfo_finishtime ON downloadfileinfo(finishtime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_downloadfileinfo_hash ON downloadfileinfo(hash);");
        // These two indexes are constraints. A second taginfo row with the same tagid and
        // categoryid fails to insert unless the insert names a conflict policy. The same applies
        // to a tagfileinfo row repeating hash, faceid, tagid and categoryid. SQLite treats NULLs
        // as distinct here, so tagfileinfo rows with a NULL faceid never collide.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS uni_idx_taginfo ON taginfo(tagid,categoryid);");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS uni_idx_tagfileinfo ON tagfileinfo(hash,faceid,tagid,categoryid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_taginfo_tagid ON taginfo(tagid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_createtime ON tagfileinfo(createtime);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_tagid ON tagfileinfo(tagid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_hash ON tagfileinfo(hash);");
    }

    /**
     * Runs each block whose condition matches oldVersion, from top to bottom. With the
     * constructor's version 10, the helper calls this only for oldVersion 1 to 9, so the last
     * block runs on every upgrade. Traced for oldVersion 8: the unique tag indexes are added,
     * thumburl is appended to tagfileinfo, the version-9 rebuild is skipped and the version-10
     * columns follow. For oldVersion 3, every block except the version-9 one runs.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug("CloudDBHelper[v2.0.0]", "Update CloudDatabase!");
        }
        // Steps run in order, each bringing an older schema one stage closer to the current one.
        if (oldVersion <= 4) {
            // At version 4 or lower, all rows in these fourteen tables are lost. The drops are
            // needed because the CREATE statements below use IF NOT EXISTS and would otherwise
            // keep an old table with its old columns.
            database.execSQL("DROP TABLE if exists albuminfo;");
            database.execSQL("DROP TABLE if exists fversioninfo;");
            database.execSQL("DROP TABLE if exists uploadlist;");
            database.execSQL("DROP TABLE if exists fileinfo;");
            database.execSQL("DROP TABLE if exists fileinfo_deleted;");
            database.execSQL("DROP TABLE if exists fileinfo_cached;");
            database.execSQL("DROP TABLE if exists prefileinfo;");
            database.execSQL("DROP TABLE if exists downloadfileinfo;");
            database.execSQL("DROP TABLE if exists shareinfo;");
            database.execSQL("DROP TABLE if exists sharefileinfo;");
            database.execSQL("DROP TABLE if exists sharefileinfo_cached;");
            database.execSQL("DROP TABLE if exists shareprefileinfo;");
            database.execSQL("DROP TABLE if exists sharedownloadfileinfo;");
            database.execSQL("DROP TABLE if exists sharereceiver;");
            // Tables are recreated in their pre-10 shapes, without the columns the final block
            // adds. Creating them with those columns here would make its ALTER TABLE statements
            // throw on duplicate column names and abort the upgrade.
            database.execSQL("CREATE TABLE IF NOT EXISTS uploadlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemName TEXT NOT NULL,uploadPath TEXT NOT NULL ,itemSize INTEGER ,filePath TEXT NOT NULL,saveName TEXT,uploadLength INTEGER,uploadTime TEXT,accountName TEXT,rootfs TEXT,itemStatus INTEGER,filetype INTEGER,fileCategory INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS albuminfo (albumID TEXT PRIMARY KEY,albumName TEXT NOT NULL,createTime INTEGER NOT NULL,photoNum INTEGER,source TEXT,flversion INTEGER,iversion INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_deleted (fileID TEXT,fileName TEXT,createTime INTEGER,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS shareinfo (shareID TEXT PRIMARY KEY,ownerID TEXT NOT NULL,shareName TEXT,ownerAcc TEXT,receiverList TEXT,type TEXT,countNum INTEGER NOT NULL ,resource TEXT,localThumbPath TEXT,createTime INTEGER NOT NULL,source TEXT,flversion INTEGER,iversion INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sharereceiver (receiverID TEXT PRIMARY KEY,receiverAcc TEXT NOT NULL,status INTEGER,privilege INTEGER ,shareID TEXT,receiverName TEXT,headPictureLocalPath TEXT,headPictureURL TEXT,lastUpdatePicTime INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS prefileinfo (fileID TEXT, fileName TEXT NOT NULL,createTime INTEGER NOT NULL,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,albumID TEXT,filetype INTEGER,fileUploadtype TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS downloadfileinfo (fileid TEXT,filename TEXT PRIMARY KEY,createtime INTEGER NOT NULL ,albumid TEXT,shareid TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localthumbpath TEXT,localbigthumbpath TEXT,localrealpath TEXT,videothumbid TEXT,filetype TEXT,expand TEXT,addtime INTEGER NOT NULL,finishtime INTEGER NOT NULL,filestatus INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sharefileinfo_cached (fileID TEXT PRIMARY KEY,fileName TEXT NOT NULL,createTime INTEGER NOT NULL ,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
            // Later blocks only add columns to shareprefileinfo, so the fileid primary key given
            // here survives to version 10 on this path.
            database.execSQL("CREATE TABLE IF NOT EXISTS shareprefileinfo (fileid TEXT PRIMARY KEY,filename TEXT NOT NULL,createtime INTEGER NOT NULL,albumid TEXT,shareid TEXT,hash TEXT NOT NULL,size INTEGER NOT NULL,localrealpath TEXT NOT NULL,filetype TEXT,expand TEXT,addtime INTEGER NOT NULL,finishtime INTEGER NOT NULL,filestatus INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sharedownloadfileinfo (fileID TEXT PRIMARY KEY,fileName TEXT NULL,createTime INTEGER NULL ,shareId TEXT NULL,videoThumbId TEXT,hash TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS fversioninfo (fversion TEXT);");
            // SQLite drops a table's indexes along with it, so the indexes on fileinfo,
            // sharefileinfo and prefileinfo must be rebuilt after the tables are recreated.
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_createtime ON fileinfo(createTime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_albumID ON fileinfo(albumID);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_fileinfo_hash ON fileinfo(hash);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_createtime ON sharefileinfo(createTime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_shareID ON sharefileinfo(shareID);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_hash ON sharefileinfo(hash);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_prefileinfo_createtime ON prefileinfo(createTime);");
        }
        // Also covers every version below 5. For oldVersion 4 or lower, prefileinfo and
        // sharereceiver were recreated empty just above, so this second drop loses nothing.
        // appconf and appinfo are emptied at any version up to 5.
        if (oldVersion <= 5) {
            database.execSQL("DROP TABLE if exists prefileinfo;");
            database.execSQL("DROP TABLE if exists sharereceiver;");
            database.execSQL("DROP TABLE if exists appconf;");
            database.execSQL("DROP TABLE if exists appinfo;");
            database.execSQL("CREATE TABLE IF NOT EXISTS prefileinfo (fileID TEXT, fileName TEXT NOT NULL,createTime INTEGER NOT NULL,hash TEXT NOT NULL,size INTEGER NOT NULL,localRealPath TEXT NOT NULL,albumID TEXT,filetype INTEGER,fileUploadtype TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sharereceiver (receiverID TEXT PRIMARY KEY,receiverAcc TEXT NOT NULL,status INTEGER,privilege INTEGER ,shareID TEXT,receiverName TEXT,headPictureLocalPath TEXT,headPictureURL TEXT,lastUpdatePicTime INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS appconf(pName TEXT NOT NULL,aVersion TEXT NOT NULL, fileType INTEGER NOT NULL , localUploadPath TEXT NOT NULL , fileExt TEXT NOT NULL,switchStatus TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS appinfo(pName TEXT PRIMARY KEY,aName TEXT , albumId TEXT NOT NULL , albumName TEXT  , ordernum INTEGER  NOT NULL);");
        }
        // Up to version 6, downloadfileinfo and shareprefileinfo are emptied and rebuilt. The
        // owner and batch columns of shareprefileinfo, and all indexes on both tables, come only
        // in the final block.
        if (oldVersion <= 6) {
            database.execSQL("DROP TABLE if exists downloadfileinfo;");
            database.execSQL("DROP TABLE if exists shareprefileinfo;");
            database.execSQL("CREATE TABLE IF NOT EXISTS downloadfileinfo (fileid TEXT,filename TEXT PRIMARY KEY,createtime INTEGER NOT NULL ,albumid TEXT,shareid TEXT ,hash TEXT NOT NULL,size INTEGER NOT NULL,source TEXT,localthumbpath TEXT,localbigthumbpath TEXT,localrealpath TEXT,videothumbid TEXT,filetype TEXT,expand TEXT,addtime INTEGER NOT NULL,finishtime INTEGER NOT NULL,filestatus INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS shareprefileinfo (fileid TEXT PRIMARY KEY,filename TEXT NOT NULL,createtime INTEGER NOT NULL,albumid TEXT,shareid TEXT,hash TEXT NOT NULL,size INTEGER NOT NULL,localrealpath TEXT NOT NULL,filetype TEXT,expand TEXT,addtime INTEGER NOT NULL,finishtime INTEGER NOT NULL,filestatus INTEGER);");
        }
        // Up to version 7, the four tag tables are rebuilt empty. tagfileinfo is created without
        // thumburl because the block strictly below 9 adds that column with ALTER TABLE, which
        // would throw on an existing column.
        if (oldVersion <= 7) {
            database.execSQL("DROP TABLE if exists categoryinfo;");
            database.execSQL("DROP TABLE if exists taginfo;");
            database.execSQL("DROP TABLE if exists tagfileinfo;");
            database.execSQL("DROP TABLE if exists tagversioninfo;");
            database.execSQL("CREATE TABLE IF NOT EXISTS categoryinfo(categoryid TEXT PRIMARY KEY,categoryname TEXT, createtime INTEGER NOT NULL, photonum INTEGER, tagnum INTEGER, localpath TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS taginfo(tagid TEXT NOT NULL,tagname TEXT, createtime INTEGER NOT NULL, categoryid TEXT NOT NULL, version TEXT, facefileid TEXT,filenum INTEGER,localpath TEXT,ext1 TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS tagfileinfo(hash TEXT NOT NULL,fileid TEXT NOT NULL, createtime INTEGER NOT NULL, albumlist TEXT, tagid TEXT NOT NULL, categoryid TEXT NOT NULL, faceid TEXT, x INTEGER, y INTEGER, width INTEGER, height INTEGER, facefileid TEXT, tversion INTEGER, localthumbpath TEXT, localbigthumbpath TEXT, localrealpath TEXT, nlinks INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS tagversioninfo (tversion TEXT);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_taginfo_tagid ON taginfo(tagid);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_createtime ON tagfileinfo(createtime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_tagid ON tagfileinfo(tagid);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_hash ON tagfileinfo(hash);");
        }
        // Up to version 8, the unique tag indexes are added. At oldVersion 8 the tag tables still
        // hold their rows. Any stored duplicate key combination makes CREATE UNIQUE INDEX throw,
        // and the helper's transaction then rolls back the whole upgrade, leaving the stored
        // version as it was.
        if (oldVersion <= 8) {
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS uni_idx_taginfo ON taginfo(tagid,categoryid);");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS uni_idx_tagfileinfo ON tagfileinfo(hash,faceid,tagid,categoryid);");
        }
        // Appends thumburl to a tagfileinfo that lacks it, either because a block above just
        // rebuilt it or because it is an existing version-8 table. Existing rows read NULL in the
        // new column.
        if (oldVersion < 9) {
            database.execSQL("ALTER TABLE tagfileinfo ADD thumburl TEXT;");
        }
        // Only exactly version 9 reaches this block. It discards the rows of tagversioninfo,
        // taginfo and tagfileinfo but leaves categoryinfo alone. Versions below 9 skip it and keep
        // their thumburl from the ALTER above.
        if (oldVersion == 9) {
            database.execSQL("DROP TABLE if exists tagversioninfo;");
            database.execSQL("DROP TABLE if exists taginfo;");
            database.execSQL("DROP TABLE if exists tagfileinfo;");
            database.execSQL("CREATE TABLE IF NOT EXISTS tagversioninfo (tversion TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS taginfo(tagid TEXT NOT NULL,tagname TEXT, createtime INTEGER NOT NULL, categoryid TEXT NOT NULL, version TEXT, facefileid TEXT,filenum INTEGER,localpath TEXT,ext1 TEXT);");
            // Each index is created after its table's CREATE, since building an index on a table
            // that does not exist yet fails.
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_taginfo_tagid ON taginfo(tagid);");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS uni_idx_taginfo ON taginfo(tagid,categoryid);");
            // tagfileinfo is created here with thumburl directly, because on this path the ALTER
            // that adds it was skipped.
            database.execSQL("CREATE TABLE IF NOT EXISTS tagfileinfo(hash TEXT NOT NULL,fileid TEXT NOT NULL, createtime INTEGER NOT NULL, albumlist TEXT, tagid TEXT NOT NULL, categoryid TEXT NOT NULL, faceid TEXT, x INTEGER, y INTEGER, width INTEGER, height INTEGER, facefileid TEXT, tversion INTEGER, localthumbpath TEXT, localbigthumbpath TEXT, localrealpath TEXT, nlinks INTEGER, thumburl TEXT);");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS uni_idx_tagfileinfo ON tagfileinfo(hash,faceid,tagid,categoryid);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_createtime ON tagfileinfo(createtime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_tagid ON tagfileinfo(tagid);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_tagfileinfo_hash ON tagfileinfo(hash);");
        }
        // fileinfo_deleted is emptied and rebuilt in the same shape onCreate uses. The ALTER
        // statements that follow only succeed because every earlier path left these tables without
        // the new columns, since adding an existing column throws.
        if (oldVersion < 10) {
            database.execSQL("DROP TABLE if exists fileinfo_deleted;");
            database.execSQL("CREATE TABLE IF NOT EXISTS fileinfo_deleted (fileID TEXT,fileName TEXT,createTime INTEGER,albumID TEXT NOT NULL,shareID TEXT ,hash TEXT NOT NULL,size INTEGER,source TEXT,localThumbPath TEXT,localBigThumbPath TEXT,localRealPath TEXT,videoThumbId TEXT,fileType TEXT,expand TEXT,oversion INTEGER);");
            // ALTER TABLE ADD with a default fills existing rows with that value, so older albums
            // and files read 0 in these columns. ownerid, createrid and createraccount have no
            // default and read NULL.
            database.execSQL("ALTER TABLE albuminfo ADD totalsize INTEGER default 0;");
            database.execSQL("ALTER TABLE fileinfo ADD ownerid TEXT;");
            database.execSQL("ALTER TABLE fileinfo ADD createrid TEXT;");
            database.execSQL("ALTER TABLE fileinfo ADD createraccount TEXT;");
            database.execSQL("ALTER TABLE fileinfo ADD sdstime INTEGER default 0;");
            database.execSQL("ALTER TABLE fileinfo ADD batchid INTEGER default 0;");
            database.execSQL("ALTER TABLE fileinfo ADD batchctime INTEGER default 0;");
            database.execSQL("ALTER TABLE fileinfo ADD isnew INTEGER default 0;");
            // privilege is TEXT, so its default is the string '0' rather than a number; older
            // shares read that string.
            database.execSQL("ALTER TABLE shareinfo ADD privilege TEXT default '0';");
            database.execSQL("ALTER TABLE shareinfo ADD totalsize INTEGER default 0;");
            database.execSQL("ALTER TABLE sharefileinfo ADD ownerid TEXT;");
            database.execSQL("ALTER TABLE sharefileinfo ADD createrid TEXT;");
            database.execSQL("ALTER TABLE sharefileinfo ADD createraccount TEXT;");
            database.execSQL("ALTER TABLE sharefileinfo ADD sdstime INTEGER default 0;");
            database.execSQL("ALTER TABLE sharefileinfo ADD batchid INTEGER default 0;");
            database.execSQL("ALTER TABLE sharefileinfo ADD batchctime INTEGER default 0;");
            database.execSQL("ALTER TABLE sharefileinfo ADD isnew INTEGER default 0;");
            // shareprefileinfo gets the owner and batch columns but not sdstime or isnew, which
            // matches its onCreate definition.
            database.execSQL("ALTER TABLE shareprefileinfo ADD ownerid TEXT;");
            database.execSQL("ALTER TABLE shareprefileinfo ADD createrid TEXT;");
            database.execSQL("ALTER TABLE shareprefileinfo ADD createraccount TEXT;");
            database.execSQL("ALTER TABLE shareprefileinfo ADD batchid INTEGER default 0;");
            database.execSQL("ALTER TABLE shareprefileinfo ADD batchctime INTEGER default 0;");
            // No earlier block indexes shareprefileinfo or downloadfileinfo, so on the upgrade
            // path their indexes exist only from here.
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_shareprefileinfo_addtime ON shareprefileinfo(addtime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_shareprefileinfo_finishtime ON shareprefileinfo(finishtime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_shareprefileinfo_hash ON shareprefileinfo(hash);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_downloadfileinfo_addtime ON downloadfileinfo(addtime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_downloadfileinfo_finishtime ON downloadfileinfo(finishtime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_downloadfileinfo_hash ON downloadfileinfo(hash);");
            // These two indexes must come after the ALTER statements that add sdstime and batchid
            // to sharefileinfo; indexing a missing column throws.
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_sdstime ON sharefileinfo(sdstime);");
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_sharefileinfo_batchid ON sharefileinfo(batchid);");
        }
    }
}
