/*
 * Application singleton that stores itself in static fields when created and serves as a shared
 * registry. BaseActivity adds and removes each activity, BaseFragment registers fragments, and a
 * home activity is kept for tab refreshes. Broadcast methods walk these lists to finish each
 * tracked activity, tell each one a payment succeeded, or ask each registered fragment to reload.
 * It also holds the last location given to setLocation, and it fills in its base class's hooks for
 * crash handling, preferences and the logger.
 */
package com.quavotia.epark.application;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DConstants;
import com.ralnoza.application.RalnozaApp;
import com.ralnoza.exception.LPCrashHandler;
import com.ralnoza.log.LPLogger;
import com.ralnoza.log.LPLoggerConfig;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class EApplication extends RalnozaApp {
	private List<Activity> mlActs = new ArrayList<Activity>();
	private List<Fragment> mlFrags = new ArrayList<Fragment>();
	private List<Fragment> mlFriendFrags = new ArrayList<Fragment>();
	private static EApplication instance;
	public static Context applicationContext;
	private BDLocation mBDLocation;
	private FragmentActivity mlHomeAct;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both statics are set here, so getInstance and applicationContext return null until the
		// application has been created.
		this.instance = this;
		this.applicationContext = this;
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR2) {
		builder.detectFileUriExposure();
		}
	}

	@Override
	protected void initCrashHandler() {
		LPCrashHandler.init(getApplicationContext(), null, new LPCrashHandler.OnCrashHandler() {
			@Override
			public boolean onCrash(Throwable ex) {
				LPLogger.e("LPCrashHandler", ex);
				return false;
			}
		});
	}

	public static EApplication getInstance() {
		return instance;
	}

	@Override
	protected void initPrefs() {
		LPPrefsUtil.init(getApplicationContext(), "lantingxu", Context.MODE_PRIVATE);
	}

	@Override
	protected void initLogger() {
		LPLoggerConfig config = new LPLoggerConfig();
		config.setDebug(false);
		config.setLogFile(false);
		config.setLogFilePath(DConstants.logPath);
		LPLogger.initLogger(config);
	}

	public void onRegisterFrags(Fragment frag) {
		mlFrags.add(frag);
	}

	public void removeFrag(Fragment frag) {
		mlFrags.remove(frag);
	}

	public void onRegisterFriendFrags(Fragment frag) {
		mlFriendFrags.add(frag);
	}

	public void removeFriendFrag(Fragment frag) {
		mlFriendFrags.remove(frag);
	}

	public void onRefreshFrag() {
		// Each registered fragment must be a BaseFragment or the cast throws ClassCastException.
		// Fragments added through onRegisterFrags, for example by BaseFragment.regFrags, get
		// onRefreshData in the order they were registered.
		for (Fragment frag : mlFrags) {
			((BaseFragment) frag).onRefreshData();
		}
	}

	public void onRegistHomeAct(FragmentActivity act) {
		mlHomeAct = act;
	}

	public void onRefreshTab(int tabIndex) {
		// Does nothing until onRegistHomeAct has stored an activity, and that activity must be a
		// HomeActivity for the cast to succeed.
		if (mlHomeAct != null) {
			((HomeActivity) mlHomeAct).onRefreshTabUI(tabIndex);
		}
	}

	public void setLocation(BDLocation location) {
		mBDLocation = location;
	}

	public BDLocation getLocation() {
		return mBDLocation;
	}

	public void addActivity(Activity activity) {
		mlActs.add(activity);
	}

	public void removeActivity(Activity activity) {
		mlActs.remove(activity);
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes through it changes what
	 * finishAllAct and onPaySuccess reach.
	 */
	public List<Activity> getActivities() {
		return mlActs;
	}

	public void finishAllAct() {
		for (Activity act : mlActs) {
			act.finish();
		}
	}
	public void onPaySuccess() {
		// The cast relies on every tracked activity being a BaseActivity, as the ones added by
		// BaseActivity.onCreate are.
		for (Activity act : mlActs) {
			((BaseActivity) act).onPaySuccess();
		}
	}
}
