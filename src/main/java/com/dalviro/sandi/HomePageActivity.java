/*
 * Shows the app's home menu: a list whose rows pair the six icons in picItems with titles from the
 * home_title string array. A tap on a row opens the matching feature screen. Each row is a map
 * under the PICTURE and TITLE keys, which SimpleAdapter binds to the icon and title views of
 * home_list_item. The click handler picks the screen by row position alone, so the row order and
 * the switch must change together.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页
 * 
 * 
 */
public class HomePageActivity extends Activity {

    /**
     * 控件相关属性
     */
    private ListView mListView;// 列表
    private SimpleAdapter listItemAdapter; // ListItem适配器
    /**
     * PICTURE and TITLE are used both to fill each row map and as the adapter's source keys, so
     * they must match.
     */
    private final String PICTURE = "pic";
    private final String TITLE = "title";
    private Context mContext;

    /**
     * 两个数组
     */
    private final int[] picItems = { R.drawable.icon_home_news,
            R.drawable.icon_home_search, R.drawable.icon_home_shop, R.drawable.icon_home_mysto,
            R.drawable.icon_home_company, R.drawable.icon_home_info, };// 图标数组
    /**
     * Must hold at least as many entries as picItems, or the loop in onCreate throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titleItems;
    private ArrayList<Map<String, Object>> arrayLists;// 存储数组列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // mContext is kept so the click listener can build Intents with the activity as context.
        mContext = this;
        // 初始化
        titleItems = getResources().getStringArray(R.array.home_title);
        mListView = (ListView) findViewById(R.id.home_list);
        arrayLists = new ArrayList<Map<String, Object>>();// 数组列表

        // 将数组装入列表中
        Map<String, Object> map;
        // Icons and titles pair by index: i = 1 puts icon_home_search with titleItems[1], and rows
        // appear in the same order.
        for (int i = 0; i < picItems.length; i++) {
            map = new HashMap<String, Object>();
            map.put(PICTURE, picItems[i]);
            map.put(TITLE, titleItems[i]);
            arrayLists.add(map);
        }
        if (arrayLists != null) {
            // 构造Adapter
            listItemAdapter = new SimpleAdapter(this, arrayLists,// 数据源
                    R.layout.home_list_item,// ListItem的XML的ID
                    new String[] { PICTURE, TITLE },// 动态数组与ListItem对应的子项
                    new int[] { R.id.home_item_icon, R.id.home_item_title, });// ListItem中图标与标题的ID
        }
        // 设置adapter
        mListView.setAdapter(listItemAdapter);
        // 为列表设置点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The position is the row in picItems order: 0 news, 1 bill search, 2 shop
                // search, 3 MySTO, 4 company, 5 version.
                switch (position) {
                    case 0:
                        // Each case builds an explicit Intent for one screen; a position outside 0
                        // to 5 opens nothing.
                        intent = new Intent(mContext, NewsActivity.class);
                        HomePageActivity.this.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(mContext, SearBillTypeActivity.class);
                        HomePageActivity.this.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(mContext, SearchShopActivity.class);
                        HomePageActivity.this.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(mContext, MySTOActivity.class);
                        HomePageActivity.this.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(mContext, CompanyInfoActivity.class);
                        HomePageActivity.this.startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(mContext, VersionActivity.class);
                        HomePageActivity.this.startActivity(intent);
                        break;
                }
            }
        });
    }
}
