/*
 * Registration answer: a typed error code, the secret key on success, or the UID and the number of
 * further signatures needed.
 */
package com.tallero.stllib.service.answers;

import com.tallero.stllib.service.errorcodes.RegisterErrorCode;

/**
 * Answer on registration request.
 */
public interface RegistrationAnswer extends ApiAnswer {
  String getUid();

  int getNeededSigns();

  String getSecretKey();

  RegisterErrorCode getErrorCode();
}
