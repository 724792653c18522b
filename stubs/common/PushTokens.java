// A plain stand-in for the push-token service, which can't be had here: it gives this install one
// token, made on the device and kept in its preferences, that the app registers with its server.
package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushTokens {

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
