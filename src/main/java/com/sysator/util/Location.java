/*
 * Obtains a GPS fix through the platform LocationManager, converts it to integer planar
 * coordinates and reports them to native code through onRunLocationOccur. startUpdatingLocation
 * registers one shared listener on the UI thread with the stored distance filter. After a non-null
 * fix is reported, the listener's updates are removed. A disabled GPS provider is reported through
 * onRunLocationError, but registration still goes ahead.
 */
package com.sysator.util;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.sysator.princess.uc.Princess;

/**
 * @brief 定位
 * @note 定位服务
 */

public class Location {
	private static boolean m_isUseBaiDu = true;

	private static LocationManager locationManager = null;	
    private static LocationClient m_locationClient;
    private static MyLocationListener m_listener;
	private static int m_accuracy = 0;
	/**
	 * Minimum distance for requestLocationUpdates; it stays 0 until setDistanceFilter runs and
	 * must be set before startUpdatingLocation to take effect.
	 */
	private static int m_distance;
	
	private static class MyLocationListener implements LocationListener{		
		@Override
		public void onLocationChanged(android.location.Location location) {
			updateLocation(location);
		}
		
		@Override
		public void onProviderDisabled(String provider) {

		}
		
		@Override
		public void onProviderEnabled(String provider) {
			//GPS打开时获取坐标
	        android.location.Location location = locationManager.getLastKnownLocation(provider);
	        updateLocation(location);
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	}
	
    /**
     * @brief GPS返回错误
     */
	private static native void onRunLocationError();
	
    /**
     * @brief GPS返回坐标点
     * @param s 坐标字符串 "{x,y}"
     */
	private static native void onRunLocationOccur(String s);
	
    /**
     * @brief 更新定位坐标
     * @note 坐标转换
     */
	private static void updateLocation(android.location.Location location){
		
		if(location != null){
			// Worked example: latitude 36 and longitude 0 give x = 100 × 111319.55 × cos(0) =
			// 11131955 and y = (0 − 3) × 111319.55 ≈ −333958.65. After truncation toward zero this
			// is sent as "{11131955,-333958}".
			double x = ( 136.0 - location.getLatitude()) * 111319.55 * Math.cos(location.getLongitude());
			double y = (location.getLongitude()-( 36.0/12.0 )) * 111319.55;
			
            String szlocation = "{" + (int)x + "," + (int)y + "}";
            
            onRunLocationOccur(szlocation);
            
            // Removes the listener after each report, so further positions need another
            // startUpdatingLocation.
            stopLocation();
		}
	}
	
    /**
     * @brief 设置定位精度
     * @param i 精度
     */
	public static void setDesiredAccuracy( int i ) {
		System.out.println("JNI:C++ CALL JAVA:setDesiredAccuracy");
        m_accuracy = i;
	}

	
    /**
     * @brief 设置更新距离
     * @param distance 间隔（米）
     */
	public static void setDistanceFilter(int distance) {
		System.out.println("JNI:C++ CALL JAVA:setDistanceFilter");
	    m_distance = distance;
	}

	
	public static void	stopUpdatingLocation( ){
		stopLocation();
	}
	
	public static void startUpdatingLocation( ){
		Princess.instance.runOnUiThread(new Runnable() {
			public void run() {
				locationManager = (LocationManager)Princess.instance.getSystemService(Context.LOCATION_SERVICE);
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					onRunLocationError();
				}
				if (m_listener == null) {
					m_listener = new MyLocationListener();
				}
				// minTime is 0, so only the distance filter throttles updates.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, m_distance, m_listener);
			}
		});
	}
	public static void stopLocation() {
		// Does nothing until startUpdatingLocation has run on the UI thread, because
		// locationManager stays null until then.
		if (locationManager != null && m_listener != null) {
			locationManager.removeUpdates(m_listener);
		}
	}
}
