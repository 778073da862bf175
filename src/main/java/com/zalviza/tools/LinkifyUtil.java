package com.zalviza.tools;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * @ClassName LinkifyUtil
 * @Description Turns a TextView's text into a link that starts an activity.
 */
public class LinkifyUtil {

	private final Context context;

	public LinkifyUtil(Context context) {
		this.context = context;
	}

	/** The whole text of view becomes one link; tapping it starts intent. */
	public void addIntentLink(final Intent intent, TextView view) {
		SpannableString text = new SpannableString(view.getText());
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				context.startActivity(intent);
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
