/*
 * Shows the records of one bill as a list. The XML reply text arrives as the SEARCH_RESULT extra
 * and is parsed with SAX. XMLHandler fills resultItems with one map per record, keyed by
 * ITEM_TYPE, ITEM_TIME and ITEM_MEMO. SearchAdapter then shows those maps newest-last-first. A
 * parse failure is only printed, and the list shows whatever the handler had added before the
 * error.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.sandi.util.XMLHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SearchBillActivity extends Activity {
	public static final String SEARCH_RESULT = "search_result";
	public static final String ITEM_TYPE = "ItemType";
	public static final String ITEM_TIME = "ItemTime";
	public static final String ITEM_MEMO = "ItemMemo";

	private ListView resultView;
	private ArrayList<HashMap<String, Object>> resultItems;
	private SearchAdapter listItemAdapter;

	/**
	 * Holds one row's three TextViews and is stored as the row view's tag, so a recycled row skips
	 * the findViewById lookups.
	 */
	class CacheView {
		TextView type;
		TextView time;
		TextView memo;
	}

	private class SearchAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> searchList;

		public SearchAdapter(ArrayList<HashMap<String, Object>> searchList) {
			this.searchList = searchList;
		}

		public int getCount() {
			return this.searchList.size();
		}

		/**
		 * Returns the position itself rather than the row's map, so callers of getItem get an
		 * Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is built on every call but is discarded and replaced by the tag when
			// convertView is recycled.
			CacheView cv = new CacheView();

			if (convertView == null) {
				convertView = LayoutInflater.from(SearchBillActivity.this)
						.inflate(R.layout.searchbill_list_item, null);

				cv.type = ((TextView) convertView
						.findViewById(R.id.searchbill_list_item_scantype));
				cv.time = ((TextView) convertView
						.findViewById(R.id.searchbill_list_item_time));
				cv.memo = ((TextView) convertView
						.findViewById(R.id.searchbill_list_item_memo));

				convertView.setTag(cv);
			} else {
				cv = (CacheView) convertView.getTag();
			}

			// Rows are read from the end of the list, so the last parsed record shows first; with
			// 3 items, position 0 reads index 2 and position 2 reads index 0.
			HashMap<String, Object> map = this.searchList.get(getCount()
					- position - 1);
			// Every map must hold all three keys with non-null values, or toString throws here
			// while the row is drawn.
			cv.type.setText(map.get(ITEM_TYPE).toString());
			cv.time.setText(map.get(ITEM_TIME).toString());
			cv.memo.setText(map.get(ITEM_MEMO).toString());
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchbill);

		resultView = (ListView) findViewById(R.id.searchbill_list);
		resultItems = new ArrayList<HashMap<String, Object>>();
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is assumed non-null; this screen is opened by SearBillTypeActivity with the
		// extra always set.
		String result = bundle.getString(SEARCH_RESULT);
		try {
			handleResult(result);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The adapter shares resultItems itself, so the rows are exactly what handleResult managed
		// to add.
		listItemAdapter = new SearchAdapter(resultItems);
		resultView.setAdapter(listItemAdapter);
	}

	private void handleResult(String result) throws SAXException,
			ParserConfigurationException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// XMLHandler compares tags on localName, which only a namespace-aware parser fills.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// never load external entities referenced by the server response
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				// Each external entity resolves to an empty source, so its reference expands to
				// nothing.
				return new InputSource(new StringReader(""));
			}
		});
		XMLHandler handler = new XMLHandler(resultItems);
		reader.setContentHandler(handler);
		InputSource is = new InputSource(new StringReader(result));
		reader.parse(is);
	}
}
