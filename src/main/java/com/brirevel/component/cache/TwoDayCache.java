/*
 * Cache slot stored as sta.ser in the shared file cache directory, whose content expires after two
 * days.
 */
package com.brirevel.component.cache;

public class TwoDayCache extends CacheBase
{
	public final static String baseDir = CacheManager.fileCacheDir;

	public final static String filePath = baseDir + "/sta.ser";

	@Override
	public final String getDirectory()
	{
		return TwoDayCache.baseDir;
	}

	@Override
	public final String getFilePath()
	{
		return TwoDayCache.filePath;
	}

	@Override
	public final long getExpiryDuration()
	{
		// 2 × 24 × 3600 × 1000 ms.
		return 172800000L;
	}
}
