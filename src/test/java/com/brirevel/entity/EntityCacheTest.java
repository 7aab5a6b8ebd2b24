/*
 * Writes a job list page and a chat account through saveCacheData and reads them back. Cache
 * entries are keyed by class and identity string, so a page key built from other arguments reads
 * as null.
 */
package com.brirevel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirevel.component.protocol.request.BaseRespEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;

@RunWith(AppTestRunner.class)
public class EntityCacheTest {

	@Test
	public void entitiesAreCachedPerIdentityAndReadBack() {
		JobListEntity page = new JobListEntity();
		// getIdentity folds its four arguments into the key; changing the first from 3 to 4 gives
		// a key with no entry.
		page.identity = JobListEntity.getIdentity(3L, 1L, 6, 0L);
		JobListEntity.JobSummary job = new JobListEntity.JobSummary();
		job.title = "高级工程师";
		page.mList.add(job);
		page.saveCacheData();

		JobListEntity read = (JobListEntity) BaseRespEx.getCacheData(JobListEntity.class, page.identity);
		assertEquals("高级工程师", read.mList.get(0).title);
		assertNull(BaseRespEx.getCacheData(JobListEntity.class, JobListEntity.getIdentity(4L, 1L, 6, 0L)));

		UserHxEntity chatUser = new UserHxEntity(); // kept encrypted
		chatUser.id = "u1";
		chatUser.pass = "secret";
		chatUser.saveCacheData();
		assertEquals("secret", UserHxEntity.getCache().pass);

		page.delete(page.identity); // leave no cache to later tests of this sandbox
		// The chat account's entry is deleted with an empty identity.
		chatUser.delete("");
	}
}
