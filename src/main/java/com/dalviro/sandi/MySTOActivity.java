/*
 * Shows the mysto layout and opens HistoryActivity when its history row is tapped, routing clicks
 * through one id switch.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class MySTOActivity extends Activity implements View.OnClickListener {
	private LinearLayout historyLayout;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.mysto);
		
		this.historyLayout = (LinearLayout) this.findViewById(R.id.mysto_lay_history);
		this.historyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, but only the history layout id starts an activity;
		// any other id does nothing.
		Intent intent = new Intent();
        switch(v.getId())
	    {
	     case R.id.mysto_lay_history:
	    	 intent.setClass(this, HistoryActivity.class);
	    	 this.startActivity(intent);
	     break;
	     default:
		   break;
	    }
	}

}
