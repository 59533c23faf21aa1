/*
 * Drives customer search, the Create SO dialog and the scheduling of the new order against the
 * StubServer. Tests log in, run the lookup service by hand so that the code tables exist, search,
 * and then work each picker dialog opened from the order dialog. Results are read from the local
 * tables through count, and from the server's database or its web method. waitForDialog, given the
 * dialog that is already showing, finds each newly shown picker.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

/** Customer search, Create SO with its pickers, the new order's schedule. */
public class CustomerTest extends AppTest
{
	/**
	 * Gives the first column of the first row as an int, or -1 when the query returns no row, so a
	 * missing row fails an equality check instead of throwing.
	 */
	private static int count(String sql)
	{
		try (Cursor c = Constants.serviceDB.rawQuery(sql, null))
		{
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/** Runs the lookup service Login starts; GetScheduleTimeDetails is its last call. */
	private static void lookups()
	{
		// The service is created and started by hand. Waiting until TimeSchedule holds four rows
		// shows that every earlier list is stored too.
		Robolectric.buildService(CustomerEquipService.class).create().startCommand(0, 0);
		waitFor(() -> count("SELECT COUNT(*) FROM TimeSchedule") == 4);
	}

	/** Logs in, loads the lookups, searches the name and shows the result list. */
	private CustomerLookup search(String name)
	{
		ChangeStatus cs = login();
		lookups();
		CustomerLookup cl = menu(cs, R.id.CustomerLookup, CustomerLookup.class);
		type(cl.getWindow().getDecorView(), R.id.etNameBegins, name);
		click(cl.getWindow().getDecorView(), R.id.btnSearch);
		// A search restarts CustomerLookup with the results, so the returned activity is the one
		// that holds the list.
		return next(cl, CustomerLookup.class);
	}

	private static Dialog open(Dialog from, int button)
	{
		click(from.getWindow().getDecorView(), button);
		// Passing the opening dialog makes the wait skip it, because it stays the newest dialog
		// until the picker shows.
		return waitForDialog(from);
	}

	private static String field(Dialog d, int id)
	{
		return ((EditText) d.findViewById(id)).getText().toString();
	}

	/** Taps row i of the list in a picker dialog, which closes it. */
	private static void pick(Dialog picker, int list, int i)
	{
		ListView lv = (ListView) picker.findViewById(list);
		// The click goes by position with no row view; the assertion shows that a single tap both
		// picks the row and closes the picker.
		lv.performItemClick(null, i, i);
		assertFalse(picker.isShowing());
	}

	/** Ticks row i of a check list. */
	private static void tick(Dialog d, int list, int i)
	{
		((CheckBox) ((ListView) d.findViewById(list)).getChildAt(i).findViewById(R.id.checkBox1)).setChecked(true);
	}

	private Dialog createSO(CustomerLookup cl)
	{
		click(cl.getWindow().getDecorView(), R.id.btnCreateSO);
		return waitForDialog(null);
	}

	@Test
	public void lookupServiceFillsTables()
	{
		login();
		lookups();
		// The three request codes are stored unselected, and the ETTC is kept as text with two
		// decimals, 1.50.
		assertEquals(3, count("SELECT COUNT(*) FROM RequestCodes WHERE selected='false'"));
		assertEquals(1, count("SELECT COUNT(*) FROM RequestCodes WHERE reqCode='LEAK' AND ettc='1.50' AND callType='SVC'"));
		assertEquals(1, count("SELECT COUNT(*) FROM CallTypes WHERE callType='PM' AND servCode='C'"));
		assertEquals(1, count("SELECT COUNT(*) FROM BillTypes WHERE servCode='C' AND desc='Contract billing'"));
		assertEquals(1, count("SELECT COUNT(*) FROM DivCodes WHERE divCode='02' AND location='Rockford'"));
		assertEquals(1, count("SELECT COUNT(*) FROM UrgencyDetails WHERE urgency='1' AND holdCode='H1'"));
		assertEquals(1, count("SELECT COUNT(*) FROM TimeSchedule WHERE time='10:00' AND desc='10:00 AM - 12:00 PM'"));
		assertEquals(3, count("SELECT COUNT(*) FROM ComplaintCodes"));
		assertEquals(2, count("SELECT COUNT(*) FROM CauseCodes"));
	}

	@Test
	public void searchShowsCustomersAndDetails()
	{
		CustomerLookup cl = search("maple");
		ListView lv = (ListView) cl.findViewById(android.R.id.list);
		// "maple" finds two customers. The list shows their numbers, and the first customer's
		// details fill the labels straight away.
		assertEquals(2, lv.getCount());
		assertEquals("1002", lv.getItemAtPosition(0));
		assertEquals("Total number of records : 2", text(cl, R.id.tvTotalNumRecord));
		assertEquals(": MAPLE DENTAL", text(cl, R.id.tvName));
		assertEquals(": 2175550201", text(cl, R.id.tvPhone));
		assertEquals(": Dr. Lee", text(cl, R.id.tvContact));
		// Tapping row 1 loads customer 1005's details, so the test waits for the number label
		// before it checks the city.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		waitFor(() -> text(cl, R.id.tvCustNo).equals(": 1005"));
		assertEquals(": Chicago", text(cl, R.id.tvCity));
	}

	@Test
	public void searchMessages()
	{
		CustomerLookup cl = menu(login(), R.id.CustomerLookup, CustomerLookup.class);
		View root = cl.getWindow().getDecorView();
		click(root, R.id.btnSearch);
		// Blank fields, a name with no match, and a search with more than 100 hits each give an
		// alert and no new screen. Adding an address prefix narrows "summit" to 11 rows, which
		// does open the list.
		assertEquals("Please fill in a partial name or code", alert());
		type(root, R.id.etNameBegins, "zz");
		type(root, R.id.etCity, "Peoria");
		click(root, R.id.btnSearch);
		assertEquals("Nothing Found Starting With zz, Peoria", alert());
		type(root, R.id.etNameBegins, "summit");
		click(root, R.id.btnSearch);
		assertEquals("More Than 100 Entries. Please Refine Search", alert());
		type(root, R.id.etNameBegins, "summit");
		type(root, R.id.etAddressBegins, "11");
		click(root, R.id.btnSearch);
		CustomerLookup found = next(cl, CustomerLookup.class);
		assertEquals(11, ((ListView) found.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void createSOWithPickers() throws Exception
	{
		CustomerLookup cl = search("maple");
		masterItems();
		Dialog so = createSO(cl);
		assertEquals("1002", field(so, R.id.etCustNo));
		// The order dialog is prefilled from customer 1002 and from the lookups: charge customer
		// 1005, the formatted phone number, request code LEAK with ETTC 1.5, call type SVC and an
		// empty urgency.
		assertEquals("1005", field(so, R.id.etChargeCust));
		assertEquals("(217) 555-0201", field(so, R.id.etContactPhone));
		assertEquals("LEAK", field(so, R.id.etRequestCodes));
		assertEquals("1.5", field(so, R.id.etETTC));
		assertEquals("SVC", field(so, R.id.etCallType));
		assertEquals("", field(so, R.id.etUrgency));

		Dialog codes = open(so, R.id.ibtnRequestCode);
		ListView lv = (ListView) codes.findViewById(R.id.lvRequest);
		// LEAK comes already ticked. Ticking NOHEAT as well joins the codes with a comma and
		// raises the ETTC from 1.5 to 3.5.
		assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		tick(codes, R.id.lvRequest, 1);
		click(codes.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("LEAK,NOHEAT", field(so, R.id.etRequestCodes));
		assertEquals("3.5", field(so, R.id.etETTC));

		pick(open(so, R.id.ibtnComments), R.id.lvComments, 0);
		assertEquals("Customer not home", field(so, R.id.etComments));
		pick(open(so, R.id.ibtnCallType), R.id.lvCallTypes, 1);
		assertEquals("INST", field(so, R.id.etCallType));
		pick(open(so, R.id.ibtnUrgency), R.id.lvUrgency, 1);
		assertEquals("2", field(so, R.id.etUrgency));
		// The bill type picker reuses the call-type list id, lvCallTypes.
		pick(open(so, R.id.ibtnBillType), R.id.lvCallTypes, 1);
		assertEquals("C", field(so, R.id.etBillType));
		pick(open(so, R.id.ibtnDivision), R.id.lvDivCode, 1);
		assertEquals("02", field(so, R.id.etDivision));
		// The equipment dialog is a check list that OK closes, not a tap-to-pick list.
		Dialog equip = open(so, R.id.ibtnEquipCode);
		tick(equip, R.id.lvEquipmentList, 0);
		click(equip.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("E2001", field(so, R.id.etEquipCode));

		click(so.getWindow().getDecorView(), R.id.btnOk);
		// The server assigns order 60006. Its row holds every picked value, with status OPENU and
		// the ETTC stored as 3.50.
		assertEquals("New Service Order Created with : 60006", alert());
		try (ResultSet rs = server.db().createStatement().executeQuery("SELECT custno, chargecust, status, calltype, servcode, urgency,"
				+ " divcode, reqcodes, ettc, wocomment, (SELECT equipcode FROM OrderEquipment WHERE sono='60006') FROM ServiceOrders WHERE sono='60006'"))
		{
			assertTrue(rs.next());
			assertEquals("1002 1005 OPENU INST C 2 02 LEAK,NOHEAT 3.50 Customer not home E2001", String.join(" ", rs.getString(1), rs.getString(2),
					rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9),
					rs.getString(10), rs.getString(11)));
		}
	}

	@Test
	public void createSORefusesInvalidCodes()
	{
		Dialog so = createSO(search("harbor"));
		// Each case puts one invalid value, or an empty bill type, into a single field. OK must
		// name that field in the alert and blank it. The prefilled value is then restored, so only
		// one field is wrong at a time.
		Object[][] cases = { { R.id.etRequestCodes, "NOHEAT,XX", "Request Code" }, { R.id.etCallType, "XX", "Call Type" },
				{ R.id.etBillType, "", "Bill Type" }, { R.id.etUrgency, "9", "Urgency" }, { R.id.etDivision, "99", "Div Code" },
				{ R.id.etEquipCode, "E1001,E2001", "Equip Code" } };
		for (Object[] c : cases)
		{
			int id = (Integer) c[0];
			String before = field(so, id);
			((EditText) so.findViewById(id)).setText((String) c[1]);
			click(so.getWindow().getDecorView(), R.id.btnOk);
			assertEquals("Please Enter/Select a Valid " + c[2], alert());
			assertEquals("", field(so, id));
			((EditText) so.findViewById(id)).setText(before);
		}
	}

	@Test
	public void scheduleNewSO() throws Exception
	{
		Dialog so = createSO(search("riverside"));
		// Saving the prefilled order creates 60006. The alert's neutral button opens the schedule
		// dialog, prefilled with the order, technician S1, the site address and today's date in
		// MM/dd/yyyy.
		click(so.getWindow().getDecorView(), R.id.btnOk);
		AlertDialog created = (AlertDialog) waitForDialog(so);
		assertEquals("New Service Order Created with : 60006", shadowOf(created).getMessage().toString());
		created.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Dialog sched = waitForDialog(created);
		assertEquals("60006", field(sched, R.id.etSoNo));
		assertEquals("S1", field(sched, R.id.etTech));
		assertEquals("9 River Rd", field(sched, R.id.etAddress));
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), field(sched, R.id.etDate));

		LocalDate day = LocalDate.now().plusDays(3);
		click(sched.getWindow().getDecorView(), R.id.ibtnDate);
		DatePickerDialog date = (DatePickerDialog) waitForDialog(sched);
		// The picker's month is zero-based, hence the minus one. A date three days ahead also
		// moves the weekday spinner to that day's short US name.
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String mmddyyyy = day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
		assertEquals(mmddyyyy, field(sched, R.id.etDate));
		assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US),
				((Spinner) sched.findViewById(R.id.sprDays)).getSelectedItem());

		((EditText) sched.findViewById(R.id.etTime)).setText("25:00");
		// 25:00 is rejected: OK alerts and empties the field, and then row 1 of the time picker
		// fills in that slot's description.
		click(sched.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("Please Enter/Select a Valid Time", alert());
		assertEquals("", field(sched, R.id.etTime));
		pick(open(sched, R.id.ibtnTime), R.id.lvTimeSchedule, 1);
		assertEquals("10:00 AM - 12:00 PM", field(sched, R.id.etTime));
		click(sched.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("Service Order Scheduled", alert());
		// The schedule is checked through the server's own web method for that date, which must
		// list order 60006 with the chosen slot.
		try (InputStream in = new URL("http://" + url() + "/DBS.PPC/ServiceOrders.asmx/GetTechServiceOrderDetails?TechCode=T1&TechPIN=1234&strDate="
				+ mmddyyyy).openStream())
		{
			assertTrue(new String(in.readAllBytes()).contains("<wo-no>60006</wo-no><sdesc>10:00 AM - 12:00 PM</sdesc>"));
		}
	}
}
