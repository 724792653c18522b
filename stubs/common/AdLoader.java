// A plain stand-in for the ads SDK's ad loader, which can't be had here: it takes a request for its
// ad unit and always answers on the main looper that no ad is available.
package common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {

    public interface Listener {
        void onAdFailedToLoad(String reason);
    }

    public AdLoader(Context context, Bundle extras, String adUnitId) {
    }

    public void load(Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad("no fill"));
    }
}
