// Stand-in for the iFlytek speech SDK (the real SDK can't be had here): no voice engine is here, so a
// synthesis reports its start and then its completion, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener current;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context) {
        return new SpeechSynthesizer();
    }

    /** Reads text: onSpeakBegin, then onCompleted(null); an empty text completes with an error. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        current = listener;
        // No speech is played in this stub: the posted task reports begin, full progress and
        // completion at once, whereas the iFlytek SDK plays the synthesized voice and reports
        // progress as it goes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != listener) {
                    return;
                }
                if (text == null || text.trim().length() == 0) {
                    current = null;
                    listener.onCompleted(new SpeechError(20009, "没有可朗读的文本"));
                    return;
                }
                listener.onSpeakBegin();
                listener.onSpeakProgress(100, 0, text.length());
                current = null;
                listener.onCompleted(null);
            }
        });
        return 0;
    }

    public boolean isSpeaking() {
        return current != null;
    }

    /** Stops a synthesis that has not completed yet; it then reports nothing more. */
    public void stopSpeaking() {
        current = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
