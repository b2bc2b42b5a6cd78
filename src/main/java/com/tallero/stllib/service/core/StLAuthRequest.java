package com.tallero.stllib.service.core;

import android.app.Activity;
import android.os.Build;
import android.text.format.Time;

import com.tallero.stllib.service.answers.AuthAnswer;
import com.tallero.stllib.service.answers.StLAuthAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an authentication request.
 */
public class StLAuthRequest extends ApiRequest implements AuthRequest {
  /**
   * These are indices into postKeys and postValues and must match the key order in initData. Slot
   * 0 is "api_key", filled by SignToLoginAPI.
   */
  private static final int EMAIL = 1;
  private static final int OS_VERSION = 2;
  private static final int DEVICE_VERSION = 3;
  private static final int PHOTO = 4;
  private static final int LOCATION = 5;
  private static final int COUNTRY = 6;
  private static final int CITY = 7;
  private static final int ADDRESS = 8;
  private static final int TIME = 9;
  private static final int RESOLUTION = 10;
  private static final int PRESSURE = 11;
  private static final int SIGNATURE = 12;

  private JSONArray mSignature;

  /**
   * Initialize auth request
   */
  public StLAuthRequest() {
    // Without an Activity, the resolution slot stays null until setResolution is called.
    initData();
    postValues[OS_VERSION] = Build.VERSION.RELEASE;
    postValues[DEVICE_VERSION] = getDeviceName();
    postValues[PRESSURE] = "1";
  }

  public StLAuthRequest(Activity functionActivity) {
    initData();
    setKnownParameters(functionActivity);
  }

  private void initData(){
    mSignature = new JSONArray();

    urlPath =  "https://auth-service.example/mapi/authenticate";
    // This must equal the length of postKeys, which is 13 here, because the indices above run from
    // 1 to 12.
    numberOfPostParameters = 13;
    postKeys = new String[]{"api_key", "email", "os_version", "device_version", "photo", "location", "country",
        "city", "address", "time", "resolution", "pressure", "signature"};
    postValues = new String[numberOfPostParameters];
  }

  private void setKnownParameters(Activity functionActivity){

    postValues[OS_VERSION] = Build.VERSION.RELEASE;
    postValues[DEVICE_VERSION] = getDeviceName();
    postValues[PRESSURE] = "1";
    postValues[RESOLUTION] = getResolution(functionActivity);

  }


  /**
   * Adds a signature to a request.
   *
   * @param signatureArray - JSONArray with signs that must be added.
   * @return true if signature format is correct.
   */
  @Override
  public boolean addSignature(String signatureArray) {
    try {
      // Replaces any earlier signature. On bad JSON, mSignature and the posted value both keep
      // their previous state.
      mSignature = new JSONArray(signatureArray);
      postValues[SIGNATURE] = mSignature.toString();
      return true;
    } catch (JSONException ignored) {
      return false;
    }

  }

  /**
   * Sets current user's email
   *
   * @param email - current email
   */
  @Override
  public void setEmail(String email) {
    postValues[EMAIL] = email;
  }

  /**
   * Sets current user's address
   *
   * @param address - current address
   */
  @Override
  public void setAddress(String address) {
    postValues[ADDRESS] = address;
  }

  /**
   * Sets current user's city
   *
   * @param city - current city
   */
  @Override
  public void setCity(String city) {
    postValues[CITY] = city;
  }

  /**
   * Sets current user's country
   *
   * @param country - current country
   */
  @Override
  public void setCountry(String country) {
    postValues[COUNTRY] = country;
  }

  /**
   * Sets current user's screen resolution.
   *
   * @param width  - screen width
   * @param height - screen height
   */
  @Override
  public void setResolution(int width, int height) {
    // Sent as a JSON object with height and width; for example, 1080 by 1920 gives width 1080 and
    // height 1920.
    JSONObject resolution = new JSONObject();
    try {
      resolution.put("height", height);
      resolution.put("width", width);
    } catch (JSONException ignored) {
    }
    postValues[RESOLUTION] = resolution.toString();
  }

  /**
   * Sets current user's location.
   *
   * @param latitude  -current latitude
   * @param longitude -current longitude
   */
  @Override
  public void setLocation(int latitude, int longitude) {
    // Latitude and longitude are ints here, so any fraction must be dropped before calling.
    JSONObject location = new JSONObject();
    try {
      location.put("longitude", longitude);
      location.put("latitude", latitude);
    } catch (JSONException ignored) {
    }
    postValues[LOCATION] = location.toString();
  }

  /**
   * Sends authentication request.
   *
   * @return answer of the server
   * @throws Exception - if connection fails
   */
  AuthAnswer executeRequest() throws Exception {
    Time currentTime = new Time();
    currentTime.setToNow();
    // Unix time in whole seconds at the moment of sending; for example, 5250 ms becomes "5".
    postValues[TIME] = String.valueOf(currentTime.toMillis(false) / 1000);

    return new StLAuthAnswer(execute());
  }

}
