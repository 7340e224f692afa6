// Stand-in for the AppBrain SDK's interstitial: an ad loads on the main thread's next turn and
// closes as soon as it is shown.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder
{
    private InterstitialListener listener;
    private boolean loaded;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports the load on the main thread, after the caller has set its listener. */
    public InterstitialBuilder preload(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        return this;
    }

    /** Shows the loaded ad, if there is one. */
    public void show(Context context) {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onPresented();
            listener.onDismissed(false);
        }
    }
}
