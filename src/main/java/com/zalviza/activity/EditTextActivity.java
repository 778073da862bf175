/*
 * Edits one text handed in under the "content" extra, with the title taken from R.string.nickname.
 * Save returns the box's current text under "inputtext" with RESULT_OK. Back finishes without a
 * result, which the caller receives as RESULT_CANCELED. Both title buttons end the activity.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;

public class EditTextActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "EditTextActivity";
	private View title;
	private Button title_left;
	private Button title_right;
	private EditText etInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts the analytics session; MobclickAgent.onPause in onPause ends it.
		MobclickAgent.onResume(this); 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.edittext);
		title = findViewById(R.id.freelook_title);
		title_left = (Button)title.findViewById(R.id.title_bt_left);
		title_left.setOnClickListener(this);
		title_right = (Button)title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText(getString(R.string.save));
		title_right.setOnClickListener(this);
		
		etInput = (EditText)findViewById(R.id.etContent);
		Intent i = getIntent();
		// Extras are required here; the "content" string becomes the starting text of the box.
		String content = i.getExtras().getString("content");
		TextView textView = (TextView) title.findViewById(R.id.textView);  
		textView.setText(getString(R.string.nickname));
		etInput.setText(content);
	}

	@Override
	protected void onPause() { 
		super.onPause(); 
		MobclickAgent.onPause(this); 
	} 

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right:
			Intent i = new Intent();
			Bundle b = new Bundle();
			// The text is returned untrimmed, and an empty box is returned as an empty string.
			b.putString("inputtext", etInput.getText().toString());
			i.putExtras(b);
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}
	
}
