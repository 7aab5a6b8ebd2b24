/*
 * Launches the main tab screen with the real tab shadows, so each tab's activity is actually
 * started. One test checks the first start against the local server; the other checks the exit
 * path from the locked-account notice.
 */
package com.brirevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirevel.activity.HomeActivity3;
import com.brirevel.activity.HomeGuideActivity;
import com.brirevel.activity.LockAppTipsActivity;
import com.brirevel.entity.AppInitEntity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class})
public class MainActivityV2Test {

	@Test
	public void startsToTabsWithTheAppInitReplyApplied() throws Exception {
		String setting = "127.0.0.1:" + AppTestSupport.startServer().getPort();
		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
		// Unlike waitFor, this loop does not assert; it ends once the init reply has filled the
		// cached launch picture, and the assertions below catch a timeout.
		for (int i = 0; i < 600 && AppInitEntity.getCache().mLaunchPic == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		// getCurrentActivity goes through the tab shadow to the local activity manager, so this is
		// the tab that was really started.
		assertTrue(main.getCurrentActivity() instanceof HomeActivity3);
		AppInitEntity init = AppInitEntity.getCache();
		assertEquals(setting, init.mCurIP);
		assertTrue(init.mLaunchPic.endsWith("/img/blue.png"));

		// The home guide comes once.
		Intent guide = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(HomeGuideActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(HomeGuideActivity.class, guide).create();
		// A second launch, after the guide has been created, must start nothing new.
		Robolectric.buildActivity(MainActivityV2.class).setup();
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
	}

	@Test
	public void exitFromTheLockedNoticeFinishesTheMainScreen() {
		LockAppTipsActivity tips = Robolectric.buildActivity(LockAppTipsActivity.class).setup().get();
		tips.onRightButtonClick(null);
		Intent exit = shadowOf(tips).getNextStartedActivity();
		assertEquals(MainActivityV2.class.getName(), exit.getComponent().getClassName());

		// A new main screen created with the exit intent finishes at once; a running one finishes
		// when the same intent arrives through newIntent.
		assertTrue(Robolectric.buildActivity(MainActivityV2.class, exit).create().get().isFinishing());
		ActivityController<MainActivityV2> running = Robolectric.buildActivity(MainActivityV2.class).setup();
		assertFalse(running.get().isFinishing());
		running.newIntent(exit);
		assertTrue(running.get().isFinishing());
	}
}
