/*
 * Turns strings into hex-encoded AES ciphertext and back, using a key that is loaded once on first
 * use. aesEncode pads the string's bytes to a multiple of 16 with 0x01 bytes, encrypts them with
 * AES/ECB/NoPadding and hex-encodes the result. aesDecode reverses each step and strips trailing
 * 0x01 bytes. Empty input, malformed hex and cipher errors all yield an empty string instead of an
 * exception.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cryptographic {

	private static String AES_SECRET_KEY = "";

	/**
	 * Called before each encode or decode. The system property aes_secret_key takes precedence
	 * over the string resource, and the value is passed through StreamControlApplication.decode
	 * and kept for later calls.
	 */
	private static void init(Context ctx) {
		if (AES_SECRET_KEY.isEmpty())
			AES_SECRET_KEY = StreamControlApplication.decode(AES_SECRET_KEY = System.getProperty("aes_secret_key", ctx.getString(R.string.aes_secret_key)));
	}

	public static String aesEncode(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return "";

		init(context);

		byte[] data = s.getBytes();

		// with Padding
		int paddingLen = 0;
		// NoPadding requires whole 16-byte AES blocks, so the data is padded to the next multiple
		// of 16. For example, 5 bytes get 11 padding bytes, 20 bytes get 12, and 32 bytes get
		// none.
		if (data.length <= 16)
			paddingLen = Math.max(0, 16 - data.length);
		else if (data.length % 16 != 0)
			paddingLen = ((data.length / 16) + 1) * 16 - data.length;
		byte[] dataTmp = new byte[data.length + paddingLen];
		System.arraycopy(data, 0, dataTmp, 0, data.length);
		for (int i = 0; i < paddingLen; i++)
			dataTmp[data.length + i] = 0x01;
		dataTmp = aesEncode(dataTmp, AES_SECRET_KEY.getBytes());
		if (dataTmp != null)
			return toHexString(dataTmp);

		return "";
	}

	public static String aesDecode(Context context, String s) {
		if (TextUtils.isEmpty(s))
			return "";

		init(context);

		byte[] encryptedData = fromHexString(s);
		byte[] decryptedData = encryptedData != null ? aesDecode(encryptedData, AES_SECRET_KEY.getBytes()) : null;
		if (decryptedData != null)
			try {
				int len = decryptedData.length;
				// Removes the 0x01 bytes that aesEncode appended as padding.
				while (len > 0 && decryptedData[len - 1] == 0x01)
					len--;
				return new String(decryptedData, 0, len, "UTF-8");
			} catch (UnsupportedEncodingException exception) {
				// do nothing
			}

		return "";
	}

	private static byte[] aesEncode(byte[] cleartext, byte[] key) {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/NoPadding");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			return cipher.doFinal(cleartext);
		} catch (GeneralSecurityException exception) {
			// do nothing
		}
		return null;
	}

	private static byte[] aesDecode(byte[] encrypted, byte[] key) {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/NoPadding");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			return cipher.doFinal(encrypted);
		} catch (GeneralSecurityException exception) {
			// do nothing
		}
		return null;
	}

	/**
	 * Returns null for an odd length or any non-hex character, which aesDecode turns into an empty
	 * result. For example, "0a1F" becomes the bytes 0x0a and 0x1f.
	 */
	private static byte[] fromHexString(String s) {
		if (s.length() % 2 != 0)
			return null;
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(s.charAt(i * 2), 16);
			int lo = Character.digit(s.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				return null;
			data[i] = (byte) ((hi << 4) | lo);
		}
		return data;
	}

	/**
	 * Masks each byte to 0..255 and zero-pads it to two lowercase hex digits, so -1 becomes "ff"
	 * and 10 becomes "0a".
	 */
	private static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();

		for (int b : data) {
			b &= 0xff;
			if (b < 0x10)
				sb.append('0');
			sb.append(Long.toString(b, 16));
		}

		return sb.toString();
	}
}
