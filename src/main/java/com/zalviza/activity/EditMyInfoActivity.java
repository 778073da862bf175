/*
 * Edits the signed-in user's profile and saves it through two separate requests. onCreate fills
 * the nickname, introduction, birthday and gender from the passed MyInfo. The nickname and
 * introduction are edited on EditTextActivity and EditText2Activity and come back through
 * onActivityResult. Saving sends every field in one update request, while a new portrait, from the
 * camera or a picked photo, is uploaded on its own as soon as it is chosen. Both requests show the
 * shared progress dialog, which the handler dismisses for every reply before reporting success,
 * failure, an exception or a timeout.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.bean.MyInfo;
import com.zalviza.bean.ReturnValue;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.AsyncUploader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 编辑资料: my portrait, gender, nickname and introduction. Started for a result with the MyInfo
 * under "myinfo" (null when nothing has loaded yet); RESULT_OK makes the caller reload it.
 */
public class EditMyInfoActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "EditMyInfoActivity";

	/** Request codes of the screens this one starts. */
	private static final int EDIT_NICK = 1;
	private static final int EDIT_INTRO = 2;
	private static final int TAKE_PHOTO = 3;
	private static final int PICK_PHOTO = 4;

	/** A picked photo is read at about this size in pixels, enough for a portrait. */
	private static final int PORTRAIT_SIZE = 160;

	private View title;
	private Button title_left;
	private Button title_right;
	private ImageView ivPortrait;
	private RadioGroup rgSex;
	private TextView tvNick;
	private TextView tvIntro;
	/**
	 * Holds the dialog of whichever request is running; it is replaced on each save or upload, and
	 * every handler case dismisses it.
	 */
	private ProgressDialog progress;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * These start as "" rather than null so the update request carries empty text when no MyInfo
	 * was passed; onActivityResult replaces nick and intro after an edit.
	 */
	private String nick = "";
	private String intro = "";
	/**
	 * The birthday is never edited here; it is sent back unchanged on save.
	 */
	private String birthday = "";
	/**
	 * The chosen photo is kept until the upload reply and is put on ivPortrait only when the
	 * server answers "0".
	 */
	private Bitmap portrait;

	/**
	 * The handler runs on the main thread, so it may touch views; each case dismisses progress,
	 * which the request behind the message created first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.UPDATE_USER_INFO: // 保存资料返回
				progress.dismiss();
				ReturnValue rv = (ReturnValue) msg.obj;
				// Only the value "0" counts as saved; any other value keeps the screen open so the
				// user can try again.
				if ("0".equals(rv.getValue())) {
					// The home title shows the nickname, and the auto-login reads the saved one.
					Config.getInstance().setNickName(nick);
					Config.getInstance().savepwd();
					Toast.makeText(EditMyInfoActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
					// The caller reloads the profile on RESULT_OK, so the result is set before
					// finish.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(EditMyInfoActivity.this, "保存失败,请重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			case MsgConst.UPLOAD_HEAD_IMAGE: // 头像上传返回: "0" ok, anything else failed
				progress.dismiss();
				if ("0".equals(msg.obj)) {
					ivPortrait.setImageBitmap(portrait);
					// The caller reloads even if the user leaves with back.
					setResult(RESULT_OK);
					Toast.makeText(EditMyInfoActivity.this, getString(R.string.uploadimgok),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditMyInfoActivity.this, getString(R.string.uploadimgerror),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MsgConst.EXCEPTION: // the uploader's exception, or an unreadable reply
				progress.dismiss();
				Toast.makeText(EditMyInfoActivity.this, getString(R.string.exception),
						Toast.LENGTH_SHORT).show();
				break;
			case MsgConst.TIMEOUT: // 超时
				progress.dismiss();
				Toast.makeText(EditMyInfoActivity.this, getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		// FEATURE_NO_TITLE has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_myinfo);

		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setText(getString(R.string.save));
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		((TextView) title.findViewById(R.id.textView)).setText("编辑资料");

		ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
		rgSex = (RadioGroup) findViewById(R.id.rgSex);
		tvNick = (TextView) findViewById(R.id.tvNick_content);
		tvIntro = (TextView) findViewById(R.id.tvAccount_introduce_content);
		findViewById(R.id.llUploadPortrait).setOnClickListener(this);
		findViewById(R.id.rlNick).setOnClickListener(this);
		findViewById(R.id.rlIntro).setOnClickListener(this);

		// UserDataActivity sets only the nickname, address and introduction.
		MyInfo myInfo = (MyInfo) getIntent().getSerializableExtra("myinfo");
		if (myInfo != null) {
			nick = text(myInfo.getScreenname());
			intro = text(myInfo.getIntrodction());
			birthday = text(myInfo.getBirthday());
			// Gender "0" is male and "1" female; without one neither is checked.
			if ("0".equals(myInfo.getGender())) {
				rgSex.check(R.id.rbrgMale);
			} else if ("1".equals(myInfo.getGender())) {
				rgSex.check(R.id.rbrgFemale);
			}
			((TextView) findViewById(R.id.tvAccount_address_content)).setText(myInfo.getAddress());
			if (text(myInfo.getUseravatar()).length() > 0) {
				// The returned drawable is shown at once when it is not null; otherwise the
				// callback shows it when it runs with a drawable. The server's avatar is set as
				// the background, and an uploaded photo is set as the image on top of it.
				Drawable drawable = imageLoader.loadDrawable(myInfo.getUseravatar(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null)
									ivPortrait.setBackgroundDrawable(imageDrawable);
							}
						});
				if (drawable != null) {
					ivPortrait.setBackgroundDrawable(drawable);
				}
			}
		}
		tvNick.setText(nick);
		tvIntro.setText(intro);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** The server's text may be missing; the request needs "" then. */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.title_bt_right: // 保存
			// When no radio button is checked, the request sends gender "" instead of "0" or "1".
			String gender = "";
			if (rgSex.getCheckedRadioButtonId() == R.id.rbrgMale) {
				gender = "0";
			} else if (rgSex.getCheckedRadioButtonId() == R.id.rbrgFemale) {
				gender = "1";
			}
			// progress is assigned before the request starts, so the handler always has a dialog
			// to dismiss.
			progress = ProgressDialog.show(this, null, getString(R.string.saveuserinfo));
			// The address is not edited here: province and city go empty, as in the Sina login.
			String url = InterfaceAddress.updateUserinfo(Config.getInstance().getSessionID(),
					nick, gender, birthday, intro, "", "");
			// The first argument is the message code padded to three digits, so a code of 7
			// becomes "007"; the handler's UPDATE_USER_INFO case takes the reply.
			new AsyncLoader(handler).execute(String.format("%03d", MsgConst.UPDATE_USER_INFO), url);
			break;
		case R.id.rlNick: // 昵称
			Intent nickIntent = new Intent(this, EditTextActivity.class);
			// The current text goes out as "content" so the editor starts from it, and the edited
			// text comes back as "inputtext".
			nickIntent.putExtra("content", nick);
			startActivityForResult(nickIntent, EDIT_NICK);
			break;
		case R.id.rlIntro: // 介绍
			Intent introIntent = new Intent(this, EditText2Activity.class);
			introIntent.putExtra("content", intro);
			startActivityForResult(introIntent, EDIT_INTRO);
			break;
		case R.id.llUploadPortrait: // 上传头像: from the camera or the gallery
			new AlertDialog.Builder(this)
					.setTitle(R.string.selectTitle)
					.setItems(new String[] { getString(R.string.take_photo),
							getString(R.string.pick_photo) },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Item 0 is the camera and item 1 the gallery, in the order of
									// the two strings. If no app handles the intent,
									// startActivityForResult throws ActivityNotFoundException and
									// a long toast is shown instead.
									try {
										if (which == 0) {
											startActivityForResult(new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
										} else {
											Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
											pick.setType("image/*");
											startActivityForResult(pick, PICK_PHOTO);
										}
									} catch (ActivityNotFoundException e) {
										Toast.makeText(EditMyInfoActivity.this,
												getString(R.string.photoPickerNotFoundText),
												Toast.LENGTH_LONG).show();
									}
								}
							}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor, camera or picker leaves every value as it was; on RESULT_OK, data is
		// read without a null check.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case EDIT_NICK:
			nick = data.getExtras().getString("inputtext");
			tvNick.setText(nick);
			break;
		case EDIT_INTRO:
			intro = data.getExtras().getString("inputtext");
			tvIntro.setText(intro);
			break;
		case TAKE_PHOTO: // the camera returns a small picture under "data"
			uploadPortrait((Bitmap) data.getParcelableExtra("data"));
			break;
		case PICK_PHOTO:
			// loadPhoto may return null, and uploadPortrait turns that into the upload-failed
			// toast.
			uploadPortrait(loadPhoto(data.getData()));
			break;
		}
	}

	/** Reads a picked photo scaled down to about PORTRAIT_SIZE; null if it can't be read. */
	private Bitmap loadPhoto(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass decodes only the size into outWidth and outHeight, without allocating
			// pixels. The stream is then reopened because the first read consumed it.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// The sample size is the longer side divided by PORTRAIT_SIZE, at least 1. A 1280x960
			// photo gives 1280 / 160 = 8 and decodes at 160x120; a 100-pixel photo gives 0, which
			// is raised to 1, and decodes at full size.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / PORTRAIT_SIZE);
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap photo = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return photo;
		} catch (Exception e) {
			// Any failure, such as a URI that cannot be opened, is logged and reported as null.
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/** Sends the photo as a PNG to the portrait upload; the reply comes back as UPLOAD_HEAD_IMAGE. */
	private void uploadPortrait(Bitmap photo) {
		if (photo == null) {
			Toast.makeText(this, getString(R.string.uploadimgerror), Toast.LENGTH_SHORT).show();
			return;
		}
		// The photo is kept for the handler, which shows it only after a successful reply.
		portrait = photo;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 does not change the output.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		progress = ProgressDialog.show(this, getString(R.string.uploading),
				getString(R.string.uploadcontent));
		// The uploader receives the target URL as bytes, followed by the image bytes.
		new AsyncUploader(handler).execute(InterfaceAddress.uploadPicture("png").getBytes(),
				out.toByteArray());
	}

}
