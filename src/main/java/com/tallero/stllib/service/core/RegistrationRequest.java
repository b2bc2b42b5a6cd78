/*
 * Registration request setters plus bookkeeping for collected signatures.
 */
package com.tallero.stllib.service.core;

public interface RegistrationRequest {
  void setEmail(String email);

  void setAddress(String address);

  void setCity(String city);

  void setCountry(String country);

  void setPosition(String position);

  void setAge(String age);

  void setPhoneNumber(String phoneNumber);

  void setCompanyName(String companyName);

  void setUserName(String userName);

  void isUserMale(boolean isMale);

  void setLocation(int latitude, int longitude);

  /**
   * StLRegistrationRequest accepts signatures until needSigns() is reached, initially 10; further
   * calls return true without storing anything.
   */
  boolean addSignature(String signatureJsonArray);

  boolean hasEnoughSignatures();

  int signsCount();

  int needSigns();


}
