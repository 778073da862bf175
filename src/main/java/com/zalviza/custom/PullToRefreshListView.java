/*
 * Adds a pull-down header to a ListView and drives it through four states (tap, pull, release,
 * refreshing), which setState renders as the header's padding, arrow, spinner and label. Touch
 * handling tracks a drag only when it starts at the top of the list and grows the header by half
 * the drag. On lift the list either refreshes or falls back to tap. The owner must call
 * onRefreshComplete() when its work ends, or the header stays refreshing and ignores pulls and
 * taps.
 */
package com.zalviza.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviza.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with one header row at position 0. Pulling the list down past the header and letting
 * go, or tapping the header, asks the listener to refresh; onRefreshComplete() puts the header
 * back and notes the time.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int TAP = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private View header;
	private ProgressBar progress;
	private ImageView image;
	private TextView text;
	private TextView updatedAt;
	private int state = TAP;
	/**
	 * -1 means no pull is being tracked, either because the drag began below the top of the list
	 * or because no gesture is under way.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state != REFRESHING) {
					refresh();
				}
			}
		});
		// Passing false keeps the header out of item clicks. Because the header is added first, it
		// takes adapter position 0 and real items start at 1.
		addHeaderView(header, null, false);
		setState(TAP);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		updatedAt.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		updatedAt.setVisibility(View.VISIBLE);
		setState(TAP);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && state != REFRESHING) {
				// The cast applies before the halving, so a 201.6 px drag gives 201 / 2 = 100 px
				// of padding. The state becomes RELEASE only once that value exceeds the header's
				// height.
				int pulled = (int) (ev.getY() - downY) / 2;
				header.setPadding(0, Math.max(pulled, 0), 0, 0);
				setState(pulled > header.getHeight() ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				refresh();
			} else if (state == PULL) {
				setState(TAP);
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		setState(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void setState(int newState) {
		state = newState;
		// Only PULL and RELEASE keep the drag padding. Every other state snaps the header back to
		// its normal size.
		if (state != PULL && state != RELEASE) {
			header.setPadding(0, 0, 0, 0);
		}
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		image.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		image.setRotation(state == RELEASE ? 180 : 0);
		switch (state) {
		case PULL:
			text.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE:
			text.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			text.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			text.setText(R.string.pull_to_refresh_tap_label);
		}
	}
}
