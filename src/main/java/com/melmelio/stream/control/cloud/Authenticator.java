package com.melmelio.stream.control.cloud;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Rules for the account fields, checked after the callers have rejected empty input.
 */
public class Authenticator {

    /**
     * The shortest password accepted (R.string.password_requirement states it).
     */
    private static final int PASSWORD_MIN_LENGTH = 8;

    /**
     * A name starts with a letter and holds only letters, spaces, dots, apostrophes and hyphens.
     */
    private static final Pattern NAME = Pattern.compile("\\p{L}[\\p{L} .'-]*");

    public static boolean isEmailAddressValid(String emailAddress) {
        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    public static boolean isPasswordValid(String password) {
        return password.length() >= PASSWORD_MIN_LENGTH;
    }

    public static boolean isFirstNameValid(String firstName) {
        return NAME.matcher(firstName).matches();
    }

    public static boolean isLastNameValid(String lastName) {
        return NAME.matcher(lastName).matches();
    }
}
