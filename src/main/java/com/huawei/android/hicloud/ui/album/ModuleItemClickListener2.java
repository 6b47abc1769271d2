/*
 * Opens the detail screen for a module row, chosen by the module key the listener was built with.
 * Keys for SMS, call log, notepad, recording, interception, WLAN and calendar each map to their
 * own activity. The key always travels to the started screen as the moduleName extra.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Intent;
import android.view.View;

import com.huawei.android.hicloud.ui.activity.HandleCallLogActivity;
import com.huawei.android.hicloud.ui.activity.HandleInterceptionActiviy;
import com.huawei.android.hicloud.ui.activity.HandleNotepadActivity;
import com.huawei.android.hicloud.ui.activity.HandleRecordingActivity;
import com.huawei.android.hicloud.ui.activity.HandleSmsActivity;
import com.huawei.android.hicloud.ui.activity.SyncCalendarActivity;
import com.huawei.android.hicloud.ui.activity.SyncWlanActivity;

final class ModuleItemClickListener2 implements View.OnClickListener
{
    final SyncAutoBackupAdapter adapter;

    private final String module;

    ModuleItemClickListener2(SyncAutoBackupAdapter adapter, String module)
    {
        this.adapter = adapter;
        this.module = module;
    }

    @Override
    public final void onClick(View v)
    {
        // A key outside the seven compared leaves the intent with no target class when
        // startActivity runs.
        Intent intent = new Intent();
        // Keys are compared exactly, e.g. "notepad" matches but "Notepad" does not.
        if("autosmslistkey".equals(module))
        {
            // Uses the adapter's context directly, unlike the contact and photo listeners, which
            // set the class against the application context.
            intent.setClass(adapter.context, HandleSmsActivity.class);
        }
        else if("autocallloglistkey".equals(module))
        {
            intent.setClass(adapter.context, HandleCallLogActivity.class);
        }
        else if("notepad".equals(module))
        {
            intent.setClass(adapter.context, HandleNotepadActivity.class);
        }
        else if("autorecordingkey".equals(module))
        {
            intent.setClass(adapter.context, HandleRecordingActivity.class);
        }
        else if("autophonemanagerkey".equals(module))
        {
            intent.setClass(adapter.context, HandleInterceptionActiviy.class);
        }
        else if("syncwlankey".equals(module))
        {
            intent.setClass(adapter.context, SyncWlanActivity.class);
        } 
        else if("synccalendarkey".equals(module))
        {
            intent.setClass(adapter.context, SyncCalendarActivity.class);
        }
        intent.putExtra("moduleName", module);
        adapter.context.startActivity(intent);
    }
}
