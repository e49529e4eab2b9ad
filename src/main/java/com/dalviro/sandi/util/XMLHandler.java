/*
 * SAX callbacks that turn each detail element into a map of time, scan type and memo text, and
 * append it to the list the caller passes in. Text can arrive through characters() in pieces, so
 * it is gathered in a buffer. Each element start clears that buffer, so endElement reads only the
 * text since the latest opening tag. The map field holds the record being built between a detail's
 * start and its end.
 */
package com.dalviro.sandi.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能：解析XML的Handler
 * 
 */
public class XMLHandler extends DefaultHandler{
	
	private final String TAG = "XMLHandler";
	
	//要讀取的xml檔之節點名稱
	public final String ELE_ROOT = "root";
	private final String ELE_DETAIL = "detail";
	private final String ELE_TIME = "time";
	private final String ELE_TYPE = "scantype";
	private final String ELE_MEMO = "memo";
	
	//現在解析的map
	HashMap<String, Object> map = null;
	
	//解析完要回傳的datas
	private ArrayList<HashMap<String, Object>> resultItems 
							= null;
	//charaters可能分段回傳, 需將資料暫存到text
	private StringBuilder text;
	
	/**
	 * The handler fills the given list in place, and the caller reads the results through its own
	 * reference once parsing is done.
	 */
	public XMLHandler(ArrayList<HashMap<String,Object>> items){
		text = new StringBuilder();
		
		resultItems = items;
	}
	
	 @Override
	public void startDocument() throws SAXException {
		
		Log.d(TAG, "Start document...");
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Log.d(TAG, "End document...");
	}	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		//新節點開始時清空暫存字串
		text.setLength(0);
		
		// Tags are compared on localName, which SAX fills only when the parser is namespace-aware,
		// as SearchBillActivity makes it.
		if(localName.equalsIgnoreCase(ELE_DETAIL)){
			//解析到detail節點時新增一個map代表新的一筆資料&備註
			map = new HashMap<String, Object>();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		//解析到節點裡面的字串
		text.append(String.valueOf(ch, start, length));
		
	}


	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Child values go into the map created at the last detail start, so time, scantype and
		// memo are expected inside a detail; the end of root adds nothing.
		if(localName.equalsIgnoreCase(ELE_ROOT)){
		}else if(localName.equalsIgnoreCase(ELE_DETAIL)){
			//結束解析detail節點時代表一個新的資料和備註的解析完結, 需將map丟到arraylist中
			resultItems.add(map);
		}else if(localName.equalsIgnoreCase(ELE_TIME)){
			//結束解析time節點時將資料丟入map, 其他節點同理
			map.put("ItemTime", text.toString());
		}else if(localName.equalsIgnoreCase(ELE_TYPE)){
			map.put("ItemType", text.toString());
		}else if(localName.equalsIgnoreCase(ELE_MEMO)){
			map.put("ItemMemo", text.toString());
		}
	}
}
