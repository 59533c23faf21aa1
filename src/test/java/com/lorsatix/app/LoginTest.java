/*
 * Robolectric tests of the login screen that drive it through helpers inherited from AppTest, such
 * as pressLogin, alert, next and login, and then check the resulting dialogs, alert texts, rows in
 * Constants.serviceDB and the services the application started or stopped. The tests cover
 * first-start URL entry, field validation, refused and offline logins, the super-user URL dialog,
 * the refresh-database and upgrade check boxes, and Exit. Service checks drain Robolectric's
 * queues of started and stopped service intents, so each test sees only what happened since the
 * last drain.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

public class LoginTest extends AppTest
{
	/**
	 * Pops intents from the shadow application's started or stopped queue until it is empty and
	 * keeps each component's short class name, such as ".CheckConnection". Because the queue is
	 * consumed, a second call returns only services started or stopped after the first one, and
	 * duplicates collapse in the set.
	 */
	private static Set<String> services(boolean started)
	{
		Application app = (Application) context();
		Set<String> names = new HashSet<String>();
		Intent intent;
		while ((intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null)
			names.add(intent.getComponent().getShortClassName());
		return names;
	}

	/**
	 * Returns column 0 of the first row, so the SQL must yield at least one row, as a COUNT(*)
	 * always does.
	 */
	private static int count(String sql)
	{
		Cursor c = Constants.serviceDB.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void firstStartAsksForTheUrlAndRefusesEmptyFields()
	{
		Login login = startLogin();
		pressLogin(login, "T1", "1234");
		Dialog dialog = waitForDialog(null);
		// Validation runs one field at a time: a URL with no application type is refused first,
		// then a type with no URL, and only both together close the dialog.
		enterUrl(dialog, url(), "");
		assertEquals("Please Select Application Type", alert());
		enterUrl(dialog, "", "GE");
		assertEquals("Please Enter URL", alert());
		enterUrl(dialog, url(), "GE");
		waitFor(() -> !dialog.isShowing());
		// The accepted URL and application type are stored in the Url table of the local database.
		Cursor c = Constants.serviceDB.rawQuery("SELECT urlValue, appType FROM Url", null);
		assertTrue(c.moveToFirst());
		assertEquals(url(), c.getString(0));
		assertEquals("GE", c.getString(1));
		c.close();
	}

	@Test
	public void onlineLoginOpensDashboardAndStartsServices()
	{
		ChangeStatus cs = login();
		assertEquals("S1 - Tom Fixer", text(cs, R.id.tvSlsCode_Name));
		Set<String> started = services(true);
		// An online login starts these three services but not RegisterService.
		assertTrue(started.contains(".CustomerEquipService") && started.contains(".MasterItemService") && started.contains(".CheckConnection"));
		assertFalse(started.contains(".RegisterService"));
	}

	@Test
	public void refusedLogins()
	{
		Login login = setUrl("GE");
		// A wrong password, each blank field, both blank, and a user without permission each give
		// their own alert, and the screen stays open for the next try.
		pressLogin(login, "T1", "9999");
		assertEquals("Incorrect Username or Password", alert());
		pressLogin(login, "", "1234");
		assertEquals("Please Enter UserID", alert());
		pressLogin(login, "T1", "");
		assertEquals("Please Enter Password", alert());
		pressLogin(login, "", "");
		assertEquals("Please Enter UserID and Password", alert());
		pressLogin(login, "T2", "5678");
		assertEquals("Sorry, No Permission to Login", alert());
	}

	@Test
	public void superUserOpensUrlDialogThatRefusesABadUrl()
	{
		Login login = setUrl("GE");
		pressLogin(login, "superuser", "dbs");
		Dialog dialog = waitForDialog(null);
		assertTrue(dialog instanceof EnterNewURL);
		// An address the application rejects leaves the dialog open and keeps Constants.strURL at
		// the previously configured URL.
		enterUrl(dialog, "127.0.0.1:1/Webservice", "S2000");
		assertEquals("Invalid URL", alert());
		assertTrue(dialog.isShowing());
		assertEquals(url(), Constants.strURL);
	}

	@Test
	public void offlineLoginUsesTheStoredTechnician()
	{
		ChangeStatus online = login();
		online.finish();
		server.stop();
		Login login = startLogin();
		// With the server stopped, the last technician's user id is prefilled, the lowercase "t1"
		// is accepted, and a wrong password is still refused.
		assertEquals("T1", text(login, R.id.etUserId));
		pressLogin(login, "t1", "1234");
		ChangeStatus cs = next(login, ChangeStatus.class);
		assertEquals("S1 - Tom Fixer", text(cs, R.id.tvSlsCode_Name));
		pressLogin(login, "T1", "0000");
		assertEquals("Incorrect Username or Password", alert());
	}

	@Test
	public void refreshDbRebuildsTheLocalDatabase()
	{
		Login login = setUrl("GE");
		pressLogin(login, "T1", "1234");
		next(login, ChangeStatus.class);
		// Adds a pending log row and empties SoOrders, so the next login with Refresh DB checked
		// must drop the row, reload the orders and stop CheckConnection.
		Constants.serviceDB.execSQL("INSERT INTO FieldServTransLog (Transtype, TransMode, isUpdate) VALUES ('SO', 'X', 'true')");
		Constants.serviceDB.execSQL("DELETE FROM SoOrders");
		click(login.getWindow().getDecorView(), R.id.cbRefreshDB);
		pressLogin(login, "T1", "1234");
		next(login, ChangeStatus.class);
		assertEquals(0, count("SELECT COUNT(*) FROM FieldServTransLog WHERE TransMode='X'"));
		assertTrue(count("SELECT COUNT(*) FROM SoOrders") > 0);
		assertTrue(services(false).contains(".CheckConnection"));
	}

	@Test
	public void upgradeFindsNoNewVersion()
	{
		Login login = startLogin();
		click(login.getWindow().getDecorView(), R.id.cbUpgradeVersion);
		click(login.getWindow().getDecorView(), R.id.btnLogin);
		assertEquals("No new version available, Connect again", alert());
	}

	@Test
	public void exitStopsServicesAndClosesTheDatabase()
	{
		ChangeStatus cs = login();
		cs.finish();
		Login login = startLogin();
		// Drains stopped services left over from the earlier login, so the four counted afterwards
		// are the ones Exit stops.
		services(false);
		View root = login.getWindow().getDecorView();
		click(root, R.id.btnExit);
		Set<String> stopped = services(false);
		assertEquals(4, stopped.size());
		assertFalse(Constants.serviceDB.isOpen());
	}
}
