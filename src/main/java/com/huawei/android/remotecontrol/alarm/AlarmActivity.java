/*
 * Shows a full-screen alarm with a message and, on request, plays a sound at full music volume and
 * runs a vibration pattern. onCreate and onNewIntent both pass the intent to handleIntent, which
 * stops any running alarm and then starts the ring and vibration the intent asks for. startRinging
 * saves the music volume once in previousVolume and stopAlarm restores it, so the two pair up
 * around each ringing spell. stopAlarm runs on each new intent, on the confirm button and in
 * onDestroy, and the back key is swallowed.
 */
package com.huawei.android.remotecontrol.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.ResourceLoader;

public class AlarmActivity extends Activity {
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Replays left after the current one. RingCompletionListener decrements it on each completion,
     * so starting at 10 gives 11 plays: the first, then ten more until it reaches 0.
     */
    int ringRepeats = 10;

    private AlertDialog alertDialog;

    /**
     * -1 means no volume is saved; any other value is the music-stream volume from before ringing
     * began, which stopAlarm restores and then resets to -1.
     */
    private int previousVolume = -1;

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setCloseOnTouchOutside(false);
        // These flags let the alarm turn the screen on, appear over the lock screen and keep the
        // screen on while it is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(ResourceLoader.loadResourceId(this, "layout", "pf_alarm"));
        Button cancelBtn = (Button)findViewById(ResourceLoader.loadResourceId(this, "id",
                "confirm_btn"));
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        handleIntent(getIntent());
    }

    /** {@inheritDoc} */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAlarm();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and the up event of the back key; every other key goes through
        // normally.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void handleIntent(Intent intent) {
        // Stopping first means a second alarm command replaces the running sound and vibration
        // instead of starting a second player on top.
        stopAlarm();
        String message = null;
        boolean ring = false;
        boolean vibrate = false;
        if (null != intent) {
            message = intent.getStringExtra("message");
            ring = intent.getBooleanExtra("ring", false);
            vibrate = intent.getBooleanExtra("vibrate", false);
        }

        if (TextUtils.isEmpty(message)) {
            int resId = ResourceLoader.loadResourceId(this, "string", "alarm_msg_default");
            message = getString(resId);
        }

        if (ring) {
            int resId = ResourceLoader.loadResourceId(this, "raw", "phonefinder_alarm_audio");
            // create returns null when the sound can't be prepared; then there is no ringing and
            // the volume is left unchanged.
            mediaPlayer = MediaPlayer.create(this, resId);
            if (null != mediaPlayer) {
                ringRepeats = 10;
                startRinging();
            }
        }

        if (vibrate) {
            // Vibrator pattern: wait 1000 ms, vibrate 2000, pause 1000, vibrate 3000, pause 1000,
            // vibrate 5000, pause 1000, vibrate 10000, about 24 seconds in all; repeat index -1
            // plays it once.
            long[] pattern =
            {
                    1000, 2000, 1000, 3000, 1000, 5000, 1000, 10000
            };
            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
        }

        TextView textView = (TextView)findViewById(ResourceLoader
                .loadResourceId(this, "id", "almmsg_tv"));
        if (textView != null) {
            textView.setText(message);
        }

        LogUtils.logDebug(LogUtils.getCallerInfo(), "alerm end");

    }

    final void startRinging() {
        AudioManager mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // The volume is saved only on the first call. Replays come through here too, and without
        // this check they would record the already raised maximum as the volume to restore.
        if (-1 == previousVolume) {
            previousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // 获取音频焦点
        mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        mAudioManager.setSpeakerphoneOn(true);

        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new RingCompletionListener(this));
    }

    final void stopAlarm() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != vibrator) {
            vibrator.cancel();
            vibrator = null;
        }
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AudioManager mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

        // 释放焦点
        if (-1 != previousVolume) {
            mAudioManager.abandonAudioFocus(focusListener);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume,
                    0);
            previousVolume = -1;
        }
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
