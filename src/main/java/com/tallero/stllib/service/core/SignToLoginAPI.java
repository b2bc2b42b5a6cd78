package com.tallero.stllib.service.core;

import com.tallero.stllib.service.answers.AuthAnswer;
import com.tallero.stllib.service.answers.LoginAnswer;
import com.tallero.stllib.service.answers.RegistrationAnswer;
import com.tallero.stllib.service.answers.StLLoginAnswer;

/**
 * Sends registration, login and auth requests with the configured API key.
 */
public class SignToLoginAPI implements SignToLoginService {

  private String api_key;

  /**
   * Every send method casts the request to its StL class and writes this key into slot 0,
   * "api_key". Requests from other implementations of the interfaces fail with ClassCastException.
   */
  public SignToLoginAPI(String api_key) {
    this.api_key = api_key;
  }

  /**
   * Send login request to the SignToLogin server.
   *
   * @param request - request with necessary data.
   * @return Object, that contains the error code and, if an error has happened, the error message.
   * @throws Exception - some problems with requests.
   */
  @Override
  public LoginAnswer sendLoginRequest(LoginRequest request) throws Exception {
    ((StLLoginRequest) request).setApiKey(api_key);
    // This path calls execute() directly, so the null-email check in
    // StLLoginRequest.executeRequest() does not run here.
    return new StLLoginAnswer(((StLLoginRequest) request).execute());
  }

  /**
   * Send registration request to the SignToLogin server.
   *
   * @param request - request with necessary data.
   * @return Object, that contain information about how error has happened, or, if every thing is well, the UID and
   * the secret key of the user.
   * @throws Exception - some problems with requests.
   */
  @Override
  public RegistrationAnswer sendRegistrationRequest(RegistrationRequest request) throws Exception {
    ((StLRegistrationRequest) request).setApiKey(api_key);
    // executeRequest stamps the time and, on NEED_APPEND, updates the UID and needed count stored
    // in this request.
    return ((StLRegistrationRequest) request).executeRequest();
  }

  /**
   * Send auth request to the SignToLogin server.
   *
   * @param request - request with necessary data.
   * @return Object, that contain information about how error has happened, or, if every thing is well, the secret key
   * of the user.
   * @throws Exception - some problems with requests.
   */
  @Override
  public AuthAnswer sendAuthRequest(AuthRequest request) throws Exception {
    ((StLAuthRequest) request).setApiKey(api_key);
    // executeRequest stamps the current time just before sending.
    return ((StLAuthRequest) request).executeRequest();
  }

}
