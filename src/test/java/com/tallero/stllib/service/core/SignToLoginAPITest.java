package com.tallero.stllib.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.tallero.stllib.service.answers.AuthAnswer;
import com.tallero.stllib.service.answers.RegistrationAnswer;
import com.tallero.stllib.service.errorcodes.AuthErrorCode;
import com.tallero.stllib.service.errorcodes.LoginErrorCode;
import com.tallero.stllib.service.errorcodes.RegisterErrorCode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import signtologin.SignToLoginServer;

/**
 * The three jobs through SignToLoginAPI, against the server stand-in started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class SignToLoginAPITest {
  private static final String API_KEY = "test-key";
  private static HttpServer server;
  private static int users;

  private final SignToLoginAPI api = new SignToLoginAPI(API_KEY);
  private Activity activity;
  private String email;

  @BeforeClass
  public static void startServer() throws Exception {
    server = SignToLoginServer.start(0, API_KEY);
    System.setProperty(ApiRequest.SERVER_PROPERTY, "http://localhost:" + server.getAddress().getPort());
  }

  @AfterClass
  public static void stopServer() {
    System.clearProperty(ApiRequest.SERVER_PROPERTY);
    server.stop(0);
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    email = "user" + (++users) + "@example.com";
  }

  @Test
  public void registrationAsksForMoreThenCompletes() throws Exception {
    StLRegistrationRequest request = registrationRequest();
    request.addSignature("[[0,0],[1,1]]");
    while (!request.hasEnoughSignatures()) request.addSignature(wave(1, 0));

    RegistrationAnswer answer = api.sendRegistrationRequest(request);
    assertEquals(RegisterErrorCode.NEED_APPEND, answer.getErrorCode());
    assertEquals("1 more signatures are required", answer.getErrorMessage());
    assertEquals(0, request.signsCount());
    assertEquals(1, request.needSigns());
    assertFalse(request.hasEnoughSignatures());

    request.addSignature(wave(2, 5));
    answer = api.sendRegistrationRequest(request);
    assertEquals(RegisterErrorCode.OK, answer.getErrorCode());
    assertNotNull(answer.getSecretKey());

    answer = api.sendRegistrationRequest(registrationRequest());
    assertEquals(RegisterErrorCode.USER_EXISTS, answer.getErrorCode());
    assertEquals("User " + email + " already exists", answer.getErrorMessage());
  }

  @Test
  public void loginAnswersByUserAndDevice() throws Exception {
    register();
    StLLoginRequest request = new StLLoginRequest();
    request.setEmail(email);
    assertEquals(LoginErrorCode.OK, api.sendLoginRequest(request).getErrorCode());

    request.setEmail("nobody@example.com");
    assertEquals(LoginErrorCode.USER_NOT_EXISTS, api.sendLoginRequest(request).getErrorCode());

    ShadowBuild.setModel("Other phone");
    request = new StLLoginRequest();
    request.setEmail(email);
    assertEquals(LoginErrorCode.REGISTRATION_IS_REQUIRED, api.sendLoginRequest(request).getErrorCode());
  }

  @Test
  public void loginRequestWithoutEmailThrows() {
    StLLoginRequest request = new StLLoginRequest();
    request.setApiKey(API_KEY);
    assertThrows(Exception.class, request::executeRequest);
  }

  @Test
  public void authenticationMatchesTheRegisteredSignature() throws Exception {
    String secretKey = register();
    StLAuthRequest request = new StLAuthRequest(activity);
    setPlace(request);
    request.addSignature(wave(3, 40));

    AuthAnswer answer = api.sendAuthRequest(request);
    assertEquals(AuthErrorCode.OK, answer.getErrorCode());
    assertTrue(answer.getSimilarity() > 0.99);
    assertTrue(answer.getSignature_id() >= 0 && answer.getSignature_id() < 10);
    assertEquals(secretKey, answer.getSecretKey());
    assertEquals("Ann", answer.getFirst_name());
    assertEquals("Lee", answer.getLast_name());
    assertEquals("+44 20 7946 0000", answer.getPhone_number());
    assertEquals(Integer.valueOf(34), answer.getAge());
    assertEquals(Integer.valueOf(0), answer.getGender());
    assertEquals("Engineer", answer.getPosition());

    request = new StLAuthRequest();
    request.setResolution(1080, 1920);
    setPlace(request);
    request.addSignature("[[0,0],[0,10],[10,10],[10,0],[0,0]]");
    answer = api.sendAuthRequest(request);
    assertEquals(AuthErrorCode.OK, answer.getErrorCode());
    assertTrue(answer.getSimilarity() < 0.8);
    assertThrows(Exception.class, answer::getSecretKey);
  }

  @Test
  public void authenticationRefusesMissingOrMalformedSignatures() throws Exception {
    register();
    StLAuthRequest request = new StLAuthRequest(activity);
    setPlace(request);
    assertEquals(AuthErrorCode.SAMPLE_IS_REQUIRED, api.sendAuthRequest(request).getErrorCode());

    assertFalse(request.addSignature("not a signature"));
    assertTrue(request.addSignature("[1,2]"));
    AuthAnswer answer = api.sendAuthRequest(request);
    assertEquals(AuthErrorCode.SIGNATURE_FORMAT_ERROR, answer.getErrorCode());
    assertEquals("The signature is not an array of points", answer.getErrorMessage());

    request.setEmail("nobody@example.com");
    assertEquals(AuthErrorCode.USER_NOT_EXISTS, api.sendAuthRequest(request).getErrorCode());
  }

  @Test
  public void wrongApiKeyIsForbidden() throws Exception {
    SignToLoginAPI wrong = new SignToLoginAPI("wrong-key");
    StLLoginRequest login = new StLLoginRequest();
    login.setEmail(email);
    assertEquals(LoginErrorCode.FORBIDDEN_API_KEY, wrong.sendLoginRequest(login).getErrorCode());
    RegistrationAnswer registration = wrong.sendRegistrationRequest(registrationRequest());
    assertEquals(RegisterErrorCode.FORBIDDEN_API_KEY, registration.getErrorCode());
    assertEquals("Forbidden API key", registration.getErrorMessage());
    StLAuthRequest auth = new StLAuthRequest(activity);
    setPlace(auth);
    assertEquals(AuthErrorCode.FORBIDDEN_API_KEY, wrong.sendAuthRequest(auth).getErrorCode());
  }

  @Test
  public void registrationSignaturesStopAtTheTarget() {
    StLRegistrationRequest request = registrationRequest();
    assertFalse(request.addSignature("{\"x\":1}"));
    for (int i = 0; i < 12; i++) assertTrue(request.addSignature(wave(1, i)));
    assertEquals(10, request.signsCount());
    assertTrue(request.hasEnoughSignatures());
  }

  /** Registers the user of this test with ten signatures and returns the secret key. */
  private String register() throws Exception {
    StLRegistrationRequest request = registrationRequest();
    for (int i = 0; !request.hasEnoughSignatures(); i++) request.addSignature(wave(1 + i, i));
    RegistrationAnswer answer = api.sendRegistrationRequest(request);
    assertEquals(RegisterErrorCode.OK, answer.getErrorCode());
    return answer.getSecretKey();
  }

  private StLRegistrationRequest registrationRequest() {
    StLRegistrationRequest request = new StLRegistrationRequest(activity);
    request.setEmail(email);
    request.setUserName("Ann Lee");
    request.setCompanyName("Example Ltd");
    request.setPosition("Engineer");
    request.setPhoneNumber("+44 20 7946 0000");
    request.setAge("34");
    request.isUserMale(false);
    request.setLocation(51, 0);
    request.setCountry("United Kingdom");
    request.setCity("London");
    request.setAddress("1 Example Street");
    return request;
  }

  private void setPlace(StLAuthRequest request) {
    request.setEmail(email);
    request.setLocation(51, 0);
    request.setCountry("United Kingdom");
    request.setCity("London");
    request.setAddress("1 Example Street");
  }

  /** One period of a sine wave as a signature, at the given size and offset. */
  private static String wave(double size, double shift) {
    StringBuilder points = new StringBuilder("[");
    for (int i = 0; i <= 20; i++) {
      double t = i * Math.PI / 10;
      points.append(i == 0 ? "" : ",").append('[').append(shift + size * 10 * t).append(',')
          .append(shift + size * 10 * Math.sin(t)).append(",0.5]");
    }
    return points.append(']').toString();
  }
}
