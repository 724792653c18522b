package radio.ui;

import android.content.Context;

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
     * Posts the file's bytes for the radio; throws when the file can't be read or the server
     * refuses it.
     */
    public static void upload(String logoPath, String radioId, Context context, String userId) throws Exception {
        byte[] image = Files.readAllBytes(Paths.get(logoPath));
        String url = "https://gamma-stations.example/radio/api/upload_logo?radio=" + URLEncoder.encode(radioId, StandardCharsets.UTF_8)
                + "&user=" + URLEncoder.encode(userId, StandardCharsets.UTF_8) + "&app=" + context.getPackageName();
        HttpURLConnection connection = (HttpURLConnection) new URL(RadioClient.address(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(image);
            }
            int status = connection.getResponseCode();
            if (status >= 400) throw new Exception("HTTP " + status);
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(OutputStream.nullOutputStream());
            }
        } finally {
            connection.disconnect();
        }
    }
}
