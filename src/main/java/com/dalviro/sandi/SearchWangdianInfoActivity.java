/*
 * Shows one outlet's details passed as the "wangdianInfoStr" extra. The text has its tags
 * stripped, is split on "::" into key=value pairs, and each value goes to the text view whose key
 * fragment the key contains. A back button is wired to BackClickListener.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchWangdianInfoActivity extends Activity {

	/**
	 * Matched with contains in the order checked below, so the first fragment found in a key
	 * decides the view and later ones are not tried.
	 */
	private final String nameKey = "name";
	private final String addressKey = "address";
	private final String telKey = "telnumbe";
	private final String managerKey = "manager";
	private final String sureAreaKey = "surearea";
	private final String noAreaKey = "noarea";

	/**
	 * Removes every <...> run and keeps the text between them, for example "<b>A</b>x" becomes
	 * "Ax"; the empty replacement means no group references are expanded.
	 */
	public static String stripTags(String value) {
		Pattern tag = Pattern.compile("<([^>]*)>");
		Matcher tagMatcher = tag.matcher(value);
		StringBuffer valueBuffer = new StringBuffer();
		boolean result = tagMatcher.find();
		while (result) {
			tagMatcher.appendReplacement(valueBuffer, "");
			result = tagMatcher.find();
		}
		tagMatcher.appendTail(valueBuffer);
		return valueBuffer.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangdian_details);

		String wangdianMsg = getIntent().getStringExtra("wangdianInfoStr");

		// Tags go before splitting, so markup cannot end up inside keys or values.
		wangdianMsg = stripTags(wangdianMsg);

		String[] wangdianStrings = wangdianMsg.split("::");

		TextView wangdianName = (TextView) findViewById(R.id.wangdian_name);
		TextView wangdianManager = (TextView) findViewById(R.id.wangdian_manager);
		TextView wangdianTel = (TextView) findViewById(R.id.wangdian_tel);
		TextView wangdianAddress = (TextView) findViewById(R.id.wangdian_address);
		TextView wangdianSureArea = (TextView) findViewById(R.id.wangdian_look_area);
		TextView wangdianNoArea = (TextView) findViewById(R.id.wangdian_unlook_area);

		Button button = (Button) findViewById(R.id.bt_back);

		button.setOnClickListener(new BackClickListener(this));

		for (int i = 0; i < wangdianStrings.length; i++) {
			String disp = wangdianStrings[i];
			// A value keeps only the text up to a second '=', so "a=b=c" gives "b"; "name=" splits
			// to one part because trailing empty strings are dropped, so it is skipped.
			String[] kv = disp.split("=");
			String k = null;
			String v = null;
			if (kv.length < 2) {
				continue;
			}
			k = kv[0];
			v = kv[1];

			// Keys that match no fragment are ignored, and views no key reaches keep their layout
			// text.
			if (k.contains(this.nameKey)) {
				wangdianName.setText(v);
			} else if (k.contains(this.addressKey)) {
				wangdianAddress.setText(v);
			} else if (k.contains(this.telKey)) {
				wangdianTel.setText(v);
			} else if (k.contains(this.managerKey)) {
				wangdianManager.setText(v);
			} else if (k.contains(this.sureAreaKey)) {
				wangdianSureArea.setText(v);
			} else if (k.contains(this.noAreaKey)) {
				wangdianNoArea.setText(v);
			}
		}
	}
}
