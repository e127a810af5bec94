package com.renmebex.youtubedown;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public final class NetworkUtil
{
	/**
	 * Determines whether this app is able to access the network.
	 * @param context A context to get the ConnectivityManager.
	 * @return True if network is available, and false otherwise.
	 */
	public static boolean isConnectNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device lacks that network type. Only Wi-Fi and
		// mobile are checked, so other transports count as offline.
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean bWifi = wifiNetwork != null && wifiNetwork.isConnected();
		boolean bMobile = false;
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(mobileNetwork != null)
			bMobile = mobileNetwork.isConnected();
		
		if(true == bWifi || true == bMobile)	return true;
		else									return false;
	}
	
	/**
	 * Determines whether the mobile data is connected.
	 * @param context A context to get the ConnectivityManager.
	 * @return True if mobile data is connected, and false otherwise.
	 */
	public static boolean isMobileConnect(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null on devices without a mobile radio, which counts as not connected.
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean bMobile = false;
		if(mobileNetwork != null)
			bMobile = mobileNetwork.isConnected();
		
		if(true == bMobile)		return true;
		else					return false;
	}
	
	/**
	 * Get the mac Address of device.
	 * @param context A context to get the wifimanager.
	 * @return "00.00.00.00.00.00" if no mac address is available.
	 */
	public static String getMacAddress(Context context)
	{
		WifiManager wimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// A null address is replaced by a fixed placeholder, so callers never receive null.
		String macAddress = wimanager.getConnectionInfo().getMacAddress();
		if (macAddress == null)
		{
		    macAddress = "00.00.00.00.00.00";
		}
		return macAddress;
	}
	
    
    
}
