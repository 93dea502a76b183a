package com.melmelio.parse.util;

import com.parse.ParseException;

/**
 * Readable messages for Parse errors. The library has no string resources for them, so they are
 * in English.
 */
public class ParseExceptionUtils
{
	/**
	 * Get the message to show for an error.
	 * @param e error from a Parse call.
	 * @return a text for the known codes, else the exception's own message.
	 */
	public static String getLocalizedMessage(ParseException e)
	{
		switch (e.getCode())
		{
			case ParseException.CONNECTION_FAILED:
				return "The server could not be reached. Check your network connection.";
			case ParseException.TIMEOUT:
				return "The server took too long to answer. Please try again.";
			case ParseException.OBJECT_NOT_FOUND:
				return "Invalid email address or password.";
			case ParseException.INVALID_EMAIL_ADDRESS:
				return "The email address is invalid.";
			case ParseException.EMAIL_MISSING:
				return "An email address is required.";
			case ParseException.EMAIL_NOT_FOUND:
				return "No account uses this email address.";
			case ParseException.USERNAME_TAKEN:
			case ParseException.EMAIL_TAKEN:
				return "An account already uses this email address.";
			case ParseException.INVALID_SESSION_TOKEN:
				return "Your session has expired. Please sign in again.";
			default:
				return e.getLocalizedMessage();
		}
	}
}
