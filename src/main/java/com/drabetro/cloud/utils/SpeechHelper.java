/*
 * Wraps one synthesizer made for the activity; speak, stop and release forward to it, and after
 * release all three do nothing.
 */
package com.drabetro.cloud.utils;

import android.app.Activity;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Reads a text aloud with the speech synthesizer.
 */
public class SpeechHelper {

    private SpeechSynthesizer synthesizer;

    public SpeechHelper(Activity activity) {
        synthesizer = SpeechSynthesizer.createSynthesizer(activity);
    }

    public void speak(String text, SynthesizerListener listener) {
        if (synthesizer != null) {
            synthesizer.startSpeaking(text, listener);
        }
    }

    public void stop() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    public void release() {
        if (synthesizer != null) {
            synthesizer.destroy();
            // Cleared so a second release or a later call never reaches the destroyed synthesizer.
            synthesizer = null;
        }
    }
}
