package pl.evrelia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Pattern;

public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * "\\A" matches only at the start of input, so next() returns the whole stream. An empty
	 * stream throws NoSuchElementException and gives "".
	 */
	public static String toString(InputStream inputStream) {
		String string = "";
		try {
			Scanner s = new java.util.Scanner(inputStream);
			string = s.useDelimiter("\\A").next();
		} catch (NoSuchElementException ex) {
			// use empty string
		}
		return string;
	}

	/**
	 * Returns "" only when the hashCode of the first signature equals the constant. A mismatch or
	 * any lookup failure gives "1".
	 */
	public static String getSigDiff(Context c) {
		try {
			int moja = 398603126;
			PackageManager pm = c.getPackageManager();
			Signature[] sigs;
			sigs = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
	        int sum=0;
			sum += sigs[0].hashCode()-moja;
			if(sum==0)return "";
			else return "1";
		} catch (Exception e) {
			return "1";
		}
	}

	/**
	 * A part that throws is left out entirely. A null email is still added, as "null;".
	 */
	public static String getIDString(Context c) {
		String ret = "?id=";
		try {
			ret += getUserEmail(c) + ";";
		} catch (Exception e) {
		}

		try {
			ret += getPhoneLanguage() + ";";
		} catch (Exception e) {
		}
		try {
			ret += getImei(c) + ";";
		} catch (Exception e) {
		}
		return ret;
	}

	public static String getUserEmail(Context c) {
		String emailID = null;
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Account[] accounts = AccountManager.get(c).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				return account.name;
			}
		}

		return emailID;
	}

	private static String getPhoneLanguage() {
		return Locale.getDefault().getDisplayLanguage();
	}

	private static String getImei(Context c) {
		TelephonyManager telephonyManager = 
			(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
		// Uses the Wi-Fi MAC without colons first, then the telephony device ID, then ANDROID_ID.
		String imei = getWifiMacAddress(c);
		if (imei == null) {
			imei = telephonyManager.getDeviceId();
			if (imei == null) {
			    imei = Settings.Secure.getString(c.getContentResolver(), 
						    Settings.Secure.ANDROID_ID); 
			}
		}
		// Normalizes to exactly 16 upper-case characters: cut to 16, pad with "0" to 15, then add
		// one "M". A 12-character MAC gets "000M".
		if (imei.length() > 16)  {
			imei = imei.substring(0,16);
		}

		while (imei.length() < 15) {
			imei += "0";
		}
		
		while (imei.length() < 16) {
			imei += "M";
		}
		
		if (imei.length() > 16)  {
			imei = imei.substring(0,16);
		}

		imei = imei.toUpperCase();
		
		if (imei.length() != 16) {
			throw new IllegalArgumentException("Wrong IMEI code!");
		}

		return imei;
	}
	
	protected static String getWifiMacAddress(Context context) {
	    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = manager.getConnectionInfo();
	    if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
	        return wifiInfo.getMacAddress().replaceAll(":", "");
	    }
	    return null;
	}
	
}
