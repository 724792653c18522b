// A plain stand-in for Glide's RequestBuilder, which can't be had here. into() really loads: it
// fetches the image from the URL on a worker (the base address of the system property
// radio.baseUrl replaces its scheme and host when set), decodes it with BitmapFactory and sets it
// on the view on the main looper. The placeholder stays when the load fails.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.RadioClient;

public class RequestBuilder {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    // The last request given to each view: a recycled row shows only its latest image.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final String url;
    private final int resourceId;
    private int placeholderId;

    RequestBuilder(String url, int resourceId) {
        this.url = url;
        this.resourceId = resourceId;
    }

    // j() and d() are options the callers name by letter only; nothing in the callers tells
    // what they change, so they change nothing here.
    public RequestBuilder j() {
        return this;
    }

    public RequestBuilder d() {
        return this;
    }

    // The placeholder, shown until the image arrives and kept if it can't be loaded.
    public RequestBuilder placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public void into(final ImageView view) {
        LATEST.put(view, this);
        if (url == null) {
            view.setImageResource(resourceId);
            return;
        }
        if (placeholderId != 0) view.setImageResource(placeholderId);
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call fetches anew; Glide would serve a repeated URL from its memory or disk cache.
        WORKERS.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(RadioClient.address(url)).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            final Bitmap loaded = bitmap;
            main.post(() -> {
                if (loaded != null && LATEST.get(view) == this) view.setImageBitmap(loaded);
            });
        });
    }
}
