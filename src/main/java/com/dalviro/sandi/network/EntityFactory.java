/*
 * Turns the ten order fields into a UTF-8 URL-encoded form body for the order POST. Each argument
 * maps to one fixed form key, so the caller's argument order decides which value lands under which
 * key.
 */
package com.dalviro.sandi.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class EntityFactory {

    /**
     * Arguments map by position: phone goes to "mobilephone", name goes to "username", and each
     * other argument goes to the key of the same name.
     */
    public static StringEntity getOrderEntity(String phone, String name,
	    String address, String product, String weight,
	    String receiver_name, String receiver_phone,
	    String receiver_address, String company, String remark) {

	ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	nameValuePair.add(new BasicNameValuePair("mobilephone", phone));
	nameValuePair.add(new BasicNameValuePair("username", name));
	nameValuePair.add(new BasicNameValuePair("address", address));
	nameValuePair.add(new BasicNameValuePair("product", product));
	nameValuePair.add(new BasicNameValuePair("weight", weight));
	nameValuePair.add(new BasicNameValuePair("receiver_name",
		receiver_name));
	nameValuePair.add(new BasicNameValuePair("receiver_phone",
		receiver_phone));
	nameValuePair.add(new BasicNameValuePair("receiver_address",
		receiver_address));
	nameValuePair.add(new BasicNameValuePair("company", company));
	nameValuePair.add(new BasicNameValuePair("remark", remark));

	StringEntity entity = null;
	// If UTF-8 is refused, the error is logged and null is returned, and doPost then sets that
	// null as the request body.
	try {
	    entity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
	} catch (UnsupportedEncodingException e) {
	    Log.e("getOrderEntity", e.getMessage());
	}
	return entity;
    }
}
