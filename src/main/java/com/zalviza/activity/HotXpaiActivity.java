/*
 * Shows a paged list of hot videos and opens the detail screen for a tapped one. Each page request
 * goes through an AsyncLoader with the HOTXPAI code, and the handler receives the reply on the
 * activity's thread. The first non-empty page after a load or reload becomes a new VideoAdapter,
 * and later pages are appended to it. The shared fields page and isAddData decide which of the two
 * happens. Reloading resets both, while a tap on the load-more position only advances page.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.VideoAdapter;
import com.zalviza.bean.VideoInfo;
import com.zalviza.custom.PullToRefreshListView;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;


public class HotXpaiActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "HotXpaiActivity";
    private View title;
    private Button title_left;
    private Button title_right;
    private PullToRefreshListView listView;
    /**
     * Page number sent with the next request. It starts at 1, is reset by both reload paths and is
     * raised by load-more taps.
     */
    private int page = 1;
    /**
     * Chooses between replacing the adapter (false) and appending to it (true). It becomes true
     * after the first shown page.
     */
    private boolean isAddData = false;
    private VideoAdapter videoAdapter;
    private List<VideoInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobclickAgent.onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotxpai);
        title = this.findViewById(R.id.freelook_title);
        title_left = (Button) title.findViewById(R.id.title_bt_left);
        title_left.setOnClickListener(this);
        title_right = (Button) title.findViewById(R.id.title_bt_right);
        title_left.setBackgroundResource(R.drawable.title_back_normal);
        title_right.setBackgroundResource(R.drawable.title_reload);
        title_right.setOnClickListener(this);
        TextView textView = (TextView) title.findViewById(R.id.textView);
        textView.setText("热门炫拍");
        listView = (PullToRefreshListView) findViewById(R.id.hotxpai_listview);
        // A pull gesture reloads from page 1 and replaces whatever the list holds.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                isAddData = false;
                page = 1;
                getHotXpai(page);
            }
        });
        listView.setOnItemClickListener(this);
        getHotXpai(page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void getHotXpai(int pageid) {
        // Same request shape as the comment list, but with the hot-video type constant: session
        // ID, type and page number.
        String url = InterfaceAddress.getHotXpai(Config.getInstance().getSessionID(), MsgConst.TPYE_HOT_VIDEO, String.valueOf(pageid));
        // Zero-padded to "022"; the reply is handled under the same code below.
        String reqID = String.format("%03d", MsgConst.HOTXPAI);
        Log.i(TAG, "url" + url);
        AsyncLoader loder = new AsyncLoader(handler);
        // The reply arrives at handler under the HOTXPAI code, or under TIMEOUT.
        loder.execute(new String[] { reqID, url });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MsgConst.HOTXPAI: {

                Log.i(TAG, "" + msg.obj);
                // A null list counts as empty and takes the no-more-data branch.
                list = (List<VideoInfo>) msg.obj;
                if (list != null && list.size() > 0) {
                    // Replace mode installs a fresh adapter and ends the pull spinner. Append mode
                    // adds to the existing adapter and redraws it.
                    if (isAddData == false) {
                        videoAdapter = new VideoAdapter(HotXpaiActivity.this, list);
                        listView.setAdapter(videoAdapter);
                        isAddData = true;
                        listView.onRefreshComplete();
                    } else {
                        videoAdapter.addList(list);
                        videoAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null or empty reply means there is nothing more; page is not rolled back.
                    Toast.makeText(HotXpaiActivity.this, getString(R.string.numore_data), Toast.LENGTH_LONG).show();
                    listView.onRefreshComplete();
                }
            }
                break;

            // request timed out
            case MsgConst.TIMEOUT:
                Toast.makeText(HotXpaiActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                // On timeout only the spinner is stopped, and the loaded rows stay visible.
                listView.onRefreshComplete();
                break;

            }
            super.handleMessage(msg);
        };
    };

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bt_left:
            finish();
            break;
        case R.id.title_bt_right:
            // The reload button resets exactly what pull-to-refresh resets, so the reply rebuilds
            // the adapter.
            isAddData = false;
            page = 1;
            getHotXpai(page);
            break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap at the position equal to the adapter's count loads more. For example, with 20
        // videos shown, position 20 requests the next page.
        if (position == videoAdapter.getCount()) {
            page++;
            getHotXpai(page);
        } else {
            Intent intent = new Intent(this, VideoInfoActivity.class);
            Bundle bundle = new Bundle();
            // Rows are looked up at position minus one, so position 5 opens adapter item 4.
            bundle.putSerializable("video", (VideoInfo) videoAdapter.getItem(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
