/*
 * Lists authentication outcomes: OK for success, each other constant a distinct failure kind.
 */
package com.tallero.stllib.service.errorcodes;

public enum AuthErrorCode {
    OK,
    FORBIDDEN_API_KEY,
    USER_NOT_EXISTS,
    REGISTRATION_IS_REQUIRED,
    SAMPLE_IS_REQUIRED,
    BACKEND_ERROR,
    SIGNATURE_FORMAT_ERROR,//Формат подписи не поддерживается
    UNKNOWN_ERROR;
}
