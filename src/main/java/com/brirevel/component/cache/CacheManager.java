package com.brirevel.component.cache;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.AppUtils;

import java.io.File;

/**
 * Every call builds a new instance of the given CacheBase subclass, which needs an accessible
 * no-argument constructor.
 */
final public class CacheManager
{
	private static CacheManager instance = null;

	private CacheManager()
	{
	}

	public static synchronized CacheManager getInstance()
	{
		if (instance == null)
		{
			instance = new CacheManager();
		}
		return instance;
	}

	public static void clear()
	{
	}

	/**
	 * Loads the cached response of the given cache class; expired data yields null.
	 * 
	 * @param classType
	 * @return BaseResponse
	 */
	public static BaseResponse loadResponse(Class classType)
	{
		BaseResponse resp = null;
		try
		{
			if (classType != null)
			{
				// A class that is not a CacheBase fails the cast; the exception is caught and null
				// is returned.
				resp = ((CacheBase) classType.newInstance()).load();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Loads the cached response of the given cache class; expired data yields null.
	 * 
	 * @param classType
	 * @return BaseResponse
	 */
	public static BaseResponse loadCachedResponse(Class classType)
	{
		BaseResponse resp = null;
		try
		{
			if (classType != null)
			{
				resp = ((CacheBase) classType.newInstance()).load();
				return resp;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Save cache
	 * 
	 * @param classType
	 * @return whether the data was saved
	 */
	public final boolean save(Class classType, BaseResponse res)
	{
		boolean bRet = false;
		try
		{
			if (classType != null && res != null)
			{
				bRet = ((CacheBase) classType.newInstance()).save(res);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return bRet;
	}

	/**
	 * Save cache
	 * 
	 * @param classType
	 * @return whether the data was saved
	 */
	public final boolean save(Class classType, BaseResponse res, String identity)
	{
		boolean bRet = false;
		// Nothing is saved unless a user is logged in; the identity is set on the response before
		// it is written.
		if (classType != null && res != null && BrireVelApp.isLoggedIn())
		{
			try
			{
				CacheBase cb = (CacheBase) classType.newInstance();
				res.identity = identity;
				bRet = cb.save(res);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * Delete cache
	 * 
	 * @param classType
	 * @return whether the file was deleted
	 */
	public final boolean delete(Class classType, String param)
	{
		boolean bRet = false;
		try
		{
			if (classType != null)
			{
				bRet = ((CacheBase) classType.newInstance()).delete(param);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Set when the class loads, so BrireVelApp.instance must already exist by then.
	 */
	public final static String cacheRoot = BrireVelApp.instance.getCacheDir().getAbsolutePath();

	/**
	 * WeeklyCache and TwoDayCache copy this into final fields when they load, so reassigning it
	 * later does not move their files.
	 */
	public static String fileCacheDir = cacheRoot + "/file2";

	/**
	 * Returns only the result of the recursive delete; an exception in any step returns false.
	 */
	public static boolean clearCache()
	{
		boolean bResult = false;
		try
		{
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			BrireVelApp.instance.storeBackgroundUri("");
			bResult = AppUtils.deleteRecursively(new File(fileCacheDir));
		} catch (Exception e)
		{
		}
		return bResult;
	}

}
