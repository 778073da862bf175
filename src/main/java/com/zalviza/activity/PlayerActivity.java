/*
 * Plays a list of video URLs in order. play() resets the single MediaPlayer to the selected entry
 * and prepares it asynchronously, and onPrepared starts playback and a one-second runnable that
 * keeps the seek bar and position text in step. When an item completes the next one is played. The
 * previous and next buttons move selected by one and are hidden at either end. Any error shows a
 * toast and closes the screen, and onDestroy stops the runnable and releases the player.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.tools.TimeTools;

import java.util.ArrayList;

/**
 * 视频播放: plays "playlist" from index "selected" on a full-screen surface, with a seek bar,
 * position and length, play/pause, and previous/next within the playlist.
 */
public class PlayerActivity extends Activity implements OnClickListener,
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	public static final String TAG = "PlayerActivity";
	private ArrayList<String> playlist;
	/**
	 * This is the index into playlist of the entry being played. play() reads it, and the buttons
	 * and onCompletion change it first.
	 */
	private int selected;
	private MediaPlayer mediaPlayer;
	private View prepairing;
	private SeekBar seekBar;
	private TextView textPosition;
	private TextView textLength;
	private ImageButton btnPrevious;
	private ImageButton btnTogglePlay;
	private ImageButton btnNext;
	private Handler handler = new Handler();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player);

		Bundle bundle = getIntent().getExtras();
		playlist = (ArrayList<String>) bundle.getSerializable("playlist");
		selected = bundle.getInt("selected");

		prepairing = findViewById(R.id.player_prepairing);
		seekBar = (SeekBar) findViewById(R.id.player_seekbar_progress);
		seekBar.setOnSeekBarChangeListener(this);
		textPosition = (TextView) findViewById(R.id.player_text_position);
		textLength = (TextView) findViewById(R.id.player_text_length);
		btnPrevious = (ImageButton) findViewById(R.id.player_button_previous);
		btnPrevious.setOnClickListener(this);
		btnTogglePlay = (ImageButton) findViewById(R.id.player_button_toggle_play);
		btnTogglePlay.setOnClickListener(this);
		btnNext = (ImageButton) findViewById(R.id.player_button_next);
		btnNext.setOnClickListener(this);
		SurfaceView surface = (SurfaceView) findViewById(R.id.player_surface);
		surface.getHolder().addCallback(this);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		play();
	}

	/**
	 * Prepares playlist item "selected"; playback starts once it is prepared.
	 */
	private void play() {
		// Position updates stop here until onPrepared posts them again.
		handler.removeCallbacks(progress);
		prepairing.setVisibility(View.VISIBLE);
		// Play and seek stay disabled until onPrepared, because start and seekTo are not valid
		// while the player is still preparing.
		btnTogglePlay.setEnabled(false);
		seekBar.setEnabled(false);
		seekBar.setProgress(0);
		textPosition.setText(TimeTools.timeLength("0"));
		textLength.setText(TimeTools.timeLength("0"));
		// Hiding the buttons at the ends keeps selected within 0 to size - 1. At index 0 previous
		// is invisible, and at the last index next is; invisible views receive no clicks.
		btnPrevious.setVisibility(selected > 0 ? View.VISIBLE : View.INVISIBLE);
		btnNext.setVisibility(selected < playlist.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		Log.i(TAG, "play " + selected + ": " + playlist.get(selected));
		try {
			// reset() returns a used player to the idle state that setDataSource requires.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(playlist.get(selected));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// A failure here is handled like a player error, with a toast and finish.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Shows the position every second while the screen is open. */
	private Runnable progress = new Runnable() {
		public void run() {
			// The position is in milliseconds, the same unit as the seek bar's max, and is divided
			// by 1000 for the text; 95000 ms passes "95" to TimeTools.timeLength.
			int position = mediaPlayer.getCurrentPosition();
			seekBar.setProgress(position);
			textPosition.setText(TimeTools.timeLength(String.valueOf(position / 1000)));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepairing.setVisibility(View.GONE);
		// The seek bar's range is the duration in milliseconds, so its progress maps straight to
		// seekTo.
		seekBar.setMax(mp.getDuration());
		seekBar.setEnabled(true);
		textLength.setText(TimeTools.timeLength(String.valueOf(mp.getDuration() / 1000)));
		btnTogglePlay.setEnabled(true);
		mp.start();
		btnTogglePlay.setImageResource(R.drawable.btn_play_1);
		handler.post(progress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the last item playback stops and only the icon changes to play. A later tap on play
		// calls start, which replays this item from the beginning.
		if (selected < playlist.size() - 1) {
			selected++;
			play();
		} else {
			btnTogglePlay.setImageResource(R.drawable.btn_play_0);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError " + what + "," + extra);
		Toast.makeText(this, "视频播放失败", Toast.LENGTH_LONG).show();
		finish();
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_button_toggle_play:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				btnTogglePlay.setImageResource(R.drawable.btn_play_0);
			} else {
				mediaPlayer.start();
				btnTogglePlay.setImageResource(R.drawable.btn_play_1);
			}
			break;
		case R.id.player_button_previous:
			selected--;
			play();
			break;
		case R.id.player_button_next:
			selected++;
			play();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only drags by the user seek; the runnable's own setProgress calls arrive with fromUser
		// false and are ignored.
		if (fromUser) {
			mediaPlayer.seekTo(progress);
			textPosition.setText(TimeTools.timeLength(String.valueOf(progress / 1000)));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is attached once the surface exists and detached in surfaceDestroyed when it
		// goes away.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mediaPlayer.setDisplay(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen pauses playback, and it does not resume by itself; the user taps
		// play.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			btnTogglePlay.setImageResource(R.drawable.btn_play_0);
		}
	}

	@Override
	protected void onDestroy() {
		// The runnable is removed first so it cannot call getCurrentPosition on a released player.
		handler.removeCallbacks(progress);
		mediaPlayer.release();
		super.onDestroy();
	}
}
