package com.zalviza.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.global.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the people and letter tests: their users are made and signed in through the app's screens. */
public abstract class PeopleTest extends ServerTest {

	/** Registers name on the registration screen; the app is then signed in as name. */
	static void register(String name) {
		RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.editUserName)).setText(name);
		((EditText) screen.findViewById(R.id.editPassword)).setText("secret1");
		((EditText) screen.findViewById(R.id.editRePassword)).setText("secret1");
		screen.findViewById(R.id.btnok).performClick();
		next(screen);
	}

	/** Logs out and logs name in again on the login screen. */
	static void login(String name) {
		Config.getInstance().clearLogin();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.login_useraccount)).setText(name);
		((EditText) screen.findViewById(R.id.login_userpwd)).setText("secret1");
		screen.findViewById(R.id.login_loginbtn).performClick();
		next(screen);
	}

	/** Waits for the next activity started and takes it off Robolectric's list. */
	static Intent next(Activity activity) {
		waitFor(() -> started(activity) != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen the intent names, as the app would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The profile page of userid, once it has loaded. */
	static UserDataActivity userPage(String userid) {
		UserDataActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class)
				.putExtra("userid", userid));
		waitFor(() -> text(page, R.id.userdata_nickname).length() > 0);
		return page;
	}

	/** The list, once its adapter is set. */
	static ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}
}
