/*
 * Keeps the user's order list as one preference string of JSON objects joined by ';', each holding
 * an order code and a time supplied by the caller. Reading, appending and deleting follow the same
 * flow as BillHistory, but under the MyOrderList preference key and the "ordercode" field. Every
 * call rereads and rewrites the whole string, so a change shows up on the next call.
 */
package com.dalviro.sandi.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：幫我查訂單紀錄的
 */
public class MyOrderListHelper {
	public static final String ORDER_CODE = "ordercode";
	public static final String TIME_STAMP = "timestamp";
	
	public static ArrayList<HashMap<String, String>> getBillList(Context context) throws JSONException{
		
		ArrayList<HashMap<String, String>> retBills = new ArrayList<HashMap<String, String>>();
		
		String history = MyPreferences.getMyOrderList(context);
		
		if(history != null && !history.equals("")){
			String[] billItems = history.split(";");
			
			for(int i = 0; i<billItems.length; i++){
				JSONObject billItem = new JSONObject(billItems[i]);
				HashMap<String, String> map = new HashMap<String, String>();
				// getString throws JSONException when a stored object lacks either key, which
				// aborts the whole list rather than skipping that entry.
				map.put(ORDER_CODE, billItem.getString(ORDER_CODE));
				map.put(TIME_STAMP, billItem.getString(TIME_STAMP));
				
				retBills.add(map);
			}
		}
		
		
		
		return retBills;
		
	}
	
	/**
	 * orderTime is stored exactly as given, whereas BillHistory stamps the current time. If the
	 * code already exists, matched case-insensitively, that entry keeps its original time and
	 * nothing is written.
	 */
	public static void addBill(Context context, String billCode, String orderTime) throws JSONException{
		String history = MyPreferences.getMyOrderList(context);
		
		boolean addItem = true;
		
		if(history != null && !history.equals("")){
			String[] billItems = history.split(";");
			for(int i = 0; i < billItems.length; i++){
				JSONObject billItem = new JSONObject(billItems[i]);
				
				if(billCode.equalsIgnoreCase(billItem.getString(ORDER_CODE))){
					addItem = false;
					break;
				}
			}
		}
		
		if(addItem){
			JSONObject retItem = new JSONObject();
			retItem.put(ORDER_CODE, billCode);
			retItem.put(TIME_STAMP, orderTime);
			
			if(history != null && !history.equals("")){
				history = history + ";" + retItem.toString();
				MyPreferences.setMyOrderList(context, history);
			}else{
				MyPreferences.setMyOrderList(context, retItem.toString());
			}
		}
	}
	
	
	public static boolean deleteBill(Context context, String billCode) throws JSONException{
		String history = MyPreferences.getMyOrderList(context);
		
		boolean deleted = false;
		
		if(history != null && !history.equals("")){
			String[] billItems = history.split(";");
			for(int i = 0; i < billItems.length; i++){
				JSONObject billItem = new JSONObject(billItems[i]);
				
				if(billCode.equalsIgnoreCase(billItem.getString(ORDER_CODE))){
					deleted = true;
					
					// A single entry is erased to "", which the next read treats as no history;
					// otherwise one adjacent ';' is removed along with the entry.
					if(billItems.length < 2){
						history = history.replace(billItems[i], "");
					}else if(i == 0){
						history = history.replace(billItems[i] + ";", "");
					}else{
						history = history.replace(";" + billItems[i], "");
					}
					
					MyPreferences.setMyOrderList(context, history);
					
					break;
				}
			}
		}
		
		return deleted;
	}

}
