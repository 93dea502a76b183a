package com.melmelio.stream.control;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cryptographic {

	private static String AES_SECRET_KEY = "";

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

		byte[] decryptedData = aesDecode(s.getBytes(), AES_SECRET_KEY.getBytes());
		if (decryptedData != null)
			try {
				return new String(decryptedData, "UTF-8");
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
