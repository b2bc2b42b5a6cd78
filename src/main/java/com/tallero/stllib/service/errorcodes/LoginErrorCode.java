package com.tallero.stllib.service.errorcodes;

/**
 * Класс для кодов ошибок при логине
 */
public enum LoginErrorCode {
    /**
     * OK is declared first, so its ordinal is 0; inserting above it shifts every ordinal.
     */
    OK,
    FORBIDDEN_API_KEY,      //Ошибка авторизации
    USER_NOT_EXISTS,  //Пользователь не существует
    REGISTRATION_IS_REQUIRED,   //Пользователь не зарегистрирован на устройстве
    UNKNOWN_ERROR;
}
