/*
 * Login answer that adds only a typed error code to the message.
 */
package com.tallero.stllib.service.answers;

import com.tallero.stllib.service.errorcodes.LoginErrorCode;

/**
 * Answer on login request.
 */
public interface LoginAnswer extends ApiAnswer {
  LoginErrorCode getErrorCode();
}
