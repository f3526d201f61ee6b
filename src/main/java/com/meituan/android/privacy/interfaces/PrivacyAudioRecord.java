/*
 * The grant is checked only once, in the constructor, so a grant given later does not give an
 * existing instance a recorder; only a new instance checks again. Each method forwards to the
 * platform recorder when there is one, and otherwise does nothing or returns an error code. A
 * failure while building the AudioRecord is logged and leaves the instance with no recorder, the
 * same state as a denied grant.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioRecord;
import android.util.Log;

import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

/**
 * A recorder of a caller's token: the system AudioRecord is made only when "Microphone" is granted
 * to the token. Without it the recorder records nothing: reads answer
 * AudioRecord.ERROR_INVALID_OPERATION and the other calls do nothing.
 */
@SuppressLint("MissingPermission")
public class PrivacyAudioRecord {
    private static final String TAG = "privacy_audio";

    private final AudioRecord record;

    public PrivacyAudioRecord(String token, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat,
                              int bufferSizeInBytes) {
        // The context comes from the shared guard, not from the caller, because the constructor
        // takes none.
        Context context = PermissionGuard.InstanceHolder.instance.getContext(null);
        AudioRecord made = null;
        // Only a result above 0 counts as granted; 0 or a negative result leaves made null.
        if (DefaultPermissionGuard.getInstance().checkPermission(context, "Microphone", token) > 0) {
            try {
                made = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            } catch (RuntimeException e) {
                Log.w(TAG, "recorder refused to " + token, e);
            }
        }
        // record is final and set once, so an instance keeps either its recorder or the
        // no-recorder state for its whole life.
        this.record = made;
    }

    public void startRecording() {
        if (record != null) {
            record.startRecording();
        }
    }

    public void stop() {
        if (record != null) {
            record.stop();
        }
    }

    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // ERROR_INVALID_OPERATION is negative, so callers that already treat a negative read as
        // failure handle a missing recorder the same way.
        return record == null ? AudioRecord.ERROR_INVALID_OPERATION : record.read(audioData, offsetInBytes, sizeInBytes);
    }

    public int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        return record == null ? AudioRecord.ERROR_INVALID_OPERATION : record.read(audioData, offsetInShorts, sizeInShorts);
    }

    public void release() {
        if (record != null) {
            record.release();
        }
    }
}
