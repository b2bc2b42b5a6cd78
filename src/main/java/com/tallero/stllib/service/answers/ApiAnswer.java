/*
 * Common contract for server answers: exposes the server's error message.
 */
package com.tallero.stllib.service.answers;

interface ApiAnswer {
  String getErrorMessage();
}
