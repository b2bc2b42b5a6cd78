/*
 * Wraps a raw authentication reply: the constructor parses it through basicInit, getErrorCode maps
 * codes 0 to 6, and each getter reads one JSON key when called.
 */
package com.tallero.stllib.service.answers;

import com.tallero.stllib.service.errorcodes.AuthErrorCode;

import org.json.JSONException;

public class StLAuthAnswer extends StLApiAnswer implements AuthAnswer {

  public StLAuthAnswer(String answer) throws Exception {
    super();
    basicInit(answer);
  }

  @Override
  public AuthErrorCode getErrorCode() {
    // Codes 1 to 6 map one to one; -1 from an unparsable "res" and any other number fall to
    // UNKNOWN_ERROR.
    switch (errorCode) {
      case CODE_OK:
        return AuthErrorCode.OK;
      case 1:
        return AuthErrorCode.FORBIDDEN_API_KEY;
      case 2:
        return AuthErrorCode.USER_NOT_EXISTS;
      case 3:
        return AuthErrorCode.REGISTRATION_IS_REQUIRED;
      case 4:
        return AuthErrorCode.BACKEND_ERROR;
      case 5:
        return AuthErrorCode.SAMPLE_IS_REQUIRED;
      case 6:
        return AuthErrorCode.SIGNATURE_FORMAT_ERROR;
      default:
        return AuthErrorCode.UNKNOWN_ERROR;
    }
  }

  @Override
  public String getSecretKey() throws Exception {
    return jsonAnswer.getString("password_key");
  }

  @Override
  public double getSimilarity() throws Exception {
    return jsonAnswer.getDouble("similarity");
  }

  @Override
  public int getSignature_id() throws Exception {
    return jsonAnswer.getInt("signature_id");
  }

  @Override
  public String getFirst_name() {
    // Profile fields are optional: a missing or mistyped key yields null instead of an exception.
    try {
      return jsonAnswer.getString("first_name");
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public String getLast_name() {
    try {
      return jsonAnswer.getString("last_name");
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public String getPhone_number() {
    try {
      return jsonAnswer.getString("phone_number");
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public Integer getAge() throws Exception {
    // Despite the throws clause, a missing age returns null like the other profile fields.
    try {
      return jsonAnswer.getInt("age");
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public Integer getGender() {
    try {
      return jsonAnswer.getInt("gender");
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public String getPosition() {
    try {
      return jsonAnswer.getString("position");
    } catch (JSONException e) {
      return null;
    }
  }
}
