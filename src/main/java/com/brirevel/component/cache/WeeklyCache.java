/*
 * Cache slot stored as cj.ser in the shared file cache directory, whose content expires after
 * seven days.
 */
package com.brirevel.component.cache;

public class WeeklyCache extends CacheBase
{
	public final static String baseDir = CacheManager.fileCacheDir;

	public final static String filePath = baseDir + "/cj.ser";

	@Override
	public final String getDirectory()
	{
		return WeeklyCache.baseDir;
	}

	@Override
	public final String getFilePath()
	{
		return WeeklyCache.filePath;
	}

	@Override
	public final long getExpiryDuration()
	{
		// 7 × 24 × 3600 × 1000 ms.
		return 604800000L;
	}
}
