package com.brirevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevel.stub.ContactsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README "Start"): the server stand-in, the app's server setting, the contacts
 * stand-in, then the launcher from the manifest; prints the screen's texts and saves
 * target/start.png. Not a *Test, so it runs only when asked: mvn -B test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class})
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in on port " + AppTestSupport.startServer().getPort());
		ContactsStore.add("张三", "zhang san", "13800000001");
		ContactsStore.add("李四", "li si", "13800000002");
		Robolectric.buildContentProvider(ContactsStore.class).create(ContactsContract.AUTHORITY);

		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().visible().get();
		// Replies come on the network threads and are posted to the main looper.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}

		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("---- screen texts ----");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- saved target/start.png ----");
	}

	private static boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return view.getHeight() > 0 && at[1] + view.getHeight() > 0 && at[1] < 800;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && onScreen(view)) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
