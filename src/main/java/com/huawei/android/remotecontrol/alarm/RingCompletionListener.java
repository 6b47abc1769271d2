/*
 * Replays the alarm sound each time playback finishes, as long as the activity's ringRepeats is
 * above zero, and decrements it first; at zero the sound simply ends.
 */
package com.huawei.android.remotecontrol.alarm;

import android.media.MediaPlayer;

final class RingCompletionListener implements MediaPlayer.OnCompletionListener {
    final AlarmActivity activity;

    RingCompletionListener(AlarmActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer player) {
        if (this.activity.ringRepeats > 0) {
            --this.activity.ringRepeats;
            this.activity.startRinging();
        }
    }
}
