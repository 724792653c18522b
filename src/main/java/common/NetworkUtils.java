package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the screens ask for it.
 */
public class NetworkUtils {
    /**
     * Static and shared by every caller; it stays empty until isNetworkAvailable first runs.
     */
    private static String networkName = "";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The type is kept even when the network isn't connected, and is empty when there is no
        // active network.
        networkName = info == null ? "" : info.getTypeName();
        // A network can be active without being connected, and then this is false.
        return info != null && info.isConnected();
    }

    /**
     * The type name (WIFI, MOBILE, ...) of the network seen by the last isNetworkAvailable.
     */
    public static String getNetworkName() {
        return networkName;
    }
}
