/*
 * Response that can store and reload itself as a file under a cache directory, named by passing
 * the subclass's getCacheFileName of identity through NameEncryptor. isSavedWithEncryption chooses
 * encrypted or plain storage for both reads and writes, so both must agree for a file to load. A
 * null file name turns off saving and loading.
 */
package com.brirevel.component.protocol.request;

import com.calreria.libs.uitls.ObjectFileStore;
import com.calreria.libs.uitls.encrtpt.NameEncryptor;
import com.brirevel.util.AppConstants;

import java.io.File;

public abstract class BaseRespEx extends BaseResponse
{
	private static final long serialVersionUID = -1319035826970514488L;

	protected abstract String getCacheFileName(Object obj);

	public String mAttachInfo = "";

	public boolean mHasMore;

	/**
	 * Calls the overridable getCachePath before any subclass field is set.
	 */
	public BaseRespEx()
	{
		File file = new File(getCachePath());
		if (!file.exists())
			file.mkdirs();
	}

	public boolean isExpired()
	{
		return System.currentTimeMillis() - respDate > getExpiredDuration();
	}

	public BaseRespEx getCacheData()
	{
		BaseRespEx data = null;
		String fn = null;
		fn = getCacheFileName(identity);
		if (null != fn)
		{
			try
			{
				// Stored data is returned without an expiry check, so callers use isExpired on it;
				// any read or cast failure gives null.
				data = isSavedWithEncryption() ? (BaseRespEx) ObjectFileStore.readEncryptedObject(cacheFilePath(identity))
						: (BaseRespEx) ObjectFileStore.readObject(cacheFilePath(identity));
			} catch (Exception e)
			{
			}
		}
		return data;
	}

	public static BaseRespEx getCacheData(Class cls, String params)
	{
		BaseRespEx respEx = null;
		if (cls != null)
		{
			try
			{
				// newInstance needs an accessible no-argument constructor; identity is set before
				// reading because it selects the file.
				BaseRespEx tmpEx = (BaseRespEx) cls.newInstance();
				tmpEx.identity = params;
				respEx = tmpEx.getCacheData();
			} catch (Exception e)
			{
			}
		}
		return respEx;
	}

	public boolean saveCacheData()
	{
		String fn = null;
		boolean bRet = false;
		fn = getCacheFileName(identity);
		if (null != fn)
		{
			bRet = isSavedWithEncryption() ? ObjectFileStore.writeEncryptedObject(this, cacheFilePath(identity)) : ObjectFileStore.writeObject(this,
					cacheFilePath(identity));
		}
		return bRet;
	}

	public boolean delete(String param)
	{
		return new File(cacheFilePath(param)).delete();
	}

	protected String getCachePath()
	{
		return AppConstants.file2Path;
	}

	private String cacheFilePath(String param)
	{
		return getCachePath() + "/" + NameEncryptor.encrypt(getCacheFileName(param));
	}

	protected long getExpiredDuration()
	{
		// Default lifetime: 2 × 24 × 3600 × 1000 = 172800000 ms.
		return 172800000L;
	}

	protected boolean isSavedWithEncryption()
	{
		return false;
	}
}
