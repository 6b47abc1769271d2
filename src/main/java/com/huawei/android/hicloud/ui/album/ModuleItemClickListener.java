/*
 * Acts on a module row click by the record's status. NORMAL starts the operation and LOADING
 * cancels it. WAITING cancels it when the record is skipped, or else sets it back to NORMAL and
 * refreshes the list. The adapter's context is cast to ModuleOperateActivity, so the adapter must
 * be built with that activity.
 */
package com.huawei.android.hicloud.ui.album;

import android.view.View;

import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncRecord;
import com.huawei.android.hicloud.ui.activity.ModuleOperateActivity;

final class ModuleItemClickListener implements View.OnClickListener {
    final ModuleListAdapter parent;
    private final SyncRecord item;

    ModuleItemClickListener(ModuleListAdapter parent, SyncRecord item) {
        this.parent = parent;
        this.item = item;
    }

    public final void onClick(View v) {
        switch (this.item.getKind()) {
            case NORMAL:
                ((ModuleOperateActivity) this.parent.context).startOperation(this.item);
                return;
            case WAITING:
                if (this.item.isSkipped()) {
                    ((ModuleOperateActivity) this.parent.context).cancelOperation(this.item);
                } else {
                    // Only the in-memory record changes here; notifyDataSetChanged re-binds the
                    // rows so the new status shows.
                    this.item.setKind(ModuleStatus.NORMAL);
                    this.parent.notifyDataSetChanged();
                }
                return;
            case LOADING:
                ((ModuleOperateActivity) this.parent.context).cancelOperation(this.item);
                return;
            // Any other status ignores the click.
            default:
                return;
        }
    }
}
