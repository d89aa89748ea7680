/*
 * Application object. On creation it initialises ConfigApi, reads the database and product
 * settings from raw resources and starts location updates. The database factory, global settings
 * and user info are each created lazily under the object's lock, then shared as single instances
 * by every caller.
 */
package com.pribelix.qdhd.android.conf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.ui.gps.Gpsmanager;

/**
 * 应用对象: 持有数据库工厂、产品配置(数据库、版本)、全局设置与当前用户信息.
 */
public class MyApplication extends Application {

	/**
	 * 数据库配置(库名、版本、建表与升级语句), 读自 res/raw/product
	 */
	public DbConfig dbConfig;
	/**
	 * 产品配置(版本号、图片目录), 读自 res/raw/config
	 */
	public AppConfig config;
	/**
	 * 定位管理
	 */
	public Gpsmanager locationManager;

	private DbFactory dbFactory;
	private GlobalInfo globalInfo;
	private UserInfo userInfo;
	private Activity mainactivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run first, because ConfigApi.getFilepath fails until init has given it a
		// context.
		ConfigApi.init(this);
		loadConfig();
		locationManager = new Gpsmanager(this);
		// Passes 60000 to startLocation right after creation, so location updates begin as soon as
		// the application starts.
		locationManager.startLocation(60000);
	}

	private void loadConfig() {
		// Each resource is read at most once. Later calls, such as the one from getDbFactory, keep
		// the objects already loaded.
		if (dbConfig == null) {
			dbConfig = DbConfig.load(getResources().openRawResource(R.raw.product));
		}
		if (config == null) {
			config = AppConfig.load(getResources().openRawResource(R.raw.config));
		}
	}

	public Context getContext() {
		return this;
	}

	public synchronized DbFactory getDbFactory() {
		if (dbFactory == null) {
			// Ensures both configurations are present before the database is built.
			loadConfig();
			dbFactory = new DbFactory(this);
		}
		return dbFactory;
	}

	public GlobalInfo getStaticGlobalInfo() {
		return getStaticGlobalInfoInstance();
	}

	public synchronized GlobalInfo getStaticGlobalInfoInstance() {
		if (globalInfo == null) {
			globalInfo = new GlobalInfo();
		}
		return globalInfo;
	}

	public UserInfo getStaticUserInfo() {
		return getStaticUserInfoInstance();
	}

	public synchronized UserInfo getStaticUserInfoInstance() {
		if (userInfo == null) {
			userInfo = new UserInfo(this);
		}
		return userInfo;
	}

	public Activity getMainactivity() {
		return mainactivity;
	}

	public void setMainactivity(Activity mainactivity) {
		this.mainactivity = mainactivity;
	}
}
