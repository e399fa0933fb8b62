/*
 * Base class for the per-format ad managers. It waits for an SDK loader to start, then fetches ad
 * configurations through ConfigReportManager and keeps them in static maps keyed by an app key
 * plus a format suffix such as "_banner". InitRunnable picks a weighted or rollover Ration for a
 * key and stores it as the active one, then posts HandleAdRunnable to the main thread, which calls
 * the subclass's handle. Adapters report back through InnerManagerInterface, which forwards each
 * event by reflection to the listener registered for that key and suffix, sends a report, and may
 * trigger rotation or a rollover reset. All maps are static, so every manager instance shares the
 * same configurations, listeners, layouts and adapter cache, and destroy clears them for all of
 * them.
 */
package com.talsaro.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsaro.AdViewLayout;
import com.talsaro.ConfigReportManager;
import com.talsaro.InitConfiguration;
import com.talsaro.adapters.AdViewAdapter;
import com.talsaro.interfaces.AdViewBannerListener;
import com.talsaro.interfaces.AdViewInstlListener;
import com.talsaro.interfaces.AdViewNativeListener;
import com.talsaro.interfaces.AdViewSpreadListener;
import com.talsaro.interfaces.AdViewVideoListener;
import com.talsaro.interfaces.ConfigInterface;
import com.talsaro.interfaces.InnerCallback;
import com.talsaro.natives.NativeAdInfo;
import com.talsaro.sub.loader.InitSDKManager;
import com.talsaro.sub.loader.loaderInterface.InitSDKInterface;
import com.talsaro.util.Tools;
import com.talsaro.util.obj.AdRation;
import com.talsaro.util.obj.Extra;
import com.talsaro.util.obj.Ration;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AdViewManager {

	/**
	 * Format suffixes. Appending one to an app key gives the suffixKey that indexes the static
	 * maps below, e.g. key "abc" plus BANNER_SUFFIX gives "abc_banner".
	 */
	public static final String BANNER_SUFFIX = "_banner";
	public static final String INSTL_SUFFIX = "_instl";
	public static final String SPREAD_SUFFIX = "_spread";
	public static final String NATIVE_SUFFIX = "_native";
	public static final String VIDEO_SUFFIX = "_video";

	/**
	 * Event type codes that InnerManagerInterface passes to clientReport to label each reported
	 * event.
	 */
	public static final String CLICK_TYPE = "click";
	public static final String REQUEST_SUCCESSED_TYPE = "sreq";
	public static final String REQUEST_FALIED_TYPE = "freq";
	public static final String IMPRESSION_TYPE = "show";
	public static final String REQUEST_TYPE = "req";

	/**
	 * Holds the application context rather than the caller's; per-request contexts are stored on
	 * each AdRation through setAdRationContext instead.
	 */
	protected Context applicationContext;

	/**
	 * Layouts per suffixKey, held softly so the system may reclaim them under memory pressure;
	 * getView builds a new one when the reference has been cleared.
	 */
	private static HashMap<String, SoftReference<AdViewLayout>> adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();

	/**
	 * Configurations per suffixKey, filled by AdConfigInterface.update. The map stays null until
	 * initConfig runs, so getExtra, getAdCount and setAdCount need initialization to have finished
	 * and a config to exist for the key.
	 */
	private static HashMap<String, AdRation> adConfigList;

	/**
	 * One listener map per ad format, each keyed by suffixKey; setAdListener fills them and
	 * getAdInteface reads them for notifyInterface.
	 */
	private static HashMap<String, AdViewBannerListener> bannerListenerList;

	private static HashMap<String, AdViewInstlListener> instlListenerList;

	private static HashMap<String, AdViewSpreadListener> spreadListenerList;

	private static HashMap<String, AdViewNativeListener> nativeListenerList;

	private static HashMap<String, AdViewVideoListener> videoListenerList;

	/**
	 * Adapters by key. The cache is created lazily in initConfig, getAdAdapter and storeAdapter,
	 * so each of them works after destroy or before init.
	 */
	private static LruCache<String, AdViewAdapter> adListCache;

	/**
	 * Set by initConfig; getView and pushSubView read it, so they need a successful init first.
	 */
	private static InitConfiguration configuration;

	public static InitConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Bound to the main looper, so runnables posted by InitRunnable run on the UI thread even when
	 * InitRunnable itself runs on a scheduler thread.
	 */
	protected Handler handler = null;

	protected AdViewManager(Context context) {
		applicationContext = context.getApplicationContext();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * keys must have at least one element, because keys[0] is handed to the loader. The
	 * configuration fetch only starts in initSuccessed; on failure a log line is the only effect
	 * and the shared maps stay as they were.
	 */
	protected void init(final InitConfiguration configuration, final String[] keys, final String suffix) {
		InitSDKManager.getInstance().init(applicationContext, keys[0], new InitSDKInterface() {
			@Override
			public void updateStatus(int status) {
			}

			@Override
			public void initSuccessed() {
				initConfig(configuration, keys, suffix);
			}

			@Override
			public void initFailed(String error) {
				Tools.logInfo("load SDK failed " + error);
			}
		});
	}

	/**
	 * Stores the configuration globally and removes duplicate keys through a HashSet; for example
	 * {"a","a","b"} becomes two keys, in no fixed order. It then creates any missing map and
	 * requests configs, whose results arrive asynchronously in AdConfigInterface.
	 */
	private void initConfig(final InitConfiguration configuration, final String[] keys, final String suffix) {
		AdViewManager.configuration = configuration;
		Set<String> s = new HashSet<String>(Arrays.asList(keys));
		String[] temp = new String[s.size()];
		s.toArray(temp);
		if (adConfigList == null) {
			adConfigList = new HashMap<String, AdRation>();
		}
		if (adListCache == null) {
			// This LruCache does not override sizeOf, so each entry counts as 1 and the limit is
			// an entry count. A 268435456-byte heap gives 268435456 / 8 = 33554432 entries.
			final int maxMemory = (int) Runtime.getRuntime().maxMemory();
			final int mCacheSize = maxMemory / 8;
			Tools.logInfo("cache size is : " + mCacheSize);
			adListCache = new LruCache<String, AdViewAdapter>(mCacheSize);
		}
		if (adLayoutList == null) {
			adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();
		}
		if (bannerListenerList == null) {
			bannerListenerList = new HashMap<String, AdViewBannerListener>();
		}
		if (instlListenerList == null) {
			instlListenerList = new HashMap<String, AdViewInstlListener>();
		}
		if (spreadListenerList == null) {
			spreadListenerList = new HashMap<String, AdViewSpreadListener>();
		}
		if (nativeListenerList == null) {
			nativeListenerList = new HashMap<String, AdViewNativeListener>();
		}
		if (videoListenerList == null) {
			videoListenerList = new HashMap<String, AdViewVideoListener>();
		}
		// EVERYTIME passes true as getConfig's third argument; every other update mode passes
		// false.
		if (configuration.updateMode == InitConfiguration.UpdateMode.EVERYTIME) {
			ConfigReportManager.getInstance(applicationContext).getConfig(temp, suffix, true, new AdConfigInterface());
		} else {
			ConfigReportManager.getInstance(applicationContext)
					.getConfig(temp, suffix, false, new AdConfigInterface());
		}
	}


	/**
	 * A missing config for suffixKey makes the lookup return null, and the call then throws.
	 */
	public Extra getExtra(String suffixKey) {
		return adConfigList.get(suffixKey).getExtra();
	}

	/**
	 * Returns the cached adapter, or null. When the cache had been released it is rebuilt empty,
	 * so this call returns null and only later storeAdapter calls refill it.
	 */
	protected AdViewAdapter getAdAdapter(String key) {
		AdViewAdapter adAdapter = null;
		if (adListCache == null) {
			final int maxMemory = (int) Runtime.getRuntime().maxMemory();
			final int mCacheSize = maxMemory / 8;
			Tools.logInfo("cache size is : " + mCacheSize);
			adListCache = new LruCache<String, AdViewAdapter>(mCacheSize);
			Tools.logInfo("cache has been released,init again");
		} else {
			Iterator<String> iter = adListCache.snapshot().keySet().iterator();
			// Logs every entry in the snapshot. Each adListCache.get marks that entry as recently
			// used, so logging reorders the LRU list.
			for (int i = 0; i < adListCache.size(); i++) {
				String temp = iter.next();
				Tools.logInfo("getAdpter Maps " + temp + " : " + String.valueOf(adListCache.get(temp)));
			}
			if (adListCache.get(key) != null) {
				adAdapter = adListCache.get(key);
			}
		}
		return adAdapter;
	}

	/**
	 * Shuts down ConfigReportManager's scheduler and empties every shared map. Because the maps
	 * are static, this wipes the state of all manager instances, not just this one. Exceptions are
	 * printed and not rethrown.
	 */
	public void destroy() {
		try {
			if (getScheduler() != null) {
				getScheduler().shutdownNow();
			}
			if (adLayoutList != null) {
				adLayoutList.clear();
			}
			if (adConfigList != null) {
				adConfigList.clear();
			}
			if (adListCache != null) {
				adListCache.evictAll();
			}
			if (bannerListenerList != null) {
				bannerListenerList.clear();
			}
			if (instlListenerList != null) {
				instlListenerList.clear();
			}
			if (spreadListenerList != null) {
				spreadListenerList.clear();
			}
			if (nativeListenerList != null) {
				nativeListenerList.clear();
			}
			if(videoListenerList != null) {
                videoListenerList.clear();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The object is cast to the listener interface matching suffix, so a mismatched object throws
	 * ClassCastException. A suffix other than the five constants only logs and stores nothing.
	 */
	protected void setAdListener(String key, String suffix, Object adViewAdInterface) {
		String suffixKey = key + suffix;
		if (suffix.equals(BANNER_SUFFIX)) {
			if (bannerListenerList == null) {
				bannerListenerList = new HashMap<String, AdViewBannerListener>();
			}
			bannerListenerList.put(suffixKey, (AdViewBannerListener) adViewAdInterface);
		} else if (suffix.equals(INSTL_SUFFIX)) {
			if (instlListenerList == null) {
				instlListenerList = new HashMap<String, AdViewInstlListener>();
			}
			instlListenerList.put(suffixKey, (AdViewInstlListener) adViewAdInterface);
		} else if (suffix.equals(SPREAD_SUFFIX)) {
			if (spreadListenerList == null) {
				spreadListenerList = new HashMap<String, AdViewSpreadListener>();
			}
			spreadListenerList.put(suffixKey, (AdViewSpreadListener) adViewAdInterface);
		} else if (suffix.equals(NATIVE_SUFFIX)) {
			if (nativeListenerList == null) {
				nativeListenerList = new HashMap<String, AdViewNativeListener>();
			}
			nativeListenerList.put(suffixKey, (AdViewNativeListener) adViewAdInterface);
		} else if (suffix.equals(VIDEO_SUFFIX)) {
			if (videoListenerList == null) {
				videoListenerList = new HashMap<String, AdViewVideoListener>();
			}
            videoListenerList.put(suffixKey, (AdViewVideoListener) adViewAdInterface);
		} else {
			Tools.logInfo("error suffix");
		}
	}

	/**
	 * Accepts a bare key or one that already carries a suffix. The suffix is appended only when
	 * the key ends with none of the five. For example, ("abc","_video") looks up "abc_video",
	 * while ("abc_video","_video") is used unchanged. suffix must not be null, since equals is
	 * called on it. An unknown suffix or an unregistered key yields null.
	 */
	public Object getAdInteface(String key, String suffix) {
		Object o = null;
		Tools.logInfo(key + "  :  " + suffix);
		String suffixKey = key;
		if(!TextUtils.isEmpty(suffix) && !key.endsWith(BANNER_SUFFIX) && !key.endsWith(INSTL_SUFFIX) && !key.endsWith(SPREAD_SUFFIX) && !key.endsWith(NATIVE_SUFFIX) && !key.endsWith(VIDEO_SUFFIX)){
			suffixKey = key + suffix;
		}
		if (suffix.equals(BANNER_SUFFIX)) {
			o = bannerListenerList.get(suffixKey);
		} else if (suffix.equals(INSTL_SUFFIX)) {
			o = instlListenerList.get(suffixKey);
		} else if (suffix.equals(SPREAD_SUFFIX)) {
			o = spreadListenerList.get(suffixKey);
		} else if (suffix.equals(NATIVE_SUFFIX)) {
			o = nativeListenerList.get(suffixKey);
		} else if (suffix.equals(VIDEO_SUFFIX)) {
			o = videoListenerList.get(suffixKey);
		} else {
			Tools.logInfo("error suffix");
		}

		return o;
	}

	public int getAdCount(String suffixKey) {
		return adConfigList.get(suffixKey).getAdCount();
	}

	protected void setAdCount(String suffixKey, int count) {
		adConfigList.get(suffixKey).setAdCount(count);
	}

	/**
	 * Returns without storing anything when no config exists yet for suffixKey, so a context
	 * passed before the configuration arrives is dropped.
	 */
	private void setAdRationContext(String suffixKey, Context context) {
		if (adConfigList.size() == 0 || adConfigList.get(suffixKey) == null) {
			return;
		}
		adConfigList.get(suffixKey).setContextReference(context);
	}

    /**
     * Returns null when no config exists for the key; otherwise returns whatever context was
     * stored on that AdRation.
     */
    public Context getAdRationContext(String suffixKey) {
	    return adConfigList.get(suffixKey) == null ? null : adConfigList.get(suffixKey).getContextReference();
    }

    /**
     * The scheduler belongs to ConfigReportManager, not to this manager, so destroy's shutdownNow
     * stops it for every user of that scheduler.
     */
    protected ScheduledExecutorService getScheduler() {
        return ConfigReportManager.getInstance(applicationContext).getScheduler();
    }

    protected synchronized AdRation getAdRation(String suffixKey) {
        return adConfigList.get(suffixKey);
    }

    /**
     * Null when there is no config for the key or no ration has been chosen yet; InitRunnable sets
     * the active ration before posting HandleAdRunnable.
     */
    protected synchronized Ration getAcitveRation(String suffixKey) {
        return adConfigList.get(suffixKey) == null ? null : adConfigList.get(suffixKey).getActiveRation();
    }

    /**
     * Rebuilds the cache if destroy or memory release cleared it, inserts the adapter (replacing
     * any adapter with the same key), then logs the whole cache.
     */
    protected void storeAdapter(String key, AdViewAdapter adapter) {
		if (adListCache == null) {
			final int maxMemory = (int) Runtime.getRuntime().maxMemory();
			final int mCacheSize = maxMemory / 8;
			Tools.logInfo("cache size is : " + mCacheSize);
			adListCache = new LruCache<String, AdViewAdapter>(mCacheSize);
			Tools.logInfo("cache has been released,init again");
		}
		adListCache.put(key, adapter);
		Tools.logInfo("adapter size is : " + adListCache.size());
		Iterator<String> iter = adListCache.snapshot().keySet().iterator();
		for (int i = 0; i < adListCache.size(); i++) {
			String temp = iter.next();
			Tools.logInfo("adapter has key=" + temp + " adapter =" + String.valueOf(adListCache.get(temp)));
		}
	}

	/**
	 * Uses the context stored on the AdRation by InitRunnable; if none is stored, the layout is
	 * built with a null context.
	 */
	@Deprecated
	public synchronized AdViewLayout getView(AdViewManager adViewManager, String suffixKey) {
        Context context = getAdRationContext(suffixKey);
        return getView(context, adViewManager, suffixKey);
    }

	/**
	 * With isReNew true, a new layout is always built and replaces the stored soft reference, with
	 * the close button shown only for BannerSwitcher.CANCLOSED. With false, the call falls through
	 * to the cached lookup. Exceptions are printed and the result may be null.
	 */
	@Deprecated
	public synchronized AdViewLayout getView(AdViewManager adViewManager, String suffixKey, boolean isReNew) {
		AdViewLayout adViewLayout = null;
		try {
			if (isReNew) {
				if (adLayoutList == null) {
					adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();
				}

                adViewLayout = new AdViewLayout(getAdRationContext(suffixKey), adViewManager);
                if(configuration.bannerSwitcher == InitConfiguration.BannerSwitcher.CANCLOSED) {
                    adViewLayout.setCloceBtn(true);
                } else {
                    adViewLayout.setCloceBtn(false);
                }
                adLayoutList.put(suffixKey, new SoftReference<AdViewLayout>(adViewLayout));

                Ration activeRation = getAcitveRation(suffixKey);
                if (activeRation != null) {
                    adViewLayout.updateRation(activeRation);
                }
			} else {
                adViewLayout = getView(getAdRationContext(suffixKey), adViewManager, suffixKey);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return adViewLayout;
	}

	/**
	 * Reuses the softly held layout while it is still reachable; otherwise builds, configures and
	 * stores a new one. In both cases the current active ration, if any, is pushed into the
	 * layout. Any exception is printed and null is returned.
	 */
	protected synchronized AdViewLayout getView(Context context, AdViewManager adViewManager, String suffixKey) {
		AdViewLayout adViewLayout = null;
		try {
			if (adLayoutList == null) {
				adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();
			}
			if (adLayoutList.get(suffixKey) != null) {
				adViewLayout = adLayoutList.get(suffixKey).get();
			}
			if (adViewLayout == null) {
				adViewLayout = new AdViewLayout(context, adViewManager);
                if(configuration.bannerSwitcher == InitConfiguration.BannerSwitcher.CANCLOSED) {
                    adViewLayout.setCloceBtn(true);
                } else {
                    adViewLayout.setCloceBtn(false);
                }
				adLayoutList.put(suffixKey, new SoftReference<AdViewLayout>(adViewLayout));
			}
			Ration activeRation = getAcitveRation(suffixKey);
			if (activeRation != null) {
				adViewLayout.updateRation(activeRation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adViewLayout;
	}

	/**
	 * Chooses the next ration. In dispatch mode 0, a random number in [0,100) is compared with the
	 * running sum of weights in list order. With weights 20, 30, 50 and a draw of 42.7, the sum
	 * goes 20, then 50 ≥ 42.7, so the second ration wins. If the weights never reach the draw, the
	 * last ration is returned, and an empty list gives null. In any other mode, the next element
	 * of the rollover iterator is taken, or null once it is exhausted.
	 */
	protected synchronized Ration getRation(AdRation adRation) {
		// A null adRation is only logged; the iterator lookup then throws, and InitRunnable
		// catches that and notifies onAdFailed.
		if (adRation == null) {
			Tools.logInfo("getRation is null");
		}
		Random random = new Random();
		double number = random.nextDouble() * 100;
		double unitPercent = 0;
		Ration activeRation = null;
		Iterator<Ration> iter;
		if (Tools.dispatchMode == 0) {
			iter = adRation.getRation().iterator();
		} else {
			iter = adRation.getRollovers();
		}
		while (iter.hasNext()) {
			activeRation = iter.next();
			if (Tools.dispatchMode != 0) {
				break;
			}
			unitPercent += activeRation.weight;
			if (unitPercent >= number) {
				break;
			}
		}
		return activeRation;
	}

	protected synchronized Ration getRollover(Iterator<Ration> iter) {
		return iter == null ? null : (iter.hasNext() ? iter.next() : null);
	}

	/**
	 * Counts loaded configurations; returns 0 before initConfig has created the map.
	 */
	protected synchronized int getAdListSize() {
		return adConfigList != null ? adConfigList.size() : 0;
	}

	/**
	 * Restores the ration list from the stored config for key+suffix. When the optional
	 * AdViewUtils class is present and the ration has ad fill, the fill entry is placed again
	 * using the banner counters. A missing class is ignored, and finally always rewinds the
	 * rollover iterator to the start of the list, so getRation in rollover mode restarts from the
	 * first entry.
	 */
	protected synchronized void resetRollover(AdRation adRation) {
		try {
			Class<?> adViewUtilsClass = Class.forName("com.talsaro.sub.utils.AdViewUtils");
			List<Ration> tempList = null;
			if (adConfigList != null && adConfigList.get(adRation.getKey() + adRation.getSuffix()) != null) {
				tempList = adConfigList.get(adRation.getKey() + adRation.getSuffix()).getRation();
			}
			if (tempList != null) {
				adRation.setRation(tempList);
			}
			if (adViewUtilsClass != null && adRation.isHasAdFill()) {
				resetList(adRation.getRation(), adRation.getKey(), adRation.getSuffix(), Tools.adfill_count_banner,
						Tools.common_count_banner, Tools.adfill_precent_banner);
			}
		} catch (ClassNotFoundException e) {
		} finally {

			adRation.setRollovers(adRation.getRation().iterator());
		}
	}

	/**
	 * Removes the first type-997 entry found, then inserts a new one from getAdFill, mutating and
	 * returning the same list. With counts of 3 fill and 7 common and a threshold of 0.2, the
	 * ratio 0.3 exceeds it and the entry goes last. With 1 and 9, the ratio 0.1 puts it first.
	 * When both counts are 0, it is appended at the end, which is index 0 for an empty list.
	 */
	protected List<Ration> resetList(List<Ration> rationsList, String suffixKey, String suffix, int adfill_count,
			int common_count, double count_precent) {
		int count = common_count + adfill_count;
		for (int i = 0; i < rationsList.size(); i++) {
			if (rationsList.get(i).type == 997) {
				rationsList.remove(i);
				break;
			}
		}
		if (count != 0) {
			if ((double) adfill_count / count > count_precent) {
				if (rationsList.isEmpty()) {
					rationsList.add(0, ConfigReportManager.getInstance(applicationContext).getAdFill(suffixKey, suffix));
				} else {
					rationsList.add(rationsList.size(), ConfigReportManager.getInstance(applicationContext).getAdFill(
							suffixKey, suffix));
				}
			} else {
				rationsList
						.add(0, ConfigReportManager.getInstance(applicationContext).getAdFill(suffixKey, suffix));
			}
		} else {
			rationsList.add(rationsList.isEmpty() ? 0 : rationsList.size(), ConfigReportManager.getInstance(
					applicationContext).getAdFill(suffixKey, suffix));
		}
		return rationsList;
	}

	/**
	 * Replaces the layout's content with subView and sizes it by ration type. A null activeRation
	 * leaves the layout emptied and returns. Every branch centers the view, inserts it at index 0,
	 * records the ration and invalidates the layout. Exceptions are printed.
	 */
	public void pushSubView(AdViewLayout adViewLayout, View subView, Ration activeRation) {
		if (adViewLayout == null || subView == null) {
			return;
		}
		try {
			Context context = adViewLayout.getContext();
			adViewLayout.removeAllViews();

			if (activeRation == null) {
				return;
			}

			// Fallback scale factor, used when the reflective getDensity call fails or its class
			// is absent.
			double density = 2.0;
			try {
				density = Double.valueOf(Tools.invokeMethod("com.talsaro.sub.utils.AdViewUtils", "getDensity",
						new Class[] { Context.class }, new Object[] { context }).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			RelativeLayout.LayoutParams adParams;
			if (activeRation.type == 28 || activeRation.type == 24) {
				adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else if (activeRation.type == 7 || activeRation.type == 64) {
				adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (50.0 * density));
			} else if (activeRation.type == 3) {
				float f = adViewLayout.getContext().getResources().getDisplayMetrics().density;
				adParams = new RelativeLayout.LayoutParams(Math.round(320.0F * f),
						Math.round(50.0F * f));
				adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else if (activeRation.type == 998 || activeRation.type == 997) {
				int width = (int) (320.0 * density);
				int height = (int) (50.0 * density);
				switch (getConfiguration().adSize) {
				case BANNER_480X75:
					width = (int) (480 * density);
					height = (int) (75 * density);
					break;
				case BANNER_728X90:
					width = (int) (728 * density);
					height = (int) (90 * density);
					break;
				case BANNER_AUTO_FILL:
					width = (int) Tools.getDeviceWidth(context);
					// Auto fill keeps a 6.4:1 aspect ratio; a 1080-pixel-wide device gives a
					// height of 168 after truncation.
					height = (int) (width / 6.4);
					break;
				default:
					break;
				}

				adParams = new RelativeLayout.LayoutParams(width, height);
			} else {
				adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adViewLayout.addView(subView, 0, adParams);
			adViewLayout.updateRation(activeRation);
			adViewLayout.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like pushSubView, but the ration comes from the shared map, with "_banner" appended when
	 * missing ("abc" is looked up as "abc_banner"). Density here uses the application context.
	 * Nothing is added when no active ration exists, and the layout is not invalidated afterwards.
	 */
	public void addSubView(AdViewLayout adViewLayout, View subView, String suffixKey) {
		if (adViewLayout == null || subView == null) {
			return;
		}

		double density = 2.0;
		try {
			density = Double.valueOf(Tools.invokeMethod("com.talsaro.sub.utils.AdViewUtils", "getDensity",
					new Class[] { Context.class }, new Object[] { applicationContext }).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		adViewLayout.removeAllViews();
		String suffixStr = suffixKey;
		if (!suffixKey.endsWith(BANNER_SUFFIX)) {
			suffixStr = suffixKey + BANNER_SUFFIX;
		}
		Ration activaRtion = getAcitveRation(suffixStr);
		if (activaRtion == null) {
			Tools.logInfo("activaRtion is null");
			return;
		}
		RelativeLayout.LayoutParams adParams;
		// For these types an empty LinearLayout is added first, and subView is then inserted at
		// index 0, ahead of it.
		if (activaRtion.type == 33 || activaRtion.type == 42) {
			adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adViewLayout.addView(new LinearLayout(adViewLayout.getContext()));
		} else if (activaRtion.type == 59) {
		    // Type 59 uses a 50-unit-high slot scaled by density only for the BANNER size; any
		    // other size wraps its content.
		    switch (getConfiguration().adGdtSize) {
                case BANNER:
                    adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (50.0 * density));
                    adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    break;
                default:
                    adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		    }
        } else {
		    adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
		    adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
		adViewLayout.addView(subView, 0, adParams);
		adViewLayout.updateRation(activaRtion);
	}

	/**
	 * True only when the map exists and holds an entry for suffixKey; InitRunnable uses it to fail
	 * early before a config has loaded.
	 */
	protected boolean hasConfig(String suffixKey) {
		return !(adConfigList == null || adConfigList.size() == 0 || adConfigList.get(suffixKey) == null);
	}

	/**
	 * Format-specific hooks implemented by subclasses. The runnables below and
	 * InnerManagerInterface call them to show the chosen ad, rotate, fall back by priority, or
	 * schedule the next round.
	 */
	protected abstract void handle(String suffixKey);

	protected abstract void rotateAd(String suffixKey);

	protected abstract void rotatePriAd(String suffixKey);

	protected abstract void rotateThreadedPri(final String suffixKey, final int priority);

	protected abstract void rotateThreadedDelayed(final String suffixKey);

	/**
	 * Maps the suffix to its listener interface, looks up the listener registered for key, and
	 * calls the named method reflectively. Nothing happens when the suffix is unknown or no
	 * listener is registered.
	 */
	protected void notifyInterface(AdViewManager adViewManager, String key, String suffix, String method,
			Object[] value) {
		Class<?> clazz = getClassType(suffix);
		if (clazz != null) {
			invokeInterface(clazz, method, adViewManager.getAdInteface(key, suffix), value);
		}
	}

	/**
	 * Removes every occurrence of each suffix anywhere in the string, not only at the end;
	 * "my_bannerkey_banner" becomes "mykey".
	 */
	protected String removeSuffix(String key) {
		String keyword = key.replace("_banner", "").replace("_instl", "").replace("_spread", "").replace("_native", "").replace("_video", "");
		return keyword;
	}

	/**
	 * Returns null for any suffix other than the five constants, which makes notifyInterface skip
	 * the call.
	 */
	protected Class<?> getClassType(String suffix) {
		Class<?> clazz = suffix.equals(BANNER_SUFFIX) ? AdViewBannerListener.class : (suffix.equals(INSTL_SUFFIX) ? AdViewInstlListener.class : (suffix.equals(SPREAD_SUFFIX) ? AdViewSpreadListener.class : (suffix.equals(NATIVE_SUFFIX) ? AdViewNativeListener.class : (suffix.equals(VIDEO_SUFFIX) ? AdViewVideoListener.class : null))));
		return clazz;
	}

	/**
	 * Derives parameter types from the runtime classes of the arguments: exact RelativeLayout,
	 * LinearLayout and FrameLayout become ViewGroup, any List becomes List, Integer becomes int,
	 * and everything else keeps its own class. Listener methods must therefore declare exactly
	 * these types; ("abc", 3) resolves a method(String, int), while a Boolean stays Boolean. A
	 * null argument or an unmatched signature throws, and the exception is printed.
	 */
	protected void invokeInterface(Class<?> clazz, String method, Object interfaces, Object[] value) {
		try {
			if (interfaces == null) {
				Tools.logInfo("interfaces is null");
				return;
			}
			Class<?>[] types = new Class<?>[value.length];
			for (int i = 0; i < value.length; i++) {
				if (value[i].getClass() == RelativeLayout.class || value[i].getClass() == LinearLayout.class
						|| value[i].getClass() == FrameLayout.class) {
					types[i] = ViewGroup.class;
				} else if (value[i] instanceof List) {
					types[i] = List.class;
				} else {
					types[i] = value[i].getClass() == Integer.class ? int.class : value[i].getClass();
				}
			}
			Method m = clazz.getMethod(method, types);
			m.invoke(interfaces, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects an ad for one key. It checks that a config exists, stores the caller's context and
	 * ad count on the AdRation, picks a ration and marks it active, then posts HandleAdRunnable to
	 * the main thread and reports the start. As a non-static inner class, it uses the outer
	 * manager's handler and shared maps. Any exception results in onAdFailed for the key.
	 */
	protected class InitRunnable implements Runnable {

		private WeakReference<AdViewManager> adViewManagerReference;

		private String suffixKey;

		private Context context;

		private int count;

		private String key;

		private String suffix;

		public InitRunnable(Context context, AdViewManager adViewManager, String key, String suffix, int count) {
			adViewManagerReference = new WeakReference<AdViewManager>(adViewManager);
			this.key = key;
			this.context = context;
			// Counts outside 1..5 fall back to 1; for example 0 or 7 become 1, while 3 is kept.
			this.count = count <= 0 || count > 5 ? 1 : count;
			this.suffix = suffix;
		}

		/**
		 * This constructor leaves count at 0, and run passes that value unchanged to setAdCount.
		 */
		public InitRunnable(Context context, AdViewManager adViewManager, String key, String suffix) {
			adViewManagerReference = new WeakReference<AdViewManager>(adViewManager);
			this.context = context;
			this.key = key;
			this.suffix = suffix;
		}

		@Override
		public synchronized void run() {
			try {
				suffixKey = key + suffix;
				Tools.logInfo("InitRunnable: " + key);
				// Before the configuration has arrived, the listener gets onAdFailed immediately
				// instead of waiting for the config.
				if (!hasConfig(suffixKey)) {
					Tools.logInfo("Can not find the config with key, plz check later");
					notifyInterface(adViewManagerReference.get(), key, suffix, "onAdFailed", new String[] { key });
					return;
				}
				if (context != null) {
					setAdRationContext(suffixKey, context);
				}
				setAdCount(suffixKey, count);
				Ration adRation = getRation(getAdRation(suffixKey));
				// No ration could be chosen, for example from an empty list or an exhausted
				// rollover, so selection falls back to the manager's priority rotation.
				if (adRation == null) {
					adViewManagerReference.get().rotatePriAd(suffixKey);
				} else {
					((AdRation) adConfigList.get(suffixKey)).setActiveRation(adRation);
					handler.post(new HandleAdRunnable(adViewManagerReference.get(), suffixKey));
					ConfigReportManager.getInstance(context).reportAppStart(adRation.startReportUrl, adRation);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyInterface(adViewManagerReference.get(), key, suffix, "onAdFailed", new String[] { key });
			}
		}
	}

	/**
	 * Runs the subclass's handle on the main thread. The manager is held softly, so the runnable
	 * does nothing if the manager has been collected.
	 */
	protected static class HandleAdRunnable implements Runnable {

		private SoftReference<AdViewManager> adViewLayoutReference;

		private String key;

		public HandleAdRunnable(AdViewManager adViewLayout, String key) {
			this.key = key;
			adViewLayoutReference = new SoftReference<AdViewManager>(adViewLayout);
		}

		@Override
		public void run() {
			AdViewManager adViewLayout = adViewLayoutReference.get();
			if (adViewLayout != null) {
				adViewLayout.handle(key);
			}
		}
	}

	/**
	 * Same soft-reference pattern, but triggers rotateAd when the task runs.
	 */
	protected static class RotateAdRunnable implements Runnable {

		private SoftReference<AdViewManager> adViewManagerReference;
		private String key;

		public RotateAdRunnable(AdViewManager adViewManager, String key) {
			this.key = key;
			adViewManagerReference = new SoftReference<AdViewManager>(adViewManager);
		}

		@Override
		public void run() {
			AdViewManager adViewManager = adViewManagerReference.get();
			if (adViewManager != null) {
				adViewManager.rotateAd(key);
			}
		}
	}

	/**
	 * Same soft-reference pattern, but triggers rotatePriAd when the task runs.
	 */
	protected static class RotatePriAdRunnable implements Runnable {
		private SoftReference<AdViewManager> adViewManagerReference;
		private String key;

		public RotatePriAdRunnable(AdViewManager adViewManager, String key) {
			this.key = key;
			adViewManagerReference = new SoftReference<AdViewManager>(adViewManager);
		}

		@Override
		public void run() {
			AdViewManager adViewManager = adViewManagerReference.get();
			if (adViewManager != null) {
				adViewManager.rotatePriAd(key);
			}
		}
	}

	/**
	 * Receives configurations from the cache or the network; both paths use update. A failed load
	 * is only logged, so previously loaded entries stay in use.
	 */
	private class AdConfigInterface implements ConfigInterface {

		@Override
		public void onConfigLoadedFromCache(List<AdRation> config) {
			Tools.logInfo("onConfigLoadedFromCache");
			update(config);
		}

		@Override
		public void onConfigLoadedFromInternet(List<AdRation> config) {
			Tools.logInfo("onConfigLoadedFromInternet");
			update(config);
		}

		@Override
		public void onConfigLoadedFialed(String error) {
			Tools.logInfo("onConfigLoadedFialed " + error);
		}

		/**
		 * Each incoming AdRation replaces the entry with the same key, but inherits the context
		 * stored on the old entry. This means a context set by InitRunnable survives a network
		 * refresh that follows a cache load. An exception stops the loop, leaving later entries
		 * unapplied.
		 */
		private void update(List<AdRation> config) {
			try {
				for (AdRation adRation : config) {
					if (adConfigList.containsKey(adRation.getKey())) {
						AdRation tempRation = adConfigList.get(adRation.getKey());
						if (tempRation != null) {
							adRation.setContextReference(tempRation.getContextReference());
						}
					}
					adConfigList.put(adRation.getKey(), adRation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callback that adapters invoke for each ad event. Each method turns the event into a listener
	 * method name on the matching interface and, for request, success, failure, impression, click
	 * and play start, a clientReport entry labeled with the event type.
	 */
	public static class InnerManagerInterface implements InnerCallback {

		@Override
		public void onRequest(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(
					getSuffixByRation(ration), REQUEST_TYPE, ration);
		}

		@Override
		public void onSuccesed(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			// Banners schedule their next rotation instead of getting onAdRecieved. Native
			// managers get nothing here, because their ads arrive through onReturn. Every success
			// then rewinds the rollover list and is reported.
			Tools.logDebug("-------------------onSuccesed------------------");
			if (adViewManager instanceof AdViewBannerManager) {
				adViewManager.rotateThreadedDelayed(ration.suffixKey);
			} else if (!(adViewManager instanceof AdViewNativeManager)) {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdRecieved",
						new String[] { adViewManager.removeSuffix(suffixKey) });
			}
			adViewManager.resetRollover(adViewManager.getAdRation(ration.suffixKey));
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(
					getSuffixByRation(ration), REQUEST_SUCCESSED_TYPE, ration);
		}

		@Override
		public void onFailed(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			Tools.logDebug("-------------------onFailed------------------");
			// Banner and spread listeners are not told about each failure. Every format moves on
			// through rotatePriAd to the next candidate before the failure is reported.
			if (!(adViewManager instanceof AdViewBannerManager) && !(adViewManager instanceof AdViewSpreadManager)) {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdFailed",
						new String[] { adViewManager.removeSuffix(suffixKey) });
			}
			adViewManager.rotatePriAd(ration.suffixKey);
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(
					getSuffixByRation(ration), REQUEST_FALIED_TYPE, ration);
		}

		@Override
		public void onAdReady(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdReady",
					new String[] { adViewManager.removeSuffix(suffixKey) });
		}

		@Override
		public void onImpression(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdDisplay",
					new String[] { adViewManager.removeSuffix(suffixKey) });
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(
					getSuffixByRation(ration), IMPRESSION_TYPE, ration);
		}

		@Override
		public void onClicked(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdClick",
					new String[] { adViewManager.removeSuffix(suffixKey) });
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(
					getSuffixByRation(ration), CLICK_TYPE, ration);
		}

		@Override
		public void onClosed(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			// Interstitial managers receive onAdDismiss; every other format receives onAdClose.
			if (adViewManager instanceof AdViewInstlManager) {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
						"onAdDismiss", new String[] { adViewManager.removeSuffix(suffixKey) });
			} else {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdClose",
						new String[] { adViewManager.removeSuffix(suffixKey) });
			}
		}

		@Override
		public void onRotated(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			// The rollover is rewound before scheduling, so the next round's selection starts
			// again from the head of the list.
			adViewManager.resetRollover(adViewManager.getAdRation(ration.suffixKey));
			adViewManager.rotateThreadedDelayed(ration.suffixKey);
		}

		@Override
		public void onReturn(Context context, AdViewManager adViewManager, Ration ration, String suffixKey,
				List<NativeAdInfo> lists) {
			// Passes the native ad list as an Object argument, which invokeInterface resolves to a
			// (String, List) method.
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration), "onAdRecieved",
					new Object[] { adViewManager.removeSuffix(suffixKey), lists });
		}

		@Override
		public void onStatusChange(Context context, AdViewManager adViewManager, Ration ration, String suffixKey,
				int status) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
					"onAdStatusChanged", new Object[] { adViewManager.removeSuffix(suffixKey), status });
		}

		@Override
		public void onAdSpreadNotifyCallback(Context context, AdViewManager adViewManager, Ration ration,
				String suffixKey, ViewGroup adViewContainer, int ruleTime, int delayTime) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
					"onAdSpreadNotifyCallback", new Object[] { adViewManager.removeSuffix(suffixKey),
							adViewContainer, ruleTime, delayTime });
		}

		@Override
		public void onAdStartPlay(Context context, AdViewManager adViewManager, Ration ration, String suffixKey) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
					"onAdPlayStart",new Object[] { adViewManager.removeSuffix(suffixKey)});
			// Video play start is reported with the same impression type as onImpression.
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(
					getSuffixByRation(ration), IMPRESSION_TYPE, ration);
		}

		@Override
		public void onAdEndPlay(Context context, AdViewManager adViewManager, Ration ration, String suffixKey, Boolean isFinished) {
			adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
					"onAdPlayEnd", new Object[] { adViewManager.removeSuffix(suffixKey), isFinished });
		}

		/**
		 * Strips parentKey from suffixKey to recover the format suffix; parentKey "abc" with
		 * suffixKey "abc_video" gives "_video". A null ration gives null.
		 */
		private String getSuffixByRation(Ration ration) {
			return ration == null ? null : ration.suffixKey.replace(ration.parentKey, "");
		}
	}

}
