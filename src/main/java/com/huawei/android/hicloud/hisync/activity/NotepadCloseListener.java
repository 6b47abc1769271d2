/*
 * Click handler for the notepad screen's close view. It finishes the NotepadActivity it holds and
 * sets no result.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.view.View;

final class NotepadCloseListener implements View.OnClickListener {
    final NotepadActivity activity;

    NotepadCloseListener(NotepadActivity notepadActivity) {
        this.activity = notepadActivity;
    }

    @Override
    public final void onClick(View arg0) {
        this.activity.finish();
    }
}
