package com.brirevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own shadows of TabHost, TabSpec and TabActivity keep tab specs without views and
 * start no tab activity, and the host's way of starting one (ActivityThread.startActivityNow) does
 * not run there. These let the real TabHost and TabActivity run and start each tab's activity as
 * the host would, with the tab host as its parent: for tests of the launcher's tabs,
 * {@code @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class,
 * RealTabs.Children.class})}.
 */
public final class RealTabs {

	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {

		@RealObject
		private TabActivity real;

		@Override
		@Implementation
		protected Activity getCurrentActivity() {
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	/** The tab activities: created when first shown, resumed while shown and the host is. */
	@Implements(LocalActivityManager.class)
	public static class Children {

		@RealObject
		private LocalActivityManager real;

		private final Map<String, ActivityController<Activity>> children = new HashMap<String, ActivityController<Activity>>();

		private ActivityController<Activity> current;

		private boolean hostResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<Activity> child = children.get(id);
			if (child == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				child = Robolectric.buildActivity(type, intent);
				shadowOf(child.get()).setParent(parent);
				child.create().start().postCreate(null);
				children.put(id, child);
			}
			if (child != current) {
				if (current != null && hostResumed) {
					current.pause();
				}
				current = child;
				if (hostResumed) {
					current.resume();
				}
			}
			return current.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<Activity> child = children.get(id);
			return child == null ? null : child.get();
		}

		@Implementation
		protected void dispatchResume() {
			hostResumed = true;
			if (current != null) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && hostResumed) {
				current.pause();
			}
			hostResumed = false;
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<Activity> child : children.values()) {
				child.stop().destroy();
			}
			children.clear();
			current = null;
		}
	}
}
