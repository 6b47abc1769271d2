/*
 * Edits the device name. onCreate fills the field from the "DeviceName" extra, attaches
 * DeviceNameInputFilter and DeviceNameTextWatcher, and wires cancel and save either through EMUI
 * ActionBarEx icons or through layout buttons. A save checks the network and the text, shows a
 * progress dialog and calls updateDevice on the inherited backupService with the inherited
 * messenger. The reply reaches handleMessage as message 1117. The activity registers with
 * AccountStateManager in onCreate and unregisters in onDestroy.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;

/**
 * Lets the user rename the device. The name is sent through backupService, and on success it is
 * returned in the "DeviceName" extra with result code 1.
 */
public class RenameDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the untrimmed text captured at save time; it is trimmed both when sent and when
     * returned.
     */
    private String deviceName = null;

    EditText nameEditText;
    Button saveButton = null;
    Toast toast = null;
    /**
     * The clear icon and save button are looked up only when the EMUI action bar is not used;
     * otherwise they stay null.
     */
    private View clearIcon = null;
    boolean isEmuiActionBar = false;

    private AlertDialog alertDialog = null;

    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the action bar's up button.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        AccountStateManager.getInstance().addActivity(this);
        this.isEmuiActionBar = SystemUtil.supportsActionBarEx();

        // On API 11 and later the action bar gets the rename title. With EMUI it shows start and
        // end icons whose clicks go to this activity's onClick; otherwise it shows the standard
        // home-as-up arrow.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(16973829);
        } else {
            String title = getString(R.string.cloud_rename_device);

            if (SystemUtil.getSdkVersion() < 11) {
                setTheme(16973829);
            } else {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    if (title != null) {
                        actionBar.setTitle(title);
                    }
                    if (this.isEmuiActionBar) {
                        ActionBarEx.setStartIcon(actionBar, true, null, this);
                        ActionBarEx.setEndIcon(actionBar, true, null, this);
                    } else {
                        actionBar.setDisplayShowHomeEnabled(true);
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
        }
        setContentView(R.layout.rename_device);

        // The field is filled only the first time, with the cursor placed after the last
        // character.
        if (this.nameEditText == null) {
            this.nameEditText = ((EditText) ViewUtil.findView(this, R.id.device_name_edit));
            String deviceName = getIntent().getStringExtra("DeviceName");
            this.nameEditText.setText(deviceName);
            Editable etext = this.nameEditText.getText();
            this.nameEditText.setSelection(etext.length());
        }
        this.nameEditText.setFilters(new InputFilter[]{new DeviceNameInputFilter(this)});
        if (!this.isEmuiActionBar) {
            if (this.clearIcon == null) {
                this.clearIcon = ViewUtil.findView(this, R.id.btn_nickname_clear);
                this.clearIcon.setVisibility(View.VISIBLE);
            }
            if (this.saveButton == null) {
                this.saveButton = ((Button) ViewUtil.findView(this, R.id.btn_nickname_save));
            }
        }
        // One Toast is created here and reused by showIllegalCharacterToast, so repeated warnings
        // do not create new toasts.
        this.toast = Toast.makeText(this, R.string.cloud_input_illegal_character, Toast.LENGTH_SHORT);
        this.nameEditText.addTextChangedListener(new DeviceNameTextWatcher(this));

        // With the EMUI action bar there are no layout buttons to wire, because the action bar
        // icons already call onClick.
        if (!this.isEmuiActionBar) {
            findViewById(R.id.btn_nickname_cancel).setOnClickListener(this);
            this.saveButton.setOnClickListener(this);
        }
    }

    protected void onDestroy() {
        // The dialog is dismissed and cleared before the activity is torn down.
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        super.onDestroy();
        finish();
        AccountStateManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen loses focus.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.nameEditText != null) {
            im.hideSoftInputFromWindow(this.nameEditText.getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Cancel does not return, but its ids never match the save ids below, so no save follows.
        // Ids 16908294 and 16908295 are handled alongside the layout cancel and save buttons.
        if ((v.getId() == 16908294) || (v.getId() == R.id.btn_nickname_cancel)) {
            finish();
        }
        if ((v.getId() == 16908295) || (v.getId() == R.id.btn_nickname_save)) {
            // With no network, an alert is shown and nothing is sent.
            if (!SystemUtil.isNetworkAvailable(this)) {
                showNetworkAlert(this);
                return;
            }

            this.deviceName = this.nameEditText.getText().toString();
            // Text of only spaces, such as "   ", trims to empty and is rejected on the field
            // itself.
            if (this.deviceName.trim().isEmpty()) {
                this.nameEditText.setError(getString(R.string.cloud_name_is_empty));
                return;
            }
            try {
                // The non-cancellable dialog (id 2131755010) stays up until handleMessage removes
                // it. If the remote call throws, the exception is only logged.
                showDialog(2131755010);
                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.info("RenameDeviceActivity", "mConnection call registerCallback.");
                }
                this.backupService.updateDevice(this.messenger, this.deviceName.trim());
            } catch (RemoteException e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e("RenameDeviceActivity", "fail to:\n" + e.toString());
                }
            }
        }
    }

    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        if (id == 2131755010) {
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.cloud_saving));
        }
        return dialog;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Reply 1117 always removes the progress dialog first. Success needs arg1 0 and a "result"
        // of "0"; the trimmed name is then returned with result code 1 (RESULT_FIRST_USER). Any
        // other arg1 or result string puts the rename error on the field. A null or empty bundle
        // only logs.
        switch (msg.what) {
            default:
                return super.handleMessage(msg);
            case 1117:
                removeDialog(2131755010);
                if (msg.arg1 == 0) {
                    Bundle l_data = msg.getData();
                    if ((l_data == null) || (l_data.isEmpty())) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.e("RenameDeviceActivity", "bundle is null or empty.");
                        }
                        return false;
                    }
                    String errorCode = l_data.getString("result");
                    if ("0".equals(errorCode)) {
                        Intent l_it = getIntent();
                        l_it.putExtra("DeviceName", this.deviceName.trim());
                        setResult(1, l_it);
                        finish();
                        break;
                    }
                    this.nameEditText.setError(getResources().getString(R.string.cloud_rename_device_error));
                    break;
                }
                this.nameEditText.setError(getResources().getString(R.string.cloud_rename_device_error));
                break;
            case 1054:
                // Message 1054 shows the network alert only while the network is unavailable.
                if (!SystemUtil.isNetworkAvailable(this)) {
                    showNetworkAlert(this);
                }
                break;
        }
        return false;
    }

    static void showIllegalCharacterToast(RenameDeviceActivity activity) {
        // Creates the toast lazily if onCreate has not made it yet.
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, R.string.cloud_input_illegal_character, Toast.LENGTH_SHORT);
        }
        activity.toast.show();
    }
}
