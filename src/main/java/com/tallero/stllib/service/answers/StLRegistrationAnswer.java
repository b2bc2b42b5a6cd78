/*
 * Parses a registration reply and, depending on its code, copies either the secret key or the UID
 * and required signature count into fields.
 */
package com.tallero.stllib.service.answers;

import com.tallero.stllib.service.errorcodes.RegisterErrorCode;

public class StLRegistrationAnswer extends StLApiAnswer implements RegistrationAnswer {

  private String uid;
  private int neededSigns;
  private String secretKey;

  public StLRegistrationAnswer(String answer) throws Exception {
    super();
    basicInit(answer);
    // Relies on basicInit having set errorCode first; for codes other than OK and NEED_APPEND all
    // three fields keep their defaults, null and 0.
    switch (getErrorCode()) {
      case OK:
        secretKey = jsonAnswer.getString("password_key");
        break;
      case NEED_APPEND:
        uid = jsonAnswer.getString("uid");
        neededSigns = jsonAnswer.getInt("count_required");
    }
  }

  @Override
  public String getUid() {
    return uid;
  }

  @Override
  public int getNeededSigns() {
    return neededSigns;
  }

  @Override
  public String getSecretKey() {
    return secretKey;
  }

  @Override
  public RegisterErrorCode getErrorCode() {
    switch (errorCode) {
      case CODE_OK:
        return RegisterErrorCode.OK;
      case 1:
        return RegisterErrorCode.FORBIDDEN_API_KEY;
      case 2:
        return RegisterErrorCode.USER_EXISTS;
      case 3:
        return RegisterErrorCode.NEED_APPEND;
      case 4:
        return RegisterErrorCode.BACKEND_ERROR;
      default:
        return RegisterErrorCode.UNKNOWN_ERROR;
    }
  }
}
