/*
 * Keeps one BaseResponse in a file: subclasses supply the directory, file path and lifetime in
 * milliseconds, and load returns null and deletes the file once the stored respDate is older than
 * that lifetime.
 */
package com.brirevel.component.cache;

import com.calreria.libs.uitls.ObjectFileStore;
import com.brirevel.component.protocol.request.BaseResponse;

import java.io.File;

public abstract class CacheBase
{
	/**
	 * Runs the subclass getDirectory before any subclass instance field is set, so that method
	 * must return a static value.
	 */
	protected CacheBase()
	{
		File file = new File(getDirectory());
		if (!file.exists())
		{
			file.mkdirs();
		}
	}

	public abstract long getExpiryDuration();

	public abstract String getDirectory();

	public abstract String getFilePath();

	public final BaseResponse load()
	{
		BaseResponse resp = null;
		try
		{
			resp = (BaseResponse) ObjectFileStore.readObject(getFilePath());
			if (resp != null && System.currentTimeMillis() - resp.respDate > getExpiryDuration())
			{
				delete(null);
				resp = null;
			}
		} catch (Exception e)
		{
			// Read errors and objects of the wrong type also give null.
			resp = null;
		}
		return resp;
	}

	public final boolean save(BaseResponse res)
	{
		return res == null ? false : ObjectFileStore.writeObject(res, getFilePath());
	}

	public boolean delete(String param)
	{
		return new File(getFilePath()).delete();
	}
}
