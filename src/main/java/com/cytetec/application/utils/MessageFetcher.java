/*
 * Fetches a notification's content with one blocking HTTP request and parses the JSON body with
 * Gson into a MessageContentResponse. A status other than 200, a body with no content, or an I/O
 * failure becomes a DNException that names the url. The connection is disconnected in the finally
 * block.
 */
package com.cytetec.application.utils;

import com.cytetec.mgodataaccess.model.notifications.DNException;
import com.cytetec.mgodataaccess.model.notifications.MessageContentResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a device notification's content from the notifications service. Blocking: call it off
 * the main thread.
 */
public class MessageFetcher {

    public static MessageContentResponse fetch(String url) throws DNException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Reading the status sends the request. Only 200 counts as success, so 201 or 204 also
            // throw.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new DNException("notification message " + url + " answered " + status);
            }
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                MessageContentResponse response = new Gson().fromJson(reader, MessageContentResponse.class);
                // Gson returns null when the body is empty, so this check rejects both an empty
                // body and a JSON object without content.
                if (response == null || response.getContent() == null) {
                    throw new DNException("notification message " + url + " has no content");
                }
                return response;
            }
        } catch (IOException e) {
            throw new DNException("notification message " + url + " failed: " + e.getMessage());
        } finally {
            // The connection stays null when the URL is malformed or openConnection fails, because
            // those throw before it is assigned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
