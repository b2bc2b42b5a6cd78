package com.tallero.stllib.service.core;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the StL requests: holds the POST parameters and sends them to the SignToLogin server.
 */
abstract class ApiRequest {
  /**
   * When this system property is set, for example to http://localhost:8080, requests go to it in
   * place of the scheme and host of urlPath.
   */
  static final String SERVER_PROPERTY = "stllib.server";

  private static final int API_KEY = 0;

  protected String urlPath;
  protected int numberOfPostParameters;
  protected String[] postKeys;
  protected String[] postValues;

  /**
   * Sets the API key, slot 0 "api_key".
   *
   * @param apiKey - key of the application
   */
  void setApiKey(String apiKey) {
    postValues[API_KEY] = apiKey;
  }

  /**
   * Posts the parameters that are set, form-encoded, to urlPath.
   *
   * @return body of the server's answer
   * @throws Exception - if connection fails or the server answers with an HTTP error
   */
  String execute() throws Exception {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < numberOfPostParameters; i++) {
      if (postValues[i] == null) continue;
      if (body.length() > 0) body.append('&');
      body.append(URLEncoder.encode(postKeys[i], "UTF-8")).append('=')
          .append(URLEncoder.encode(postValues[i], "UTF-8"));
    }

    URL url = new URL(urlPath);
    String server = System.getProperty(SERVER_PROPERTY);
    if (server != null) url = new URL(server + url.getFile());

    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      OutputStream out = connection.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();

      int status = connection.getResponseCode();
      if (status >= 400) throw new IOException("HTTP " + status + " from " + url);

      StringBuilder answer = new StringBuilder();
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
      try {
        String line;
        while ((line = reader.readLine()) != null) answer.append(line);
      } finally {
        reader.close();
      }
      return answer.toString();
    } finally {
      connection.disconnect();
    }
  }

  /**
   * @return the device's maker and model.
   */
  String getDeviceName() {
    return Build.MANUFACTURER + " " + Build.MODEL;
  }

  /**
   * @param activity - activity on the display
   * @return the display size as a JSON object with height and width.
   */
  String getResolution(Activity activity) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    JSONObject resolution = new JSONObject();
    try {
      resolution.put("height", metrics.heightPixels);
      resolution.put("width", metrics.widthPixels);
    } catch (JSONException ignored) {
    }
    return resolution.toString();
  }
}
