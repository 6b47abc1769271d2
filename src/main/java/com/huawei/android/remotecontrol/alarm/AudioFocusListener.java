/*
 * Audio focus listener that AlarmActivity passes when it requests and abandons music-stream focus;
 * each focus change is only logged, and playback is left as it is.
 */
package com.huawei.android.remotecontrol.alarm;

import android.media.AudioManager;

import com.huawei.android.remotecontrol.util.LogUtils;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AlarmActivity activity;

    AudioFocusListener(AlarmActivity activity) {
        this.activity = activity;
    }

    public final void onAudioFocusChange(int focusChange) {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "onAudioFocusChange");
    }
}
