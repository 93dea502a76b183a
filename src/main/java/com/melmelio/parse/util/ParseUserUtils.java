package com.melmelio.parse.util;

import com.parse.ParseUser;

import java.util.Locale;

/**
 * Helpers for parse.
 * 
 */
public class ParseUserUtils
{
	/** Key for parse field 'firstName'. */
	private static final String KEY_FIRST_NAME = "firstName";
	/** Key for parse field 'lastName'. */
	private static final String KEY_LAST_NAME  = "lastName";
	/** Display name. */
	private static final String FORMAT_DISPLAY_NAME = "%s %s";

	/**
	 * Set first name for an user.
	 * 
	 * @param parseUser current user.
	 * @param firstName value to add to the user.
	 */
	public static void setFirstName(ParseUser parseUser, String firstName)
	{
		// put only changes the local object; the value reaches the server when the user is saved.
		parseUser.put(KEY_FIRST_NAME, firstName);
	}
	
	/**
	 * Set last name for an user.
	 * 
	 * @param parseUser current user.
	 * @param lastName value to add to the user.
	 */
	public static void setLastName(ParseUser parseUser, String lastName)
	{
		parseUser.put(KEY_LAST_NAME, lastName);
	}
	
	/**
	 * Get first name.
	 * 
	 * @param parseUser current user.
	 * @return value associated with firstname.
	 */
	public static String getFirstName(ParseUser parseUser)
	{
		return parseUser.getString(KEY_FIRST_NAME);
	}
	
	/**
	 * Get last name.
	 * 
	 * @param parseUser current user.
	 * @return last name value.
	 */
	public static String getLastName(ParseUser parseUser)
	{
		return parseUser.getString(KEY_LAST_NAME);
	}
	
	/**
	 * Get display name.
	 * @param parseUser User.
	 * @return display name first_name last_name.
	 */
	public static String getDisplayName(ParseUser parseUser)
	{
		// Locale.US keeps the output independent of the device locale. A name that getString
		// returns as null is printed as the text null, e.g. first "A" with no last name gives "A
		// null".
		return String.format(Locale.US, FORMAT_DISPLAY_NAME, getFirstName(parseUser), getLastName(parseUser));
	}
}
