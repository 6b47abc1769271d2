/*
 * On each playback completion, while the activity's ringRepeats is positive, decrements it and
 * starts ringing again.
 */
package com.huawei.android.remotecontrol.alarm;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AlarmActivity activity;

    PlaybackCompletionListener(AlarmActivity alarmActivity) {
        activity = alarmActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Example: ringRepeats 2 gives two more rings, then stops at 0; a zero or negative count
        // ends ringing at once.
        if (activity.ringRepeats > 0) {
            activity.ringRepeats = activity.ringRepeats - 1;
            activity.startRinging();
        }
    }
}
