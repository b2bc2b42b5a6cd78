/*
 * Parses a login reply via basicInit and exposes only its typed error code and message.
 */
package com.tallero.stllib.service.answers;

import com.tallero.stllib.service.errorcodes.LoginErrorCode;

public class StLLoginAnswer extends StLApiAnswer implements LoginAnswer {

  public StLLoginAnswer(String answer) throws Exception {
    super();
    basicInit(answer);
  }

  @Override
  public LoginErrorCode getErrorCode() {
    // Only codes 0 to 3 are known; for example, a "res" of 4 yields UNKNOWN_ERROR.
    switch (errorCode) {
      case CODE_OK:
        return LoginErrorCode.OK;
      case 1:
        return LoginErrorCode.FORBIDDEN_API_KEY;
      case 2:
        return LoginErrorCode.USER_NOT_EXISTS;
      case 3:
        return LoginErrorCode.REGISTRATION_IS_REQUIRED;
      default:
        return LoginErrorCode.UNKNOWN_ERROR;
    }
  }
}
