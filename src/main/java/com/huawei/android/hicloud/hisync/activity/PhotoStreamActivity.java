/*
 * Shows and stores the user's cloud photo settings: a photo stream switch, a photo sharing switch
 * and a mobile data switch, all kept in the cloud_photo_cfg preferences. onCreate opens the
 * preferences, reads the entrance type and login state, and for a logged-out entry of type 4
 * starts authentication before initViews fills the switches. showProgress, one of the auth
 * callbacks, records the login and reveals the settings layout. Each switch change in
 * onCheckedChanged writes its preference, passes it on to the album settings helper or a
 * broadcast, and reports the action. Leaving through the menu item or the handled key calls
 * saveResult, which for entrance type 4 hands the login and open state back to the caller.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.hwid.api.common.a_2;

public class PhotoStreamActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AccountInfoStrategy.AuthAccountCallback
{
    /**
     * Set in onCreate from whether the auth account name is non-empty, set true by showProgress
     * and false by onAuthFailed; saveResult returns it as isLogin.
     */
    private boolean loggedIn;
    /**
     * The three switches are looked up once; initViews only searches for each one while its field
     * is still null.
     */
    private CompoundButton photoStreamSwitch = null;
    private CompoundButton sharePhotoSwitch = null;
    private CompoundButton net3gSwitch = null;
    /**
     * Only one of the two hints is visible at a time, following the mobile data switch: the
     * allowed hint when it is on, the denied hint when it is off.
     */
    private View netAllowedHint = null;
    private View netDeniedHint = null;
    /**
     * Backed by cloud_photo_cfg; holds the three switch states and the photoStream flag that
     * isPhotoStreamOn reads.
     */
    private SharedPreferences prefs = null;
    /**
     * Value of the entrance_type extra, 0 when absent. Only type 4 triggers the login flow, the
     * layout reveal in showProgress and the result in saveResult.
     */
    private int entranceType;
    /**
     * Keeps its layout visibility until onCreate or showProgress makes it visible.
     */
    private View photoStreamLayout = null;

    private void initViews()
    {
        this.photoStreamLayout = findViewById(2131296536);
        if (this.photoStreamSwitch == null)
        {
            this.photoStreamSwitch = ((CompoundButton) findViewById(2131296538));
        }

        if (this.sharePhotoSwitch == null)
        {
            this.sharePhotoSwitch = ((CompoundButton) findViewById(2131296542));
        }

        if (this.net3gSwitch == null)
        {
            this.net3gSwitch = ((CompoundButton) findViewById(2131296546));
        }
        TextView desc = (TextView) findViewById(2131296540);
        if (desc != null)
        {
            desc.setText(AppInfoUtil.getDescription(this));
        }
        // The hint texts are filled only on the first lookup. The denied hint carries network
        // hints 1 and 2, while the allowed hint carries hint 1.
        if (this.netAllowedHint == null)
        {
            this.netAllowedHint = findViewById(2131296547);
            ((TextView) findViewById(2131296548)).setText(AppInfoUtil.getNetworkHint(this,1));
        }
        if (this.netDeniedHint == null)
        {
            this.netDeniedHint = findViewById(2131296549);
            ((TextView) findViewById(2131296550)).setText(AppInfoUtil.getNetworkHint(this,1));
            ((TextView) findViewById(2131296551)).setText(AppInfoUtil.getNetworkHint(this,2));
        }

        // States are restored before the listeners are attached below, so restoring them does not
        // run onCheckedChanged, which would commit preferences again and send reports.
        this.photoStreamSwitch.setChecked(isPhotoStreamOn());
        boolean share = this.prefs.getBoolean("share_photo_switch", false);
        this.sharePhotoSwitch.setChecked(share);
        // Mobile data defaults to on when never stored, so a fresh install shows the allowed hint.
        boolean net3gChecked = this.prefs.getBoolean("net_3g_switch", true);
        this.net3gSwitch.setChecked(net3gChecked);
        if (net3gChecked)
        {
            this.netAllowedHint.setVisibility(View.VISIBLE);
            this.netDeniedHint.setVisibility(View.GONE);
        }
        else
        {
            this.netAllowedHint.setVisibility(View.GONE);
            this.netDeniedHint.setVisibility(View.VISIBLE);
        }
        this.photoStreamSwitch.setOnCheckedChangeListener(this);
        this.sharePhotoSwitch.setOnCheckedChangeListener(this);
        this.net3gSwitch.setOnCheckedChangeListener(this);
        findViewById(2131296537).setOnClickListener(this);
        findViewById(2131296541).setOnClickListener(this);
        findViewById(2131296545).setOnClickListener(this);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Portrait is forced only while the application reports itself as not initialized.
        if (!HicloudApplication.getInstance().isInitialized())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ActivityStack.getInstance().addActivity(this);
        String title = getResources().getString(R.string.photo_stream_low);
        // Below SDK 11 only the system theme is applied. Otherwise the action bar gets the photo
        // stream title plus either the EMUI start icon or the standard home-as-up display.
        if (AppInfoUtil.getSdkVersion()  < 11)
        {
            setTheme(android.R.style.Theme);
        }
        else
        {
            ActionBar actionbar = getActionBar();
            if (actionbar != null)
            {
                if (title != null)
                {
                    actionbar.setTitle(title);
                }
                if (AppInfoUtil.isEmui())
                {
                    ActionBarEx.setStartIcon(actionbar, false, null, null);
                }
                else
                {
                    actionbar.setDisplayShowHomeEnabled(true);
                    actionbar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        setContentView(2130903116);

        // prefs is opened here, before initViews reads it; calling initViews earlier would
        // dereference a null field.
        if (this.prefs == null)
        {
            this.prefs = getSharedPreferences("cloud_photo_cfg", 0);
        }

        this.entranceType = getIntent().getIntExtra("entrance_type", 0);
        String authAccount = AccountInfo2.getInstance(this).getAuthAccount();
        // A null or empty auth account counts as logged out.
        this.loggedIn = ((authAccount != null) && (!authAccount.equals("")));
        // A logged-out user arriving with entrance type 4 is sent to login with this activity as
        // the auth callback, and the settings layout is not revealed here. Every other case shows
        // it at once.
        if ((!this.loggedIn) && (this.entranceType == 4))
        {
            HiSyncAccountManager manager = new HiSyncAccountManager(this);
            manager.authenticate(this);
            manager.loginAccount(true, false, true);
            initViews();
        }
        else
        {
            initViews();
            this.photoStreamLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the stack registration from onCreate, then passes a bundle with
        // LoginBroadcastReceiver set to true to a_2.a.
        ActivityStack.getInstance().removeActivity(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("LoginBroadcastReceiver", true);
        a_2.a(this, bundle);
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onClick(View v)
    {
    }

    /**
     * Dispatches by switch id. For the two cloud switches the preference is committed first, then
     * the album helper is updated and an open or close event is reported.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case 2131296538:
                if (isChecked)
                {
                    this.prefs.edit().putBoolean("photo_stream_switch", true).commit();
                    CloudAlbumSettingsHelper.setPhotoStreamSwitch(this, Boolean.valueOf(isChecked));
                    BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO", "1");
                }
                else
                {
                    this.prefs.edit().putBoolean("photo_stream_switch", false).commit();
                    CloudAlbumSettingsHelper.setPhotoStreamSwitch(this, Boolean.valueOf(false));
                    BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_CLOUDPHOTO", "1");
                }
                break;
            case 2131296542:
                if (isChecked)
                {
                    this.prefs.edit().putBoolean("share_photo_switch", true).commit();
                    CloudAlbumSettingsHelper.setSharePhotoSwitch(this, Boolean.valueOf(isChecked));
                    BackupReportUtil.reportKeyValue(this,"CLOUDBACKUP_OPEN_CLOUDPHOTO_SHARE", "1");
                }
                else
                {
                    this.prefs.edit().putBoolean("share_photo_switch", false).commit();
                    CloudAlbumSettingsHelper.setSharePhotoSwitch(this, Boolean.valueOf(false));
                    BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_CLOUDPHOTO_SHARE", "1");
                }
                break;
            // The mobile data switch swaps the visible hint, commits net_3g_switch and sends a
            // broadcast that only holders of the photoshareconfig permission receive.
            case 2131296546:
                if (isChecked)
                {
                    this.netAllowedHint.setVisibility(View.VISIBLE);
                    this.netDeniedHint.setVisibility(View.GONE);
                }
                else
                {
                    this.netAllowedHint.setVisibility(View.GONE);
                    this.netDeniedHint.setVisibility(View.VISIBLE);
                }

                this.prefs.edit().putBoolean("net_3g_switch", isChecked).commit();
                Boolean allow3G = Boolean.valueOf(!isChecked);

                if (HiSyncLog.isLoggable(Log.DEBUG))
                {
                    HiSyncLog.debug("BroadSender", "send3GAllowSwitch");
                }

                Intent switchIntent = new Intent("com.huawei.hicloud.intent.action.3GALLOW_SWITCH");
                switchIntent.putExtra("is3GAllowOn", allow3G);
                sendBroadcast(switchIntent, "com.huawei.android.permission.photoshareconfig");
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialognumber)
    {
        ProgressDialog mPd = null;
        // Only this dialog id builds an indeterminate, cancelable loading dialog; any other id
        // returns null.
        if (dialognumber == 2131296258)
        {
            mPd = new ProgressDialog(this);
            mPd.setIndeterminate(true);
            mPd.setCancelable(true);
            mPd.setMessage(getString(R.string.cloudbackup_loading));
        }
        return mPd;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // This item saves the result before finishing, just as the handled key in onKeyDown
            // does.
            case 16908332:
                saveResult();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean res;
        // For this key code the event is consumed: the result is saved, the activity finishes and
        // true is returned. Every other key goes to the default handling.
        if (keyCode == 4)
        {
            saveResult();
            finish();
            res = true;
        }
        else
        {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Builds a result only for entrance type 4; other entries finish without setting one. isOpen
     * is true when either the photo stream or sharing is on, so stream off with sharing on gives
     * true.
     */
    private void saveResult()
    {
        boolean shareSwitch = false;
        if (this.entranceType == 4)
        {
            boolean isOpen;
            boolean photoOn = isPhotoStreamOn();
            shareSwitch = this.prefs.getBoolean("share_photo_switch", false);
            if ((!photoOn) && (!shareSwitch))
            {
                isOpen = false;
            }
            else
            {
                isOpen = true;
            }
            // The launching intent is reused as the result data, so its original extras travel
            // back together with isLogin and isOpen.
            Intent data = getIntent();
            data.putExtra("isLogin", this.loggedIn);
            data.putExtra("isOpen", isOpen);
            setResult(-1, data);
        }
    }

    @Override
    public final void onAuthStart()
    {
    }

    @Override
    public final void onAuthFailed()
    {
        // saveResult will then report isLogin as false.
        this.loggedIn = false;
    }

    @Override
    public final void onAuthDone()
    {
    }

    @Override
    public final void onAuthCancel()
    {
    }

    @Override
    public final void onChangePasswordFinished()
    {
    }

    @Override
    public final void onAuthTimeout()
    {
    }

    /**
     * Records a login by setting the photoStream flag, which changes the default used by
     * isPhotoStreamOn, and then refreshes the stream switch. The listener is already attached, so
     * if the state changes here, onCheckedChanged commits photo_stream_switch and reports it.
     */
    @Override
    public final void showProgress()
    {
        this.prefs.edit().putBoolean("photoStream", true).commit();
        this.loggedIn = true;
        this.photoStreamSwitch.setChecked(isPhotoStreamOn());
        // Reveals the layout that onCreate did not make visible on the login path.
        if (this.entranceType == 4)
        {
            this.photoStreamLayout.setVisibility(View.VISIBLE);
        }

        BackupReportUtil.reportEntrance(this, null, true);
    }

    /**
     * A stored photo_stream_switch always wins; when none is stored, the default follows the
     * photoStream flag. For example, right after showProgress with no switch stored the result is
     * true, while before any login it is false.
     */
    private boolean isPhotoStreamOn()
    {
        boolean userPhotoStreamOn = this.prefs.getBoolean("photoStream", false);
        if (userPhotoStreamOn)
        {
            return this.prefs.getBoolean("photo_stream_switch", true);
        }
        return this.prefs.getBoolean("photo_stream_switch", false);
    }

    @Override
    public final void onAuthSuccess()
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
