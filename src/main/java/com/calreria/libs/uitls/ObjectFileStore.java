/*
 * Stores one Java-serialised object per file, either as plain bytes or encrypted through
 * CipherUtil under the fixed FILE_KEY. The plain path is serialize then writeFile, and readFile
 * then deserialize. The encrypted path adds Base64 and encryption between those steps and undoes
 * them in reverse on read. Every step reports failure as null or false instead of throwing.
 */
package com.calreria.libs.uitls;

import com.calreria.libs.uitls.encrtpt.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Java-serialised objects in files. The encrypted variants keep the file AES-encrypted
 * (CipherUtil) under the store's own key. Reads return null when the file is missing or unreadable.
 */
public final class ObjectFileStore {

	private static final String FILE_KEY = "com.calreria.libs.uitls.ObjectFileStore";

	private ObjectFileStore() {
	}

	public static Object readObject(String path) {
		byte[] bytes = readFile(path);
		return bytes != null ? deserialize(bytes) : null;
	}

	public static boolean writeObject(Object obj, String path) {
		byte[] bytes = serialize(obj);
		return bytes != null && writeFile(bytes, path);
	}

	public static Object readEncryptedObject(String path) {
		byte[] bytes = readFile(path);
		if (bytes == null)
			return null;
		try {
			// CipherUtil.decrypt returns its plaintext as a UTF-8 String, so the serialised bytes
			// were Base64-encoded before encryption to survive that round trip, and the second
			// decode recovers them.
			String plain = CipherUtil.decrypt(Base64.getDecoder().decode(bytes), FILE_KEY);
			return deserialize(Base64.getDecoder().decode(plain));
		} catch (RuntimeException e) {
			// A corrupt or foreign file makes a decode or CipherUtil throw, and CipherUtil
			// rethrows as IllegalStateException; either way the read gives null.
			return null;
		}
	}

	public static boolean writeEncryptedObject(Object obj, String path) {
		byte[] bytes = serialize(obj);
		if (bytes == null)
			return false;
		String encrypted = CipherUtil.encrypt(Base64.getEncoder().encode(bytes), FILE_KEY);
		return writeFile(encrypted.getBytes(StandardCharsets.UTF_8), path);
	}

	private static byte[] serialize(Object obj) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			oos.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	private static Object deserialize(byte[] bytes) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readFile(String path) {
		File file = new File(path);
		// A missing path or a directory gives null without opening anything.
		if (!file.isFile())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean writeFile(byte[] bytes, String path) {
		File file = new File(path);
		try {
			// This creates missing parent folders first. Its result is not checked, so a failure
			// shows up as FileOutputStream throwing, which returns false.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
