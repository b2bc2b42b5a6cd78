package com.tallero.stllib.service.answers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.tallero.stllib.service.errorcodes.AuthErrorCode;
import com.tallero.stllib.service.errorcodes.LoginErrorCode;
import com.tallero.stllib.service.errorcodes.RegisterErrorCode;

import org.junit.Test;

/**
 * How the answer classes read the server's JSON.
 */
public class StLAnswersTest {

  @Test
  public void codesMapPerAnswerClass() throws Exception {
    assertEquals(AuthErrorCode.REGISTRATION_IS_REQUIRED, new StLAuthAnswer("{\"res\":3,\"error\":\"e\"}").getErrorCode());
    assertEquals(AuthErrorCode.BACKEND_ERROR, new StLAuthAnswer("{\"res\":4,\"error\":\"e\"}").getErrorCode());
    assertEquals(AuthErrorCode.SAMPLE_IS_REQUIRED, new StLAuthAnswer("{\"res\":5,\"error\":\"e\"}").getErrorCode());
    assertEquals(AuthErrorCode.UNKNOWN_ERROR, new StLAuthAnswer("{\"res\":7,\"error\":\"e\"}").getErrorCode());
    assertEquals(RegisterErrorCode.BACKEND_ERROR, new StLRegistrationAnswer("{\"res\":4,\"error\":\"e\"}").getErrorCode());
    assertEquals(LoginErrorCode.REGISTRATION_IS_REQUIRED, new StLLoginAnswer("{\"res\":3,\"error\":\"e\"}").getErrorCode());
    assertEquals(LoginErrorCode.UNKNOWN_ERROR, new StLLoginAnswer("{\"res\":4,\"error\":\"e\"}").getErrorCode());

    StLRegistrationAnswer needAppend =
        new StLRegistrationAnswer("{\"res\":3,\"error\":\"more\",\"uid\":\"u1\",\"count_required\":4}");
    assertEquals(RegisterErrorCode.NEED_APPEND, needAppend.getErrorCode());
    assertEquals("more", needAppend.getErrorMessage());
    assertEquals("u1", needAppend.getUid());
    assertEquals(4, needAppend.getNeededSigns());
    assertNull(needAppend.getSecretKey());
  }

  @Test
  public void resultFieldMustBeThereAndNumeric() throws Exception {
    StLLoginAnswer text = new StLLoginAnswer("{\"res\":\"busy\",\"error\":\"e\"}");
    assertEquals(LoginErrorCode.UNKNOWN_ERROR, text.getErrorCode());
    assertEquals("e", text.getErrorMessage());
    assertThrows(Exception.class, () -> new StLAuthAnswer("{\"error\":\"e\"}"));
    assertThrows(Exception.class, () -> new StLLoginAnswer("{\"res\":2}"));
  }

  @Test
  public void authErrorAnswerHasNoKeyAndNullProfile() throws Exception {
    StLAuthAnswer answer = new StLAuthAnswer("{\"res\":2,\"error\":\"no user\"}");
    assertThrows(Exception.class, answer::getSecretKey);
    assertThrows(Exception.class, answer::getSimilarity);
    assertNull(answer.getFirst_name());
    assertNull(answer.getAge());
    assertNull(answer.getGender());
  }
}
