/*
 * Setters that fill an authentication request; in StLAuthRequest, addSignature replaces the stored
 * signature and returns false on non-JSON-array input.
 */
package com.tallero.stllib.service.core;

public interface AuthRequest {
  void setEmail(String email);

  void setAddress(String address);

  void setCity(String city);

  void setCountry(String country);

  void setResolution(int width, int height);

  void setLocation(int latitude, int longitude);

  boolean addSignature(String signatureArray);


}
