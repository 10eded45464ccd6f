/*
 * Reacts to the service's own broadcasts. The record action toggles a microphone recording into a
 * new AMR file, and the record-change action only stops a running recording. The distance action
 * recomputes the RSSI alarm threshold from settings, and the fragment action stores which screen
 * is active. Recording state lives in the service's audioFile and mediaRecorder fields: a null
 * audioFile means idle, and after a stop or a failed start both are cleared together.
 */
package com.elmevan.iantilost.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.elmevan.iantilost.R;
import com.elmevan.iantilost.settings.AlarmSettings;
import com.elmevan.iantilost.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

class BleActionReceiver extends BroadcastReceiver {
    final BleService service;

    BleActionReceiver(BleService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        Log.d("BleService", "onReceive --- " + action);
        // The same action starts recording when idle and stops it when audioFile is set, so
        // repeated record actions alternate between starting and stopping.
        if (action.equals("com.zoqin.ble.action.audio_record")) {
            if (this.service.audioFile == null) {
                File mediaDir = new File(Constants.AUDIO_DIR);
                // If the directory neither exists nor can be created, the broadcast is ignored and
                // no recording starts.
                if (mediaDir.exists() || mediaDir.mkdirs()) {
                    // The name is a random UUID with its dashes removed, so each recording gets a
                    // new file name.
                    this.service.audioFile = new File(mediaDir, UUID.randomUUID().toString().replace("-", "") + ".amr");
                    this.service.audioFile.setLastModified(System.currentTimeMillis());
                    // A recorder kept from before is reused; a failed start sets it to null, so a
                    // new one is created next time.
                    if (this.service.mediaRecorder == null) {
                        this.service.mediaRecorder = new MediaRecorder();
                    }
                    // MediaRecorder needs the source set before the format, the encoder after the
                    // format, and prepare() last; any other order throws IllegalStateException.
                    this.service.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    this.service.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                    this.service.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    this.service.mediaRecorder.setOutputFile(this.service.audioFile.getAbsolutePath());
                    try {
                        this.service.mediaRecorder.prepare();
                        this.service.mediaRecorder.start();
                        Toast.makeText(this.service, this.service.getResources().getString(R.string.start_recording), Toast.LENGTH_LONG).show();
                        return;
                    } catch (IllegalStateException e) {
                        Log.e("BleService", "录音报错：" + e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(this.service, this.service.getResources().getString(R.string.end_recording), Toast.LENGTH_LONG).show();
                        // reset and release free the recorder, and clearing both fields returns to
                        // idle so the next record action tries a fresh start.
                        this.service.mediaRecorder.reset();
                        this.service.mediaRecorder.release();
                        this.service.mediaRecorder = null;
                        this.service.audioFile = null;
                        return;
                    } catch (IOException e2) {
                        Log.e("BleService", "录音报错：" + e2.getMessage());
                        e2.printStackTrace();
                        Toast.makeText(this.service, this.service.getResources().getString(R.string.end_recording), Toast.LENGTH_LONG).show();
                        this.service.mediaRecorder.reset();
                        this.service.mediaRecorder.release();
                        this.service.mediaRecorder = null;
                        this.service.audioFile = null;
                        return;
                    }
                }
                return;
            }
            // Reached only while a recording is in progress: stop finalizes the file, then release
            // frees the recorder.
            Toast.makeText(this.service, this.service.getResources().getString(R.string.end_recording), Toast.LENGTH_LONG).show();
            this.service.mediaRecorder.stop();
            this.service.mediaRecorder.release();
            this.service.mediaRecorder = null;
            this.service.audioFile = null;
        } else if (action.equals("com.zoqin.ble.action.audio_record_change")) {
            // Unlike the record action, this one never starts a recording and does nothing unless
            // both fields are set.
            if (this.service.audioFile != null && this.service.mediaRecorder != null) {
                this.service.mediaRecorder.stop();
                this.service.mediaRecorder.release();
                this.service.mediaRecorder = null;
                this.service.audioFile = null;
                Toast.makeText(this.service, this.service.getResources().getString(R.string.end_recording), Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("con.calm.ble.action_alarm_dis_change")) {
            this.service.distanceFactor = AlarmSettings.getInstance(this.service).getAlarmDistance();
            // The threshold is a negated linear map of the alarm distance, for example slope 10,
            // factor 2 and offset 50 give -(10*2)-50 = -70; the int cast drops any fraction toward
            // zero.
            this.service.rssiThreshold = (int) (-this.service.distanceSlope * this.service.distanceFactor - this.service.distanceOffset);
            Log.d("BleService", "报警距离变化：" + this.service.distanceFactor + "," + this.service.rssiThreshold);
        } else if ("com.zoqin.ble.action.fragment_change".equals(action)) {
            // A missing extra stores 0; GattCallback treats value 1 as the mode where a button
            // press sends the take-photo action.
            this.service.activeFragment = intent.getIntExtra("active_fragment", 0);
        }
    }
}
