package com.calreria.libs.uitls.encrtpt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns a local file or preference name into a fixed, file-name-safe one (hex MD5).
 */
public final class NameEncryptor {

	private NameEncryptor() {
	}

	public static String encrypt(String name) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					String.valueOf(name).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
