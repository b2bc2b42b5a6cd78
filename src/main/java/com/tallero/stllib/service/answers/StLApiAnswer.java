/*
 * Shared JSON parsing for the answer classes: subclass constructors call basicInit, then map the
 * stored numeric code to their own enum.
 */
package com.tallero.stllib.service.answers;

import org.json.JSONObject;

class StLApiAnswer implements ApiAnswer {

  protected int errorCode;
  protected String errorMessage;
  protected JSONObject jsonAnswer;

  protected static final String RESULT = "res";
  protected static final String ERROR = "error";
  protected static final int CODE_OK = 0;

  protected void basicInit(String jsonAnswerString) throws Exception {
    jsonAnswer = new JSONObject(jsonAnswerString);
    errorCode = getErrorCode(jsonAnswer.getString(RESULT));
    // "error" is read only for non-zero codes, so the message stays null on success and a failing
    // reply without it throws here.
    if (errorCode != CODE_OK) errorMessage = jsonAnswer.getString(ERROR);
  }

  protected int getErrorCode(String res) {
    try {
      // A non-numeric "res" becomes -1, which each subclass maps to UNKNOWN_ERROR.
      return Integer.parseInt(res);
    } catch (Exception e) {
      return -1;
    }
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }
}
