/*
 * Checks Authenticator's static field validators with values on each side of their rules.
 */
package com.melmelio.stream.control.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The account field rules of the sign-in, sign-up and warranty forms.
 */
public class AuthenticatorTest {

  @Test
  public void emailAddressNeedsAUserAndADomain() {
    assertTrue(Authenticator.isEmailAddressValid("jane.doe@example.com"));
    assertFalse(Authenticator.isEmailAddressValid("jane.doe"));
    // Each side of the at sign must be present.
    assertFalse(Authenticator.isEmailAddressValid("jane@"));
    assertFalse(Authenticator.isEmailAddressValid("@example.com"));
  }

  @Test
  public void passwordNeedsEightCharacters() {
    assertTrue(Authenticator.isPasswordValid("12345678"));
    // Seven characters fail and eight pass, so eight is the minimum.
    assertFalse(Authenticator.isPasswordValid("1234567"));
  }

  @Test
  public void namesAreLettersWithSpacesHyphensAndApostrophes() {
    assertTrue(Authenticator.isFirstNameValid("Jean-Luc"));
    // Accented letters and a space are allowed.
    assertTrue(Authenticator.isFirstNameValid("Élodie Anne"));
    assertTrue(Authenticator.isLastNameValid("O'Brien"));
    assertFalse(Authenticator.isFirstNameValid(" "));
    // Digits make a name fail.
    assertFalse(Authenticator.isLastNameValid("R2D2"));
  }
}
