// A plain stand-in for Glide's entry point (the image loader), which can't be had here.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    /**
     * A new manager each call here; Glide's is tied to the context's lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
