/*
 * Base Qt activity that connects native code to an ad layer. At creation it logs the package
 * version along with native adGravity and adSign, forwards resume and pause to native hooks, and
 * tracks display rotation. The constructor stores the instance in the static m_instance. The
 * static entry points startAd, removeAd and startFd therefore reach the most recently constructed
 * activity and post their work to its UI thread, where subclasses implement the abstract ad
 * methods. While a subclass has fdShow set for a full-screen ad, the back key calls closeFd
 * instead of reaching Qt.
 */
package org.telvolin.store;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.qtproject.qt5.android.bindings.QtActivity;

public abstract class KmasAppActivity extends QtActivity {

	protected static String adTag = "kmasApp";
	/**
	 * Static handle used by every static entry point; it stays null until an instance is
	 * constructed, and a later instance replaces an earlier one.
	 */
	protected static KmasAppActivity m_instance = null;
	
	/**
	 * -1 means no rotation has been read yet; onCreate fills it and onConfigurationChanged updates
	 * it only when the rotation differs.
	 */
	protected int m_currentRotation = -1;
	protected String fdAction = "";
	protected boolean fdShow = false;

	public KmasAppActivity() {
		m_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			PackageInfo pis = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String versionName = pis.versionName;
			int versionCode = pis.versionCode;
			String packageName = pis.packageName;
			Log.i(adTag, "onCreate..." + "(" + versionName + ":" + 
				versionCode + ")=" + adGravity() + ":" + adSign(packageName));
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only loses the log line; the rotation below is still recorded.
			e.printStackTrace();
		}
		m_currentRotation = getWindowManager().getDefaultDisplay().getRotation();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		if (rotation != m_currentRotation) {
			Log.i(adTag, "onConfigurationChanged...rotation");
			m_currentRotation = rotation;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the key-down of back is consumed while fdShow is true; the matching key-up and
			// all other keys still go to the Qt dispatcher.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && fdShow) {
				closeFd();
				return result;
			}
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		appOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appOnPause();
	}

	public static void reSign(String sign) {
		Log.i(KmasAppActivity.adTag, "reSign..." + sign);
	}
	public static void terminateProcess(String error) {
		Log.i(KmasAppActivity.adTag, error);
		// Kills the current process after logging the message, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());		
	}
	public static void startAd(String parameter) {
		Log.i(KmasAppActivity.adTag, "startAd...");
		Runnable r = new Runnable() {
			public void run() {
				try {
					KmasAppActivity.m_instance.fetchAd();
					KmasAppActivity.m_instance.fetchFd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Android views may only be touched on the UI thread, so the work is posted there rather
		// than run on the calling thread.
		m_instance.runOnUiThread(r);
	}
	public static void removeAd(String parameter) {
		Log.i(KmasAppActivity.adTag, "removeAd...");
		Runnable r = new Runnable() {
			public void run() {
				KmasAppActivity.m_instance.removeAd();
			}
		};
		m_instance.runOnUiThread(r);
	}
	public static void startFd(String parameter) {
		Log.i(KmasAppActivity.adTag, "startFd..." + parameter);
		// Each runnable carries out the action of its own call.
		m_instance.fdAction = parameter;
		Runnable r = new Runnable() {
			public void run() {
				try {
					// Strings other than these four are still stored in fdAction but trigger no
					// call.
					if (parameter.equals("showFd")) {
						KmasAppActivity.m_instance.showFd();
					}
					else if (parameter.equals("cancelFd")) {
						KmasAppActivity.m_instance.cancelFd();
					}
					else if (parameter.equals("changeFd")) {
						KmasAppActivity.m_instance.changeFd();
					}
					else if (parameter.equals("removeFd")) {
						KmasAppActivity.m_instance.removeFd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		m_instance.runOnUiThread(r);
	}
	/**
	 * appOnResume and appOnPause are reached only after the superclass lifecycle call has
	 * finished.
	 */
	public static native void appOnResume();
	public static native void appOnPause();
	public static native void adHeightChanged(int useHeight);
	public static native int adSign(String packageName);
	public static native int adGravity();
	public static native String adStoreIdRequest(int idStyle);
	public static native String adGirlIdRequest(int idStyle);
	public static native String adBabyIdRequest(int idStyle);
	
	// 必须重载函数
	public abstract void fetchAd();
	public abstract void removeAd();
	public abstract void fetchFd();
	public abstract void showFd();
	public abstract void closeFd();
	public abstract void cancelFd();
	public abstract void changeFd();
	public abstract void removeFd();
}
