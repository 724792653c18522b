/*
 * Uploads a radio logo. It reads the whole file, base64-encodes it without line breaks, and posts
 * it as a URL-encoded form together with the radio id, the user id and the package name. A status
 * of 400 or more throws with the code; otherwise the body is read and discarded, and the
 * connection is disconnected in every case.
 */
package radio.ui;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import api.RadioClient;

/**
 * Sends a picked image to the server as the new logo of a radio.
 */
public class LogoUploader {

    /**
     * Posts the file (base64 in a form) for the radio; throws when the file can't be read or the
     * server refuses it.
     */
    public static void upload(String logoPath, String radioId, Context context, String userId) throws Exception {
        String image = Base64.encodeToString(Files.readAllBytes(Paths.get(logoPath)), Base64.NO_WRAP);
        String form = "radio=" + URLEncoder.encode(radioId, StandardCharsets.UTF_8)
                + "&user=" + URLEncoder.encode(userId == null ? "" : userId, StandardCharsets.UTF_8)
                + "&app=" + URLEncoder.encode(context.getPackageName(), StandardCharsets.UTF_8)
                + "&logo=" + URLEncoder.encode(image, StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(RadioClient.address("https://gamma-stations.example/radio/api/upload_logo")).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the status. Error statuses are
            // checked here, before getInputStream, which would throw its own IOException for them.
            int status = connection.getResponseCode();
            if (status >= 400) throw new Exception("HTTP " + status);
            try (InputStream in = connection.getInputStream()) {
                // Drains the response body so that the exchange completes; the content itself is
                // not used.
                in.transferTo(OutputStream.nullOutputStream());
            }
        } finally {
            connection.disconnect();
        }
    }
}
