package com.melmelio.parse.util;

import android.content.Intent;
import android.net.Uri;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GravatarUtils
{
	private static final String URL = "http://www.gravatar.com/avatar/";
	private static final Uri    GRAVATAR = Uri.parse("http://www.gravatar.com");
	
	/**
	 * Builds the avatar URL for the address. d=404 makes Gravatar answer 404 instead of a default
	 * picture when none exists, and s is the requested size in pixels.
	 */
	public static String getProfilePhoto(String emailAddress, int size)
	{
		Uri.Builder builder = Uri.parse(URL).buildUpon();

		builder.appendPath(getHash(emailAddress));
		builder.appendQueryParameter("s", String.valueOf(size));
		builder.appendQueryParameter("d", "404");
		
		return builder.build().toString();
	}
	
	/**
	 * Get intent viewing the Gravatar site.
	 * @return view intent.
	 */
	public static Intent getIntent()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(GRAVATAR);
		return intent;
	}
	
	/**
	 * Get image URL for user.
	 * @param emailAddress user email address.
	 * @param size         size
	 * 
	 * @return Url.
	 */
	public static String getImageUrl(String emailAddress, int size)
	{
		String hash = getHash(emailAddress);
		Uri.Builder builder = GRAVATAR.buildUpon();

		builder.appendPath("avatar");
		builder.appendPath(hash);
		builder.appendQueryParameter("s", String.valueOf(size));
		builder.appendQueryParameter("d", "404");
		
		return builder.build().toString();
	}
	
	/**
	 * Trims and lowercases with Locale.US so one address gives one hash whatever the device
	 * locale. BigInteger(1, ...) keeps the digest positive; toString(16) drops leading zero
	 * digits, and the loop prepends zeros until the length is 32 hex digits.
	 */
	private static String getHash(String emailAddress)
	{
		String hash = emailAddress.trim().toLowerCase(Locale.US);

		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(hash.getBytes());
			hash = new BigInteger(1, md.digest()).toString(16);

			while (hash.length() < 32)
			{
				hash = "0" + hash;
			}
		}
		catch (NoSuchAlgorithmException e)
		{
		}

		return hash;
	}
}
