package com.zalviza.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalviza.R;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Reading and touching the app's video lists as a user sees them. */
final class Lists {

	private Lists() {
	}

	/** The titles of the videos the list shows, top first. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof VideoInfo) {
				titles.add(((VideoInfo) list.getAdapter().getItem(i)).getVideo_title());
			}
		}
		return titles;
	}

	/** The thumbnail in the row of video i, as laid out on screen. */
	static ImageView thumbnail(ListView list, int i) {
		return (ImageView) list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.item_v_vidoeimg);
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(ListView list) {
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } };
		for (int[] move : moves) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
		}
	}

	/** Whether the pull-to-refresh header shows its spinner. */
	static boolean spinning(ListView list) {
		return list.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE;
	}

	/** Points the app at an address where no server answers, so each call fails, or back at the server. */
	static void serverDown(boolean down) throws Exception {
		Field host = Config.class.getDeclaredField("host");
		host.setAccessible(true);
		host.set(Config.getInstance(), down ? "http://127.0.0.1:1/" : RuntimeEnvironment.getApplication().getString(R.string.host));
	}
}
