package com.dalviro.sandi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：Config的幫助類
 * 
 */
public class MyPreferences {

	private static final int MODE_WORLD_WRITEABLE = 2;
	private static final int MODE_WORLD_READABLE = 1;
	
	/**
	 * 寫字串
	 * @param context
	 * @param tag
	 * @param value
	 */
	private static void writeConfig(Context context, String tag, String value) {
		// All settings live in the private "sandi.cfg" file. commit() writes the change to disk
		// before returning.
		SharedPreferences sp = context.getSharedPreferences("sandi.cfg", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();

		spEd.putString(tag, value);
		spEd.commit();
	}

	/**
	 * 寫Boolean
	 * @param context
	 * @param tag
	 * @param value
	 */
	private static void writeConfig(Context context, String tag, boolean value) {
		// A key must be read with the same type it was written with. SharedPreferences throws
		// ClassCastException on a type mismatch.
		SharedPreferences sp = context.getSharedPreferences("sandi.cfg", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();

		spEd.putBoolean(tag, value);
		spEd.commit();
	}
	
	/**
	 * 寫Int
	 * @param context
	 * @param tag
	 * @param value
	 */
	private static void writeConfig(Context context, String tag, int value) {
		SharedPreferences sp = context.getSharedPreferences("sandi.cfg", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();

		spEd.putInt(tag, value);
		spEd.commit();
	}

	/**
	 * 讀字串
	 * @param context
	 * @param tag
	 * @return
	 */
	private static String readConfig(Context context, String tag) {
		SharedPreferences sp = context.getSharedPreferences("sandi.cfg", Context.MODE_PRIVATE);
		// A missing key reads as "", which is the case the callers' empty-string checks handle.
		String value = sp.getString(tag, "");
	
		return value;
	}

	/**
	 * 讀boolean
	 * @param context
	 * @param tag
	 * @return
	 */
	private static boolean readConfig_Boolean(Context context, String tag) {
		SharedPreferences sp = context.getSharedPreferences("sandi.cfg", Context.MODE_PRIVATE);
		// A missing key reads as false, so remember-password and auto-login start off.
		boolean value = sp.getBoolean(tag, false);

		return value;
	}

	/**
	 * 讀int
	 * @param context
	 * @param tag
	 * @return
	 */
	private static int readConfig_Int(Context context, String tag) {
		SharedPreferences sp = context.getSharedPreferences("sandi.cfg", Context.MODE_PRIVATE);
		// A missing key reads as 0.
		int value = sp.getInt(tag, 0);
	
		return value;
	}
	
	/**
	 * 取得是否記住密碼
	 * @param context
	 * @return true / false
	 */
	public static boolean getRememberPW(Context context) {
		return readConfig_Boolean(context, "remPw");
	}
	
	/**
	 * 設定是否記住密碼
	 * @param context
	 * @param value true / false
	 */
	public static void setRememberPW(Context context, boolean value) {
		writeConfig(context, "remPw", value);
	}
	
	/**
	 * 取得是否自動登入
	 * @param context
	 * @return true / false
	 */
	public static boolean getAutoLogin(Context context) {
		return readConfig_Boolean(context, "autoLogin");
	}
	
	/**
	 * 設定是否自動登入
	 * @param context
	 * @param value true / false
	 */
	public static void setAutoLogin(Context context, boolean value) {
		writeConfig(context, "autoLogin", value);
	}
	
	/**
	 * 取得意單號
	 * @param context
	 * @return billCode
	 */
	public static String getBillCode(Context context) {
		// The "billcode" key holds a single code. It is separate from the ';'-joined list kept
		// under "history".
		return readConfig(context, "billcode");
	}
	
	/**
	 * 設定意單號
	 * @param context
	 * @param value billcode
	 */
	public static void setBillCode(Context context, String value) {
		writeConfig(context, "billcode", value);
	}
	
	/**
	 * 取得電話號碼
	 * @param context
	 * @return string
	 */
	public static String getPhone(Context context) {
		return readConfig(context, "phone");
	}
	
	/**
	 * 設定電話號碼
	 * @param context
	 * @param value 電話號碼
	 */
	public static void setPhone(Context context, String value) {
		writeConfig(context, "phone", value);
	}
	
	/**
	 * 取得意單歷史紀錄
	 * @param context
	 * @return string
	 */
	public static String getBillHistory(Context context) {
		// Holds the raw ';'-joined JSON string that BillHistory parses and rewrites. Anything
		// written here must keep that format.
		return readConfig(context, "history");
	}
	
	/**
	 * 設定意單歷史紀錄
	 * @param context
	 * @param value 意單歷史
	 */
	public static void setBillHistory(Context context, String value) {
		writeConfig(context, "history", value);
	}

	/**
	 *  取得「我的訂單」列表
	 * @param context
	 * @return string
	 */
	public static String getMyOrderList(Context context) {
		// Holds the raw ';'-joined JSON string that MyOrderListHelper parses and rewrites.
		return readConfig(context, "MyOrderList");
	}

	/**
	 * 設定「我的訂單」列表
	 * @param context
	 * @param value orderList(陣列)
	 */
	public static void setMyOrderList(Context context, String value) {
		writeConfig(context, "MyOrderList", value);
	}
	
	/**
	 * 取得「寄件人」姓名
	 * @param context
	 * @return string
	 */
	public static String getName(Context context) {
		// Sender and receiver fields use separate case-sensitive keys, so "Name" and "RecName"
		// never overwrite each other.
		return readConfig(context, "Name");
	}
	
	/**
	 * 設定「寄件人」姓名
	 * @param context
	 * @param value
	 */
	public static void setName(Context context, String value) {
		writeConfig(context, "Name", value);
	}
	
	/**
	 * 取得「寄件人」地址
	 * @param context
	 * @return string
	 */
	public static String getAddress(Context context) {
		return readConfig(context, "Address");
	}
	
	/**
	 * 設定「寄件人」地址
	 * @param context
	 * @param value
	 */
	public static void setAddress(Context context, String value) {
		writeConfig(context, "Address", value);
	}
	
	/**
	 * 取得「商品」
	 * @param context
	 * @return string
	 */
	public static String getProduct(Context context) {
		return readConfig(context, "Product");
	}
	
	/**
	 * 設定「商品」
	 * @param context
	 * @param value
	 */
	public static void setProduct(Context context, String value) {
		writeConfig(context, "Product", value);
	}
	
	/**
	 * 取得「重量」
	 * @param context
	 * @return string
	 */
	public static String getWeight(Context context) {
		// Weight is kept as a string. Any conversion to a number is left to the caller.
		return readConfig(context, "Weight");
	}
	
	/**
	 * 設定「重量」
	 * @param context
	 * @param value
	 */
	public static void setWeight(Context context, String value) {
		writeConfig(context, "Weight", value);
	}
	
	/**
	 * 取得「寄件人公司及部分」
	 * @param context
	 * @return string
	 */
	public static String getCompany(Context context) {
		return readConfig(context, "Company");
	}
	
	/**
	 * 設定「寄件人公司及部分」
	 * @param context
	 * @param value
	 */
	public static void setCompany(Context context, String value) {
		writeConfig(context, "Company", value);
	}
	
	/**
	 * 取得「備註」
	 * @param context
	 * @return string
	 */
	public static String getRemark(Context context) {
		return readConfig(context, "Remark");
	}
	
	/**
	 * 設定「備註」
	 * @param context
	 * @param value
	 */
	public static void setRemark(Context context, String value) {
		writeConfig(context, "Remark", value);
	}
	
	/**
	 * 取得「收件人」姓名
	 * @param context
	 * @return string
	 */
	public static String getRecName(Context context) {
		return readConfig(context, "RecName");
	}
	
	/**
	 * 設定「收件人」姓名
	 * @param context
	 * @param value
	 */
	public static void setRecName(Context context, String value) {
		writeConfig(context, "RecName", value);
	}
	
	/**
	 * 取得「收件人」電話
	 * @param context
	 * @return string
	 */
	public static String getRecPhone(Context context) {
		return readConfig(context, "RecPhone");
	}
	
	/**
	 * 設定「收件人」電話
	 * @param context
	 * @param value
	 */
	public static void setRecPhone(Context context, String value) {
		writeConfig(context, "RecPhone", value);
	}
	
	/**
	 * 取得「收件人」地址
	 * @param context
	 * @return string
	 */
	public static String getRecAddress(Context context) {
		return readConfig(context, "RecAddress");
	}
	
	/**
	 * 設定「收件人」地址
	 * @param context
	 * @param value
	 */
	public static void setRecAddress(Context context, String value) {
		writeConfig(context, "RecAddress", value);
	}
}
