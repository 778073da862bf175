/*
 * Lets the user type a title for a new live video, shows how much of a 140 limit remains, then
 * hands off to PreviewActivity. Each text change runs the TextWatcher, which measures the text
 * with StringUitls.count, stores the result in the shared bundle field and posts a COUNTWORD
 * message. The handler reads the count back and updates the prompt. The start button builds a
 * request URL from the title, passes it on with the title and a zero TIMEOUT, and finishes this
 * screen. The soft keyboard is toggled shortly after creation and hidden again in onDestroy.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.StringUitls;

import java.util.Timer;
import java.util.TimerTask;

public class LiveInfoActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "LiveInfoActivity";
    private View title;
    private Button title_left;
    private EditText videoTitle;
    private ImageButton startLive;
    private TextView prompt;
    /**
     * Shared by the watcher, which fills it, and the handler, which replaces it with the message's
     * data. The start button uses its own local Bundle instead.
     */
    private Bundle bundle = new Bundle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobclickAgent.onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveinfo);
        title = this.findViewById(R.id.freelook_title);
        title_left = (Button) title.findViewById(R.id.title_bt_left);
        title_left.setOnClickListener(this);
        title_left.setBackgroundResource(R.drawable.title_back_normal);
        TextView textView = (TextView) title.findViewById(R.id.textView);
        textView.setText("新炫拍");
        
        startLive = (ImageButton) this.findViewById(R.id.liveinfo_live);
        prompt = (TextView) this.findViewById(R.id.tv_text_limit);
        videoTitle = (EditText) this.findViewById(R.id.liveinfo_edit);
        videoTitle.addTextChangedListener(watcher);
        startLive.setOnClickListener(this);
        
        // show the soft keyboard once the layout is up
        Timer timer = new Timer();
        // The task runs once, 1000 ms later, on the Timer's own thread rather than the UI thread.
        timer.schedule(new TimerTask() {  
            public void run() {  
                InputMethodManager inputManager =  
                    (InputMethodManager) videoTitle.getContext().  
                        getSystemService(Context.INPUT_METHOD_SERVICE);  
                // This is a toggle, so if the keyboard is already open by then, the call closes it
                // instead.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }  
        }, 1000L);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        InputMethodManager imm = (InputMethodManager)getSystemService

        (INPUT_METHOD_SERVICE); 

        // Uses the window token of whichever view holds focus to close the keyboard before the
        // activity goes away.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDestroy();
    }
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.liveinfo_live:
            Intent intent=new Intent(this,PreviewActivity.class);
            String titleText=videoTitle.getText().toString();
            Bundle bundle=new Bundle();
            // The request URL is built from the raw title text, and the title is also passed on
            // its own under "title".
            bundle.putString("URL", InterfaceAddress.setVideoTitle(titleText));
            bundle.putString("title", titleText);
            bundle.putInt("TIMEOUT", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing right after starting the preview takes this screen off the back stack, so
            // backing out of the preview does not return here.
            finish();
            break;
        case R.id.title_bt_left:
            finish();
            break;
        }
    }
    
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MsgConst.COUNTWORD:
                // remaining characters out of 140
                bundle = msg.getData();
                // For example, a count of 20 shows 120, and a count above 140 shows a negative
                // number.
                prompt.setText(String.valueOf(140-bundle.getInt("byte")));
                break;
            }
        };
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is posted to the handler rather than applied here, so the prompt update
            // runs as a separate message on the handler's thread.
            Message message =new Message();
            // Recreates the shared field if it has been left null, before it is reused.
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Measures the whole current text rather than just the span changed in this callback.
            int byteleng = StringUitls.count(videoTitle.getText().toString());
            bundle.putInt("byte", byteleng);
            message.setData(bundle);
            message.what = MsgConst.COUNTWORD;
            handler.sendMessage(message);
            Log.i(TAG, "onTextChanged run!");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
}
