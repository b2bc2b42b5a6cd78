package com.tallero.stllib.service.core;

import android.app.Activity;
import android.os.Build;
import android.text.format.Time;

import com.tallero.stllib.service.answers.RegistrationAnswer;
import com.tallero.stllib.service.answers.StLRegistrationAnswer;
import com.tallero.stllib.service.errorcodes.RegisterErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a registration request.
 */
public class StLRegistrationRequest extends ApiRequest implements RegistrationRequest {
  /**
   * These indices must match the postKeys order in initData, and slot 0, "api_key", is set by
   * SignToLoginAPI.
   */
  private static final int EMAIL = 1;
  private static final int USER_NAME = 2;
  private static final int OS_VERSION = 3;
  private static final int DEVICE_VERSION = 4;
  private static final int UID = 5;
  private static final int COMPANY_NAME = 6;
  private static final int POSITION = 7;
  private static final int PHONE_NUMBER = 8;
  private static final int AGE = 9;
  private static final int GENDER = 10;
  private static final int LOCATION = 11;
  private static final int COUNTRY = 12;
  private static final int CITY = 13;
  private static final int ADDRESS = 14;
  private static final int TIME = 15;
  private static final int RESOLUTION = 16;
  private static final int PRESSURE = 17;
  private static final int SIGNATURES = 18;


  /**
   * The target signature count for a first attempt. A NEED_APPEND answer replaces it with the
   * count the server requires.
   */
  private static final int REGISTRATION_SIGNS_COUNT = 10;

  private JSONArray mSignaturesArray;
  private int signsCount;
  private int neededSigns;

  public StLRegistrationRequest(Activity functionActivity) {
    initData();
    setKnownParameters(functionActivity);
  }

  private void initData(){
    mSignaturesArray = new JSONArray();
    signsCount = 0;
    neededSigns = REGISTRATION_SIGNS_COUNT;

    urlPath = "https://auth-service.example/mapi/register";
    // This must equal the length of postKeys, which is 19 here, because the indices above run from
    // 1 to 18.
    numberOfPostParameters = 19;
    postKeys = new String[]{"api_key", "email", "username", "os_version", "device_version", "uid",
        "company_name", "position", "phone_number", "age", "gender", "location", "country",
        "city", "address", "time", "resolution", "pressure", "signatures"};
    postValues = new String[numberOfPostParameters];
  }

  private void setKnownParameters(Activity functionActivity){
    postValues[OS_VERSION] = Build.VERSION.RELEASE;
    postValues[DEVICE_VERSION] = getDeviceName();
    postValues[PRESSURE]= "1";
    // The UID is null on the first attempt, and executeRequest fills it in from a NEED_APPEND
    // answer.
    postValues[UID] = null;
    postValues[RESOLUTION] = getResolution(functionActivity);
  }


  /**
   * Adds a signature to a request.
   *
   * @param signature - JSONArray with signs that must be added.
   * @return false if the signature could not be parsed, true otherwise
   */
  @Override
  public boolean addSignature(String signature) {

    // Once the target is reached, further signatures are discarded and true is still returned.
    // False means only that the JSON could not be parsed.
    if (signsCount < neededSigns) {
      try {
        // Each signature is nested as its own array, so two calls give [[...],[...]].
        mSignaturesArray.put(new JSONArray(signature));
        signsCount++;
        return true;
      } catch (JSONException ignored) {
      }
    } else {
      return true;
    }

    return false;
  }

  /**
   * @return true if the request already has enough signatures.
   */
  @Override
  public boolean hasEnoughSignatures() {
    // If the server answers NEED_APPEND with a count of 0, this becomes true straight away.
    return signsCount >= neededSigns;
  }

  /**
   * @return current signatures count.
   */
  @Override
  public int signsCount() {
    return signsCount;
  }

  /**
   * @return needed signatures count.
   */
  @Override
  public int needSigns() {
    return this.neededSigns;
  }

  /**
   * Sets current user's email
   *
   * @param email - current email
   */
  @Override
  public void setEmail(String email) {
    postValues[EMAIL] = email;
  }


  /**
   * Sets current user's address
   *
   * @param address - current address
   */
  @Override
  public void setAddress(String address) {
    postValues[ADDRESS] = address;
  }

  /**
   * Sets current user's city
   *
   * @param city - current city
   */
  @Override
  public void setCity(String city) {
    postValues[CITY] = city;
  }

  /**
   * Sets current user's country
   *
   * @param country - current country
   */
  @Override
  public void setCountry(String country) {
    postValues[COUNTRY] = country;
  }


  /**
   * Sets current user's position
   *
   * @param position - current position
   */
  @Override
  public void setPosition(String position) {
    postValues[POSITION] = position;
  }

  /**
   * Sets current user's age
   *
   * @param age - user's age
   */
  @Override
  public void setAge(String age) {
    postValues[AGE] = age;
  }

  /**
   * Sets current user's phone number
   *
   * @param phoneNumber - user's phone number
   */
  @Override
  public void setPhoneNumber(String phoneNumber) {
    postValues[PHONE_NUMBER] = phoneNumber;
  }

  /**
   * Sets current user's company name
   *
   * @param companyName - user's company name
   */
  @Override
  public void setCompanyName(String companyName) {
    postValues[COMPANY_NAME] = companyName;
  }

  /**
   * Set current user's name
   *
   * @param userName - user's name
   */
  @Override
  public void setUserName(String userName) {
    postValues[USER_NAME] = userName;
  }

  /**
   * Set current user's gender
   *
   * @param isMale - must be true if user is male
   */
  @Override
  public void isUserMale(boolean isMale) {
    // Gender is sent as "1" for male and "0" otherwise, and it stays null if this is never called.
    if (isMale) {
      postValues[GENDER] = "1";
    } else {
      postValues[GENDER] = "0";
    }
  }

  /**
   * Sets current user's location
   *
   * @param latitude  - current latitude
   * @param longitude - current longitude
   */
  @Override
  public void setLocation(int latitude, int longitude) {
    JSONObject location = new JSONObject();
    try {
      location.put("longitude", longitude);
      location.put("latitude", latitude);
    } catch (JSONException ignored) {
    }
    postValues[LOCATION] = location.toString();
  }

  /**
   * Builds and sends registration request.
   * If the server asks for more signatures, the collected ones are reset and the returned UID is kept.
   *
   * @return answer of the server
   * @throws Exception If connection fails
   */
  RegistrationAnswer executeRequest() throws Exception {
    Time currentTime = new Time();
    currentTime.setToNow();
    // Unix time in whole seconds, taken when the request is sent.
    postValues[TIME] = String.valueOf(currentTime.toMillis(false) / 1000);

    // The signatures are serialized at send time, so the value reflects the current batch, which
    // may have been reset by an earlier NEED_APPEND.
    postValues[SIGNATURES] = mSignaturesArray.toString();
    RegistrationAnswer answer = new StLRegistrationAnswer(execute());
    // The next attempt must carry the UID from the server and a fresh batch of up to
    // count_required signatures, so the earlier batch is discarded.
    if (answer.getErrorCode() == RegisterErrorCode.NEED_APPEND) {
      mSignaturesArray = new JSONArray();
      postValues[UID] = answer.getUid();
      signsCount = 0;
      neededSigns = answer.getNeededSigns();
    }
    return answer;
  }
}
