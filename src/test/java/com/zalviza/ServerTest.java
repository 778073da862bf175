package com.zalviza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalviza.global.Config;
import com.zalviza.server.ReplacementServer;
import com.zalviza.server.Store;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the replacement server: each test starts with the
 * server empty and the app signed out, past the splash (which registers Config).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static final Store store = ReplacementServer.store();

	@Before
	public void startServer() throws Exception {
		ReplacementServer.start();
		store.reset();
		for (String name : new String[] { "instance", "context" }) {
			Field field = Config.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		Config.register(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs the main looper, its clock going on, until done holds, while background work (the
	 * loaders) posts back.
	 */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity the app started last; null until one starts. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).peekNextStartedActivity();
	}

	/** Waits until activity starts another, and gives that one's class name. */
	protected static String waitForStart(Activity activity) {
		waitFor(() -> started(activity) != null);
		return started(activity).getComponent().getClassName();
	}

	/** A user the server knows. */
	protected static Store.User user(String name, String password) {
		Store.User user = new Store.User();
		user.name = name;
		user.nick = name;
		user.password = password;
		synchronized (store) {
			store.users.put(name, user);
		}
		return user;
	}

	/** A recorded video stored on the server, 65 seconds long, owned by owner. */
	protected static Store.Video video(String owner, String title) {
		return store.store(owner, title, "1", "65", "video".getBytes());
	}

	/**
	 * Signs name in the way the app does at a later start: its login is saved, and the loader
	 * logs in again by itself at the first call the server answers with "session gone".
	 */
	protected static Store.User signIn(String name, String password) {
		Store.User user = user(name, password);
		Config.getInstance().setUserName(name);
		Config.getInstance().setPassWord(password);
		Config.getInstance().setNickName(name);
		Config.getInstance().savepwd();
		return user;
	}
}
