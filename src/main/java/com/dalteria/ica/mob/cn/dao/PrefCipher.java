package com.dalteria.ica.mob.cn.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the app stores in its preferences (AES/CBC, a fresh IV each time) with a key
 * made on first use and kept in the app's private "PrefCipher" preferences. The text it gives is
 * Base64 of IV and cipher text, so it never holds ':'.
 */
public class PrefCipher {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private final SecretKeySpec key;

	public PrefCipher(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PrefCipher", Context.MODE_PRIVATE);
		String stored = prefs.getString("key", "");
		if (stored.isEmpty()) {
			try {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128);
				stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			prefs.edit().putString("key", stored).commit();
		}
		key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
	}

	public String encrypt(String text) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text, or null when the value was not made by encrypt with this key. */
	public String decrypt(String text) {
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
