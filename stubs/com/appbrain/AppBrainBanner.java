// Stand-in for the AppBrain SDK's banner: a plain view that shows the colour it is given.
package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppBrainBanner extends View
{
    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int color) {
        setBackgroundColor(color);
    }
}
