/*
 * Lets the user edit the device name, prefilled from the "DeviceName" intent extra, and sends the
 * trimmed new name to remoteService.updateDevice behind a progress dialog that cannot be
 * cancelled. The reply comes back through handleMessage as message 1117. On success it hands the
 * trimmed name back to the caller in the same "DeviceName" extra and finishes; on failure it puts
 * an error on the edit box. mNewName carries the name from onClick to that reply, so a reply
 * always refers to the text captured at the last confirm. When ActionBarEx is available (mIsPad),
 * the action bar start and end icons arrive in onClick as icon1 and icon2 and act like the cancel
 * and confirm buttons, which are only wired otherwise.
 */
package com.huawei.android.hicloud.backup.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

/**
 * Class for class RenameDeviceActivity providing methods to rename the device's name.
 */
public class RenameDeviceActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "RenameDeviceActivity";
    
    /**
     * Set once in onCreate and read by onPause, onClick and handleMessage; the rename reply writes
     * its errors here.
     */
    EditText mNameInput;
    
    /**
     * Raw text taken at each confirm that passes the network check; handleMessage trims it again
     * before returning it.
     */
    private String mNewName = null;
    
    /**
     * Looked up only when mIsPad is false, so it stays null on pads.
     */
    Button mConfirmBtn = null;
    
    /**
     * Created in onCreate and reused by showToast, which rebuilds it only if it is null.
     */
    Toast mToast = null;
    
    /**
     * Like mConfirmBtn, found and made visible only in the non-pad layout.
     */
    private View mProgressLayout = null;
    
    /**
     * True when ActionBarEx is available; chooses between action bar icons and on-screen buttons
     * throughout the class.
     */
    boolean mIsPad = false;
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home/up item closes the screen, but the item is still passed to super and its answer
        // is returned.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Locks the screen to portrait until the application reports it is initialized.
        if (!HicloudApplication.getInstance().isInitialized())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Registers with the shared activity stack; onDestroy removes it again.
        ActivityStack.getInstance().addActivity(RenameDeviceActivity.this);
        mIsPad = AppInfoUtil.isActionBarExAvailable();
        
        if (AppInfoUtil.getSdkInt() < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            setTheme(android.R.style.Theme);
        }
        else
        {
            ActionBar mactionBar = null;
            String mtitle = getString(R.string.mainactivity_rename_text);
            if (AppInfoUtil.getSdkInt() < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                setTheme(android.R.style.Theme);
            }
            else
            {
                // On pads, ActionBarEx gets this activity as the listener, so icon taps reach
                // onClick as android.R.id.icon1 and icon2. Otherwise the standard home-as-up arrow
                // is used and handled in onOptionsItemSelected.
                mactionBar = getActionBar();
                if (mactionBar != null)
                {
                    if (mtitle != null)
                    {
                        mactionBar.setTitle(mtitle);
                    }
                    if (mIsPad)
                    {
                        ActionBarEx.setStartIcon(mactionBar, true, null, this);
                        ActionBarEx.setEndIcon(mactionBar, true, null, this);
                    }
                    else
                    {
                        mactionBar.setDisplayShowHomeEnabled(true);
                        mactionBar.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
        }
        
        // Must run before any findViewById call below, or those lookups return null.
        setContentView(R.layout.rename_device);
        
        if (mNameInput == null)
        {
            // Fills the box with the current name and puts the cursor after it, e.g. a 6-character
            // name gives selection 6.
            mNameInput = (EditText)findViewById(R.id.rename_old_name_edit);
            String mdeviceName = getIntent().getStringExtra("DeviceName");
            mNameInput.setText(mdeviceName);
            Editable etext = mNameInput.getText();
            mNameInput.setSelection(etext.length());
        }
        
        // Replaces any filters from the layout with RenameDeviceNameFilter alone.
        mNameInput.setFilters(new InputFilter[] {new RenameDeviceNameFilter(this)});
        
        // Only the non-pad layout has the progress area and the bottom buttons.
        if (!mIsPad)
        {
            if (mProgressLayout == null)
            {
                mProgressLayout = findViewById(R.id.restore_layout);
                mProgressLayout.setVisibility(View.VISIBLE);
            }
            
            if (mConfirmBtn == null)
            {
                mConfirmBtn = (Button)findViewById(R.id.confirm_button);
            }
        }
        
        mToast = Toast.makeText(this, R.string.rename_device_toast, Toast.LENGTH_SHORT);
        
        // The watcher gets this activity so it can reach package-private members such as mToast
        // through showToast.
        mNameInput.addTextChangedListener(new RenameDeviceTextWatcher(this));
        
        // mConfirmBtn is non-null here, because the same condition looked it up above.
        if (!mIsPad)
        {
            findViewById(R.id.cancel_button).setOnClickListener(this);
            mConfirmBtn.setOnClickListener(this);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finish();
        // Balances the addActivity call in onCreate.
        ActivityStack.getInstance().removeActivity(RenameDeviceActivity.this);
    }
    
    @Override
    protected void onPause()
    {
        // Hides the soft keyboard using the edit box's window token; the null check covers a pause
        // before the view was looked up.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mNameInput != null)
        {
            imm.hideSoftInputFromWindow(mNameInput.getWindowToken(), 0);
        }
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onClick(View v)
    {
        // No return follows, but the ids tested next differ, so a cancel tap never reaches the
        // confirm branch.
        if (v.getId() == android.R.id.icon1 || v.getId() == R.id.cancel_button)
        {
            finish();
        }
        if (v.getId() == android.R.id.icon2 || v.getId() == R.id.confirm_button)
        {
            // Check network.
            boolean mIsNetworkOk = AppInfoUtil.isWifiOrMobileConnected(this);
            
            // With no Wi-Fi or mobile link, only the Wi-Fi settings dialog appears and nothing is
            // sent.
            if (!mIsNetworkOk)
            {
                AppInfoUtil.showWifiSettingsDialog(this);
            }
            else
            {
                mNewName = mNameInput.getText().toString();
                
                // A name of only spaces is refused with an inline error, e.g. "   " trims to ""
                // and is never sent.
                if (mNewName.trim().isEmpty())
                {
                    mNameInput.setError(getString(R.string.rename_device_empty_name));
                }
                else
                {
                
                    try
                    {
                        // The dialog is shown before the remote call so it covers the whole wait.
                        // If either call throws, the catch below removes it again.
                        showDialog(R.id.DIALOG_RENAME);
                        
                        if (HiSyncLog.isLoggable(Log.INFO))
                        {
                            HiSyncLog.info(TAG, "mConnection call registerCallback.");
                        }
                        // Sends the trimmed text, e.g. "  My Phone " goes out as "My Phone".
                        remoteService.updateDevice(messenger, mNewName.trim());
                    }
                    catch (Exception e)
                    {
                        // Needed because the progress dialog cannot be cancelled by the user and
                        // would otherwise stay on screen.
                        removeDialog(R.id.DIALOG_RENAME);
                        if (HiSyncLog.isLoggable(Log.ERROR))
                        {
                            HiSyncLog.error(TAG, "fail to:\n" + e.toString());
                        }
                    }
                }
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Any id other than DIALOG_RENAME yields null.
        Dialog dialog = null;
        
        if (id == R.id.DIALOG_RENAME)
        {
            dialog = new ProgressDialog(this);
            ((ProgressDialog)dialog).setIndeterminate(true);
            // Not cancelable, so the wait can only be ended by removeDialog when message 1117
            // arrives or the remote call fails.
            dialog.setCancelable(false);
            ((ProgressDialog)dialog).setMessage(getString(R.string.rename_device_wait));
        }
        
        return dialog;
    }
    
    @Override
    public final boolean handleMessage(Message msg)
    {
        // Stays false for the handled 1117 and 1054 cases; only the default branch returns super's
        // answer.
        boolean mResult = false;
        
        switch (msg.what)
        {
            case 1117:
                // Removed first, so every 1117 reply ends the wait whatever its outcome.
                removeDialog(R.id.DIALOG_RENAME);
                
                // A nonzero arg1 is a failed call and gets the generic error text on the edit box.
                if (msg.arg1 == 0)
                {
                    Bundle bundle = msg.getData();
                    
                    // A missing or empty bundle is only logged; the dialog is already gone and the
                    // screen stays open with no visible error.
                    if (null == bundle || bundle.isEmpty())
                    {
                        if (HiSyncLog.isLoggable(Log.ERROR))
                        {
                            HiSyncLog.error(TAG, "bundle is null or empty.");
                        }
                    }
                    else
                    {
                        String result = bundle.getString("result");
                        
                        // Only the string "0" counts as success; any other value shows the
                        // unknown-error text so the user can retry.
                        if (result.equals("0"))
                        {
                            Intent mIntent = getIntent();
                            String deviceName = mNewName.trim();
                            mIntent.putExtra("DeviceName", deviceName);
                            
                            // Returns result code 1 rather than RESULT_OK (which is -1), so the
                            // caller has to test for 1.
                            setResult(1, mIntent);
                            
                            finish();
                        }
                        else
                        {
                            mNameInput.setError(getResources().getString(R.string.rename_device_unknow_error));
                        }
                    }
                }
                else
                {
                    mNameInput.setError(getResources().getString(R.string.rename_device_unknow_error));
                }
                break;
            
            case 1054:
                // Message 1054 triggers a network re-check; when a link is up nothing happens.
                boolean mNetworkAvailable = AppInfoUtil.isWifiOrMobileConnected(this);
                
                if (!mNetworkAvailable)
                {
                    AlertDialog.Builder mNetworkDialogBuilder = new AlertDialog.Builder(RenameDeviceActivity.this);
                    mNetworkDialogBuilder.setTitle(getResources().getString(R.string.hisync_setting))
                            .setMessage(getResources().getString(R.string.hisync_network))
                            .setPositiveButton(R.string.hisync_connet_net_text,
                                    new RenameDeviceWifiListener(this, this))
                            .setNegativeButton(R.string.mainactivity_cancel,
                                    new RenameDeviceFinishListener(this))
                            .setOnCancelListener(new RenameDeviceCancelListener(this));
                    
                    AlertDialog mNetworkDialog = mNetworkDialogBuilder.create();
                    // Touching outside does not dismiss it, so the user must choose connect or
                    // cancel, or press back.
                    mNetworkDialog.setCanceledOnTouchOutside(false);
                    
                    try
                    {
                        // show() can throw when the window cannot take the dialog; the exception
                        // is only logged.
                        mNetworkDialog.show();
                    }
                    catch (Exception exception)
                    {
                        if (HiSyncLog.isLoggable(Log.INFO))
                        {
                            HiSyncLog.info(TAG, "setNetworkAlertWithDestory exception" + exception.toString());
                        }
                    }
                }
                
                break;
            
            default:
                mResult = super.handleMessage(msg);
                break;
        }
        
        return mResult;
    }
    
    // Shows the rename hint toast, creating it first if needed.
    static void showToast(RenameDeviceActivity activity)
    {
        // Static helper taking the activity; rebuilds the toast if it was cleared, then shows it.
        if (activity.mToast == null)
        {
            activity.mToast = Toast.makeText(activity, R.string.rename_device_toast, Toast.LENGTH_SHORT);
        }
        activity.mToast.show();
    }
    
}
