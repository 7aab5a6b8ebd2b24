/*
 * The Application object owns the app-wide MessageBus, the cached login token and the
 * shared-preference helpers. It exposes itself through the static instance, which every static
 * helper reads. The constructor only builds the bus, the main-looper handler and the receiver,
 * task and callback objects. Push, chat, stats, the image loader, the connectivity receiver, the
 * login subscription, the contact cache load and the AppInitReq request start only in initSdks.
 * After a login or register result arrives on its own bus, the app re-registers push with the new
 * uid.
 */
package com.brirevel.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calreria.hxchat.ChatManager;
import com.calreria.libs.uitls.encrtpt.NameEncryptor;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.brirevel.MainActivityV2;
import com.brirevel.activity.LoginActivity;
import com.brirevel.component.protocol.request.AppInitReq;
import com.brirevel.crypto.ContactLoader;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.Token;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.util.AppConstants;
import com.brirevel.util.BackgroundWorker;
import com.umeng.a.b;

import java.io.File;
import java.util.List;

public class BrireVelApp extends Application implements Handler.Callback,
		MessageListener {

    /**
     * Set in onCreate and cleared in onTerminate. The static methods dereference it, so they need
     * onCreate to have run.
     */
    public static BrireVelApp instance;

	private final MessageBus messageBus;
	/**
	 * Kept as a field because the bus holds subscriptions only through weak references. Without
	 * this strong reference, the subscription would be pruned.
	 */
	private AppMessage loginSubscription;
	private String recPeriod;
	private String recJobTitle;
	boolean ready;
	boolean statsStarted;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Loaded lazily from Token.getCacheToken by the static accessors. Null means not loaded yet or
	 * cleared.
	 */
	private Token token;
	private List pendingList;
	Handler handler;
	private Runnable contactCacheTask;
	private ApiCallback appInitCallback;

	public BrireVelApp() {
		this.messageBus = new MessageBus();
		this.token = null;
		this.pendingList = null;
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.recPeriod = "";
		this.recJobTitle = "";
		this.ready = true;
		this.statsStarted = false;
		this.contactCacheTask = new ContactCacheTask(this);
		this.connectivityReceiver = new ConnectivityReceiver(this);
		this.appInitCallback = new AppInitCallback(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Drops the login/register subscription by its session id. If initSdks never ran,
		// loginSubscription is null and removeListener returns at once.
		removeMessageListener(this.loginSubscription);
		instance = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Releases the background worker and the loaded contacts when memory is low.
		BackgroundWorker.destroy();
		ContactLoader.clearContacts();
	}

	/**
	 * Disk cache goes under "brirevel/cache/images". LIFO order serves the most recently requested
	 * images first.
	 */
	private static void initImageLoader() {
		// Reads instance, so it works only after onCreate. getImageLoader also calls it on first
		// use.
		File cacheDir = StorageUtils.getOwnCacheDirectory(instance, "brirevel/cache/images");
		cacheDir.getPath();

		// Loader threads run at NORM_PRIORITY - 2, that is 3. Only one size per image is kept in
		// memory, and disk files are named by the MD5 of their key.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Called from initSdks only when a cached AppInitEntity enables stats. initSdks then sets
	 * statsStarted.
	 */
	final void initStats() {
		StatService.trackCustomEvent(this, "onCreate", "");

		StatConfig.initNativeCrashReport(this, "");

		b.c(this);
		b.a();
	}

	public static String getCacheDirectory() {
		// getDir creates the private "brirevel" directory if it is missing.
		return instance.getDir("brirevel", MODE_PRIVATE).getAbsolutePath();
	}

    public static boolean isLoggedIn() {
        // Fills the token from the cache on first use. A token that is present but not valid
        // counts as logged out.
        if (instance.token == null) {
            instance.token = Token.getCacheToken();
        }

        return instance.token != null ? instance.token.isValid() : false;
    }

    public static synchronized String getToken() {
        if (instance.token == null) {
            instance.token = Token.getCacheToken();
        }
        // Returns an empty string, not null, when there is no valid token.
        return instance.token != null && instance.token.isValid() ? instance.token.token : "";
    }

    private static synchronized String getUid() {
        if (instance.token == null) {
            instance.token = Token.getCacheToken();
        }

        return instance.token != null && instance.token.isValid() ? instance.token.uid : "";
    }

    public static synchronized void reloadToken() {
        instance.token = Token.getCacheToken();
    }

    /**
     * Forces the next accessor call to read the cached token again.
     */
    public static synchronized void clearToken() {
        instance.token = null;
    }

	public final void addMessageListener(MessageListener listener,
			AppMessage message) {
		this.messageBus.addListener(listener, message);
	}

	public final void postMessage(AppMessage message) {
		this.messageBus.dispatch(message);
	}

	public final void removeMessageListener(AppMessage message) {
		this.messageBus.removeListener(message);
	}

	public final synchronized void flushPending() {
	}

	public final synchronized void resumePending() {
	}

	public final void initSdks() {

		this.ready = true;

		XGPushConfig.enableDebug(this, false);
		// Before login getUid gives an empty string. onMessage registers again once a login or
		// register result arrives.
		XGPushManager.registerPush(instance, getUid());

		ChatManager.getInstance().init(this);

		AppInitEntity entity = AppInitEntity.getCache();
		// Stats start only when a cached AppInitEntity exists and reports stats enabled.
		if ((entity != null) && (entity.isStats())) {
			initStats();
			this.statsStarted = true;
		}

		initImageLoader();

		// add ConnectivityReceiver
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		registerReceiver(this.connectivityReceiver, intentFilter);

		// add appMessageListener for the login/register result types
		this.loginSubscription = new AppMessage(100003, 100005);
		this.loginSubscription.action = "LOGIN_REGISTER_RESUALT";
		// The time-based session id lets onMessage and removeListener pick out this subscription
		// among others on the same action.
		this.loginSubscription.sessionId = ("app_" + System.currentTimeMillis());
		addMessageListener(this, this.loginSubscription);

		// Runs the contact cache load on the background worker right away, off the calling thread.
		BackgroundWorker.getInstance().postDelayed(contactCacheTask, 0L);

		ApiClient.getInstance().send(new AppInitReq(this.appInitCallback));
	}

	@Override
	public final void onMessage(AppMessage message) {
		// The bus hands each subscriber its own AppMessage, so results routed here carry this
		// session id. Messages with any other id are ignored.
		if ((this.loginSubscription != null)
				&& (message != null)
				&& (this.loginSubscription.sessionId
						.equals(message.sessionId))) {

			switch (message.type) {
			default:
				return;
			case 100003:
			case 100005:

				// Calling getUid again after a login or register lets push registration use the
				// new user id.
				XGPushManager.registerPush(instance, getUid());
				break;
			}
		}

		return;
	}

	@Override
	public boolean handleMessage(Message message) {
		return true;
	}

	public final void storeBackgroundUri(String value) {
		SharedPreferences preferences = getSharedPreferences(
				AppConstants.DEVICE_KEY, MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(AppConstants.CUSTOM_BACKGROUND_URI_KEY,
				value);
		editor.commit();
	}

	public final String getBackgroundUri() {
		return getPrefs().getString(AppConstants.CUSTOM_BACKGROUND_URI_KEY, "");
	}

	public final boolean getStoredBoolean(String key) {
		// The key is passed through NameEncryptor.encrypt, so only values written by storeBoolean
		// are found here. A missing key yields false.
		return getPrefs().getBoolean(NameEncryptor.encrypt(key), false);
	}

	public final SharedPreferences getPrefs() {
		return super.getSharedPreferences(AppConstants.DEVICE_KEY, MODE_PRIVATE);
	}

	public final void storeBoolean(boolean value, String key) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(NameEncryptor.encrypt(key), value);
		editor.commit();
	}

	public static synchronized ImageLoader getImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			// Synchronized so that two callers arriving at the same time do not both initialize
			// the loader.
			initImageLoader();
		}
		return ImageLoader.getInstance();
	}

	public static void exitApp(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivityV2.class);
            // CLEAR_TOP finishes the activities above an existing MainActivityV2 and delivers the
            // exit extra to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("exit", 1);
            context.startActivity(intent);
        }
	}

	public static void openLogin(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	public final String getRecPeriod() {
		return this.recPeriod;
	}

	public final void setRecPeriod(String recPeriod) {
		this.recPeriod = recPeriod;
	}

	public final String getRecJobTitle() {
		return this.recJobTitle;
	}

	public final void setRecJobTitle(String recJobTitle) {
		this.recJobTitle = recJobTitle;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final boolean isStatsStarted() {
		return this.statsStarted;
	}

	public final synchronized Handler getHandler() {
		// Recreates the main-looper handler if it was cleared, with this object as its callback.
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper(), this);
		}
		return this.handler;
	}

}
