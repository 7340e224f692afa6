// Stand-in for the AppBrain SDK's interstitial: it always has an ad, which closes as soon as it
// is shown.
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

    /** Returns whether an ad was shown. */
    public boolean show(Context context) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onPresented();
            listener.onDismissed(false);
        }
        return true;
    }
}
