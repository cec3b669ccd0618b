/*
 * Application entry point that publishes itself as a static instance, installs the crash handler,
 * and sets up the request manager, image loader and map SDK on start. It also caches the key code
 * and option in static fields backed by the "sp_config" preferences, and reloads them lazily when
 * a field is empty.
 */
package com.jalnodex.HSD.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.jalnodex.HSD.R;
import com.jalnodex.HSD.net.RequestManager;
import com.jalnodex.HSD.util.AppLogger;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.entity.KeyCode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class HSDApplication extends android.app.Application {

	private static HSDApplication instance;

	private static String keyCode;
	private static String option;

	public static HSDApplication getInstance() {
		return instance;
	}

	/**
	 * One placeholder is shown while loading, for an empty URI and on failure. Images are cached
	 * in memory and on disk, decoded as RGB_565 at two bytes per pixel, and loading starts after a
	 * 500 ms delay.
	 */
	public static DisplayImageOptions buildDisplayOptions(int defaultImgResId) {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		// Android rounds a non-power-of-two sample size down, so 5 divides each dimension by 4.
		decodingOptions.inSampleSize = 5;
		decodingOptions.inScaled = true;

		return new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(defaultImgResId)
				.showImageForEmptyUri(defaultImgResId)
				.showImageOnFail(defaultImgResId)
				.decodingOptions(decodingOptions)
				.delayBeforeLoading(500)
				.build();
	}

	/**
	 * Does nothing when parsing yields null. Otherwise it persists both the key code and the sign,
	 * and the key code also replaces the cached field.
	 */
	public static void updateKeyCode(String data) {
		KeyCode config = JsonParser.getInstance().fromJson(data, KeyCode.class);
		if (config != null) {
			keyCode = config.getKeyCode();
			SharedPrefs.putString(HSDApplication.getInstance(), "sp_config", "keyCode", keyCode);
			SharedPrefs.putString(HSDApplication.getInstance(), "sp_config", "sign", config.getSign());
		}
	}

	public static String getKeyCode() {
		// An empty or null cache falls back to the stored value, which defaults to "".
		if (TextUtils.isEmpty(keyCode)) {
			keyCode = SharedPrefs.getString(HSDApplication.getInstance(), "sp_config",
					"keyCode", "");
		}
		return keyCode;
	}

	public static void setKeyCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			keyCode = code;
			SharedPrefs.putString(HSDApplication.getInstance(), "sp_config", "keyCode", code);
		}
	}

	public static String getOption() {
		// Preferences hold the raw sequence. Passing it through setOption encrypts it into the
		// field and writes the same raw value back, so the result is the encrypted form, or ""
		// when nothing was stored.
		if (TextUtils.isEmpty(option)) {
			setOption(SharedPrefs.getString(HSDApplication.getInstance(),
					"sp_config", "option", ""));
		}
		return TextUtils.isEmpty(option) ? "" : option;
	}

	public static void setOption(String seq) {
		if (!TextUtils.isEmpty(seq)) {
			option = EncryptUtils.encrypt(seq);
			SharedPrefs.putString(HSDApplication.getInstance(),
					"sp_config", "option", seq);
		}
	}

	private static void initImageLoader() {
		// With a 256 MB heap limit the memory cache gets 32 MB. The disk cache is 52428800 bytes
		// (50 MB), LIFO order loads the newest request first, and downloads time out after 30 s to
		// connect or read.
		long maxMemory = Runtime.getRuntime().maxMemory();

		// memory cache gets an eighth of the heap
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				HSDApplication.getInstance())
				.threadPoolSize(3)
				.defaultDisplayImageOptions(buildDisplayOptions(R.mipmap.default_img_small))
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache((int) (maxMemory / 8L)))
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.diskCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(HSDApplication.getInstance(), 30000, 30000))
				.build();

		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the image loader setup and the preference helpers reach the app
		// through getInstance. The crash handler is installed after AppLogger.init because it
		// writes crash files through AppLogger.
		instance = this;
		AppLogger.init(this);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(instance));
		RequestManager.getInstance();
		initImageLoader();
		SDKInitializer.initialize(getApplicationContext());

	}
}
