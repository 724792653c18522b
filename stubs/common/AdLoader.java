// A plain stand-in for the ads SDK's ad loader, which can't be had here: it takes a request for its
// ad unit and always answers on the main looper that no ad is available. Requests are kept in order.
package common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    public interface Listener {
        void onAdFailedToLoad(String reason);
    }

    public static final List<String> requests = new ArrayList<>();

    final Context context;
    final Bundle extras;
    final String adUnitId;

    public AdLoader(Context context, Bundle extras, String adUnitId) {
        this.context = context;
        this.extras = extras;
        this.adUnitId = adUnitId;
    }

    public void load(Listener listener) {
        requests.add(adUnitId + (extras.getBoolean("npa") ? " npa" : ""));
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad("no fill"));
    }
}
