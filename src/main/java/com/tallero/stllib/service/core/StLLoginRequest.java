/*
 * Builds a login POST from four parallel key/value slots; the URL and the OS and device slots are
 * filled at construction, and the email slot by setEmail.
 */
package com.tallero.stllib.service.core;

import android.os.Build;

import com.tallero.stllib.service.answers.LoginAnswer;
import com.tallero.stllib.service.answers.StLLoginAnswer;

/**
 * Creates a login request.
 */
public class StLLoginRequest extends ApiRequest implements LoginRequest {
  /**
   * These are indexes into postKeys; slot 0, api_key, is filled by setApiKey from SignToLoginAPI.
   */
  private static final int EMAIL = 1;
  private static final int OS_VERSION = 2;
  private static final int DEVICE_VERSION = 3;



  /**
   * Initialize login request
   */
  public StLLoginRequest() {
    urlPath = "https://auth-service.example/mapi/login";
    numberOfPostParameters = 4;
    postKeys = new String[]{"api_key", "email", "os_version", "device_version"};
    postValues = new String[numberOfPostParameters];

    postValues[OS_VERSION] = Build.VERSION.RELEASE;
    postValues[DEVICE_VERSION] = getDeviceName();
  }

  @Override
  public void setEmail(String email) {
    postValues[EMAIL] = email;
  }

  public LoginAnswer executeRequest() throws Exception {
    // Fails with a bare Exception before any request is sent if setEmail was never called.
    if (postValues[EMAIL] == null) throw new Exception();
    return new StLLoginAnswer(execute());
  }
}
