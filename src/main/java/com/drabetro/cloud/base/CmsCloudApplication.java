/*
 * Sets up process-wide services when the app starts: the image loader and its caches, location
 * lookup, crash reporting, the xUtils and X5 web runtimes, and push messaging, then reads two
 * stored flags into static fields. It also keeps an in-memory list of read content ids, loaded
 * from ReadedRecords on first request and appended to as items are read.
 */
package com.drabetro.cloud.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.utils.CustomImageDownloader;
import com.drabetro.cloud.utils.x5webview.X5WebView;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CmsCloudApplication extends Application {

	public static boolean isOnlyWifiLoadImage = false;
	public static boolean DEBUG_LOG = true;
	/**
	 * Null means not loaded yet; getAllReadStrings fills it on first call.
	 */
	private List<String> allReadStrings = null;

	/**
	 * Builds the list once from stored read records, e.g. records with content ids "12" and "15"
	 * give ["12", "15"]; with no records it is an empty list rather than null, so later
	 * addItemReadStrs calls take effect.
	 */
	public List<String> getAllReadStrings() {
		if (allReadStrings == null) {
			List<NewReadedItem> mList = ReadedRecords.getReadedItems(this);
			allReadStrings = new ArrayList<String>();
			if (mList != null && mList.size() > 0) {
				int length = mList.size();
				for (int i = 0; i < length; i++) {
					allReadStrings.add(mList.get(i).getContentid());
				}
			}
		}

		return allReadStrings;
	}

	/**
	 * Passing null makes the next getAllReadStrings reload from ReadedRecords.
	 */
	public void setAllReadStrings(List<String> allReadStrings) {
		this.allReadStrings = allReadStrings;
	}

	/**
	 * Does nothing while the list is still unloaded.
	 */
	public void addItemReadStrs(String id) {
		if (allReadStrings != null) {
			allReadStrings.add(id);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");
		// Decoded images are capped at 480x800 in a 5 MB LRU memory cache, and disk files are
		// named by the MD5 of their URI. LIFO ordering loads the most recent requests first, using
		// three worker threads at priority 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisc(true).build())
				.imageDownloader(new CustomImageDownloader(getApplicationContext(),
						5 * 1000, 30 * 1000)).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);

		LocationUtils.getInstance().location(this);
		//Bugly异常捕获机制
		String userID = "10001_1";
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		strategy.setAppReportDelay(20000);
		strategy.setAppChannel(userID);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
		CrashReport.setUserId(userID);
		//xUtils初始化
		x.Ext.init(this);


		//X5内核初始化
		QbSdk.preInit(this);
		TbsDownloader.needDownload(getApplicationContext(), false);
		X5WebView.setSmallWebViewEnabled(true);

		//极光推送
		JPushInterface.setDebugMode(DEBUG_LOG);
		JPushInterface.init(this);

		// Runs after the setup above, so JPush's debug mode came from DEBUG_LOG's initial true,
		// not the stored value.
		initValues();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run here, before onCreate or any class in a secondary dex file is touched.
		MultiDex.install(this);
	}

	private void initValues() {
		// Both flags default to false when nothing is stored.
		isOnlyWifiLoadImage = XmlUtils.getInstance(this).getKeyBooleanValue("isloadimage", false);
		DEBUG_LOG = XmlUtils.getInstance(this).getKeyBooleanValue("DEBUG_LOG", false);
	}

}
