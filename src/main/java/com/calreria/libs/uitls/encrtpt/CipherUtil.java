package com.calreria.libs.uitls.encrtpt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Field encryption shared with the server: AES/CBC/PKCS5Padding, key = first 16 bytes of
 * SHA-256(secret), a random 16-byte IV sent in front of the ciphertext.
 */
public final class CipherUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private CipherUtil() {
	}

	/**
	 * Returns Base64 (no line breaks) of IV||ciphertext.
	 */
	public static String encrypt(byte[] data, String secret) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(secret), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * data is the raw IV||ciphertext (already Base64-decoded); returns the UTF-8 plaintext.
	 */
	public static String decrypt(byte[] data, String secret) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyOf(secret),
					new IvParameterSpec(Arrays.copyOf(data, 16)));
			byte[] plain = cipher.doFinal(data, 16, data.length - 16);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec keyOf(String secret) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(
				secret.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
