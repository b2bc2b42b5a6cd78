package com.tallero.stllib.service.core;

import com.tallero.stllib.service.answers.AuthAnswer;
import com.tallero.stllib.service.answers.LoginAnswer;
import com.tallero.stllib.service.answers.RegistrationAnswer;

/**
 * Provides API requests.
 */
public interface SignToLoginService {
  /**
   * Send login request to the SignToLogin server.
   *
   * @param request - request with necessary data.
   * @return Object, that contains the error code and, if an error has happened, the error message.
   * @throws Exception - if something goes wrong while sending a request.
   */
  LoginAnswer sendLoginRequest(LoginRequest request) throws Exception;

  /**
   * Send registration request to the SignToLogin server.
   *
   * @param request - request with necessary data.
   * @return Object, that contain information about how error has happened, or, if every thing is good, the UID and
   * the secret key of the user.
   * @throws Exception - if something goes wrong while sending a request.
   */
  RegistrationAnswer sendRegistrationRequest(RegistrationRequest request) throws Exception;

  /**
   * Send auth request to SignToLogin server.
   *
   * @param request - request object.
   * @return answer object that contains the secret key of the user.
   * @throws Exception if something goes wrong while sending a request.
   */
  AuthAnswer sendAuthRequest(AuthRequest request) throws Exception;
}
