package com.huawei.android.remotecontrol.alarm;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AlarmActivity activity;

    PlaybackCompletionListener(AlarmActivity alarmActivity) {
        activity = alarmActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Decrements before each replay, so playback stops once the count reaches zero.
        if (activity.remainingRepeats > 0) {
            AlarmActivity target = activity;
            target.remainingRepeats = target.remainingRepeats - 1;
            activity.startAudioPlayback();
        }
    }
}
