/*
 * Exercises the dashboard that login opens, ChangeStatus, and the screens it leads to. Status
 * buttons queue rows in FieldServTransLog locally, and a refresh, the transaction log's sync or
 * the CheckConnection service uploads them to the StubServer. press clicks a button and waits
 * until no progress dialog shows, so each assertion sees the finished background work. Further
 * tests cover the data browser's paging and search, GPS navigation, a narrow layout, the vendor
 * link and the options menu.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

public class DashboardTest extends AppTest
{
	private static void press(ChangeStatus cs, int button)
	{
		click(cs.getWindow().getDecorView(), button);
		settle();
	}

	/**
	 * login waits only until the dashboard starts; settle also waits for its first load, which
	 * picks the next call and queues that call's Notify row.
	 */
	private ChangeStatus dashboard()
	{
		ChangeStatus cs = login();
		settle();
		return cs;
	}

	@Test
	public void dashboardShowsTheNextCallNotified() throws Exception
	{
		ChangeStatus cs = dashboard();
		assertEquals("50001", text(cs, R.id.etNSO));
		// Showing the next call marks it NOTIFY locally and queues one Notify row whose data
		// begins with the order number and status, joined by '|'.
		assertEquals("NOTIFY", local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'"));
		assertTrue(text(cs, R.id.etNSite).contains("Harbor Bakery"));
		assertEquals("No heat in oven room", text(cs, R.id.etNRequest));
		assertEquals(View.VISIBLE, cs.findViewById(R.id.tlNextCallDetails).getVisibility());
		assertEquals("Notify", local("SELECT TransMode FROM FieldServTransLog"));
		assertTrue(local("SELECT TransData FROM FieldServTransLog").startsWith("50001|NOTIFY|101|WO|"));
	}

	@Test
	public void statusRunIsQueuedAndSyncedFromTheTransactionLog() throws Exception
	{
		// Giving order 50004 sequence 0 on the server makes it the next call in place of 50001.
		server.db().createStatement().execute("UPDATE Schedule SET seq = 0 WHERE sono = '50004'");
		ChangeStatus cs = dashboard();
		assertEquals("50004", text(cs, R.id.etNSO));
		// Acknowledge, travel, start and done each change the order's status, and travel moves it
		// to the current call. Together with the Notify row, this leaves five unsent log rows.
		press(cs, R.id.btnAcknowledge);
		assertEquals("ACKNOWLEDGE", local("SELECT statuscall FROM SoOrders WHERE SoNo='50004'"));
		assertEquals("ACKNOWLEDGE", local("SELECT status FROM SoLog WHERE SoNo='50004'"));
		press(cs, R.id.btnTravel);
		assertEquals("50004", text(cs, R.id.etCSO));
		press(cs, R.id.btnStarted);
		assertEquals("STARTED", local("SELECT statuscall FROM SoOrders WHERE SoNo='50004'"));
		assertEquals(View.VISIBLE, cs.findViewById(R.id.btnDone).getVisibility());
		press(cs, R.id.btnDone);
		assertEquals("COMPL", local("SELECT statuscall FROM SoOrders WHERE SoNo='50004'"));
		assertEquals("5", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));

		TransactionLog log = menu(cs, R.id.TransactionLog, TransactionLog.class);
		// Sync restarts the log screen. Afterwards no row is unsent, and the server holds COMPL
		// and a departed time for the order.
		click(log.getWindow().getDecorView(), R.id.btnSyncData);
		next(log, TransactionLog.class);
		assertEquals("0", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
		assertEquals("COMPL", remote("SELECT status FROM ServiceOrders WHERE sono='50004'"));
		assertNotNull(remote("SELECT departed FROM Schedule WHERE sono='50004'"));
	}

	@Test
	public void lunchCompletesTheCurrentCallOnlineOnly() throws Exception
	{
		ChangeStatus cs = dashboard();
		press(cs, R.id.btnTravel);
		// Once a call is current, the lunch button offers a break, which completes that call and
		// turns the label back to Lunch. With the server stopped, another press only alerts.
		assertEquals("Break For Lunch", text(cs, R.id.btnLunch));
		press(cs, R.id.btnLunch);
		assertEquals("COMPL", local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'"));
		assertEquals("Lunch", text(cs, R.id.btnLunch));
		server.stop();
		press(cs, R.id.btnLunch);
		assertEquals("No Network Access Or Server Does not Respond, Cannot Refresh Info", alert());
	}

	@Test
	public void refreshUploadsTheQueueAndReloadsOrders() throws Exception
	{
		ChangeStatus cs = dashboard();
		press(cs, R.id.btnAcknowledge);
		// A change made on the server shows on the dashboard only after a refresh, which first
		// uploads the queued acknowledgement.
		server.db().createStatement().execute("UPDATE ServiceOrders SET problem = 'Oven door broken' WHERE sono = '50001'");
		press(cs, R.id.btnRefresh);
		assertEquals("0", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
		assertEquals("ACKNOWLEDGE", remote("SELECT status FROM ServiceOrders WHERE sono='50001'"));
		assertEquals("Oven door broken", text(cs, R.id.etNRequest));
		String orders = local("SELECT GROUP_CONCAT(SoNo) FROM SoOrders");
		// Renaming a server table makes the next refresh fail, and the local orders must stay as
		// they were rather than be cleared.
		server.db().createStatement().execute("ALTER TABLE Companies RENAME TO Gone");
		press(cs, R.id.btnRefresh);
		assertEquals(orders, local("SELECT GROUP_CONCAT(SoNo) FROM SoOrders"));
	}

	@Test
	public void dataViewPagesAndSearchesLocalTables()
	{
		ChangeStatus cs = dashboard();
		// 120 extra rows, numbered 000 to 119, make the table long enough to page. The record
		// count then reads over 120, and a full page fills the table with 51 rows.
		for (int i = 0; i < 120; i++)
			Constants.serviceDB.execSQL("INSERT INTO FieldServTransLog (Transtype, TransMode, wono, isUpdate) VALUES ('SO', 'X', ?, 'true')", new Object[] { String.format("%03d", i) });
		press(cs, R.id.btnDataView);
		DBBrowser db = next(cs, DBBrowser.class);
		Spinner tables = (Spinner) db.findViewById(R.id.sprCompleteStatus);
		int index = -1;
		for (int i = 0; i < tables.getCount(); i++)
			if (tables.getItemAtPosition(i).equals("FieldServTransLog"))
				index = i;
		assertTrue(index >= 0);
		tables.setSelection(index);
		waitFor(() -> text(db, R.id.tvNumRecord).contains("12"));
		TableLayout rows = (TableLayout) db.findViewById(R.id.tl1);
		assertEquals(51, rows.getChildCount());
		assertEquals(View.VISIBLE, db.findViewById(R.id.llButtons).getVisibility());
		View root = db.getWindow().getDecorView();
		// Two Next presses reach the last, partial page, and Previous returns to a full one.
		click(root, R.id.btnNext);
		click(root, R.id.btnNext);
		assertTrue(rows.getChildCount() < 51 && rows.getChildCount() > 1);
		click(root, R.id.btnPrevious);
		assertEquals(51, rows.getChildCount());
		// An empty search alerts. S matches the SO rows, while Q matches nothing and leaves a
		// single row in the table.
		type(root, R.id.etFind, "");
		click(root, R.id.btnSearch);
		assertTrue(alert().startsWith("Please Enter Valid"));
		type(root, R.id.etFind, "S");
		click(root, R.id.btnSearch);
		assertTrue(rows.getChildCount() > 1);
		type(root, R.id.etFind, "Q");
		click(root, R.id.btnSearch);
		assertEquals(1, rows.getChildCount());
	}

	@Test
	public void routeNavigationNeedsGps() throws Exception
	{
		ChangeStatus cs = dashboard();
		// Without GPS the navigation link only alerts. With GPS it starts a navigation intent, and
		// after travel the intent's query is customer 1001's coordinates from the server.
		press(cs, R.id.tvRouteNavigation);
		assertEquals("Sorry, GPS is not available in this device", alert());
		shadowOf(cs.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		press(cs, R.id.tvRouteNavigation);
		assertTrue(shadowOf(cs).getNextStartedActivity().getData().toString().startsWith("google.navigation:q="));
		press(cs, R.id.btnTravel);
		press(cs, R.id.tvRouteNavigation);
		Intent maps = shadowOf(cs).getNextStartedActivity();
		String place = remote("SELECT latitude || ',' || longitude FROM Customers WHERE custno='1001'");
		assertEquals("google.navigation:q=" + place, maps.getData().toString());
	}

	/** Robolectric measures no text, so a screen narrower than a phone stands in for the labels' widths. */
	@Test
	@Config(qualifiers = "w240dp")
	public void buttonRowsShowEveryControlOnANarrowScreen()
	{
		ChangeStatus cs = dashboard();
		press(cs, R.id.btnTravel);
		// The content view's width is the bound: each listed control must be laid out no narrower
		// than its minimum and must end within that width.
		int width = cs.findViewById(android.R.id.content).getWidth();
		for (int id : new int[] { R.id.btnAcknowledge, R.id.btnTravel, R.id.btnStarted, R.id.btnLunch, R.id.btnRefresh, R.id.btnDataView,
				R.id.btnQuote, R.id.cbAllowPrivate })
		{
			View control = cs.findViewById(id);
			int[] at = new int[2];
			control.getLocationInWindow(at);
			assertTrue(control.getWidth() > 0 && control.getWidth() >= control.getMinimumWidth() && at[0] + control.getWidth() <= width);
		}
	}

	@Test
	public void vendorLinkOpensTheWebPage()
	{
		ChangeStatus cs = dashboard();
		click(cs.getWindow().getDecorView(), R.id.tvCopyright);
		DSSLink link = next(cs, DSSLink.class);
		String loaded = shadowOf((WebView) link.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://" + Constants.strLinkURL, loaded);
	}

	@Test
	public void transactionLogListsShowsDeletesAndRefreshes()
	{
		ChangeStatus cs = dashboard();
		press(cs, R.id.btnAcknowledge);
		TransactionLog log = menu(cs, R.id.TransactionLog, TransactionLog.class);
		ListView list = (ListView) log.findViewById(android.R.id.list);
		// After an acknowledge the log lists two rows, with Notify shown first. Deleting the shown
		// row restarts the screen with one row left, and a refresh uploads that row so it reads as
		// synced.
		assertEquals(2, list.getCount());
		assertEquals(": 50001", text(log, R.id.tvWONo));
		assertEquals(": Notify", text(log, R.id.tvTransMode));
		click(log.getWindow().getDecorView(), R.id.btnDelete);
		TransactionLog after = next(log, TransactionLog.class);
		assertEquals(1, ((ListView) after.findViewById(android.R.id.list)).getCount());
		assertEquals("1", local("SELECT COUNT(*) FROM FieldServTransLog"));
		click(after.getWindow().getDecorView(), R.id.btnRefresh);
		TransactionLog refreshed = next(after, TransactionLog.class);
		assertEquals(": true", text(refreshed, R.id.tvSync));
	}

	@Test
	public void checkConnectionUploadsPendingRows() throws Exception
	{
		dashboard();
		assertEquals("1", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
		// Creating the service is enough to start its upload. The test waits until the one pending
		// Notify row is sent, then destroys the service.
		ServiceController<CheckConnection> service = Robolectric.buildService(CheckConnection.class).create();
		waitFor(() -> "0".equals(local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'")));
		service.destroy();
		assertEquals("NOTIFY", remote("SELECT status FROM ServiceOrders WHERE sono='50001'"));
	}

	@Test
	public void menuFollowsTheMenusListAndOpensScreens() throws Exception
	{
		// The technician's menus value on the server decides which options show, yet Parts shows
		// without being listed. Hidden items still start their screens when clicked directly.
		server.db().createStatement().execute("UPDATE Technicians SET menus = 'TransactionLog,QuickMessage' WHERE techcode = 'T1'");
		ChangeStatus cs = dashboard();
		Menu menu = new org.robolectric.fakes.RoboMenu(cs);
		cs.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.TransactionLog).isVisible());
		assertTrue(menu.findItem(R.id.QuickMessage).isVisible());
		assertFalse(menu.findItem(R.id.CustomerLookup).isVisible());
		assertFalse(menu.findItem(R.id.TodaysSchedule).isVisible());
		assertFalse(menu.findItem(R.id.Register).isVisible());
		assertTrue(menu.findItem(R.id.Parts).isVisible());
		shadowOf(cs).clickMenuItem(R.id.QuickMessage);
		assertEquals("Under Construction", alert());
		int[] items = { R.id.TodaysSchedule, R.id.Register, R.id.Parts, R.id.Labor, R.id.WorkNotes, R.id.Payments, R.id.Questionnaires,
				R.id.Equipments, R.id.PODetails, R.id.Contacts, R.id.History, R.id.FileRoom, R.id.ServiceLog, R.id.TechTimeSheet,
				R.id.CustomerLookup, R.id.TransactionLog };
		Class<?>[] screens = { TodaysSchedule.class, Register.class, Parts.class, Labor.class, WorkNotes.class, Payments.class,
				Questionnaire.class, Equipments.class, PODetails.class, Contacts.class, History.class, FileRoom.class, ServiceLog.class,
				TechTimeSheet.class, CustomerLookup.class, TransactionLog.class };
		// The two arrays run in parallel: item i must start screens[i].
		for (int i = 0; i < items.length; i++)
		{
			shadowOf(cs).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(cs).getNextStartedActivity().getComponent().getClassName());
		}
		// Log Off returns to Login, shown by its login button being present.
		Activity login = menu(cs, R.id.LogOff, Login.class);
		assertNotNull(login.findViewById(R.id.btnLogin));
	}
}
