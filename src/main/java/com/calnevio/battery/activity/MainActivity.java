/*
 * Runs the main screen of a battery saver. It shows a grid of quick toggles for system settings,
 * an ad area, a drawer menu and a warning count, and it scans running apps for ones that could be
 * stopped. onCreate binds the views, builds the drawer menu and the list of ad sources, then
 * creates the handler and the runnables. Each onResume reads every setting again through
 * DeviceSettings, registers the battery receiver (onPause unregisters it), and starts a scan while
 * protectedPackages is null. Each toggle keeps its last-read state in a field: its refresh method
 * writes that field and its click method reads it.
 */
package com.calnevio.battery.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.battery.adapter.ProcessListAdapter;
import com.calnevio.battery.bean.AdStrategyBean;
import com.calnevio.battery.bean.BatteryAppBean;
import com.calnevio.battery.bean.LeftMenuItem;
import com.calnevio.battery.bean.LocationInfoBean;
import com.calnevio.battery.charging.AdSourceParser;
import com.calnevio.battery.charging.DeviceSettings;
import com.calnevio.battery.charging.RatePrefs;
import com.calnevio.battery.charging.ProcessUtil;
import com.calnevio.battery.charging.ProcessWhitelist;
import com.calnevio.battery.charging.SystemProcessFilter;
import com.calnevio.battery.database.OrmDBHelper;
import com.calnevio.battery.view.BatteryProgressBar;
import com.doctor.power.saver.battery.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.power.saver.Start;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for every button and toggle on the screen, and item clicks for the drawer list.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener {

	Handler handler;
	private ListView leftMenuList;
	private ArrayList leftMenuItems;
	private ProcessListAdapter leftMenuAdapter;
	private DrawerLayout drawerLayout;
	PullToRefreshScrollView scrollContainer;

	private ImageView settingIcon;
	private ImageView wlanIcon;
	private ImageView mobileDataIcon;
	private ImageView brightnessIcon;
	private ImageView ringIcon;
	
	private ImageView vibrateIcon;
	private ImageView gpsIcon;
	private ImageView bluetoothIcon;
	private ImageView airplaneIcon;
	private ImageView timeoutIcon;
	private ImageView rotationIcon;
	private ImageView syncIcon;

	
	private TextView wlanLabel;
	private TextView mobileDataLabel;
	private TextView brightnessLabel;
	private TextView ringLabel;
	private TextView vibrateLabel;
	private TextView gpsLabel;
	private TextView bluetoothLabel;
	private TextView airplaneLabel;
	private TextView timeoutLabel;
	private TextView rotationLabel;
	private TextView syncLabel;
	private RelativeLayout titleLayout;
	private RelativeLayout moreLayout;
	private boolean mobileDataOn;
	/**
	 * One of the WifiManager WIFI_STATE_ constants as read at the last refresh; toggleWlan decides
	 * from this value, not from the live state.
	 */
	private int wlanState;
	private boolean ringOn;
	private boolean vibrateOn;
	private boolean rotationOn;
	private boolean syncOn;
	/**
	 * Screen timeout in milliseconds from the last refresh or click; only 15000, 60000 and 600000
	 * take part in the click cycle.
	 */
	private int timeoutMillis;
	private boolean autoBrightness;
	/**
	 * After a refresh this holds 26, 127 or 255 unless auto brightness is on, because
	 * toggleBrightness only recognises those three values.
	 */
	private int brightnessLevel;
	/**
	 * Time of the first back press that opened the two-second exit window.
	 */
	private long lastBackPressTime;

	int batteryLevel;
	TextView powerPercentText;
	TextView timeRemainText;
	TextView chargeTipText;
	LinearLayout timeLayout;
	TextView timeHourText;
	TextView timeHourNameText;
	TextView timeMinuteText;
	TextView chargeCompleteText;
	TextView optimizeCountText;
	TextView temperatureText;
	TextView voltageText;
	TextView powerRemainText;
	private LinearLayout optimizeLayout;
	private LinearLayout fbAdsContainer;
	private LinearLayout fbAdsView;
	private FrameLayout adFrame;
	/**
	 * Ordered ad source names; after initAds it is never empty, because loadAdSources falls back
	 * to two default names.
	 */
	private ArrayList adSourceList;
	/**
	 * Zero until showAdOrNext first runs; that first call shows an ad directly, and later calls go
	 * through adSourceList.
	 */
	private int adStepCount;
	private LinearLayout fbAdsLinear;
	private FrameLayout admobFrameView;
	/**
	 * Spacer views shown when no ad is visible and hidden when the ad frame takes their place.
	 */
	private View spaceView1, spaceView2, spaceView3;
	boolean adShown;
	BatteryProgressBar batteryProgress;
	private Runnable scanTask;
	/**
	 * Null means a scan is due: onResume starts scanTask only while it is null,
	 * findKillableProcesses() fills it, and the optimize click clears it again.
	 */
	private List protectedPackages;
	private LinearLayout healthChargeLayout;
	private LinearLayout saverModeLayout;
	private LinearLayout batteryInfoLayout;
	/**
	 * Millisecond timestamps that gate repeat shows: showAdByIndex waits 10 minutes between
	 * facebook shows and 2 minutes between admob shows.
	 */
	private long lastFacebookShowTime;
	private long lastAdmobShowTime;
	private int adIndex;
	boolean locationReady;
	private LocationInfoBean locationInfo;
	/**
	 * 1 while a Bluetooth click is accepted; toggleBluetooth sets it to 0 before starting
	 * bluetoothTask, and clicks are ignored while it stays 0.
	 */
	int bluetoothToggling = 1;
	private Runnable bluetoothTask;

	/**
	 * Receives battery broadcasts only between onResume, which registers it, and onPause, which
	 * unregisters it.
	 */
	private BroadcastReceiver batteryReceiver = new MainBatteryReceiver(this);


    /**
     * Collects every package name from the cached entries; an entry may hold several names joined
     * by commas.
     */
    private static List loadCachedPackageNames(Context context) {
        return extractPackageNames(loadCacheArray(context));
    }

    final void reserved() {}

    /**
     * Loads the source list before inflating the Facebook layout; nothing is shown here, so the ad
     * area keeps its layout state until showAdOrNext runs.
     */
    private void initAds() {
		loadAdSources();
		//InitFacebookRelated
		inflateFacebookAds();
		emptySetup();
	}

	private void emptyInit() {

	}

	private void emptySetup() {

	}

	private void inflateFacebookAds() {
		// fbAdsContainer and fbAdsLinear are looked up with the same id, so both fields hold the
		// same view.
		fbAdsContainer = (LinearLayout) findViewById(R.id.ll_fb_ads);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because a root is passed and attachToRoot defaults to true, the inflated layout is
		// attached to fbAdsContainer, and the returned view is that container itself, not the
		// inflated child.
		fbAdsView = (LinearLayout) inflater.inflate(
				R.layout.facebook_native_ads, fbAdsContainer);
	}


	/**
	 * Builds adSourceList from the priority-1 ad strategies in the database, passing each adSource
	 * string through AdSourceParser.parseSource.
	 */
	private void loadAdSources() {
		try {
			ArrayList adStrategyBeans = OrmDBHelper.getHelper().getAdStrategyBeanDao()
					.getAdListByPriority(1);
			if (adStrategyBeans != null) {
				ArrayList sourceList = new ArrayList();
				for (int i = 0; i < adStrategyBeans.size(); i++) {
					sourceList.add(AdSourceParser.parseSource(
							((AdStrategyBean) adStrategyBeans.get(i)).adSource));
				}
				// sourceList is never null here; the size check keeps any earlier list when the
				// database returns no strategies.
				if (sourceList != null && sourceList.size() > 0) {
					adSourceList = sourceList;
				}
			}
		} catch (Exception e) {
			// A database or parse failure is only logged; the fallback below still gives a usable
			// list.
			e.printStackTrace();
		}
		// With no usable strategies the order is "facebook" then "admob", so index 0 is facebook.
		if (adSourceList == null || adSourceList.size() == 0) {
			adSourceList = new ArrayList();
			adSourceList.add("facebook");
			adSourceList.add("admob");
		}

	}

	/**
	 * Hides both ad containers and shows the spacers, so the screen keeps its spacing without an
	 * ad.
	 */
	private void showDefaultViews() {
		if (fbAdsContainer != null) {
			fbAdsContainer.setVisibility(View.GONE);
		}
		if (adFrame != null) {
			adFrame.setVisibility(View.GONE);
		}
		// Only views in the gone state are switched on; a spacer set to invisible stays invisible.
		if (spaceView1.getVisibility() == View.GONE) {
			spaceView1.setVisibility(View.VISIBLE);
		}
		if (spaceView2.getVisibility() == View.GONE) {
			spaceView2.setVisibility(View.VISIBLE);
		}
		if (spaceView3.getVisibility() == View.GONE) {
			spaceView3.setVisibility(View.VISIBLE);
		}
	}

	private void showFacebookAd() {

	}

	/**
	 * Acts only when the ad frame is not yet visible, so repeated calls don't redo the swap; the
	 * Facebook container and spacers are hidden so the frame takes their place.
	 */
	private void showAdmobAd() {
		if (adFrame.getVisibility() != View.VISIBLE) {
			if (fbAdsContainer != null) {
				fbAdsContainer.setVisibility(View.GONE);
			}
			spaceView1.setVisibility(View.GONE);
			spaceView2.setVisibility(View.GONE);
			spaceView3.setVisibility(View.GONE);
			adFrame.setVisibility(View.VISIBLE);
		}
	}

	private void refreshAllToggles() {
		refreshWlanToggle();
		refreshMobileToggle();
		refreshBrightnessToggle();
		refreshRingToggle();
		refreshVibrateToggle();
		refreshGpsToggle();
		refreshBluetoothToggle();
		refreshAirplaneToggle();
		refreshTimeoutToggle();
		refreshRotationToggle();
		refreshSyncToggle();
	}

    /**
     * Reads the "key_package" field of each entry and splits it on commas; "a.b,c.d" adds two
     * names. An empty array gives an empty list.
     */
    private static List extractPackageNames(JSONArray cacheArray) {
        int i = 0;
        List list = new ArrayList();
        while (i < cacheArray.length()) {
            try {
                for (String packageName : cacheArray.getJSONObject(i).getString("key_package").split(",")) {
                    list.add(packageName);
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                // Stops at the first bad entry and returns the names gathered so far; the entries
                // after it are skipped.
                return list;
            }
        }
        return list;
    }

    /**
     * Keeps only cache entries whose "key_time" is less than `minutes` minutes old and not in the
     * future, and writes that array back to preferences. With minutes = 5, timeout is 300000 ms:
     * an entry 299999 ms old is kept, one 300000 ms old is dropped, and one timed after now gives
     * a negative age and is dropped too.
     */
    private static JSONArray trimCache(int minutes, Context context) {
        // Computed in int, so the product stays in range only up to 35791 minutes.
        int timeout = minutes * 60 * 1000;
        JSONArray newArray = new JSONArray();
        try {
            JSONArray cacheArray = loadCacheArray(context);
            for (int i = 0; i < cacheArray.length(); i++) {
                JSONObject entry = cacheArray.getJSONObject(i);
                long time = entry.getLong("key_time");
                long now = System.currentTimeMillis();
                // Both bounds are needed: the lower bound drops entries whose stored time is later
                // than the current clock.
                if (now - time < ((long) timeout) && now - time >= 0) {
                   newArray.put(entry);
                }
            }
            // commit writes before returning, so a load that follows right after, as in
            // findKillableProcesses, sees the trimmed cache.
            RatePrefs.getPrefs(context).edit().putString("save_battery_cache", newArray.toString()).commit();
        } catch (Exception e) {
            // On a failure part-way through, preferences keep the old cache, while the caller
            // still gets the entries collected so far.
            e.printStackTrace();
        }
        return newArray;
    }

    /**
     * Never returns null: a missing, empty or malformed preference gives an empty array.
     */
    private static JSONArray loadCacheArray(Context context) {
        JSONArray cacheArray = null;
        String cacheStr;
        try {
            cacheStr = RatePrefs.getPrefs(context).getString("save_battery_cache", "");
            if (cacheStr != null && cacheStr.length() > 0) {
                cacheArray = new JSONArray(cacheStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheArray == null ? new JSONArray() : cacheArray;
    }

    /**
     * Shows the ad source at index in adSourceList, matching the name case-insensitively. "ziyou"
     * and "none" show the spacers instead. Any other name falls through to the facebook branch.
     */
    private void showAdByIndex(int index) {
        try {
            if (index >= adSourceList.size()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        String adSourceName = "facebook";
        try {
            try {
                // If the entry can't be read, the name stays "facebook"; a null entry matches no
                // name and reaches the facebook branch at the end.
                adSourceName = (String) adSourceList.get(index);
            } catch (Exception e) {
            }
            if ("facebook".equalsIgnoreCase(adSourceName)) {
                if (System.currentTimeMillis() - lastFacebookShowTime > 600000) {
                    showFacebookAd();
                    lastFacebookShowTime = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(adSourceName)) {
                // 120000 ms is two minutes. Example: an admob show at t, then a call at t + 90 s,
                // does nothing and leaves the timestamp unchanged.
                if (System.currentTimeMillis() - lastAdmobShowTime > 120000) {
                    showAdmobAd();
                    lastAdmobShowTime = System.currentTimeMillis();
                }
            } else if ("ziyou".equalsIgnoreCase(adSourceName)) {
                showDefaultViews();
            } else if ("none".equalsIgnoreCase(adSourceName)) {
                showDefaultViews();
            } else if (System.currentTimeMillis() - lastFacebookShowTime > 600000) {
                showFacebookAd();
                lastFacebookShowTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }

    /**
     * On the first call only, shows the facebook ad if facebookFirst is true and the admob ad
     * otherwise, bypassing the time gates and timestamps; admobFirst is not read. Every later call
     * restarts at index 0 of adSourceList.
     */
    private void showAdOrNext(boolean facebookFirst, boolean admobFirst) {
        if (adStepCount == 0) {
            adStepCount++;
            if (facebookFirst) {
                showFacebookAd();
                return;
            } else {
                showAdmobAd();
                return;
            }
        }
        adIndex = 0;
        showAdByIndex(adIndex);
    }


	/**
	 * Looks up every view and attaches listeners, so it must run after setContentView and before
	 * initLeftMenu, which uses leftMenuList.
	 */
	private void bindViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
		// This call replaces the mode set on the line above, so the drawer ends locked closed:
		// user swipes don't open it, but code can still open it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		leftMenuList = (ListView) findViewById(R.id.lv_left);

		titleLayout = (RelativeLayout) findViewById(R.id.ll_title);

		moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
		moreLayout.setOnClickListener(this);
		settingIcon = (ImageView) findViewById(R.id.img_setting);
		settingIcon.setOnClickListener(this);

		timeLayout = (LinearLayout) findViewById(R.id.ll_time);
		powerPercentText = (TextView) findViewById(R.id.tv_power_percentage);
		timeRemainText = (TextView) findViewById(R.id.tv_time_remaind);
		chargeTipText = (TextView) findViewById(R.id.tv_charge_tip);
		timeHourText = (TextView) findViewById(R.id.tv_time_hour);
		timeHourNameText = (TextView) findViewById(R.id.tv_time_hour_name);
		timeMinuteText = (TextView) findViewById(R.id.tv_time_minute);
		chargeCompleteText = (TextView) findViewById(R.id.tv_charge_complete);
		optimizeCountText = (TextView) findViewById(R.id.tv_optimize_count);
		temperatureText = (TextView) findViewById(R.id.tv_battery_temperature);
		voltageText = (TextView) findViewById(R.id.tv_battery_voltage);
		powerRemainText = (TextView) findViewById(R.id.tv_power_remaind);
		optimizeLayout = (LinearLayout) findViewById(R.id.ll_optimize);
		fbAdsLinear = (LinearLayout) findViewById(R.id.ll_fb_ads);
		admobFrameView = (FrameLayout) findViewById(R.id.fl_admob);
		healthChargeLayout = (LinearLayout) findViewById(R.id.ll_health_charge);
		saverModeLayout = (LinearLayout) findViewById(R.id.ll_saver_mode);
		batteryInfoLayout = (LinearLayout) findViewById(R.id.ll_battery_info);
		batteryProgress = (BatteryProgressBar) findViewById(R.id.progressbig);

		healthChargeLayout.setOnClickListener(this);
		saverModeLayout.setOnClickListener(this);
		batteryInfoLayout.setOnClickListener(this);
		optimizeLayout.setOnClickListener(this);
		scrollContainer = (PullToRefreshScrollView) findViewById(R.id.lv_base_list);
		// Refresh is triggered by pulling up at the bottom of the scroll view; MainRefreshListener
		// handles it.
		scrollContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollContainer.setOnRefreshListener(new MainRefreshListener(this));

		spaceView1 = findViewById(R.id.view_space_1);
		spaceView2 = findViewById(R.id.view_space_2);
		spaceView3 = findViewById(R.id.view_space_3);

		// Each toggle cell routes its click to onClick by id; the matching icon and text views are
		// looked up below and looked up again by every refresh method.
		findViewById(R.id.toggle_wlan).setOnClickListener(this);
		findViewById(R.id.toggle_mobile_data).setOnClickListener(this);
		findViewById(R.id.toggle_brightness).setOnClickListener(this);
		findViewById(R.id.toggle_ring).setOnClickListener(this);
		findViewById(R.id.toggle_vibrate).setOnClickListener(this);
		findViewById(R.id.toggle_gps).setOnClickListener(this);
		findViewById(R.id.toggle_bluetooth).setOnClickListener(this);		
		findViewById(R.id.toggle_airplan).setOnClickListener(this);
		findViewById(R.id.toggle_timeout).setOnClickListener(this);
		findViewById(R.id.toggle_rotation).setOnClickListener(this);
		findViewById(R.id.toggle_data_sync).setOnClickListener(this);

		wlanIcon = (ImageView)findViewById(R.id.toggle_wlan_img);
		mobileDataIcon = (ImageView)findViewById(R.id.toggle_mobile_data_img);
		brightnessIcon = (ImageView)findViewById(R.id.toggle_brightness_img);
		ringIcon = (ImageView)findViewById(R.id.toggle_ring_img);
		vibrateIcon = (ImageView)findViewById(R.id.toggle_vibrate_img);
		gpsIcon = (ImageView)findViewById(R.id.toggle_gps_img);
		bluetoothIcon = (ImageView)findViewById(R.id.toggle_bluetooth_img);
		airplaneIcon = (ImageView)findViewById(R.id.toggle_airplan_img);
		timeoutIcon = (ImageView)findViewById(R.id.toggle_timeout_img);
		rotationIcon = (ImageView)findViewById(R.id.toggle_rotation_img);
		syncIcon = (ImageView)findViewById(R.id.toggle_data_sync_img);					
				
		wlanLabel = (TextView)findViewById(R.id.toggle_wlan_text);
		mobileDataLabel = (TextView)findViewById(R.id.toggle_mobile_data_text);
		brightnessLabel = (TextView)findViewById(R.id.toggle_brightness_text);
		ringLabel = (TextView)findViewById(R.id.toggle_ring_text);
		vibrateLabel = (TextView)findViewById(R.id.toggle_vibrate_text);
		gpsLabel = (TextView)findViewById(R.id.toggle_gps_text);
		bluetoothLabel = (TextView)findViewById(R.id.toggle_bluetooth_text);		
		airplaneLabel = (TextView)findViewById(R.id.toggle_airplan_text);
		timeoutLabel = (TextView)findViewById(R.id.toggle_timeout_text);
		rotationLabel = (TextView)findViewById(R.id.toggle_rotation_text);
		syncLabel = (TextView)findViewById(R.id.toggle_data_sync_text);
	}

	/**
	 * Builds four drawer entries that share one icon. The field type is ProcessListAdapter, so
	 * LeftMenuAdapter must be assignable to it.
	 */
	private void initLeftMenu() {
		leftMenuItems = new ArrayList();
		leftMenuItems.add(new LeftMenuItem(R.drawable.battery_savermode, "电池信息"));
		leftMenuItems.add(new LeftMenuItem(R.drawable.battery_savermode, "健康充电"));
		leftMenuItems.add(new LeftMenuItem(R.drawable.battery_savermode, "省电模式"));
		leftMenuItems.add(new LeftMenuItem(R.drawable.battery_savermode, "相关设置"));
		leftMenuAdapter = new LeftMenuAdapter(this, leftMenuItems, R.layout.menu_item);
		leftMenuList.setAdapter(leftMenuAdapter);
		leftMenuList.setOnItemClickListener(this);
	}

	/**
	 * Fills protectedPackages from the whitelist on first use. Doing so also stops onResume from
	 * starting another scan until the optimize click resets the field to null.
	 */
	final List findKillableProcesses(){		
        if (protectedPackages == null) {
            protectedPackages = ProcessWhitelist.packages;
        }
        return findKillableProcesses(this, protectedPackages);
	}

	/**
	 * The scan itself, shared with BatteryOptimizeActivity.
	 */
	static List findKillableProcesses(Context context, List protectedPackages){
		// One BatteryAppBean per package: running processes are scanned first, then running
		// services whose package was not already added.
		List allAppInfos=new ArrayList();
        // Trims the cache to five minutes before loading it, so only package names saved in the
        // last five minutes are skipped.
        trimCache(5, context);
        List savePackages = loadCachedPackageNames(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        PackageManager packageManager = context.getPackageManager();
        Set allRunningPks = new HashSet();
        for (int i=0; i < runningAppProcesses.size(); i++) {
            // The process name is used as a package name; a name with a suffix such as
            // "com.example.app:remote" fails getPackageInfo with NameNotFoundException and falls
            // to the catch below.
            String pks = runningAppProcesses.get(i).processName;
            int pid = runningAppProcesses.get(i).pid;
            try {
                // The empty check lets an empty whitelist skip the contains call; the cached names
                // from the last five minutes are skipped as well.
                if (protectedPackages != null && protectedPackages.size() > 0 && 
                		protectedPackages.contains(pks)) {
                    continue;
                } else if (savePackages != null && savePackages.contains(pks)) {
                	continue;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(pks, PackageManager.GET_SIGNATURES);
                // System apps are excluded first, then apps flagged by ProcessUtil.isIgnoredApp or
                // listed in SystemProcessFilter.
                if (!ProcessUtil.isSystemApp(packageManager, packageInfo)) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pks, 0);
                    if (!(ProcessUtil.isIgnoredApp(context, pks) || SystemProcessFilter.getPackages().contains(pks))) {
                        BatteryAppBean appBean = new BatteryAppBean();
                        appBean.packageName = pks;
                        appBean.appLabel = applicationInfo.loadLabel(packageManager).toString();
                        appBean.pid = pid;
                        // Recorded so the service loop below doesn't add this package a second
                        // time.
                        allRunningPks.add(appBean.packageName);
                        allAppInfos.add(appBean);
                    }
                }
            } catch (Exception e) {}
        }
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        Iterator serviceIterator =activityManager.getRunningServices(Integer.MAX_VALUE).iterator();
        while (serviceIterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) serviceIterator.next();
            int pid = runningServiceInfo.pid;
            String pksService = runningServiceInfo.service.getPackageName();
            if (protectedPackages != null && protectedPackages.size() > 0 
            		&& protectedPackages.contains(pksService)) {
                continue;
            } else if (savePackages != null && savePackages.contains(pksService)) {
                continue;
            } else {
            	try {
                    PackageInfo packageService = packageManager.getPackageInfo(pksService, PackageManager.GET_SIGNATURES);
                    if (!ProcessUtil.isSystemApp(packageManager, packageService)) {
                        // Besides the same filters as above, packages already in the result are
                        // skipped, so a package that has both processes and services appears once,
                        // with its process pid.
                        if (!(ProcessUtil.isIgnoredApp(context, pksService) 
                        		|| SystemProcessFilter.getPackages().contains(pksService)
                        		|| allRunningPks.contains(pksService))) {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pksService, 0);
                            BatteryAppBean appBean = new BatteryAppBean();
                            appBean.appLabel = applicationInfo.loadLabel(packageManager).toString();
                            appBean.packageName = pksService;
                            // The pid here is the service's own process.
                            appBean.pid = pid;
                            allRunningPks.add(appBean.packageName);
                            allAppInfos.add(appBean);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return allAppInfos;
	}
	
	/**
	 * Counts settings that use power: manual brightness, a timeout over 30000 ms, Bluetooth on,
	 * sync on, and mobile data on, where that last check runs only up to API 19 (KITKAT). Example:
	 * manual brightness, a 60000 ms timeout, Bluetooth off and sync on give 3. The result lies
	 * between 0 and 5.
	 */
	public int countWarnings() {
		boolean autoBrightness = DeviceSettings.isAutoBrightness(this);
		int timeout = DeviceSettings.getScreenTimeout(this);
		boolean bluetoothOn=DeviceSettings.isBluetoothOn();
		boolean syncOn=DeviceSettings.isSyncOn(this);
		int warningNum = 0; 
		if (!autoBrightness) {
			warningNum++;
		}
		if (timeout > 30000) {
			warningNum++;
		}
		if (bluetoothOn) {
			warningNum++;
		}
		if (syncOn) {
			warningNum++;
		}
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if (DeviceSettings.isMobileDataOn(this, null)) {
				warningNum++;
			}
		}		
		
		return warningNum < 0 ? 0 : warningNum;
	}
	
    /**
     * Colors a toggle label with the "open" color list; the open, close and wait helpers differ
     * only in the color resource, and each leaves the label unchanged when the lookup gives null.
     */
    public void applyOpenColor( TextView toggleText){
    	ColorStateList colorStateList= getResources().
                getColorStateList(R.color.open_status_color);
    	if(colorStateList!=null){
    		toggleText.setTextColor(colorStateList);
    	}   	
    }
    
	/**
	 * Looks up the views again, then stores the Wi-Fi state in wlanState for toggleWlan to read.
	 */
	public void refreshWlanToggle() {
    	wlanIcon = (ImageView)findViewById(R.id.toggle_wlan_img);
    	wlanLabel = (TextView)findViewById(R.id.toggle_wlan_text);
		wlanState = DeviceSettings.getWifiState(MainActivity.this);
		// Enabled shows on, disabled shows off, and any other state shows the in-between icon.
		if (WifiManager.WIFI_STATE_ENABLED == wlanState) {
			wlanIcon.setImageResource(R.drawable.settings_app_wifi_on);
			applyOpenColor(wlanLabel);
		} else if (WifiManager.WIFI_STATE_DISABLED == wlanState) {
			wlanIcon.setImageResource(R.drawable.settings_app_wifi_off);
			applyCloseColor(wlanLabel);
		} else {
			wlanIcon.setImageResource(R.drawable.settings_app_wifi_mid);
			applyWaitColor(wlanLabel);							
		}
	}
	
    /**
     * Used for the in-between Wi-Fi states, while Wi-Fi is turning on or off.
     */
    public void applyWaitColor( TextView toggleText){
    	ColorStateList colorStateList= getResources().
                getColorStateList(R.color.wait_status_color);
    	if(colorStateList!=null){
    		toggleText.setTextColor(colorStateList);
    	}
    }
	
	/**
	 * Decides from wlanState as read at the last refresh, not the live state. Any state other than
	 * enabled, including the in-between ones, turns Wi-Fi on. The in-between icon stays until the next
	 * refresh.
	 */
	public void toggleWlan() {
     	// Shows the in-between look right away; the final on or off icon appears only at the next
     	// refresh.
     	wlanIcon.setImageResource(R.drawable.settings_app_wifi_mid);
     	applyWaitColor(wlanLabel);
		if (WifiManager.WIFI_STATE_ENABLED == wlanState) {
			Toast.makeText(MainActivity.this, R.string.wlan_is_closing, Toast.LENGTH_SHORT).show();
			DeviceSettings.setWifiOn(this, false);
		} else {
			Toast.makeText(MainActivity.this, R.string.wlan_is_opening, Toast.LENGTH_LONG).show();
			DeviceSettings.setWifiOn(this, true);
		}			
	}
    public void applyCloseColor( TextView toggleText){
    	ColorStateList colorStateList= getResources().
                getColorStateList(R.color.close_status_color);
    	if(colorStateList!=null){
    		toggleText.setTextColor(colorStateList);
    	}
    }
    
	/**
	 * Caches the live mobile data state in mobileDataOn for toggleMobileData.
	 */
	public void refreshMobileToggle() {
    	mobileDataIcon = (ImageView)findViewById(R.id.toggle_mobile_data_img);
    	mobileDataLabel = (TextView)findViewById(R.id.toggle_mobile_data_text);		
		mobileDataOn = DeviceSettings.isMobileDataOn(MainActivity.this,null);		
		if (mobileDataOn) {
			mobileDataIcon.setImageResource(R.drawable.settings_app_mobile_on);
			applyOpenColor(mobileDataLabel);
		} else {
			mobileDataIcon.setImageResource(R.drawable.settings_app_mobile_off);
			applyCloseColor(mobileDataLabel);
		}
	}
	
	/**
	 * The icon, label color, toast and cached flag change only when setMobileDataOn returns true;
	 * when it returns false nothing visible changes, and the next click tries the same direction
	 * again.
	 */
	public void toggleMobileData() {
		if (mobileDataOn) {
			if (DeviceSettings.setMobileDataOn(this, false)) {
				mobileDataIcon.setImageResource(R.drawable.settings_app_mobile_off);
				applyCloseColor(mobileDataLabel);
				Toast.makeText(this, R.string.mobile_data_is_closing, Toast.LENGTH_SHORT).show();
				mobileDataOn = false;
			}
		} else {
			if (DeviceSettings.setMobileDataOn(this, true)) {
				mobileDataIcon.setImageResource(R.drawable.settings_app_mobile_on);
				applyOpenColor(mobileDataLabel);
				Toast.makeText(this, R.string.mobile_data_is_opening, Toast.LENGTH_LONG).show();
				mobileDataOn = true;
			}
		}
	}

	/**
	 * Caches the ring state in ringOn for toggleRing.
	 */
	public void refreshRingToggle() {
    	ringIcon = (ImageView)findViewById(R.id.toggle_ring_img);
    	ringLabel = (TextView)findViewById(R.id.toggle_ring_text);
		ringOn = DeviceSettings.isRingOn(MainActivity.this);	
		if (ringOn) {
			ringIcon.setImageResource(R.drawable.settings_app_ring_on);
			applyOpenColor(ringLabel);
		} else {
			ringIcon.setImageResource(R.drawable.settings_app_ring_off);
			applyCloseColor(ringLabel);
		}

	}
	
	/**
	 * Updates the icon, color and cached flag before the setting is written, whatever setRing
	 * does. The live vibrate state goes in as the third argument.
	 */
	public void toggleRing() {
		if (ringOn) {
		  ringIcon.setImageResource(R.drawable.settings_app_ring_off);
		  applyCloseColor(ringLabel);
		  Toast.makeText(this, R.string.ring_is_closing, Toast.LENGTH_SHORT).show();
		  DeviceSettings.setRing(this, false, DeviceSettings.isVibrateOn(this));			
		  ringOn = false;
		} else {
		  ringIcon.setImageResource(R.drawable.settings_app_ring_on);
		  applyOpenColor(ringLabel);
		  Toast.makeText(this, R.string.ring_is_opening, Toast.LENGTH_SHORT).show();
		  DeviceSettings.setRing(this, true, DeviceSettings.isVibrateOn(this));
		  ringOn = true;
		}
	}
	
	/**
	 * The label is recolored only when the icon view is found, because both updates sit inside the
	 * null check.
	 */
	public void refreshRotationToggle() {
    	rotationIcon = (ImageView)findViewById(R.id.toggle_rotation_img);
    	rotationLabel = (TextView)findViewById(R.id.toggle_rotation_text);
		rotationOn = DeviceSettings.isAutoRotation(this);
		if (rotationIcon != null) {
			if (rotationOn) {
				rotationIcon.setImageResource(R.drawable.settings_app_rotation_on);
				applyOpenColor(rotationLabel);
			} else {
				rotationIcon.setImageResource(R.drawable.settings_app_rotation_off);
				applyCloseColor(rotationLabel);
			}
		}
	}

	/**
	 * Writes 0 to turn auto-rotation off and 1 to turn it on, flipping the cached flag to match.
	 */
	public void toggleRotation() {
		if (rotationOn) {
			rotationIcon.setImageResource(R.drawable.settings_app_rotation_off);
			applyCloseColor(rotationLabel);
			Toast.makeText(this, R.string.rotation_is_closing, Toast.LENGTH_SHORT).show();
			DeviceSettings.setAutoRotation(this, 0);			
			rotationOn = false;
		} else {
			rotationIcon.setImageResource(R.drawable.settings_app_rotation_on);
			applyOpenColor(rotationLabel);
			Toast.makeText(this, R.string.rotation_is_opening, Toast.LENGTH_SHORT).show();
			DeviceSettings.setAutoRotation(this, 1);
			rotationOn = true;
		}
	}

	/**
	 * Only the three cycle values get their own icon and the open color; any other timeout, such
	 * as 30000, shows the default icon in the close color.
	 */
	public void refreshTimeoutToggle() {
    	timeoutIcon = (ImageView)findViewById(R.id.toggle_timeout_img);
    	timeoutLabel = (TextView)findViewById(R.id.toggle_timeout_text);
		timeoutMillis = DeviceSettings.getScreenTimeout(MainActivity.this);
		if (15000 == timeoutMillis) {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_15s);
			applyOpenColor(timeoutLabel);
		} else if (60000 == timeoutMillis) {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_1min);
			applyOpenColor(timeoutLabel);
		} else if (600000 == timeoutMillis) {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_10min);
			applyOpenColor(timeoutLabel);
		} else {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_default);
			applyCloseColor(timeoutLabel);
		}
	}

	/**
	 * Cycles 15 s to 1 min to 10 min and back to 15 s. Any value outside the cycle jumps to 15 s,
	 * for example 30000 becomes 15000. Only that jump recolors the label, because the cycle values
	 * already use the open color.
	 */
	public void toggleTimeout() {
		if (15000 == timeoutMillis) {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_1min);
			Toast.makeText(this, R.string.timeout_set_to_1m, Toast.LENGTH_SHORT).show();
			DeviceSettings.setScreenTimeout(this, 60000);
			timeoutMillis = 60000;
		} else if (60000 == timeoutMillis) {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_10min);
			Toast.makeText(this, R.string.timeout_set_to_10m, Toast.LENGTH_SHORT).show();
			DeviceSettings.setScreenTimeout(this, 600000);
			timeoutMillis = 600000;
		} else if (600000 == timeoutMillis) {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_15s);
			Toast.makeText(this, R.string.timeout_set_to_15s, Toast.LENGTH_SHORT).show();
			DeviceSettings.setScreenTimeout(this, 15000);
			timeoutMillis = 15000;
		} else {
			timeoutIcon.setImageResource(R.drawable.settings_app_screentimeout_15s);
			Toast.makeText(this, R.string.timeout_set_to_15s, Toast.LENGTH_SHORT).show();
			DeviceSettings.setScreenTimeout(this, 15000);
			applyOpenColor(timeoutLabel);
			timeoutMillis = 15000;
		}
	}
	
	/**
	 * Caches the vibrate state in vibrateOn for toggleVibrate.
	 */
	public void refreshVibrateToggle() {
    	vibrateIcon = (ImageView)findViewById(R.id.toggle_vibrate_img);
    	vibrateLabel = (TextView)findViewById(R.id.toggle_vibrate_text);
		vibrateOn = DeviceSettings.isVibrateOn(this);
		if (vibrateOn) {
			vibrateIcon.setImageResource(R.drawable.settings_app_vibrate_on);
			applyOpenColor(vibrateLabel);
		} else {
			vibrateIcon.setImageResource(R.drawable.settings_app_vibrate_off);
			applyCloseColor(vibrateLabel);
		}
	}

	/**
	 * The third argument is whether the ring is on, so that changing vibrate keeps the ring.
	 */
	public void toggleVibrate() {
		if (vibrateOn) {
			vibrateIcon.setImageResource(R.drawable.settings_app_vibrate_off);
			applyCloseColor(vibrateLabel);
			Toast.makeText(this, R.string.vibrate_is_closing, Toast.LENGTH_SHORT).show();
			DeviceSettings.setVibrate(this, false, DeviceSettings.isRingOn(this));
			vibrateOn = false;
		} else {
			vibrateIcon.setImageResource(R.drawable.settings_app_vibrate_on);
			applyOpenColor(vibrateLabel);
			Toast.makeText(this, R.string.vibrate_is_opening, Toast.LENGTH_SHORT).show();
			DeviceSettings.setVibrate(this, true, DeviceSettings.isRingOn(this));
			vibrateOn = true;
		}
	}

	/**
	 * No state is cached for airplane mode; every refresh reads it live, and a click opens the
	 * system settings instead of toggling.
	 */
	public void refreshAirplaneToggle() {
    	airplaneIcon = (ImageView)findViewById(R.id.toggle_airplan_img);
    	airplaneLabel = (TextView)findViewById(R.id.toggle_airplan_text);
		if (DeviceSettings.isAirplaneModeOn(MainActivity.this)) {
			airplaneIcon.setImageResource(R.drawable.settings_app_airplan_on);
			applyOpenColor(airplaneLabel);
		} else {
			airplaneIcon.setImageResource(R.drawable.settings_app_airplan_off);
			applyCloseColor(airplaneLabel);
		}
	}

	public void openAirplaneSettings() {
		DeviceSettings.openAirplaneSettings(this);
	}
	
	@Override
	public void onBackPressed() {
		long currentTime = new Date().getTime();
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			if (currentTime - lastBackPressTime < 2000L) {
				finish();
				new Handler().postDelayed(new MainExitRunnable(this), 200);
			} else {
				lastBackPressTime = currentTime;
				// No hint toast is shown once the activity is already finishing.
				if (!isFinishing()) {
					Toast.makeText(this, getResources().
							getString(R.string.quithint), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_more:
			startActivity(new Intent(MainActivity.this, MoreActivity.class));
			break;
		case R.id.img_setting:
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			break;
		case R.id.ll_health_charge:
			startActivity(new Intent(MainActivity.this, HealthChargeActivity.class));
			break;
		case R.id.ll_battery_info:
			startActivity(new Intent(MainActivity.this, PhoneCoolerActivity.class));
			break;
		case R.id.ll_saver_mode:
			startActivity(new Intent(MainActivity.this, SaverModeActivity.class));
			break;
		case R.id.ll_optimize:
			// Clearing the whitelist reference makes the next onResume, on return from the
			// optimize screen, run the scan and the warning count again.
			protectedPackages=null;
			startActivity(new Intent(MainActivity.this, BatteryOptimizeActivity.class));
			break;
		case R.id.toggle_wlan:
			toggleWlan();
			break;
		case R.id.toggle_mobile_data:
			toggleMobileData();
			break;
		case R.id.toggle_brightness:
			toggleBrightness();
			break;
		case R.id.toggle_ring:
			toggleRing();
			break;
		case R.id.toggle_timeout:
			toggleTimeout();
			break;
		case R.id.toggle_rotation:
			toggleRotation();
			break;
		case R.id.toggle_vibrate:
			toggleVibrate();
			break;
		case R.id.toggle_gps:
			openGpsSettings();
			break;
		case R.id.toggle_bluetooth:
			toggleBluetooth();
			break;
		case R.id.toggle_data_sync:
			toggleSync();
			break;	
		case R.id.toggle_airplan:
			openAirplaneSettings();
			break;				
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Start.run(this, "power_saver");
		locationInfo = new LocationInfoBean(this);
		bindViews();
		initLeftMenu();
		adStepCount = 0;
		// try to get Ads
		initAds();
		emptyInit();
		handler=new MainMessageHandler(this);
		scanTask = new MainCountRunnable(this);
		bluetoothTask = new MainDelayRunnable(this);
		HashMap hashMap = new HashMap();
		hashMap.put("country", locationInfo.getCountry());
		// Sends an analytics event that counts entries to this screen, tagged with the country
		// from locationInfo.
		com.umeng.analytics.MobclickAgent.onEvent(this, "entry_main_activity_count", hashMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		drawerLayout.closeDrawer(leftMenuList);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MainActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
		com.a.a.x.c();
		// Balances the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(this.batteryReceiver);
	}

	@Override
	protected void onResume() {
		// Refreshing every toggle on each resume picks up changes made outside the app, such as in
		// system settings.
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("MainActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
		com.a.a.x.b();
		//update all toggles
		refreshAllToggles();
		//register battery receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		// BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last battery state as
		// soon as it registers.
		this.registerReceiver(this.batteryReceiver, intentFilter);
		// get battery level
		batteryLevel = (int)DeviceSettings.getBatteryLevel(this);
		if (protectedPackages == null) {
			// The warning badge is only recomputed on resumes that start a scan; a count of zero
			// hides the badge.
			new Thread(scanTask).start();
			//update warning text view
			int warningNum=countWarnings();
			if (warningNum <= 0) {
				optimizeCountText.setVisibility(View.GONE);
			} else {
				optimizeCountText.setVisibility(View.VISIBLE);
				optimizeCountText.setText(""+warningNum);
			}
		
		}
		// Reads the "boost_charging" flag from the "config" section, defaulting to false; when the
		// flag is true the "more" entry is hidden.
		boolean supportBoostCharging =(Boolean) AdSourceParser.getValue(this, "config", "boost_charging", Boolean.class, Boolean.valueOf(false));
		if (supportBoostCharging) {
			moreLayout.setVisibility(View.GONE);
		} else {
			moreLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * No state is cached; toggleBluetooth reads the live state itself.
	 */
	public void refreshBluetoothToggle() {
    	bluetoothIcon = (ImageView)findViewById(R.id.toggle_bluetooth_img);
    	bluetoothLabel = (TextView)findViewById(R.id.toggle_bluetooth_text);		
		if (DeviceSettings.isBluetoothOn()) {
			bluetoothIcon.setImageResource(R.drawable.settings_app_bluetooth_on);
			applyOpenColor(bluetoothLabel);
		} else {
			bluetoothIcon.setImageResource(R.drawable.settings_app_bluetooth_off);
			applyCloseColor(bluetoothLabel);
		}
	}
	
	/**
	 * Reads the live state and acts only while bluetoothToggling is 1, then sets it to 0 and runs
	 * bluetoothTask on a new thread. Turning off updates the icon at once, but turning on leaves
	 * the icon until a later refresh.
	 */
	public void toggleBluetooth() {
		if (DeviceSettings.isBluetoothOn() && (bluetoothToggling==1)) {
			bluetoothIcon.setImageResource(R.drawable.settings_app_bluetooth_off);
			applyCloseColor(bluetoothLabel);
			Toast.makeText(this, R.string.bluetooth_is_closing, Toast.LENGTH_SHORT).show();
			DeviceSettings.setBluetoothOn(false);
			bluetoothToggling=0;
			new Thread(bluetoothTask).start();
		} else if (!DeviceSettings.isBluetoothOn() && (bluetoothToggling==1)) {
			Toast.makeText(this, R.string.bluetooth_is_opening, Toast.LENGTH_SHORT).show();
			DeviceSettings.setBluetoothOn(true);
			bluetoothToggling=0;
			new Thread(bluetoothTask).start();
		}
	}	

	/**
	 * Maps a manual level onto three steps: below 70 becomes low (26), 70 to 229 becomes mid
	 * (127), and 230 or more becomes high (255). Example: a reading of 100 shows mid and stores
	 * 127. Snapping lets toggleBrightness match an exact value.
	 */
	public void refreshBrightnessToggle() {
		brightnessIcon = (ImageView)findViewById(R.id.toggle_brightness_img);
		brightnessLabel = (TextView)findViewById(R.id.toggle_brightness_text);
		brightnessLevel = DeviceSettings.getBrightness(this);
		autoBrightness = DeviceSettings.isAutoBrightness(this);
		if (autoBrightness) {
				brightnessIcon.setImageResource(R.drawable.settings_app_screen_auto);
				applyOpenColor(brightnessLabel);
		} else if (brightnessLevel < 70) {
			//low screen
			brightnessIcon.setImageResource(R.drawable.settings_app_screen_low);
			applyCloseColor(brightnessLabel);
			brightnessLevel = 26;			
		} else if (brightnessLevel < 230) {
			//mid screen
			brightnessIcon.setImageResource(R.drawable.settings_app_screen_mid);
			applyOpenColor(brightnessLabel); 
			brightnessLevel = 127;
		} else {
			// high screen
			brightnessIcon.setImageResource(R.drawable.settings_app_screen_high);
			applyOpenColor(brightnessLabel);	
			brightnessLevel = 255;
		}
	}

	/**
	 * Cycles auto, low (26), mid (127), high (255), then back to auto. From high it writes 26 and
	 * then enables auto, so the next click takes the auto branch down to low. The high and auto
	 * steps leave the label in the open color set at mid.
	 */
	public void toggleBrightness() {
		if (autoBrightness) {
			//all to low screen
			brightnessIcon.setImageResource(R.drawable.settings_app_screen_low);
			applyCloseColor(brightnessLabel);
			Toast.makeText(this, R.string.set_screen_low, Toast.LENGTH_SHORT).show();
			// set screen to low brightness (26)
			DeviceSettings.setBrightness(this, 26);
			DeviceSettings.disableAutoBrightness(this);
			autoBrightness = false;
			brightnessLevel = 26;			
		} else {
			//loop to other brightness level after low brightness level
			if (brightnessLevel == 26) {
				//mid screen
				brightnessIcon.setImageResource(R.drawable.settings_app_screen_mid);
				applyOpenColor(brightnessLabel);				
				Toast.makeText(this, R.string.set_screen_mid, Toast.LENGTH_SHORT).show();
				DeviceSettings.setBrightness(this, 127);
				brightnessLevel = 127;
			} else if (brightnessLevel == 127) {
				//high screen
				brightnessIcon.setImageResource(R.drawable.settings_app_screen_high);					
				Toast.makeText(this, R.string.set_screen_high, Toast.LENGTH_SHORT).show();
				DeviceSettings.setBrightness(this, 255);
				brightnessLevel = 255;
			} else if (brightnessLevel == 255) {
				//auto screen
				brightnessIcon.setImageResource(R.drawable.settings_app_screen_auto);					
				Toast.makeText(this, R.string.set_screen_auto, Toast.LENGTH_SHORT).show();
				DeviceSettings.setBrightness(this, 26);
				brightnessLevel = 26;				
				DeviceSettings.enableAutoBrightness(this);
				autoBrightness = true;
			}
		}
	}
	
	/**
	 * Caches the sync state in syncOn for toggleSync.
	 */
	public void refreshSyncToggle() {
    	syncIcon = (ImageView)findViewById(R.id.toggle_data_sync_img);
    	syncLabel = (TextView)findViewById(R.id.toggle_data_sync_text);
		syncOn = DeviceSettings.isSyncOn(this);	
		if (syncOn) {
			syncIcon.setImageResource(R.drawable.settings_app_sync_on);
			applyOpenColor(syncLabel);
		} else {
			syncIcon.setImageResource(R.drawable.settings_app_sync_off);
			applyCloseColor(syncLabel);
		}

	}
	
	/**
	 * Updates the icon, color and cached flag, then writes the new sync setting; setSyncOn takes
	 * no Context.
	 */
	public void toggleSync() {
		if (syncOn) {
		  syncIcon.setImageResource(R.drawable.settings_app_sync_off);
		  applyCloseColor(syncLabel);
		  Toast.makeText(this, R.string.sync_is_closing, Toast.LENGTH_SHORT).show();
		  DeviceSettings.setSyncOn(false);
		  syncOn = false;
		} else {
		  syncIcon.setImageResource(R.drawable.settings_app_sync_on);
		  applyOpenColor(syncLabel);
		  Toast.makeText(this, R.string.sync_is_opening, Toast.LENGTH_SHORT).show();
		  DeviceSettings.setSyncOn(true);
		  syncOn = true;
		}
	}
	
	/**
	 * No state is cached; a click opens the location settings rather than switching GPS here.
	 */
	public void refreshGpsToggle() {
    	gpsIcon = (ImageView)findViewById(R.id.toggle_gps_img);
    	gpsLabel = (TextView)findViewById(R.id.toggle_gps_text);		
		if (DeviceSettings.isGpsOn(MainActivity.this)) {
			gpsIcon.setImageResource(R.drawable.settings_app_gps_on);
			applyOpenColor(gpsLabel);
		} else {
			gpsIcon.setImageResource(R.drawable.settings_app_gps_off);
			applyCloseColor(gpsLabel);
		}
	}

	public void openGpsSettings() {		
		DeviceSettings.openGpsSettings(this);
	}	
}
