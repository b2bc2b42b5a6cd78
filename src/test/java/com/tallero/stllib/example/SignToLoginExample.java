package com.tallero.stllib.example;

import android.app.Activity;

import com.tallero.stllib.service.answers.AuthAnswer;
import com.tallero.stllib.service.answers.LoginAnswer;
import com.tallero.stllib.service.answers.RegistrationAnswer;
import com.tallero.stllib.service.core.SignToLoginAPI;
import com.tallero.stllib.service.core.StLAuthRequest;
import com.tallero.stllib.service.core.StLLoginRequest;
import com.tallero.stllib.service.core.StLRegistrationRequest;
import com.tallero.stllib.service.errorcodes.AuthErrorCode;
import com.tallero.stllib.service.errorcodes.RegisterErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registers a user, logs in and authenticates by a signature against the server that
 * -Dstllib.server names, printing each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SignToLoginExample {

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SignToLoginAPI api = new SignToLoginAPI("demo-key");
    String email = "ann." + System.currentTimeMillis() + "@example.com";

    StLRegistrationRequest registration = new StLRegistrationRequest(activity);
    registration.setEmail(email);
    registration.setUserName("Ann Lee");
    registration.setCompanyName("Example Ltd");
    registration.setPosition("Engineer");
    registration.setPhoneNumber("+44 20 7946 0000");
    registration.setAge("34");
    registration.isUserMale(false);
    registration.setLocation(51, 0);
    registration.setCountry("United Kingdom");
    registration.setCity("London");
    registration.setAddress("1 Example Street");
    // A stroke of two points is too short to be taken, so the server asks for one more.
    registration.addSignature("[[0,0],[1,1]]");
    RegistrationAnswer registered;
    do {
      for (int i = 0; !registration.hasEnoughSignatures(); i++) registration.addSignature(wave(1 + i / 10.0));
      registered = api.sendRegistrationRequest(registration);
      System.out.println("Registration: " + registered.getErrorCode() + ", message " + registered.getErrorMessage()
          + ", uid " + registered.getUid() + ", signatures needed " + registered.getNeededSigns()
          + ", secret key " + registered.getSecretKey());
    } while (registered.getErrorCode() == RegisterErrorCode.NEED_APPEND);

    StLLoginRequest login = new StLLoginRequest();
    login.setEmail(email);
    LoginAnswer loggedIn = api.sendLoginRequest(login);
    System.out.println("Login: " + loggedIn.getErrorCode() + ", message " + loggedIn.getErrorMessage());

    StLAuthRequest auth = new StLAuthRequest(activity);
    auth.setEmail(email);
    auth.setLocation(51, 0);
    auth.setCountry("United Kingdom");
    auth.setCity("London");
    auth.setAddress("1 Example Street");
    auth.addSignature(wave(3));
    AuthAnswer authenticated = api.sendAuthRequest(auth);
    System.out.println("Authentication: " + authenticated.getErrorCode() + ", message "
        + authenticated.getErrorMessage());
    if (authenticated.getErrorCode() == AuthErrorCode.OK) {
      System.out.println("  similarity " + authenticated.getSimilarity() + ", signature id "
          + authenticated.getSignature_id() + ", " + authenticated.getFirst_name() + " "
          + authenticated.getLast_name() + ", phone " + authenticated.getPhone_number() + ", age "
          + authenticated.getAge() + ", gender " + authenticated.getGender() + ", position "
          + authenticated.getPosition() + ", secret key " + authenticated.getSecretKey());
    }
  }

  /** A handwritten-like stroke: one period of a sine wave, drawn at the given size. */
  private static String wave(double size) {
    StringBuilder points = new StringBuilder("[");
    for (int i = 0; i <= 20; i++) {
      double t = i * Math.PI / 10;
      points.append(i == 0 ? "" : ",").append('[').append(size * 10 * t).append(',')
          .append(size * 10 * Math.sin(t)).append(']');
    }
    return points.append(']').toString();
  }
}
