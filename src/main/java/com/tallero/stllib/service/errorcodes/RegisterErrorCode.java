package com.tallero.stllib.service.errorcodes;

/**
 * Класс для кодов ошибок при регистрации
 */
public enum RegisterErrorCode {
    OK,
    FORBIDDEN_API_KEY,      //Ошибка авторизации
    USER_EXISTS,  //Пользователь уже существует
    BACKEND_ERROR,  //ошибка в backend-е
    NEED_APPEND,      //небходимо добавление подписи
    /**
     * Declared last, so its ordinal is values().length - 1, here 5.
     */
    UNKNOWN_ERROR;
}
