/*
 * Static helpers that send messages to Android Log under a shared tag, but only while the public
 * isDebug flag is true, plus a debug-only toast summarising SDK configuration.
 */
package com.weltario.play.support;

import android.content.Context;
import android.util.Log;

import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

/**
 * Log 打印工具类
 * 
 */
public class NutsLogger {
	
	/**
	 * debug 模式开关
	 */
	public static boolean isDebug = true; 
	/**
	 * 打印信息的tag说明
	 */
	private static final String TAG = "NutsSDK_1.0";

	/**
	 * 错误信息测试打印
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if (isDebug) {
			// Prepending "" turns a null msg into the text "null" before it reaches Log.
			Log.e(TAG, "" + msg);
		}
	}

	/**
	 * 基础信息测试打印
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, "" + msg);
		}
	}

	/**
	 * 警告信息测试打印
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, "" + msg);
		}
	}

	/**
	 * debug信息测试打印
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, "" + msg);
		}
	}

	/**
	 * debug信息测试打印
	 * 
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (isDebug) {
			// Logs under the caller's tag instead of TAG.
			Log.d(tag, "" + msg);
		}
	}
	

	/**
	 * 小土司插件脚本工具
	 */
	public static void ShowSDKConfig(Context context) {

		// Nothing is built or shown while isDebug is false.
		if (isDebug) {
			String AppsFlyer = "AppsFlyer初始化失败";
			if (NutsSDKConfig.isAppsFlyerMessage()) {
				AppsFlyer = "AppsFlyer初始化成功";
			}

			String Google = "此手机支持google框架";
			if (NutsSDKConfig.isGoogleSerciceMessage()) {
				Google = "此手机不支持google框架";
			}

			String CreateRole = "创建角色追踪失败";
			if (NutsSDKConfig.isAppsFlyerMessage()) {
				CreateRole = "创建角色追踪成功";
			}
			String FB = "FacebookID:" + NutsGameUtils.getMeta(context,"com.facebook.sdk.ApplicationId");
			String GA = "GoogleAdsID: \n  " + NutsSDKConfig.getGoogleAdsID();
			// GA was already built by concatenation, which would read "null"; this branch replaces
			// that text.
			if (NutsSDKConfig.getGoogleAdsID() == null) {
				GA = "当前工程没有依赖Google play service";
			}

			// Each status is separated by " \n "; the phone language comes last, without a label.
			NutsToast.getInstence().ToastShow(context,
					" 包名:" + context.getPackageName() + " \n " + 
					FB + " \n " +
					GA + " \n " + 
					AppsFlyer + " \n " + 
					Google + " \n " + 
					CreateRole + " \n " 
					+ NutsSDKConfig.getPhoneLanguage(), 1);

		}
	}

}
