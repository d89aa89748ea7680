/*
 * Finds the device position through Android's LocationManager, using the GPS and network
 * providers. Each fix becomes a new LocationEnity, whose address is looked up with Geocoder on a
 * single background thread. The entity is then published in the public location field and the
 * local flag is set. startLocation registers this object as the listener for each enabled provider
 * and seeds it with a last known fix; stopLocation unregisters it. Callers check isLocal() and
 * then read location, which is replaced as a whole on every fix rather than changed in place.
 */
package com.pribelix.qdhd.ui.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位管理: 通过系统的 LocationManager (GPS 与网络) 取得当前位置, 保存在 location 中.
 * 取得过一次位置后 isLocal() 为 true.
 */
public class Gpsmanager implements LocationListener {

	/** 最近一次取得的位置 */
	public LocationEnity location = new LocationEnity();

	private Context context;
	private LocationManager manager;
	/**
	 * Written on the geocoding thread only after location has been replaced, so a true value means
	 * location holds a real fix; volatile lets the UI thread see that write.
	 */
	private volatile boolean local = false;
	/**
	 * One worker thread means address lookups run one at a time, in the order fixes arrive, so the
	 * last fix received is the last one written.
	 */
	private final ExecutorService geocoding = Executors.newSingleThreadExecutor();

	public Gpsmanager(Context context) {
		this.context = context;
		// Every method that uses the manager checks it for null first.
		manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 是否已经得到坐标
	 */
	public boolean isLocal() {
		return local;
	}

	/**
	 * 开始(或重新开始)定位, minTime 为更新间隔(毫秒)
	 */
	public void startLocation(long minTime) {
		if (manager == null)
			return;
		// Removes any earlier registration first, so a repeated call with a new minTime does not
		// leave the old interval active next to the new one.
		stopLocation();
		String[] providers = { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				if (!manager.isProviderEnabled(provider))
					continue;
				// A minimum distance of 0 limits updates by time only.
				manager.requestLocationUpdates(provider, minTime, 0, this);
				Location last = manager.getLastKnownLocation(provider);
				// local only turns true once the background job has run, so within one call the
				// last known fixes of both providers can be queued; the network one, queued
				// second, then overwrites the GPS one.
				if (last != null && !local) {
					setLocation(last);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	// 地址查询要访问网络, 在 geocoding 线程里按收到的先后进行, 不占用界面线程
	private void setLocation(final Location loc) {
		geocoding.execute(new Runnable() {
			public void run() {
				// A fresh entity is built for each fix, so a reader holding the previous reference
				// never sees a half-filled mix of old and new values.
				LocationEnity entity = new LocationEnity();
				entity.setLng(loc.getLongitude());
				entity.setLat(loc.getLatitude());
				entity.setAddresDes(getAddress(loc.getLatitude(), loc.getLongitude()));
				location = entity;
				local = true;
			}
		});
	}

	// 根据坐标取得地址描述, 取不到时为空
	private String getAddress(double lat, double lng) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(context).getFromLocation(lat,
						lng, 1);
				if (list != null && list.size() > 0) {
					Address address = list.get(0);
					StringBuilder builder = new StringBuilder();
					// getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped
					// and an empty string is returned; lines are joined with no separator, so "A"
					// and "B" give "AB".
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						builder.append(address.getAddressLine(i));
					}
					return builder.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			setLocation(loc);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 位置信息: 经度, 纬度, 地址描述
	 */
	public static class LocationEnity implements Serializable {
		private static final long serialVersionUID = 1L;
		private double lng;
		private double lat;
		/**
		 * Starts as the empty string, the same value getAddress returns on failure, so a fix with
		 * no address reads as empty.
		 */
		private String addresDes = "";

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public String getAddresDes() {
			return addresDes;
		}

		public void setAddresDes(String addresDes) {
			this.addresDes = addresDes;
		}
	}
}
