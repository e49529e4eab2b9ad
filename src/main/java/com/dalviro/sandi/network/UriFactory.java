/*
 * Builds the request URIs for the tracking, outlet, region, order and news services by filling a
 * fixed format string with String.format. getSearchBillUri fills two slots, the other format
 * strings one each. Only getSearchBillUri URL-encodes an argument; every other value goes in as
 * given. getCreateOrderUri takes no argument and returns its constant. HttpClient.target may later
 * replace the host of any URI built here.
 */
package com.dalviro.sandi.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriFactory {

    private static final String QUERY_BILL_URI_FORMAT = "http://203.0.113.10/TrackForPhone.aspx?billcode=%s&sign=%s";
    private static final String GET_WDLIST_URI_FORMAT = "http://www.courier.example/get_wdlist_hone.asp?quid=%s";
    private static final String GET_QUYU_URI_FORMAT = "http://www.courier.example/get_quyu_hone.asp?areaid=%s";
    private static final String GET_WD_URI_FORMAT = "http://www.courier.example/get_wd_hone.asp?id=%s";
    private static final String CREATE_ORDER_URI = "http://203.0.113.20/CreateOrder/Post.ashx";
    private static final String SEARCH_ORDER_STATE_URI = "http://203.0.113.20/CreateOrder/SearchOrderState.ashx?ordernumber=%s";
    private static final String GET_NEWS_LIST_URL = "http://www.courier.example/news_getList.asp?messagenum=%s";
    private static final String GET_NEWS_DETAIL_URI_FORMAT = "http://www.courier.example/news_getDetails.asp?id=%s";

    public static String getSearchBillUri(String billCodes, String sign)
	    throws UnsupportedEncodingException {
	// Encoding the bill code keeps spaces or '&' from breaking the query; for example, "A B"
	// becomes "A+B". The sign goes in raw because getMD5 yields only hex digits.
	return String.format(QUERY_BILL_URI_FORMAT, URLEncoder.encode(billCodes, "UTF-8"), sign);
    }

    public static String getWDListUri(String quid) {
	return String.format(GET_WDLIST_URI_FORMAT, quid);
    }

    public static String getCityListUri(int areaid) {
	// Formatting an int with %s gives its decimal text, so areaid 12 yields "areaid=12";
	// getNewsList works the same way.
	return String.format(GET_QUYU_URI_FORMAT, areaid);
    }

    public static String getShopInfoUri(String id) {
	return String.format(GET_WD_URI_FORMAT, id);
    }

    public static String getCreateOrderUri() {
	return CREATE_ORDER_URI;
    }

    public static String getOrderStateUri(String num) {
	return String.format(SEARCH_ORDER_STATE_URI, num);
    }

    public static String getNewsList(int messagenum) {
	return String.format(GET_NEWS_LIST_URL, messagenum);
    }

    public static String getNewsDetail(String id) {
	return String.format(GET_NEWS_DETAIL_URI_FORMAT, id);
    }
}
