/*
 * Keeps a list of bill codes, each with the time it was first added, in one preference string of
 * JSON objects joined by ';', such as {"billcode":"A","timestamp":"…"};{…}. Each method reads the
 * whole string through MyPreferences, splits it and parses every piece. addBill and deleteBill
 * then write the whole edited string back, so each call sees the result of the one before it.
 */
package com.dalviro.sandi.util;

import android.content.Context;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BillHistory {
	
	/**
	 * These keys name the fields inside each stored JSON object and also the keys of the maps that
	 * getBillList returns.
	 */
	public static final String BILL_CODE = "billcode";
	public static final String TIME_STAMP = "timestamp";
	
	public static ArrayList<HashMap<String, String>> getBillList(Context context) throws JSONException{
		
		ArrayList<HashMap<String, String>> retBills = new ArrayList<HashMap<String, String>>();
		
		String history = MyPreferences.getBillHistory(context);
		
		// readConfig returns "" when nothing is stored, so an empty history gives an empty list
		// rather than a parse error.
		if(history != null && !history.equals("")){
			String[] billItems = history.split(";");
			
			for(int i = 0; i<billItems.length; i++){
				JSONObject billItem = new JSONObject(billItems[i]);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(BILL_CODE, billItem.getString(BILL_CODE));
				map.put(TIME_STAMP, billItem.getString(TIME_STAMP));
				
				retBills.add(map);
			}
		}
		
		
		
		return retBills;
		
	}
	
	public static void addBill(Context context, String billCode) throws JSONException{
		String history = MyPreferences.getBillHistory(context);
		
		boolean addItem = true;
		
		if(history != null && !history.equals("")){
			String[] billItems = history.split(";");
			for(int i = 0; i < billItems.length; i++){
				JSONObject billItem = new JSONObject(billItems[i]);
				
				// Codes match without regard to case, so adding "ab" after "AB" leaves the history
				// unchanged and keeps the first timestamp.
				if(billCode.equalsIgnoreCase(billItem.getString(BILL_CODE))){
					addItem = false;
					break;
				}
			}
		}
		
		if(addItem){
			JSONObject retItem = new JSONObject();
			retItem.put(BILL_CODE, billCode);
			retItem.put(TIME_STAMP, getTimeStamp());
			
			// With no history yet, the new item becomes the whole string, so the stored text never
			// starts with ';'.
			if(history != null && !history.equals("")){
				history = history + ";" + retItem.toString();
				MyPreferences.setBillHistory(context, history);
			}else{
				MyPreferences.setBillHistory(context, retItem.toString());
			}
		}
	}
	
	
	public static boolean deleteBill(Context context, String billCode) throws JSONException{
		String history = MyPreferences.getBillHistory(context);
		
		boolean deleted = false;
		
		if(history != null && !history.equals("")){
			String[] billItems = history.split(";");
			for(int i = 0; i < billItems.length; i++){
				JSONObject billItem = new JSONObject(billItems[i]);
				
				if(billCode.equalsIgnoreCase(billItem.getString(BILL_CODE))){
					deleted = true;
					
					// Removes the entry together with one neighbouring separator: for "A;B;C",
					// index 0 drops "A;", index 2 drops ";C", and a lone entry leaves "".
					if(billItems.length < 2){
						history = history.replace(billItems[i], "");
					}else if(i == 0){
						history = history.replace(billItems[i] + ";", "");
					}else{
						history = history.replace(";" + billItems[i], "");
					}
					
					MyPreferences.setBillHistory(context, history);
					
					break;
				}
			}
		}
		
		return deleted;
	}
	
	
	private static String getTimeStamp(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String date = sDateFormat.format(new Date());
		
		Time now = new Time();
		now.setToNow();
		
		String hour, minute, second;
		
		// Pads each field to two digits, so 7:5:30 becomes "07:05:30" and the full stamp reads
		// like "yyyy/MM/dd HH:mm:ss".
		hour = now.hour > 9 ? (now.hour+ "") : ("0" + now.hour);
		minute = now.minute > 9 ? (now.minute + "") : ("0" + now.minute);
		second = now.second > 9 ? (now.second + "") : ("0" + now.second);	
		
		String time = hour + ":" + minute + ":" + second;
		
		return date + " " + time;
	}

}
