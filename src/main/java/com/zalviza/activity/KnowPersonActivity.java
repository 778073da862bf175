/*
 * Lists people the user may know, a page at a time, and lets friend requests be sent from the
 * rows. getKnowPerson queues a paged request on an AsyncLoader. The handler builds an
 * AddFriendAdapter on the first non-empty reply and appends later pages, hiding the progress view
 * after each reply or timeout. The same handler also receives ADD_FRIEND results from the adapter
 * and reports them in a toast. The reload button empties the adapter and fetches page 1. Tapping
 * the last row fetches the next page, and other rows open UserDataActivity for that person.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.adapter.AddFriendAdapter;
import com.zalviza.bean.PersonInfo;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;


public class KnowPersonActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "KnowPersonActivity";
    private View title;
    private Button title_left;
    private Button title_right;
    private ListView listView;
    /**
     * Loading indicator. The reload button shows it, and any GET_KNOWPERSON reply or timeout hides
     * it; ADD_FRIEND does not.
     */
    private View progress;

    private AddFriendAdapter personAdapter;
    private List<PersonInfo> persons;
    private int page = 1;
    /**
     * Becomes true with the first adapter and is never set back to false, so a reload's reply is
     * appended into the cleared adapter instead of building a new one.
     */
    private boolean isAddData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobclickAgent.onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowperson);
        progress = findViewById(R.id.progress);
        title = this.findViewById(R.id.freelook_title);
        title_left = (Button) title.findViewById(R.id.title_bt_left);
        title_left.setOnClickListener(this);
        title_right = (Button) title.findViewById(R.id.title_bt_right);
        title_left.setBackgroundResource(R.drawable.title_back_normal);
        title_right.setBackgroundResource(R.drawable.title_reload);
        title_right.setOnClickListener(this);
        TextView textView = (TextView) title.findViewById(R.id.textView);
        textView.setText("可能认识的人");
        listView = (ListView) findViewById(R.id.knowperson_list);
        listView.setOnItemClickListener(this);
        getKnowPerson(page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getKnowPerson(int page) {
        // The URL is built from the page number alone, with no session ID.
        String url = InterfaceAddress.knowPerson(String.valueOf(page));
        // Zero-padded to "039"; the reply is handled under the same code below.
        String reqID = String.format("%03d", MsgConst.GET_KNOWPERSON);
        Log.i(TAG, "url" + url);
        AsyncLoader loder = new AsyncLoader(handler);
        loder.execute(new String[] { reqID, url });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MsgConst.GET_KNOWPERSON: {

                Log.i(TAG, "+msg.obj" + msg.obj);
                persons = (List<PersonInfo>) msg.obj;
                if (persons != null && persons.size() > 0) {
                    if (isAddData == true) {
                        personAdapter.addList(persons);
                        personAdapter.notifyDataSetChanged();
                    } else {
                        // The adapter is given this handler, so friend requests made from a row
                        // report back under ADD_FRIEND.
                        personAdapter = new AddFriendAdapter(KnowPersonActivity.this, persons, handler);
                        listView.setAdapter(personAdapter);
                        isAddData = true;
                    }

                } else {
                    // isAddData separates the two empty cases. With rows already loaded it means
                    // no further pages; otherwise the first page itself was empty, and a no-data
                    // toast is shown.
                    if (isAddData) {
                        Toast.makeText(KnowPersonActivity.this, getString(R.string.numore_data), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(KnowPersonActivity.this, "无数据", Toast.LENGTH_LONG).show();
                    }

                }

                // Runs after both empty and non-empty replies.
                progress.setVisibility(View.GONE);
            }
                break;
            // result of a friend request sent from the adapter
            case MsgConst.ADD_FRIEND: {
                // The list is redrawn before the result is inspected, whether the reply succeeded,
                // failed or was null.
                personAdapter.notifyDataSetChanged();
                ReturnValue mReturnValue = (ReturnValue) msg.obj;
                if (mReturnValue != null) {
                    // Value "0" shows a success toast and "3" an already-requested toast. Any
                    // other value shows nothing.
                    if (mReturnValue.getValue().equals("0")) {
                        Toast.makeText(KnowPersonActivity.this, "申请成功!", Toast.LENGTH_LONG).show();
                    } else if (mReturnValue.getValue().equals("3")) {
                        Toast.makeText(KnowPersonActivity.this, "已经申请过了!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(KnowPersonActivity.this, "exception!", Toast.LENGTH_LONG).show();
                }

            }
                break;
            // request timed out
            case MsgConst.TIMEOUT:
                Toast.makeText(KnowPersonActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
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
            progress.setVisibility(View.VISIBLE);
            // Before any adapter exists there is nothing to clear, and the reply builds a new one.
            // Afterwards the emptied adapter stays attached, and since isAddData stays true the
            // page-1 reply is appended into it.
            if (personAdapter != null) {
                personAdapter.clear();
                personAdapter.notifyDataSetChanged();
            }
            page = 1;
            getKnowPerson(page);
            break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here the last position is the load-more row, with no offset. With 10 rows, position 9
        // requests the next page and positions 0 to 8 open a profile.
        if (position == personAdapter.getCount() - 1) {
            page++;
            getKnowPerson(page);
        } else {
            Intent intent = new Intent(this, UserDataActivity.class);
            Bundle bundle = new Bundle();
            // Only the person's user ID is passed on, under "userid".
            bundle.putString("userid", ((PersonInfo) personAdapter.getItem(position)).getUserid());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
