/*
 * Renders the backup result list, one row per BackupListItemInfo, from a per-run report stored in
 * shared preferences. Every report key starts with the backup time key read from the sync settings
 * preferences in the constructor, followed by an entry index and a field suffix. The entry count
 * is stored under the prefix plus "reportlength". getView finds the row's entry by module name to
 * read its operation status, and shows a waiting text or a spinner while a restore task runs.
 * Otherwise it hands the row to updateReportStatus, which sets the result text, colours and icon
 * from the entry's return code and counts.
 */
package com.huawei.android.hicloud.backup.uiadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.model.BackupListItemInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.HiSyncLog;

import java.util.List;

public final class BackupListItemAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;

    protected Context context;

    protected List<BackupListItemInfo> items;

    private SharedPreferences reportPrefs = null;

    private SharedPreferences syncPrefs = null;

    private String backupTimeKey;

    public BackupListItemAdapter(Context context, List<BackupListItemInfo> items)
    {
        // Keeps the application context so the adapter does not retain the caller's context; the
        // inflater is still obtained from the context passed in.
        this.context = context.getApplicationContext();
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        reportPrefs = this.context.getSharedPreferences("cloudbackupreport", 0);
        syncPrefs = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);

        // Read once here, so a report written under a newer backup time key is not shown until a
        // new adapter is built.
        backupTimeKey = BackupUtils.getBackupTimeKey(syncPrefs);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Scans every report entry and acts on each one whose module name equals the item's name; the
     * loop never stops early, so with duplicate entries the last match sets the final text and
     * colour. Codes -10, -2 and -1 show the same failure text, 0 and 1 are success, and 2 and 3
     * are partial outcomes. Any other code leaves the row as getView reset it.
     */
    private void updateReportStatus(ImageView image, TextView opReport, final BackupListItemInfo item, TextView moduleName)
    {
        int reportlength = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append("reportlength").toString(), 0);
        int retCode = -1;
        // A missing module name reads as "0", so only an item literally named "0" could match a
        // blank entry.
        String modulename = "0";

        for (int i = 0; i < reportlength; i++)
        {
            retCode = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append(i).append("_retcode").toString(),
                    0);

            modulename = reportPrefs.getString(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                    .append("_modulename").toString(), "0");
            if (item.getName().equals(modulename))
            {

                switch (retCode)
                {

                    case -10:
                    {
                        opReport.setText(context.getResources().getString(2131100071));
                        moduleName.setTextColor(context.getResources().getColor(2131361813));
                        image.setVisibility(View.GONE);
                        break;
                    }

                    case -2:
                    case -1:

                    {
                        opReport.setText(context.getResources().getString(2131100071));
                        moduleName.setTextColor(context.getResources().getColor(2131361813));
                        image.setVisibility(View.GONE);
                        break;
                    }
                    // Success shows the success and unchanged counts added together, e.g. 4 and 6
                    // give 10; a stored success count of -1 selects a separate fixed text instead.
                    // The icon stays visible and gets the result image.
                    case 0:
                    case 1:
                        moduleName.setTextColor(context.getResources().getColor(2131361809));
                        int success = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                                .append("_successnum").toString(), 0);
                        int nochange = reportPrefs.getInt(
                                new StringBuilder(String.valueOf(backupTimeKey)).append(i).append("_nochange").toString(), 0);

                        if (success == -1)
                        {
                            opReport.setText(context.getResources().getString(2131099936));
                        }
                        else
                        {

                            opReport.setText(context.getResources().getString(2131100072, success + nochange));
                        }
                        image.setImageResource(2130837648);
                        break;
                    case 2:
                    case 3:
                        // nothing succeeded or stayed unchanged
                        if ((((double) (long) reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                                .append("_successnum").toString(), 0) + (double) (long) reportPrefs.getInt(
                                new StringBuilder(String.valueOf(backupTimeKey)).append(i).append("_nochange").toString(), 0))) < 0.001)
                        {
                            opReport.setText(context.getResources().getString(2131099916));
                            moduleName.setTextColor(context.getResources().getColor(2131361813));
                        }
                        else
                        {
                            int reportLength = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey))
                                    .append("reportlength").toString(), 0);
                            int success_num = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                                    .append("_successnum").toString(), 0);
                            int fail_num = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                                    .append("_failnum").toString(), 0);
                            int nochangeCheck = reportPrefs.getInt(
                                    new StringBuilder(String.valueOf(backupTimeKey)).append(i).append("_nochange").toString(), 0);
                            // The test reduces to fail_num being 0, e.g. success 3, unchanged 2
                            // and fail 0 show 5 with the success text. The -1 success check is
                            // reached only when there are failures. Any other case shows the
                            // combined and failed counts, e.g. 5 and 2.
                            if ((success_num + nochangeCheck) == (success_num + nochangeCheck + fail_num))
                            {
                                opReport.setText(context.getResources().getString(2131100072,
                                        success_num + nochangeCheck));
                            }
                            else if (success_num == -1)
                            {
                                opReport.setText(context.getResources().getString(2131099936));
                                moduleName.setTextColor(context.getResources().getColor(2131361813));
                            }
                            else
                            {
                                opReport.setText(context.getResources().getString(2131100073,
                                        success_num + nochangeCheck, fail_num));
                                moduleName.setTextColor(context.getResources().getColor(2131361813));
                            }
                        }
                        // Partial outcomes hide the icon whichever text was chosen.
                        image.setVisibility(View.GONE);
                        break;

                }
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {

        // A null here means the list holds a null element; that row gets no view and only a log
        // line.
        final BackupListItemInfo item = (BackupListItemInfo) getItem(position);
        if (item == null)
        {
            if (HiSyncLog.isLoggable(Log.WARN))
            {
                HiSyncLog.error("AutoItemList", " ModuleInfo is null");
            }
            return null;
        }

        // A recycled convertView still carries the previous item's text, colour and visibility, so
        // every widget below is set again for this item.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(2130903056, parent, false);
        }
        ImageView opReportIcon = (ImageView) convertView.findViewById(2131296359);

        TextView moduleName = (TextView) convertView.findViewById(2131296357);

        TextView opReport = (TextView) convertView.findViewById(2131296358);
        ProgressBar backupModuleRunningProg = (ProgressBar) convertView.findViewById(2131296360);

        moduleName.setText(BackupUtils.getModuleDisplayName(this.context, item.getName()));
        moduleName.setTextColor(context.getResources().getColor(2131361814));

        int reportLength = 0;

        String modulename = "0";
        int oprStatus = -1;
        boolean isHaveRestoreTask = false;

        // Checked on each bind, so a row shows the restore task state at the moment it is drawn.
        if (BackupTaskManager.hasRestoreTask())
        {
            if (HiSyncLog.isLoggable(Log.INFO))
            {
                HiSyncLog.info("BLAdapter", "isHaveRestoreTask");
            }
            isHaveRestoreTask = true;
        }

        reportLength = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append("reportlength").toString(), 0);
        // Stops at the first entry for this module; oprStatus stays -1 when no entry matches or
        // the matching entry has no stored status.
        for (int i = 0; i < reportLength; i++)
        {

            modulename = reportPrefs.getString(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                    .append("_modulename").toString(), "0");
            if (modulename.equals(item.getName()))
            {
                oprStatus = reportPrefs.getInt(new StringBuilder(String.valueOf(backupTimeKey)).append(i)
                        .append("_oprstatus").toString(), -1);
                break;
            }
        }

        // While a restore task runs, a row with no status gets a fixed waiting text, and both the
        // icon and the spinner are hidden; without a task it falls through to the report display.
        if (oprStatus == -1)
        {
            if (isHaveRestoreTask)
            {
                opReport.setText(context.getResources().getString(2131099973));
                opReportIcon.setVisibility(View.GONE);
                backupModuleRunningProg.setVisibility(View.GONE);
                return convertView;
            }
        }

        // Status 0 during a restore task shows the spinner with the item's progress tip, or a
        // default text when no tip was set; any other status goes on to the report display.
        if (oprStatus == 0)
        {
            if (isHaveRestoreTask)
            {
                String oprPogressTip = item.getOprPogressTip();
                if (oprPogressTip == null)
                {
                    oprPogressTip = context.getResources().getString(2131100027);

                }
                backupModuleRunningProg.setVisibility(View.VISIBLE);
                opReportIcon.setVisibility(View.GONE);
                opReport.setText(oprPogressTip);
                return convertView;
            }
        }
        // Spinner, icon and status text are reset before updateReportStatus, which may hide the
        // icon again.
        backupModuleRunningProg.setVisibility(View.GONE);
        opReport.setText("");
        opReportIcon.setVisibility(View.VISIBLE);
        updateReportStatus(opReportIcon, opReport, item, moduleName);
        return convertView;
    }

}
