/*
 * A login request needs only the user's email; SignToLoginAPI adds the API key.
 */
package com.tallero.stllib.service.core;

public interface LoginRequest {
  void setEmail(String email);
}
