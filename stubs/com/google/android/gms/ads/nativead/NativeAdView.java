// A plain stand-in for the ads SDK's NativeAdView, which can't be had here: a frame that holds the
// ad row's views; no ad is ever served into it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
