/*
 * Collects the static helpers the cloud backup feature shares, working over Android cursors,
 * package lists, alarms, messages, settings and HTTP. Cursor rows become ContentValues through
 * per-column type codes. Auto-backup alarms are scheduled and cancelled through matching action
 * and request-code pairs, with the interval taken from getTriTime, so every set and cancel method
 * must keep the same pairs. The class holds mutable static state: the in-progress module list and
 * the battery level. The isSatify* checks read that battery level, so it should be kept current
 * through setBatteryLevel.
 */
package com.huawei.android.hicloud.backup.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.ds.transport.http.SecureSSLSocketFactory;
import com.huawei.android.hicloud.backup.broadcastReceiver.AlarmNotifyReceiver;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.BackupOperation;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.ModuleRecord;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Holds only static members and no instance state, so every caller shares the fields below.
 */
public class BackupUtils
{
    private static final String TAG = "BackupUtils";
    /**
     * One per-route connection limit object, shared by every HttpClient built in
     * getUnSafeHttpClient.
     */
    private static final ConnPerRoute SCONNPERROUTE = new FixedConnPerRoute();
    private static String logPathStr = null;
    private static final int MAX_ROUTE = 8;
    private static final int ONE = 1;
    private static final int REQUEST_CODE = 2;
    /**
     * Starts at 25, which already passes the ">= 20" battery checks until setBatteryLevel reports
     * a real level; reads and writes go through synchronized static methods on the class lock.
     */
    private static int mCurBatteryLevel = 25;
    /**
     * Keeps the low ten bits of a shifted size, so a unit count in formatSpace stays in the range
     * 0..1023.
     */
    private static final long MASK = 0x3FFL;

    /**
     * Shared across callers: the getter hands out this same list object, so changes made through
     * it are seen everywhere, and the setter swaps the reference without locking.
     */
    private static List< String > backupingList = new ArrayList< String >();

    public static List< String > getBackupingList()
    {
        return backupingList;
    }

    public static void setBackupingList( List< String > backupingList )
    {
        BackupUtils.backupingList = backupingList;
    }

    public static synchronized void setBatteryLevel( int level )
    {
        mCurBatteryLevel = level;
    }

    public static synchronized int getCurBatteryLevel()
    {
        return mCurBatteryLevel;
    }

    public static void initLogFilePath()
    {
        // The log path is stored only in this field; the rest of the class never reads it, and it
        // stays null until this runs.
        logPathStr = new StringBuilder( String.valueOf( Environment.getExternalStorageDirectory().getAbsolutePath() ) ).append( "/hicloud.txt" )
                .toString();
    }

    /**
     * Builds a "/" followed by a four-digit year and two-digit month, day, hour, minute and
     * second, 15 characters in all, in the device's local time zone.
     */
    public static String getDateString()
    {
        int year = new Date().getYear() + 1900;
        int month = new Date().getMonth() + 1;
        int day = new Date().getDate();

        int hour = new Date().getHours();
        int minute = new Date().getMinutes();
        int second = new Date().getSeconds();

        return String.format( "/%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second );
    }

    public static String formatSyncTime( Context context, long time )
    {
        // The date uses the user's locale date format and the time uses the system 12/24-hour
        // setting, joined by one space.
        String dateStr = DateFormat.getDateFormat( context ).format( new Date( time ) );
        String timeStr = DateUtils.formatDateTime( context, time, DateUtils.FORMAT_SHOW_TIME );
        return new StringBuilder( String.valueOf( dateStr ) ).append( " " ).append( timeStr ).toString();
    }

    public static String formatSyncTime( long time, Context context )
    {
        // Wrapping the value in a Date and reading it back yields the same milliseconds, so this
        // overload only reorders the arguments.
        return formatSyncTime( context, new Date( time ).getTime() );
    }

    public static long stringToDateLong( String date )
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // Input is read as GMT, so a given text always maps to the same epoch value whatever the
        // device time zone is.
        dateFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        Date dt = null;
        long syncTime = 0;
        try
        {
            dt = dateFormat.parse( date );
            syncTime = dt.getTime();
        }
        catch( ParseException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "StringToDateLong ParseException " + e.toString() );
            }
        }
        // A parse failure returns 0, which cannot be told apart from a real value at the epoch.
        return syncTime;
    }

    public static String formatOnlyTime( String sTime, Context context )
    {
        if ( sTime == null || sTime.equals( "" ) )
        {
            return "";
        }
        // A non-numeric string throws NumberFormatException out of this method; only null and ""
        // are handled.
        long time = Long.valueOf( sTime );
        String timeStr = DateUtils.formatDateTime( context, time, DateUtils.FORMAT_SHOW_TIME );
        return timeStr;
    }

    public static int getHash( String str )
    {
        // Plain String.hashCode, so a null argument throws NullPointerException.
        return str.hashCode();
    }

    /**
     * Copies each mapped column of the cursor's current row into ContentValues, using the map
     * value as a type code. Columns missing from the cursor and unknown codes are skipped, and a
     * null map returns null.
     */
    public static ContentValues getFromCursor( Cursor c, Map< String, Integer > dataNameHashMap )
    {
        if ( null == dataNameHashMap )
        {
            return null;
        }
        // The map values are type codes: 1 string, 2 and 5 int, 3 long, 4 blob, 6 float, 7 int
        // that may be null, 8 long that may be null.
        Iterator< Map.Entry< String, Integer > > dataNameHashMapIterator = dataNameHashMap.entrySet().iterator();
        ContentValues contentValues = new ContentValues();
        while ( dataNameHashMapIterator.hasNext() )
        {
            String dataName = dataNameHashMapIterator.next().getKey();
            if ( c.getColumnIndex( dataName ) >= 0 )
            {
                int dataType = dataNameHashMap.get( dataName );
                switch ( dataType )
                {
                    case 1:
                        contentValues.put( dataName, c.getString( c.getColumnIndexOrThrow( dataName ) ) );
                        break;
                    case 2:
                        contentValues.put( dataName, c.getInt( c.getColumnIndexOrThrow( dataName ) ) );
                        break;
                    case 3:
                        contentValues.put( dataName, c.getLong( c.getColumnIndexOrThrow( dataName ) ) );
                        break;
                    case 4:
                        contentValues.put( dataName, c.getBlob( c.getColumnIndexOrThrow( dataName ) ) );
                        break;
                    case 5:
                        contentValues.put( dataName, c.getInt( c.getColumnIndexOrThrow( dataName ) ) );
                        break;
                    case 6:
                        contentValues.put( dataName, c.getFloat( c.getColumnIndexOrThrow( dataName ) ) );
                        break;
                    case 7:
                        // getInt returns 0 for a SQL NULL, so code 7 checks the column through
                        // getString first to keep NULL distinct from 0.
                        if (null == c.getString( c.getColumnIndexOrThrow( dataName ))) {
                            contentValues.putNull(dataName);
                        } else {
                            contentValues.put( dataName, c.getInt( c.getColumnIndexOrThrow( dataName ) ) );
                        }
                        break;
                    case 8:
                        // Same NULL check as code 7, for long columns.
                        if (null == c.getString( c.getColumnIndexOrThrow( dataName ))) {
                            contentValues.putNull(dataName);
                        } else {
                            contentValues.put( dataName, c.getLong( c.getColumnIndexOrThrow( dataName ) ) );
                        }
                        break;
                }
            }
        }
        return contentValues;
    }

    /**
     * Same type-code copy as the map overload, but the code comes from each ModuleRecord's getSize
     * and only codes 1 to 6 are understood; codes 7 and 8 are skipped here.
     */
    public static ContentValues getFromCursor( Cursor c, ModuleRecord[] dataHashMap )
    {
        if ( null == dataHashMap )
        {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        for ( int i = 0; i < dataHashMap.length; i++ )
        {
            if ( c.getColumnIndex( dataHashMap[ i ].getName() ) >= 0 )
            {
                switch ( dataHashMap[ i ].getSize() )
                {
                    case 1:
                        contentValues.put( dataHashMap[ i ].getName(), c.getString( c.getColumnIndexOrThrow( dataHashMap[ i ].getName() ) ) );
                        break;
                    case 2:
                        contentValues.put( dataHashMap[ i ].getName(), c.getInt( c.getColumnIndexOrThrow( dataHashMap[ i ].getName() ) ) );
                        break;
                    case 3:
                        contentValues.put( dataHashMap[ i ].getName(), c.getLong( c.getColumnIndexOrThrow( dataHashMap[ i ].getName() ) ) );
                        break;
                    case 4:
                        contentValues.put( dataHashMap[ i ].getName(), c.getBlob( c.getColumnIndexOrThrow( dataHashMap[ i ].getName() ) ) );
                        break;
                    case 5:
                        contentValues.put( dataHashMap[ i ].getName(), c.getInt( c.getColumnIndexOrThrow( dataHashMap[ i ].getName() ) ) );
                        break;
                    case 6:
                        contentValues.put( dataHashMap[ i ].getName(), c.getFloat( c.getColumnIndexOrThrow( dataHashMap[ i ].getName() ) ) );
                        break;
                }
            }
        }
        return contentValues;
    }

    public static ContentValues[] getFromCursorArray( Cursor c, ModuleRecord[] dataHashMap )
    {
        if ( c == null || dataHashMap == null )
        {
            return null;
        }
        // The array has one slot per row, and each row is written at its cursor position. If the
        // cursor was already past the start, or a row throws, the earlier or remaining slots stay
        // null.
        ContentValues[] contentValuesArr = new ContentValues[ c.getCount() ];
        int k = 0;
        try
        {
            while ( c.moveToNext() )
            {
                k = c.getPosition();
                contentValuesArr[ k ] = getFromCursor( c, dataHashMap );
            }
        }
        catch ( Exception e )
        {
            if ( HiSyncLog.isLoggable( Log.INFO ) )
            {
                HiSyncLog.info( TAG + k + "is error.", e.toString() );
            }
        }
        finally
        {
            // The cursor is always closed, even after an error, so the caller must not use it
            // after this call.
            c.close();
        }
        return contentValuesArr;
    }

    public static String[] getColumnNames( Context context, Uri uri )
    {
        Cursor cursor = null;
        String[] columnName = null;
        try
        {
            // The "_id = 0" selection is only there to get the projection: the column names come
            // back even when no row matches.
            cursor = context.getContentResolver().query( uri, null, "_id = 0", null, null );
            if ( cursor == null && HiSyncLog.isLoggable( Log.DEBUG ) )
            {
                HiSyncLog.debug( TAG, "cursor is null" );
            }
            if ( cursor != null )
            {
                columnName = cursor.getColumnNames();
                // An empty name array is turned into null, so callers check only for null; a null
                // cursor or any exception also yields null.
                if ( columnName != null && columnName.length == 0 )
                {
                    columnName = null;
                }
            }
        }
        catch ( Exception e )
        {
            if ( HiSyncLog.isLoggable( Log.WARN ) )
            {
                HiSyncLog.warn( TAG, "Utils getColumnNames failed:" + e.toString() );
            }
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
        }
        return columnName;
    }

    public static boolean isEmptyArray( Object[] arr )
    {
        // True for null and for a zero-length array.
        return ( arr == null || arr.length <= 0 ) ? true : false;
    }

    public static String getSystemexValueAsString( Context context, String propName )
    {
        // Calls the static getString(ContentResolver, String) of the hidden Settings.Systemex
        // class. The result is null when that class or method is absent, the call fails, or the
        // setting is unset.
        return ( String )getSystemexValue( "getString", new Class[] { ContentResolver.class, String.class }, new Object[] {
                context.getContentResolver(), propName } );
    }

    public static Object getSystemexValue( String methodName, @SuppressWarnings( "rawtypes" ) Class[] methodParameterTypes, Object[] objects )
    {
        final Method method = getMethod( methodName, methodParameterTypes );
        Object result = null;
        if ( method != null )
        {
            try
            {
                // The receiver is null because the method is invoked as a static method; any
                // exception inside the call is logged and turns into a null result.
                result = method.invoke( null, objects );
            }
            catch ( Exception e )
            {
                if ( HiSyncLog.isLoggable( Log.ERROR ) )
                {
                    HiSyncLog.debugWithThrowable( TAG, "method.invoke Exception", e );
                }
            }
        }
        return result;
    }

    private static Method getMethod( String methodName, Class< ? >[] methodParameterTypes )
    {

        // Searches Settings' nested classes by simple name, because Systemex is not reachable as a
        // compile-time type.
        Class< ? >[] cls = Settings.class.getDeclaredClasses();
        Class< ? > sysexCls = null;
        final int clength = cls.length;
        for ( int i = 0; i < clength; i++ )
        {
            final Class< ? > clazz = cls[ i ];
            if ( "Systemex".equals( clazz.getSimpleName() ) )
            {
                sysexCls = clazz;
                break;
            }
        }
        if ( sysexCls == null )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "Settings.Systemex is null" );
            }
            return null;
        }
        Method method = null;
        try
        {
            method = sysexCls.getMethod( methodName, methodParameterTypes );
            if ( method != null )
            {
                return method;
            }
        }
        catch ( SecurityException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
                HiSyncLog.debugWithThrowable( TAG, "Settings.Systemex.getString is SecurityException", e );
            return null;
        }
        catch ( NoSuchMethodException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
                HiSyncLog.debugWithThrowable( TAG, "Settings.Systemex.getString is SecurityException", e );
            return null;
        }

        // Reached only if getMethod returned null, which it does not do in place of throwing, so
        // in practice lookup failures end in the catch blocks above.
        if ( HiSyncLog.isLoggable( Log.ERROR ) )
        {
            HiSyncLog.error( TAG, "Settings.Systemex.getString is null" );
        }
        return null;
    }

    /**
     * Wraps the array in a HashSet, so duplicate names collapse; a null array gives null rather
     * than an empty set.
     */
    public static Set< String > getBlackListSet( String[] strings )
    {
        Set< String > blackSet = null;
        if ( strings == null )
        {
            return blackSet;
        }

        blackSet = new HashSet< String >();
        for ( String str : strings )
        {
            blackSet.add( str );
        }
        return blackSet;
    }

    public static Set< String > getBlackListSet( Context context )
    {
        // If the built-in list is null, the extra names from the system setting are ignored and
        // null is returned.
        Set< String > blackSet = getBlackListSet( BackupConstant.systemPackageNames );
        String addBlackString = getSystemexValueAsString( context, "hw_backup_package_black_list_add" );
        if ( HiSyncLog.isLoggable( Log.DEBUG ) )
        {
            HiSyncLog.debug( TAG, "addBlackString=" + addBlackString );
        }
        if ( addBlackString != null && blackSet != null )
        {
            // The setting is split on commas with no trimming, so "a, b" adds " b" with its
            // leading space and will not match package "b".
            String[] strings = addBlackString.split( "," );
            Set< String > blackSet2 = getBlackListSet( strings );
            blackSet.addAll( blackSet2 );
        }
        return blackSet;
    }

    public static boolean isPackageInBlackList( String packageName, Set< String > blackSet )
    {
        // The set must be non-null; getBlackListSet can return null, and passing that here throws
        // NullPointerException.
        return blackSet.contains( packageName );
    }

    public static boolean isEmptyPackageName( Context context, String name )
    {
        try
        {
            // Returns true when the package manager finds the named package, and false when the
            // lookup throws, such as for an unknown name.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( name, PackageManager.GET_ACTIVITIES );
            if ( packageInfo != null )
                return true;
        }
        catch ( Exception e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, name + " is Does not exist" );
            }
        }
        return false;
    }

    public static boolean validateSpecialCharacter( String str )
    {
        if ( str != null )
        {
            // Nine characters are refused. Null and any string holding one of them return false;
            // everything else, including "", returns true.
            String[] illegalStrings = { "\\", "/", ":", "<", ">", "*", "?", "|", "\"" };
            final int clength = illegalStrings.length;
            for ( int i = 0; i < clength; i++ )
            {
                if ( str.contains( illegalStrings[ i ] ) )
                {
                    if ( HiSyncLog.isLoggable( Log.DEBUG ) )
                    {
                        HiSyncLog.debug( TAG, "-----------contain special character = " + illegalStrings[ i ] );
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static Object getStaticProperty( String className, String fieldName )
    {
        Object result = null;
        try
        {
            // Only public fields are found by getField. For a static field the object passed to
            // get is ignored; a non-static field throws IllegalArgumentException, which is logged
            // here and turns into null.
            Class< ? > cls = Class.forName( className );
            Field filed = cls.getField( fieldName );
            result = filed.get( cls );
        }
        catch ( ClassNotFoundException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "getStaticProperty is error className= " + className + " fieldName=" + fieldName );
            }
        }
        catch ( NoSuchFieldException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "getStaticProperty is error className= " + className + " fieldName=" + fieldName );
            }
        }
        catch ( IllegalArgumentException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "getStaticProperty is error className= " + className + " fieldName=" + fieldName );
            }
        }
        catch ( IllegalAccessException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "getStaticProperty is error className= " + className + " fieldName=" + fieldName );
            }
        }
        return result;
    }

    public static boolean isPhonePlatform()
    {
        // True when DeviceInfo2.sdkVersion is 10 or lower.
        return ( DeviceInfo2.sdkVersion <= 10 ) ? true : false;
    }

    public static boolean isNullOrEmpty( String str )
    {
        // True only for null or ""; a string of spaces counts as not empty.
        return ( null == str || ( str.equals( "" ) && str.isEmpty() ) ) ? true : false;
    }

    public static String getParentsLocationApk( String apkLocation )
    {
        // Example: "/data/app/x.apk" gives "/data/app" here and "x.apk" from getOldApkFileName; a
        // bare name without a separator gives a null parent.
        return apkLocation == null ? null : new File( apkLocation ).getParent();
    }

    public static String getOldApkFileName( String apkLocation )
    {
        return apkLocation == null ? null : new File( apkLocation ).getName();
    }

    public static String formatSpace( Context context, long size )
    {
        String formatStr = "";
        // Negative sizes return a bare "0" without going through any unit string resource.
        if ( size < 0 )
        {
            return "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern( "0.##" );
        // Each shift lines up one unit and MASK keeps its ten bits. For 3 GiB plus 5 MiB the
        // values are megaByte 5, gigaByte 3 and teraByte 0, so the GB branch is taken.
        long megaByte = ( size >> 20 ) & MASK;
        long gigaByte = ( size >> 30 ) & MASK;
        long teraByte = size >> 40;
        if ( teraByte != 0 )
        {
            // Dividing down to whole MiB as a long first, then by 1048576 as a float, keeps the
            // value in float range. For example, 1 TiB becomes 1048576 MiB and then 1.
            long sizes = size / ( 1024 * 1024 );
            formatStr = context.getString( 2131099917, decimalFormat.format( sizes / ( 1024 * 1024F ) ) );
        }
        else if ( gigaByte != 0 )
        {
            // Example: 3 GiB plus 5 MiB is 3.0049 GiB, which the "0.##" pattern prints as "3".
            formatStr = context.getString( 2131099918, decimalFormat.format( size / ( 1024 * 1024 * 1024F ) ) );
        }
        else if ( megaByte != 0 )
        {
            formatStr = context.getString( 2131099919, decimalFormat.format( size / ( 1024 * 1024F ) ) );
        }
        else
        {
            // Below 1 MiB the value is shown in KiB: 512 bytes gives 0.5 and prints "0.5". At 1
            // KiB or more it is rounded half-up to a whole number, so 1536 bytes, 1.5 KiB, prints
            // "2".
            float dSize = size / 1024F;
            if ( dSize < 1 )
            {
                formatStr = context.getString( 2131099920, decimalFormat.format( dSize ) );
            }
            else
            {
                formatStr = context.getString( 2131099920, new BigDecimal( dSize ).setScale( 0, BigDecimal.ROUND_HALF_UP ) );
            }
        }
        return formatStr;
    }

    /**
     * Picks the unit with the same bit tests as formatSpace and returns only the number, so the
     * caller has to pick the unit the same way. Negative input is not special-cased: the
     * arithmetic shift makes teraByte nonzero.
     */
    public static Float formatSpaceNum( Context context, long size )
    {
        float formatNum;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern( "0.##" );
        formatNum = 0;
        long megaByte = ( size >> 20 ) & MASK;
        long gigaByte = ( size >> 30 ) & MASK;
        long teraByte = size >> 40;
        if ( teraByte != 0 )
        {
            long sizem = size / ( 1024 * 1024 );
            formatNum = sizem / ( 1024 * 1024F );
        }
        else if ( gigaByte != 0 )
        {
            formatNum = size / ( 1024 * 1024 * 1024F );
        }
        else if ( megaByte != 0 )
        {
            formatNum = size / ( 1024 * 1024F );
        }
        else
        {
            formatNum = size / 1024F;
        }
        return formatNum;
    }

    public static String getModuleDisplayName( Context context, String module )
    {
        // Linear search of BackupConstant.resourceIds; when the module is not found, its own name
        // is returned unchanged.
        Iterator< Map.Entry< String, Integer > > iter = BackupConstant.resourceIds.entrySet().iterator();
        Map.Entry< String, Integer > entry;
        while ( iter.hasNext() )
        {
            entry = iter.next();
            String mod = entry.getKey();
            if ( mod.equals( module ) )
            {
                module = context.getString( entry.getValue() );
                break;
            }
        }
        return module;
    }

    public static String getDeviceIMEI( Context context )
    {
        // The "IMEI" is whatever AccountInfo2 reports as the device id; getDeviceListAPI compares
        // server devices against this value.
        return AccountInfo2.getInstance( context ).getDeviceId();
    }

    public static long parseDateString( String dateString )
    {
        // Parses in the device's default time zone, unlike parseDbankDateString, which uses GMT
        // for the same pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
        Date date = null;
        try
        {
            date = dateFormat.parse( dateString );
        }
        catch ( ParseException e )
        {
            // A bad string maps to epoch 0 instead of throwing.
            date = new Date( 0 );
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "ParseException occour" + e.toString() );
            }
        }
        return date.getTime();
    }

    /**
     * Tries the system, communication and media icon tables in that order and falls back to a
     * fixed default. Each lookup calls module.equals, so a null module throws
     * NullPointerException.
     */
    public static int getModuleIcon( String module )
    {
        int moduleIcon = -1;
        moduleIcon = getSystemDataIcon( module );
        if ( moduleIcon == -1 )
        {
            moduleIcon = getCommDataIcon( module );
        }
        if ( moduleIcon == -1 )
        {
            moduleIcon = getMediaDataIcon( module );
        }
        if ( moduleIcon == -1 )
        {
            moduleIcon = 2130837563;
        }
        return moduleIcon;
    }

    private static int getSystemDataIcon( String module )
    {
        int iconId = -1;
        // Several unrelated modules share one icon id; any other name returns -1, so the next
        // table is tried.
        if ( module.equals( "alarm" ) || module.equals( "bookmark" )
                || module.equals( "email" ) || module.equals( "home" ) )
        {
            iconId = 2130837651;
        }
        else if ( module.equals( "notepad" ) )
        {
            iconId = 2130837646;
        }
        else if ( module.equals( "weather" ) ||
                module.equals( "phonemanager" ) ||
                module.equals( "wifiSettings" ) )
        {
            iconId = 2130837651;
        }
        return iconId;
    }

    private static int getCommDataIcon( String module )
    {
        int iconId = -1;
        if ( module.equals( "calllog" ) )
        {
            iconId = 2130837649;
        }
        else if ( module.equals( "sms" ) )
        {
            iconId = 2130837647;
        }
        return iconId;
    }

    private static int getMediaDataIcon( String module )
    {
        int iconId = -1;
        if ( module.equals( "recording" ) )
        {
            iconId = 2130837652;
        }
        else if ( module.equals( "photo" ) )
        {
            iconId = 2130837644;
        }
        else if ( module.equals( "screenshot" ) )
        {
            iconId = 2130837644;
        }
        else if ( module.equals( "video" ) )
        {
            iconId = 2130837653;
        }
        return iconId;
    }

    public static boolean isSystemModule( String module )
    {
        return "all_system_data".equals( module );
    }

    public static boolean isMediaModule( String module )
    {
        return BackupConstant.extraBackupTypes.contains( module );
    }

    public static boolean isApkModule( String module )
    {
        return "apks".equals( module );
    }

    public static boolean isCommunicateModule( String module )
    {
        // Groups notepad with call log and SMS, although getSystemDataIcon files notepad among the
        // system modules.
        return "calllog".equals( module ) || "sms".equals( module )
                || "notepad".equals( module );
    }

    public static long parseDbankDateString( String dateString )
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
        // Uses GMT with "yyyyMMddHHmmss", matching formatDbankDateString, so the two round-trip;
        // failures return 0.
        dateFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        Date date = null;
        long timeStamp = 0;
        try
        {
            date = dateFormat.parse( dateString );
            timeStamp = date.getTime();
        }
        catch ( ParseException e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "ParseException occour" + e.toString() );
            }
        }
        return timeStamp;
    }

    public static String formatDbankDateString( long time )
    {
        SimpleDateFormat df = new SimpleDateFormat( "yyyyMMddHHmmss" );
        df.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        String timeString = df.format( new Date( time ) );
        return timeString;
    }

    public static String formatDbankDateToString( long time )
    {
        // Uses the default time zone, so the same instant prints differently from
        // formatDbankDateString's GMT text.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
        String timeStamp = dateFormat.format( new Date( time ) );
        return timeStamp;
    }

    public static String getTopActivity( Context context )
    {
        ActivityManager am = ( ActivityManager )context.getSystemService( Context.ACTIVITY_SERVICE );
        // Asks for only the top task and returns ComponentName.toString() of its top activity, or
        // null when the list is null or empty.
        List< ActivityManager.RunningTaskInfo > runningTaskInfo = am.getRunningTasks( 1 );
        if ( runningTaskInfo != null && !runningTaskInfo.isEmpty() )
        {
            ComponentName componentName = runningTaskInfo.get( 0 ).topActivity;
            return componentName.toString();
        }
        return null;
    }

    public static void cancelAlarmNotifyIntent( Context context, String atcion, int requestCode )
    {
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );

        // The alarm is matched by receiver, action and request code, so these must equal the
        // values used when it was set.
        Intent intent = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intent.setAction( atcion );
        PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                requestCode,intent, PendingIntent.FLAG_CANCEL_CURRENT );
        mAlarmManager.cancel( pendIntent );
    }

    /* AutoBackpRestore group */
    public static void setAutoBackupTimer( Context context, String type, String atcion,
            int requestCode, long time )
    {
        // The repeating alarm is identified by the action and requestCode pair. Repeated calls
        // with FLAG_UPDATE_CURRENT reuse one PendingIntent and replace the earlier schedule, not
        // stacking a second one.
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );

        Intent intent = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intent.setAction( atcion );
        PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                requestCode,intent, PendingIntent.FLAG_UPDATE_CURRENT );

        long triTime = time;
        SharedPreferences sp = context.getSharedPreferences( "deviceNameSp", 0 );
        // The last trigger time is stored under "<type>_time" in prefs "deviceNameSp" as a decimal
        // string; a non-numeric value throws NumberFormatException here.
        long beforeTriggerTime = Long.valueOf( sp.getString( type + "_time", "0" ) ).longValue();
        long beforeTime = System.currentTimeMillis();
        long alarmTimer = 0;
        if ( beforeTriggerTime != 0 )
        {
            // This reduces to lastTrigger + interval. For example, a last trigger at 1,000,000
            // with a one-day interval of 86,400,000 gives 87,400,000. A time already in the past
            // makes the alarm fire at once.
            alarmTimer = triTime - ( beforeTime - beforeTriggerTime ) + beforeTime;
        }
        else
        {
            alarmTimer = System.currentTimeMillis() + triTime;
        }
        // Type 0 is AlarmManager.RTC_WAKEUP, so the alarm uses wall-clock time and wakes the
        // device.
        mAlarmManager.setRepeating(0, alarmTimer, triTime, pendIntent);
    }

    /**
     * Request code 7000 with action "autoupdateaction" pairs this with cancelAutoUpdateTimer. The
     * interval is always 259,200,000 ms, which is three days.
     */
    public static void setAutoUpdateTimer(Context context, boolean beBackupInLoc) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("autoupdateaction");
        PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                7000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triTime = 259200000L;
        long beforeTime = System.currentTimeMillis();
        // With beBackupInLoc set, the trigger time is -1, which is already past, so the first
        // broadcast fires at once. Otherwise the first one comes one interval from now.
        if (!beBackupInLoc) {
            triTime += beforeTime;
        } else {
            triTime = -1;
        }
        mAlarmManager.setRepeating(0, triTime, 259200000L,
                pendIntent);
    }

    public static void cancelAutoUpdateTimer(Context context) {
        AlarmManager mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), AlarmNotifyReceiver.class);
        intent.setAction("autoupdateaction");
        // Rebuilds the same receiver, action and request code used by setAutoUpdateTimer so that
        // AlarmManager matches and removes that alarm.
        PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                7000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mAlarmManager.cancel( pendIntent );
    }

    /**
     * Re-arms one module's alarm only when its switch is on. It uses setAutoBackupTimerOpenSwitch,
     * so the first run is one interval from now, whatever the stored last trigger time.
     */
    public static void setAutoItemBackupTimer(Context context, String preKey) {

        long triTime = getTriTime(context);
        CloudBackupSettings settings = CloudBackupSettings.getInstance(context);

        // Each key maps to a fixed action and request code (SMS 7002, call log 7003, notepad 7004,
        // recording 7006); the cancel methods rely on the same pairs.
        if ("autosmslistkey".equals(preKey)) {
            boolean isOn = settings.getBoolean("autosmslistkey");
            if (isOn) {
                setAutoBackupTimerOpenSwitch(context, "autosmslistkey",
                        "atuobackupsmstimeraction",
                        7002, triTime);
            }
        }
        else if ("autocallloglistkey".equals(preKey)) {
            boolean isOn = settings.getBoolean("autocallloglistkey");
            if (isOn) {
                setAutoBackupTimerOpenSwitch(context, "autocallloglistkey",
                        "atuobackupcallogtimeraction",
                        7003, triTime);
            }
        }
        else if ("notepad".equals(preKey)) {
            boolean isOn = settings.getBoolean("notepad");
            if (isOn) {
                setAutoBackupTimerOpenSwitch(context, "notepad",
                        "atuobackupnotepadtimeraction",
                        7004, triTime);
            }
        }
        else if ("autorecordingkey".equals(preKey)) {
            boolean isOn = settings.getBoolean("autorecordingkey");
            if (isOn) {
                setAutoBackupTimerOpenSwitch(context, "autorecordingkey",
                        "atuobackuprecordingtimeraction",
                        7006, triTime);
            }
        }
    }

    /**
     * Same PendingIntent as setAutoBackupTimer, but the last trigger time is fixed at 0, so the
     * else branch always runs and the first alarm falls one interval after now.
     */
    public static void setAutoBackupTimerOpenSwitch( Context context, String type, String atcion, int requestCode, long time )
    {
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );

        Intent intent = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intent.setAction( atcion );
        PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(), requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT );

        long triTime = time;
        long beforeTriggerTime = 0;
        long beforeTime = System.currentTimeMillis();
        long alarmTimemm = 0;
        if ( beforeTriggerTime != 0 )
        {
            alarmTimemm = triTime - ( beforeTime - beforeTriggerTime ) + beforeTime;
        }
        else
        {
            alarmTimemm = System.currentTimeMillis() + triTime;
        }
        mAlarmManager.setRepeating( AlarmManager.RTC_WAKEUP, alarmTimemm, triTime, pendIntent );
    }

    /**
     * Maps setting "auto_upload_fluent" to an interval: 0 gives 86,400,000 ms (one day), 1 gives
     * 259,200,000 (three days), and any other value, including negatives, gives 604,800,000 (seven
     * days).
     */
    public static long getTriTime( Context context )
    {
        SharedPreferences sp = context.getSharedPreferences( "com.huawei.android.sync_settings_cfg", 0 );
        int triNum = sp.getInt( "auto_upload_fluent", 0 );
        long triTime;

        if ( triNum == 0 )
        {
            triTime = 86400000L;
        }
        else if ( triNum == 1 )
        {
            triTime = 259200000L;
        }
        else
        {
            triTime = 604800000L;
        }
        return triTime;
    }

    /**
     * Arms each enabled module, counting from that module's stored last trigger time through
     * setAutoBackupTimer.
     */
    public static void setAllAutoBackupTimer( Context context )
    {

        long triTime = getTriTime( context );

        CloudBackupSettings settings = CloudBackupSettings.getInstance( context );
        if ( settings.getBoolean( "autosmslistkey" ) )
        {
            setAutoBackupTimer( context, "autosmslistkey", "atuobackupsmstimeraction",
                    7002, triTime );
        }
        if ( settings.getBoolean( "autocallloglistkey" ) )
        {
            setAutoBackupTimer( context, "autocallloglistkey", "atuobackupcallogtimeraction",
                    7003, triTime );
        }
        if ( settings.getBoolean( "notepad" ) )
        {
            setAutoBackupTimer( context, "notepad", "atuobackupnotepadtimeraction",
                    7004, triTime );
        }
        if ( settings.getBoolean( "autorecordingkey" ) )
        {
            setAutoBackupTimer( context, "autorecordingkey", "atuobackuprecordingtimeraction",
                    7006, triTime );
        }
    }

    /**
     * Covers only notepad and recording; the SMS and call log alarms are left as they are.
     */
    public static void setAllAutoBackupTimerNetconnection( Context context )
    {
        long triTime = getTriTime( context );
        CloudBackupSettings settings = CloudBackupSettings.getInstance( context );
        if ( settings.getBoolean( "notepad" ) )
        {
            setAutoBackupTimerNetconnection( context, "notepad", "atuobackupnotepadtimeraction",
                    7004, triTime );
        }
        if ( settings.getBoolean( "autorecordingkey" ) )
        {
            setAutoBackupTimerNetconnection( context, "autorecordingkey", "atuobackuprecordingtimeraction",
                    7006, triTime );
        }
    }

    /**
     * Single-module form of the network-triggered re-arm; an unknown key or a switch that is off
     * does nothing.
     */
    public static void setAutoBackupTimerNetconnection( Context context, String preKey )
    {
        long triTime = getTriTime( context );
        CloudBackupSettings settings = CloudBackupSettings.getInstance( context );
        if ( "notepad".equals( preKey ) )
        {
            boolean isOn = settings.getBoolean( "notepad" );
            if ( isOn )
            {
                setAutoBackupTimerNetconnection( context, "notepad", "atuobackupnotepadtimeraction",
                        7004, triTime );
            }
        }
        else if ( "autorecordingkey".equals( preKey ) )
        {
            boolean isOn = settings.getBoolean( "autorecordingkey" );
            if ( isOn )
            {
                setAutoBackupTimerNetconnection( context, "autorecordingkey", "atuobackuprecordingtimeraction",
                        7006, triTime );
            }
        }
        else if ( "autocallloglistkey".equals( preKey ) )
        {
            boolean isOn = settings.getBoolean( "autocallloglistkey" );
            if ( isOn )
            {
                setAutoBackupTimerNetconnection( context, "autocallloglistkey", "atuobackupcallogtimeraction",
                        7003, triTime );
            }
        }
        else if ( "autosmslistkey".equals( preKey ) )
        {
            boolean isOn = settings.getBoolean( "autosmslistkey" );
            if ( isOn )
            {
                setAutoBackupTimerNetconnection( context, "autosmslistkey", "atuobackupsmstimeraction",
                        7002, triTime );
            }
        }

    }

    /**
     * Re-arms all four enabled modules through the network variant, so the "notAllSucess" flag can
     * make one fire at once.
     */
    public static void setAllAutoBackupTimerRestoreEnd( Context context )
    {

        long triTime = getTriTime( context );
        CloudBackupSettings settings = CloudBackupSettings.getInstance( context );
        if ( settings.getBoolean( "autosmslistkey" ) )
        {
            setAutoBackupTimerNetconnection( context, "autosmslistkey", "atuobackupsmstimeraction",
                    7002, triTime );

        }
        if ( settings.getBoolean( "autocallloglistkey" ) )
        {
            setAutoBackupTimerNetconnection( context, "autocallloglistkey", "atuobackupcallogtimeraction",
                    7003, triTime );
        }
        if ( settings.getBoolean( "notepad" ) )
        {
            setAutoBackupTimerNetconnection( context, "notepad", "atuobackupnotepadtimeraction",
                    7004, triTime );
        }
        if ( settings.getBoolean( "autorecordingkey" ) )
        {
            setAutoBackupTimerNetconnection( context, "autorecordingkey", "atuobackuprecordingtimeraction",
                    7006, triTime );
        }
    }

    /**
     * Every enabled module goes through setAutoBackupTimerThirdApplication, which always uses
     * trigger -1, so each fires at once and then repeats at the configured interval.
     */
    public static void setAllAutoBackupTimerThirdApplication( Context context )
    {
        long triTime = getTriTime( context );
        CloudBackupSettings settings = CloudBackupSettings.getInstance( context );
        if ( settings.getBoolean( "autosmslistkey" ) )
        {
            setAutoBackupTimerThirdApplication( context, "autosmslistkey",
                    "atuobackupsmstimeraction", 7002, triTime );

        }
        if ( settings.getBoolean( "autocallloglistkey" ) )
        {
            setAutoBackupTimerThirdApplication( context, "autocallloglistkey",
                    "atuobackupcallogtimeraction", 7003, triTime );
        }
        if ( settings.getBoolean( "notepad" ) )
        {
            setAutoBackupTimerThirdApplication( context, "notepad",
                    "atuobackupnotepadtimeraction", 7004, triTime );
        }
        if ( settings.getBoolean( "autorecordingkey" ) )
        {
            setAutoBackupTimerThirdApplication( context, "autorecordingkey",
                    "atuobackuprecordingtimeraction", 7006, triTime );
        }
    }

    public static void setAutoBackupTimerNetconnection( Context context, String type, String atcion, int requestCode, long time )
    {
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );

        intent.setAction( atcion );
        PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(), requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT );

        long triTime = time;
        SharedPreferences sp = context.getSharedPreferences( "deviceNameSp", 0 );
        // Reads the same "<type>_time" string as setAutoBackupTimer, so the next run keeps to
        // lastTrigger + interval.
        long beforeTriggerTime = Long.valueOf( sp.getString( type + "_time", "0" ) ).longValue();

        long beforeTime = System.currentTimeMillis();
        long alarmTimemm = 0;
        if ( beforeTriggerTime != 0 )
        {
            alarmTimemm = triTime - ( beforeTime - beforeTriggerTime ) + beforeTime;
        }
        else
        {
            alarmTimemm = System.currentTimeMillis() + triTime;
        }
        // The flag is stored as "<type>notAllSucess", with no separator. When it is true the
        // trigger becomes -1 and the backup fires at once instead of waiting for the computed
        // time.
        boolean isSucess = sp.getBoolean( type + "notAllSucess", false );
        if ( isSucess )
        {

            alarmTimemm = -1;
        }

        mAlarmManager.setRepeating( AlarmManager.RTC_WAKEUP, alarmTimemm, triTime, pendIntent );
    }

    public static void setAutoBackupTimerThirdApplication( Context context, String type, String atcion, int requestCode, long time )
    {
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );

        intent.setAction( atcion );
        PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        long triTime = time;
        // A trigger time of -1 is already past, so the alarm fires as soon as it is set and then
        // every interval.
        long alarmTimemm = -1;
        mAlarmManager.setRepeating( AlarmManager.RTC_WAKEUP, alarmTimemm, triTime, pendIntent );
    }

    public static void cancelAllAutoBackupAlarm( Context context )
    {
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );

        // Each PendingIntent rebuilds one module's action and request code; a mismatch in either
        // leaves that alarm scheduled.
        Intent intentSMS = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intentSMS.setAction( "atuobackupsmstimeraction" );
        PendingIntent pendIntentSMS = PendingIntent.getBroadcast( context.getApplicationContext(),
                7002, intentSMS, PendingIntent.FLAG_UPDATE_CURRENT );
        mAlarmManager.cancel( pendIntentSMS );

        Intent intentNotepad = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intentNotepad.setAction( "atuobackupnotepadtimeraction" );
        PendingIntent pendIntentNotepad = PendingIntent.getBroadcast( context.getApplicationContext(),
                7004, intentNotepad, PendingIntent.FLAG_UPDATE_CURRENT );
        mAlarmManager.cancel( pendIntentNotepad );

        Intent intentCallog = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intentCallog.setAction( "atuobackupcallogtimeraction" );
        PendingIntent pendIntentCallog = PendingIntent.getBroadcast( context.getApplicationContext(),
                7003, intentCallog, PendingIntent.FLAG_UPDATE_CURRENT );
        mAlarmManager.cancel( pendIntentCallog );

        Intent intentRecord = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        intentRecord.setAction( "atuobackuprecordingtimeraction" );
        PendingIntent pendIntentRecord = PendingIntent.getBroadcast( context.getApplicationContext(),
                7006, intentRecord, PendingIntent.FLAG_UPDATE_CURRENT );
        mAlarmManager.cancel( pendIntentRecord );
    }

    public static void cancelOneAutoBackupAlarm( Context context, String type )
    {
        AlarmManager mAlarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context.getApplicationContext(), AlarmNotifyReceiver.class );
        // An unrecognised type cancels nothing.
        if ( "autosmslistkey".equals( type ) )
        {
            intent.setAction( "atuobackupsmstimeraction" );
            PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                    7002, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            mAlarmManager.cancel( pendIntent );
        }
        else if ( "autocallloglistkey".equals( type ) )
        {
            intent.setAction( "atuobackupcallogtimeraction" );
            PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                    7003, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            mAlarmManager.cancel( pendIntent );
        }
        else if ( "notepad".equals( type ) )
        {
            intent.setAction( "atuobackupnotepadtimeraction" );
            PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                    7004, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            mAlarmManager.cancel( pendIntent );
        }

        else if ( "autorecordingkey".equals( type ) )
        {
            intent.setAction( "atuobackuprecordingtimeraction" );
            PendingIntent pendIntent = PendingIntent.getBroadcast( context.getApplicationContext(),
                    7006, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            mAlarmManager.cancel( pendIntent );
        }
    }

    /* AutoBackpRestore group */

    /**
     * @discription Call the method on the server to send messages PARAM: motion: message type,
     *              arg1: parameter 1, arg2: parameter2, obj: message content
     */
    public static void messengerSendMsg( Messenger messenger, int motion, int arg1, int arg2, Object obj )
    {
        // Message.obtain with a null handler sets only what, arg1, arg2 and obj. A
        // RemoteException, such as from a dead peer, is logged and dropped, so the caller gets no
        // sign of failure.
        try
        {
            messenger.send( Message.obtain( null, motion, arg1, arg2, obj ) );

        }
        catch ( RemoteException e )
        {
            if ( HiSyncLog.isLoggable( Log.DEBUG ) )
                HiSyncLog.debug( TAG, "Messenger send message fail:" + e );
        }
    }

    /**
     * @discription Call the method on the server to send messages PARAM: Message
     */
    public static void messengerSendMsg( Messenger messenger, Message msg )
    {
        try
        {
            // Sending hands msg over to the Messenger, so the caller should not reuse it
            // afterwards; a failure is only logged.
            messenger.send( msg );

        }
        catch ( RemoteException e )
        {
            if ( HiSyncLog.isLoggable( Log.DEBUG ) )
                HiSyncLog.debug( TAG, "Messenger send message fail:" + e );
        }
    }

    /**
     * @discription According to the module_name reflection create backup object
     * @param module_name
     *            : module name
     */
    public static BackupOperation newBackupObject( String module_name )
    {
        // Module names map to class names through BackupConstant.notepadClasses; an unmapped
        // module returns null without any reflection.
        String operaClass = BackupConstant.notepadClasses.get( module_name );
        if ( operaClass == null )
        {
            return null;
        }
        BackupOperation backupOperation = null;
        try
        {
            Class< ? > cl = Class.forName( operaClass );
            if ( cl != null )
            {
                // Needs a public no-argument constructor. A missing class, a failed constructor or
                // a class that is not a BackupOperation is caught and yields null.
                backupOperation = ( BackupOperation )cl.newInstance();
            }

        }
        catch ( Exception e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "Exception occour" + e.toString() );
            }
        }
        if ( backupOperation != null )
        {
            // initState runs only on a built object, so a null return never carries half-set
            // state.
            backupOperation.initState( module_name );
        }
        return backupOperation;
    }

    /**
     * @discription Call the callback object to send messages PARAM: callback, result: result, iden:
     *              identification, obj: message content
     */
    public static boolean callbackSendMsg( Handler.Callback cb, Message msg )
    {
        if ( cb == null )
        {
            return false;
        }
        // Message.obtain(msg) hands the callback a copy, so the caller keeps ownership of the
        // original; a null callback returns false without calling anything.
        return cb.handleMessage( Message.obtain( msg ) );
    }

    /**
     * @discription Call the callback object to send messages PARAM: callback, result: result, iden:
     *              identification, obj: message content
     */
    public static boolean callbackSendMsg( Handler.Callback cb, int result, int iden, int state, Object obj )
    {
        if ( cb == null )
        {
            return false;
        }
        // result, iden and state become what, arg1 and arg2 of a new Message with no target.
        return cb.handleMessage( Message.obtain( null, result, iden, state, obj ) );
    }

    /**
     * @discription Get distance response messages PARAM: Message
     */
    public static String dumpRemoteMessage( Message msg )
    {

        // Example output: "{ what=28 result=0 iden=1 }", with " obj=..." added only when obj is
        // non-null.
        StringBuilder sb = new StringBuilder();
        sb.append( "{ what=" );
        sb.append( msg.what );
        sb.append( " result=" );
        sb.append( msg.arg1 );
        sb.append( " iden=" );
        sb.append( msg.arg2 );
        if ( msg.obj != null )
        {
            sb.append( " obj=" );
            sb.append( msg.obj );
        }
        sb.append( " }" );
        return sb.toString();
    }

    public static String getTime( Context context )
    {
        // Round-trips the current time through a string, so it is shown time-only in the user's
        // 12/24-hour format.
        return formatOnlyTime( Long.toString( System.currentTimeMillis() ), context );

    }

    public static String getBackupTimeKey( SharedPreferences sp )
    {
        // Returns the stored account name, or "dataLong" when none is stored.
        return sp.getString( "AccountInfoaccountName", "dataLong" );
    }

    public static Message genarateModuleStartMsg( long totalSize, String lastModule, boolean isBackupOpr )
    {
        // what is 28 when isBackupOpr is true and 29 otherwise; the receiver reads totalSize,
        // moduleName and isBackupOpr from the Bundle.
        Message message = Message.obtain();
        if ( isBackupOpr )
        {
            message.what = 28;
        }
        else
        {
            message.what = 29;
        }
        Bundle data = new Bundle();
        data.putLong( "totalSize", totalSize );
        data.putString( "moduleName", lastModule );
        data.putBoolean( "isBackupOpr", isBackupOpr );
        message.setData( data );
        return message;
    }

    public static Device getDeviceName( Context context )
    {
        // AppInfoUtil is given the context before getDeviceModel is read.
        AppInfoUtil.setAppContext( context );

        String deviceIMEI = BackupUtils.getDeviceIMEI( context );
        String deviceModel = AppInfoUtil.getDeviceModel();

        Device device = null;
        try
        {
            if ( HiSyncLog.isLoggable( Log.INFO ) )
            {
                HiSyncLog.info( TAG, "mConnection call registerCallback." );
            }

            // Any exception from the lookup is logged and turns into a null device.
            device = getDeviceListAPI( deviceIMEI, deviceModel, context );
        }
        catch ( Exception e )
        {

            if ( HiSyncLog.isLoggable( Log.DEBUG ) )
            {
                HiSyncLog.debug( TAG, "fail to getDeviceName:\n" + e.toString() );
            }
        }
        return device;
    }

    private static Device getDeviceListAPI( String deviceIMEI, String deviceModel, Context context )
    {
        List< Device > availableDeviceList = new ArrayList< Device >();
        QueryDeviceRsp queryDeviceRsp;

        try
        {
            // Parses the CBS queryDevice JSON with Gson into QueryDeviceRsp. Any failure,
            // including a timeout, which is logged under both messages, leaves the list empty and
            // the result null.
            JSONObject retJson = CBS.getInstance( context ).queryDevice();

            Gson gson = new Gson();
            queryDeviceRsp = gson.fromJson( retJson.toString(), new QueryDeviceRspType().getType() );
            if ( HiSyncLog.isLoggable( Log.DEBUG ) )
                HiSyncLog.debug( TAG, "cbs queryDevice return: " + queryDeviceRsp );
            availableDeviceList.addAll( queryDeviceRsp.getDeviceList() );

        }
        catch ( Exception e )
        {
            if ( e instanceof SocketTimeoutException && HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.debugWithThrowable( TAG, "cbs updateDevice fail: ", e );
            }
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.debugWithThrowable( TAG, "cbs queryDevice fail: ", e );
            }
        }

        if ( availableDeviceList.size() != 0 )
        {
            for ( Device device : availableDeviceList )
            {
                // Returns the first server device whose id equals the local device id. A server
                // entry with a null id would throw here, outside the try block.
                if ( device.getDeviceId().equals( deviceIMEI ) )
                {
                    return device;
                }
            }
        }
        return null;
    }

    public static void setMode( Context context )
    {
        // Below KitKat nothing is done; from there on AppOpsManager is used.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
        {
            if ( HiSyncLog.isLoggable( Log.INFO ) )
            {
                HiSyncLog.info( TAG, "sdk < " + Build.VERSION_CODES.KITKAT );
            }
            return;
        }

        PackageManager pm = context.getPackageManager();
        try
        {
            AppOpsManager appOps = ( AppOpsManager )context.getSystemService( Context.APP_OPS_SERVICE );
            PackageInfo packageInfo = pm.getPackageInfo( "com.huawei.android.ds", PackageManager.GET_UNINSTALLED_PACKAGES );

            // setMode(int, int, String, int) is reached by reflection and made accessible. If the
            // package is not installed or the method is missing or refused, the failure is only
            // logged.
            Method method = appOps.getClass().getDeclaredMethod( "setMode", int.class, int.class, String.class, int.class );
            method.setAccessible( true );
            method.invoke( appOps, 15, packageInfo.applicationInfo.uid, "com.huawei.android.ds", AppOpsManager.MODE_ALLOWED );

        }
        catch ( Exception e )
        {
            if ( HiSyncLog.isLoggable( Log.ERROR ) )
            {
                HiSyncLog.error( TAG, "setMode failed" );
            }
            return;
        }
    }

    public static void clearReportData( Context context )
    {
        SharedPreferences sp = context.getSharedPreferences( "cloudbackupreport", Context.MODE_PRIVATE );
        // commit writes synchronously, so the report data is gone when this returns.
        sp.edit().clear().commit();
    }

    public static String getFormatDate( String time, Context context )
    {
        String formatDate = "";
        // "0" yields "". A null or non-numeric value makes Long.valueOf throw
        // NumberFormatException, which is caught and also yields "".
        if ( !"0".equals( time ) )
        {
            try
            {
                formatDate = formatSyncTime( context, Long.valueOf( time ) );
            }
            catch ( Exception e )
            {
                if ( HiSyncLog.isLoggable( Log.WARN ) )
                {
                    HiSyncLog.info( TAG, "stringTime format error,have old data: " + e );
                }
            }
        }
        return formatDate;
    }

    public static ContentValues[] getContentValuesFromCursor( Cursor cursor )
    {
        ContentValues values[] = null;
        // Starts from the first row whatever the current position is. A null or empty cursor
        // returns null instead of an empty array, and the cursor is left open for the caller.
        if ( cursor != null && cursor.moveToFirst() )
        {
            values = new ContentValues[ cursor.getCount() ];
            int index = 0;
            do
            {
                ContentValues contentValues = new ContentValues();
                // cursorRowToContentValues stores blobs as byte arrays and every other column as a
                // string, so numeric types are not kept.
                DatabaseUtils.cursorRowToContentValues( cursor, contentValues );
                values[ index++ ] = contentValues;
            }
            while ( cursor.moveToNext() );
        }

        return values;
    }

    /**
     * Get the installed application list
     *
     * @param cx
     *            Context
     * @return installedAppList
     */
    public static HashMap< String, PackageInfo > getInstalledPackageInfoForBackup( Context cx )
    {

        // Keys the result by package name. Apps whose sourceDir contains "/system/", "/data/cust/"
        // or "/flex/", or fails isValidApkPath, are skipped, as are packages on the black list.
        PackageManager packageManager = cx.getPackageManager();
        List< PackageInfo > allApps = packageManager.getInstalledPackages( PackageManager.GET_UNINSTALLED_PACKAGES );
        if ( null != allApps )
        {
            Set< String > blackSet = getBlackListSet( cx );
            HashMap< String, PackageInfo > packageInfos = new HashMap< String, PackageInfo >();

            for ( PackageInfo info : allApps )
            {
                if ( info.applicationInfo.sourceDir.contains( "/system/" ) || info.applicationInfo.sourceDir.contains( "/data/cust/" ) )// 系统应用及部分data/app应用不可备份
                    continue;
                else if (info.applicationInfo.sourceDir.contains( "/flex/" ))
                    continue;
                else if (!BackupLogicUtils.isValidApkPath(info.applicationInfo.sourceDir)) {
                    continue;
                } else if (blackSet != null && !BackupUtils.isPackageInBlackList(info.packageName, blackSet)) {
                    packageInfos.put(info.packageName, info);
                }
            }
            return packageInfos;
        }
        else
        {
            Log.i( TAG, "installedAppList is null" );
            return new HashMap< String, PackageInfo >();
        }
    }

    /**
     * Checks whether the package is installed and the action resolves to an activity.
     *
     * @param action
     *            Intent action
     * @param pkg
     *            package name
     * @return true if both hold
     */
    public static boolean isInstalled(Context context, String action, String pkg) {
        // The two checks are independent: the package must exist, and some activity must resolve
        // the action with MATCH_DEFAULT_ONLY, but that activity need not belong to pkg.
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(action);
        boolean pkgInstalled = false;
        boolean hasListForClipboard = false;

        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            pkgInstalled = true;
        } catch (Exception e) {
            pkgInstalled = false;
        }

        List<ResolveInfo> comps = pm.queryIntentActivities(it,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (comps.size() > 0) {
            hasListForClipboard = true;
        }

        if (pkgInstalled && hasListForClipboard) {
            return true;
        }

        return false;
    }

    public static boolean suggestFeedback(Context context) {
        Intent intent = new Intent("com.huawei.phoneservice.FEEDBACK");
        intent.putExtra("appId", 2);
        intent.putExtra("questionType","Huawei Cloud+");
        // When no activity handles the action, or the context cannot start one, the exception is
        // caught and false is returned.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            HiSyncLog.debug(TAG, "suggestFeedback fail");
            return false;
        }
    }

    public static void jumpToAccount(Activity act) {
        Intent intent = new Intent();
        intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("channel", 1000005);
        try {
            // The result comes back to act.onActivityResult with request code 2; a launch failure
            // is only logged.
            act.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            HiSyncLog.debug(TAG, "jumpToAccount fail");
        }

    }

    public static boolean isSatifyAutoConstruction(Context context, String module) {
        boolean res = false;
        // needWifi is true by default only for notepad and recording; every other module needs
        // just Wi-Fi or mobile data.
        boolean needWifi = false;
        SharedPreferences sp = SettingManager.getSettingPrefs(context);
        if ("notepad".equals(module)) {
            needWifi = sp.getBoolean("notepad_need_wifi_condition", true);
        } else if ("autorecordingkey".equals(module)) {
            needWifi = sp.getBoolean("recording_need_wifi_condition", true);
        }

        boolean needBattery = sp.getBoolean("need_battery_condition", true);
        boolean isBatterySatify = false;
        // Battery passes when the check is off or the level is at least 20. For example, a level
        // of 19 with the check on blocks the run.
        if ((needBattery && BackupUtils.getCurBatteryLevel() >= 20) || !needBattery) {
            isBatterySatify = true;
        }

        // Both branches also need no BackupTaskManager task to be running. For example, notepad
        // with its Wi-Fi rule on while only mobile data is up returns false.
        if (needWifi && AppInfoUtil.isWifiConnected(context) && isBatterySatify && !BackupTaskManager
                .isTaskRunning()) {
            res = true;
        } else if (!needWifi && AppInfoUtil.isWifiOrMobileConnected(context) && isBatterySatify && !BackupTaskManager.isTaskRunning()) {
            res = true;
        }

        return res;
    }

    /**
     * Only the battery part of isSatifyAutoConstruction; the running-task check is not made here.
     */
    public static boolean isSatifyBatteryAutoConstruction(Context context) {
        SharedPreferences sp = SettingManager.getSettingPrefs(context);
        boolean needBattery = sp.getBoolean("need_battery_condition", true);
        if ((needBattery && BackupUtils.getCurBatteryLevel() >= 20) || !needBattery) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the network part of isSatifyAutoConstruction, with the same per-module Wi-Fi defaults.
     */
    public static boolean isSatifyWifiAutoConstruction(Context context, String module) {
        SharedPreferences sp = SettingManager.getSettingPrefs(context);
        boolean needWifi = false;
        if ("notepad".equals(module)) {
            needWifi = sp.getBoolean("notepad_need_wifi_condition", true);
        } else if ("autorecordingkey".equals(module)) {
            needWifi = sp.getBoolean("recording_need_wifi_condition", true);
        }
        if ((needWifi && AppInfoUtil.isWifiConnected(context)) || (!needWifi && AppInfoUtil.isWifiOrMobileConnected(context))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Compares two floats for equality.
     *
     * @param F
     *            first value
     * @param S
     *            second value
     * @return boolean
     */
    public static boolean ifFloatEqual(float F, float S) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(F, S) == 0) {
            return true;
        }
        return false;
    }

    public static String getImsiBeforeFive( Context context )
    {
        // Returns the first five characters of the subscriber id, or "0" when it is null or
        // shorter than five.
        String imsi = ( ( TelephonyManager )context.getSystemService( Context.TELEPHONY_SERVICE ) ).getSubscriberId();
        String head = "0";
        if ( null != imsi && imsi.length() >= 5 )
            head = imsi.substring( 0, 5 );
        return head;
    }

    public static String parseDownloadHost(String URL) {
        String result = "";
        if (URL == null || "".equals(URL.trim())) {
            return result;
        }

        if (URL.contains("/")) {
            String[] host = URL.split("/");
            if (host != null && host.length >= 6) {
                String port = host[0];
                String ip = host[1];
                String digital = host[2];
                String serverInfo = host[5];
                StringBuffer hostResult = new StringBuffer();
                hostResult.append(port).append("/").append(ip).append("/")
                        .append(digital).append("/*/").append(serverInfo);
                result = hostResult.toString();
            }
        }
        return result;
    }

    public static synchronized HttpClient getUnSafeHttpClient(int httpPort, int httpsPort) {

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream yields an empty KeyStore, which is handed to
            // SecureSSLSocketFactory.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SecureSSLSocketFactory(trustStore, (byte) 0);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry registry = new SchemeRegistry();
            // http and https get the caller's ports, so requests to other ports of those schemes
            // are still sent to the registered socket factories.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
            registry.register(new Scheme("https", sf, httpsPort));

            HttpParams params = new BasicHttpParams();
            // At most 25 connections in total, with the per-route limit taken from the shared
            // SCONNPERROUTE; ThreadSafeClientConnManager lets one client serve several threads.
            params.setIntParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 25);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, SCONNPERROUTE);

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                    registry);

            return new DefaultHttpClient(ccm, null);
        }
        catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "Exception occour" + e.toString());
            }
            // Any setup failure falls back to a DefaultHttpClient with library defaults, so the
            // custom ports and socket factory are lost without the caller knowing.
            return new DefaultHttpClient();
        }
    }
}
