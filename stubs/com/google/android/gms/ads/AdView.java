// Stand-in for the ad SDK's banner view, which can't be had here: the ad service is not rebuilt.
// It is an empty view that a layout can hold; loading a banner asks no network and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
