package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import stubserver.StubServer;

/** What the tests share: a fresh process state, the replacement server, the login and the menu hop. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	private static Map<Field, Object> initialStatics;
	protected StubServer server;

	@Before
	public void startServer() throws Exception
	{
		resetStatics();
		server = StubServer.start(0);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** The app's statics as a new process has them: the tests share one class loader. */
	private static void resetStatics() throws Exception
	{
		if (initialStatics == null)
		{
			initialStatics = new HashMap<Field, Object>();
			collectStatics(new File(AppTest.class.getResource("/com/lorsatix/app/Login.class").toURI()).getParentFile(), "com.lorsatix.app.");
		}
		for (Map.Entry<Field, Object> entry : initialStatics.entrySet())
			entry.getKey().set(null, copy(entry.getValue()));
	}

	private static void collectStatics(File folder, String prefix) throws Exception
	{
		for (File file : folder.listFiles())
		{
			if (file.isDirectory())
				collectStatics(file, prefix + file.getName() + ".");
			else if (file.getName().endsWith(".class"))
				for (Field field : Class.forName(prefix + file.getName().replace(".class", "")).getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
					{
						field.setAccessible(true);
						initialStatics.put(field, copy(field.get(null)));
					}
		}
	}

	private static Object copy(Object value)
	{
		return value instanceof Object[] ? ((Object[]) value).clone() : value;
	}

	/** Runs the main looper until the condition holds; the app works on its own threads. */
	protected static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 120000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	protected String url()
	{
		return "127.0.0.1:" + server.port() + "/Webservice";
	}

	protected static Login startLogin()
	{
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	protected static void type(View root, int id, String text)
	{
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id)
	{
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Login with the given id and PIN. */
	protected static void pressLogin(Login login, String user, String pin)
	{
		View root = login.getWindow().getDecorView();
		type(root, R.id.etUserId, user);
		type(root, R.id.etPassword, pin);
		click(root, R.id.btnLogin);
	}

	/** Waits for a dialog other than the progress dialog and hands it back. */
	protected static Dialog waitForDialog(Dialog previous)
	{
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d != previous && d.isShowing() && !(d instanceof android.app.ProgressDialog);
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The first value the query finds in the app's database, or null. */
	protected static String local(String sql)
	{
		try (android.database.Cursor c = Constants.serviceDB.rawQuery(sql, null))
		{
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** The first value the query finds in the server's database, or null. */
	protected String remote(String sql) throws java.sql.SQLException
	{
		try (java.sql.ResultSet rs = server.db().createStatement().executeQuery(sql))
		{
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Runs the item service that Login starts (Robolectric only records it) until it has stored its lists. */
	protected static void masterItems()
	{
		Robolectric.buildService(MasterItemService.class).create().startCommand(0, 0);
		waitFor(() -> Login.isMasterItemPorted);
	}

	/** Waits until no progress dialog shows: the screen's background work is done. */
	protected static void settle()
	{
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof android.app.ProgressDialog && d.isShowing());
		});
	}

	/** Fills the URL dialog, which is showing, and presses Ok. */
	protected static void enterUrl(Dialog dialog, String url, String type)
	{
		type(dialog.getWindow().getDecorView(), R.id.etEnterUrl, url);
		Spinner spinner = (Spinner) dialog.findViewById(R.id.sprAppType);
		spinner.setSelection(type.equals("GE") ? 1 : type.equals("S2000") ? 2 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		click(dialog.getWindow().getDecorView(), R.id.btnOk);
	}

	/** First start: Login asks for the server's URL, which is stored with the app type. */
	protected Login setUrl(String type)
	{
		Login login = startLogin();
		pressLogin(login, "T1", "1234");
		Dialog dialog = waitForDialog(null);
		enterUrl(dialog, url(), type);
		waitFor(() -> !dialog.isShowing());
		assertEquals(url(), Constants.strURL);
		return login;
	}

	/** Logs in online and opens the dashboard the login starts. */
	protected ChangeStatus login(String user, String pin, String type)
	{
		Login login = setUrl(type);
		pressLogin(login, user, pin);
		return next(login, ChangeStatus.class);
	}

	protected ChangeStatus login()
	{
		return login("T1", "1234", "GE");
	}

	/** Builds the activity that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> type)
	{
		Intent[] intent = new Intent[1];
		waitFor(() -> {
			Intent started = shadowOf(from).getNextStartedActivity();
			if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(type.getName()))
				intent[0] = started;
			return intent[0] != null;
		});
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	/** Opens a screen through the options menu. */
	protected static <T extends Activity> T menu(Activity from, int item, Class<T> type)
	{
		shadowOf(from).clickMenuItem(item);
		return next(from, type);
	}

	/** The message of the newest alert, once one shows. */
	protected static String alert()
	{
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	protected static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static android.content.Context context()
	{
		return RuntimeEnvironment.getApplication();
	}
}
