/*
 * Read-only view of an authentication answer: a typed error code, secret key, similarity score,
 * signature id and optional profile fields.
 */
package com.tallero.stllib.service.answers;

import com.tallero.stllib.service.errorcodes.AuthErrorCode;

/**
 * Answer on auth request.
 */
public interface AuthAnswer extends ApiAnswer {
  AuthErrorCode getErrorCode();

  String getSecretKey() throws Exception;

  double getSimilarity() throws Exception;

  int getSignature_id() throws Exception;

  String getFirst_name();

  String getLast_name();

  String getPhone_number();

  Integer getAge() throws Exception;

  Integer getGender();

  String getPosition();
}
