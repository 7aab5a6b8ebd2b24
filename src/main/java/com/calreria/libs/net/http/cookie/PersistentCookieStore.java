/*
 * Each call reads the whole cookie list from one file and, if it changes the list, writes it all
 * back. A cookie replaces any stored one with the same name, domain and path, and a cookie already
 * expired only removes its match.
 */
package com.calreria.libs.net.http.cookie;

import android.content.Context;

import com.calreria.libs.uitls.ObjectFileStore;
import com.calreria.libs.uitls.encrtpt.NameEncryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Cookies kept in a file of the app, so each new client (one per task) sees those set before.
 */
public class PersistentCookieStore implements CookieStore {

	/**
	 * Static, so every instance in the process takes the same lock and read-change-write steps
	 * never interleave.
	 */
	private static final Object LOCK = new Object();

	private final String path;

	public PersistentCookieStore(Context context) {
		this.path = new File(context.getDir("cookies", Context.MODE_PRIVATE),
				NameEncryptor.encrypt("cookies")).getAbsolutePath();
	}

	@Override
	public void addCookie(Cookie cookie) {
		synchronized (LOCK) {
			ArrayList<Cookie> cookies = load();
			for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
				Cookie c = it.next();
				// String.valueOf turns a null domain or path into "null", so two nulls count as
				// equal instead of throwing.
				if (c.getName().equals(cookie.getName())
						&& String.valueOf(c.getDomain()).equals(String.valueOf(cookie.getDomain()))
						&& String.valueOf(c.getPath()).equals(String.valueOf(cookie.getPath()))) {
					it.remove();
				}
			}
			if (!cookie.isExpired(new Date())) {
				cookies.add(cookie);
			}
			ObjectFileStore.writeObject(cookies, this.path);
		}
	}

	@Override
	public List<Cookie> getCookies() {
		synchronized (LOCK) {
			return load();
		}
	}

	@Override
	public boolean clearExpired(Date date) {
		synchronized (LOCK) {
			ArrayList<Cookie> cookies = load();
			boolean removed = false;
			for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
				if (it.next().isExpired(date)) {
					it.remove();
					removed = true;
				}
			}
			if (removed) {
				ObjectFileStore.writeObject(cookies, this.path);
			}
			return removed;
		}
	}

	@Override
	public void clear() {
		synchronized (LOCK) {
			// Removing the file is enough, since load then gives an empty list.
			new File(this.path).delete();
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Cookie> load() {
		Object cookies = ObjectFileStore.readObject(this.path);
		// Whatever readObject returns that is not an ArrayList, null included, counts as no
		// cookies.
		return cookies instanceof ArrayList ? (ArrayList<Cookie>) cookies : new ArrayList<Cookie>();
	}
}
