/*
 * Robolectric tests of the schedule screen opened from the GE login's menu. They cover the calls
 * listed for a date, switching to yesterday and back, moving calls up or down and saving that
 * order to the server, the status log and invoice dialogs, the history screen, and suspending for
 * an earlier order. A date is changed by setting the calendar picker and pressing Details. That
 * restarts the screen, so a test goes on with the instance that next returns. Results are read
 * from the list items, detail fields, the buttons' text colours and alert messages.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class ScheduleTest extends AppTest
{
	/**
	 * Matches the MM/dd/yyyy form the screen writes into etDate and the invoice date.
	 */
	private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/**
	 * Fixed when the class loads, so every test uses the same value for the previous day.
	 */
	private static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);

	private TodaysSchedule schedule(String user, String pin)
	{
		// GE is the app type these schedule tests log in with, and the screen is opened from the
		// status screen's menu.
		return menu(login(user, pin, "GE"), R.id.TodaysSchedule, TodaysSchedule.class);
	}

	/** Yesterday's schedule, picked with the date dialog and fetched with Details. */
	private static TodaysSchedule yesterday(TodaysSchedule ts)
	{
		press(ts, R.id.ibtnCalendar);
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, hence getMonthValue() - 1.
		picker.updateDate(YESTERDAY.getYear(), YESTERDAY.getMonthValue() - 1, YESTERDAY.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The chosen date lands in etDate before Details is pressed.
		assertEquals(YESTERDAY.format(US), text(ts, R.id.etDate));
		press(ts, R.id.btnDetails);
		// Details restarts the screen for the chosen date.
		return next(ts, TodaysSchedule.class);
	}

	private static ListView list(TodaysSchedule ts)
	{
		return (ListView) ts.findViewById(android.R.id.list);
	}

	private static String calls(TodaysSchedule ts)
	{
		StringBuilder sb = new StringBuilder();
		// The list is looked up on each pass, and items are joined with commas, so three calls
		// read as 60001,60003,60005.
		for (int i = 0; i < list(ts).getCount(); i++)
			sb.append(i == 0 ? "" : ",").append(list(ts).getItemAtPosition(i));
		return sb.toString();
	}

	private static void pick(TodaysSchedule ts, int position)
	{
		// The position doubles as the id, and idling lets the click's listener update the detail
		// fields.
		list(ts).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(TodaysSchedule ts, int id)
	{
		click(ts.getWindow().getDecorView(), id);
	}

	private static int colour(TodaysSchedule ts, int id)
	{
		// The tests read a move button's state from its text colour, which is black for a move the
		// selected row cannot make.
		return ((Button) ts.findViewById(id)).getCurrentTextColor();
	}

	private static String cell(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void travel(ChangeStatus cs)
	{
		// Traveling makes 50001 the current order, and the wait ends once Constants.strCurrentWono
		// says so.
		click(cs.getWindow().getDecorView(), R.id.btnTravel);
		waitFor(() -> Constants.strCurrentWono.equals("50001"));
	}

	@Test
	public void listsTheDaysCallsWithOpenCallsAndTimeAndDetails()
	{
		TodaysSchedule ts = schedule("T3", "4321");
		// T3 has three calls today, listed in schedule order.
		assertEquals("60001,60003,60005", calls(ts));
		assertEquals("Total number of records : 3", text(ts, R.id.tvTotalNumRecords));
		assertEquals("3", text(ts, R.id.etOpenCalls));
		assertEquals("6.0", text(ts, R.id.etTime));
		// The first call is shown before any tap.
		assertEquals(": 60001", text(ts, R.id.tvSONo));
		pick(ts, 2);
		assertEquals(": 60005", text(ts, R.id.tvSONo));
		assertEquals(": Harbor Bakery", text(ts, R.id.tvName));
		assertEquals(": 3.00", text(ts, R.id.tvETTC));
		assertEquals(": 14 Dock St", text(ts, R.id.tvAddress));
		assertEquals(": WO", text(ts, R.id.tvType));
	}

	@Test
	public void anotherDateShowsThatDaysCallsAndRefreshReturnsToToday()
	{
		TodaysSchedule ts = schedule("T1", "1234");
		assertEquals("50001", calls(ts));
		ts = yesterday(ts);
		// T1 has one call today and three yesterday.
		assertEquals("50006,50008,50009", calls(ts));
		assertEquals(": COMPL", text(ts, R.id.tvStatus));
		press(ts, R.id.btnRefresh);
		ts = next(ts, TodaysSchedule.class);
		// Refresh goes back to today's date and today's list.
		assertEquals(Login.strCurrentDate, text(ts, R.id.etDate));
		assertEquals("50001", calls(ts));
	}

	@Test
	public void rescheduleMovesCallsUpAndTheServerKeepsEveryMove()
	{
		TodaysSchedule ts = schedule("T3", "4321");
		// Row 1 is 60003, and Reschedule shows the up/down panel.
		pick(ts, 1);
		press(ts, R.id.btnReschedule);
		assertEquals(View.VISIBLE, ts.findViewById(R.id.llschedule).getVisibility());
		press(ts, R.id.btnUp);
		ts = next(ts, TodaysSchedule.class);
		// Up moved 60003 to the top.
		assertEquals("60003,60001,60005", calls(ts));
		// Row 2 is now 60005, which moves up past 60001.
		pick(ts, 2);
		press(ts, R.id.btnUp);
		ts = next(ts, TodaysSchedule.class);
		assertEquals("60003,60005,60001", calls(ts));
		press(ts, R.id.btnSave);
		assertEquals("SO List Updated", alert());
		press(ts, R.id.btnRefresh);
		// The order survives a refresh, so it was stored by the server.
		assertEquals("60003,60005,60001", calls(next(ts, TodaysSchedule.class)));
	}

	@Test
	public void rescheduleRules()
	{
		TodaysSchedule ts = schedule("T3", "4321");
		pick(ts, 0);
		// On the first row Up is black and Down is white, and on the last row the colours are
		// reversed.
		assertEquals(Color.BLACK, colour(ts, R.id.btnUp));
		assertEquals(Color.WHITE, colour(ts, R.id.btnDown));
		pick(ts, 2);
		assertEquals(Color.WHITE, colour(ts, R.id.btnUp));
		assertEquals(Color.BLACK, colour(ts, R.id.btnDown));
		press(ts, R.id.btnDown);
		// Down on the last row starts no activity, so nothing was moved or reloaded.
		assertNull(shadowOf(ts).getNextStartedActivity());
		// Save with no move sends an empty list, which the server refuses
		press(ts, R.id.btnReschedule);
		press(ts, R.id.btnSave);
		assertEquals("SO List NOT Updated", alert());
		// After the refused save the panel is hidden again.
		assertEquals(View.GONE, ts.findViewById(R.id.llschedule).getVisibility());
	}

	@Test
	public void soLogShowsTheOrdersStatusTimes() throws Exception
	{
		// Yesterday's first call, 50006, is the one selected.
		TodaysSchedule ts = yesterday(schedule("T1", "1234"));
		press(ts, R.id.btnSOLog);
		Dialog log = waitForDialog(null);
		assertEquals("Total number of records: 1", ((TextView) log.findViewById(R.id.tvTotalNumRecord)).getText().toString());
		ListView lv = (ListView) log.findViewById(R.id.lvSOLog);
		// The row view is built straight from the adapter, so its cells can be read without laying
		// out the list.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("50006", cell(row, R.id.tvRow01));
		// Times are written as hh.mm with two-digit parts.
		assertEquals("07.50", cell(row, R.id.tvRow04));
		assertEquals("11.00", cell(row, R.id.tvRow08));
		assertEquals("11.10", cell(row, R.id.tvRow09));
		assertEquals("Maple Dental Clinic", cell(row, R.id.tvRow10));
		click(log.getWindow().getDecorView(), R.id.btnClose);
		// the office has taken 50008 off the schedule: its log is empty
		server.db().createStatement().execute("DELETE FROM Schedule WHERE sono='50008'");
		// Row 1 is 50008.
		pick(ts, 1);
		press(ts, R.id.btnSOLog);
		// Passing the closed log dialog makes the wait return the new dialog instead.
		Dialog empty = waitForDialog(log);
		assertEquals("Total number of records: 0", ((TextView) empty.findViewById(R.id.tvTotalNumRecord)).getText().toString());
		assertEquals(0, ((ListView) empty.findViewById(R.id.lvSOLog)).getCount());
	}

	@Test
	public void invoiceDetailsOfAnInvoicedOrder()
	{
		TodaysSchedule ts = yesterday(schedule("T1", "1234"));
		press(ts, R.id.btnInvoiceDetails);
		Dialog invoice = waitForDialog(null);
		// Gross 165.00 plus tax 6.80 plus addition 0.00 gives a total of 171.80.
		String[] expected = {"INV50006", "Maple Health Group", "S1", YESTERDAY.format(US), "165.00", "6.80", "0.00", "171.80"};
		int[] ids = {R.id.etDocument, R.id.etChargeTo, R.id.etSalesPerson, R.id.etInvoiceDate, R.id.etGross, R.id.etTax, R.id.etAddition, R.id.etTotal};
		for (int i = 0; i < ids.length; i++)
			assertEquals(expected[i], ((TextView) invoice.findViewById(ids[i])).getText().toString());
		click(invoice.getWindow().getDecorView(), R.id.btnPrintInvoice);
		// Print Invoice closes the dialog.
		assertFalse(invoice.isShowing());
		pick(ts, 1);
		press(ts, R.id.btnInvoiceDetails);
		// 50008 has no invoice.
		assertEquals("No Invoice Details Available", alert());
	}

	@Test
	public void historyOfTheCurrentCall()
	{
		ChangeStatus cs = login();
		travel(cs);
		TodaysSchedule ts = menu(cs, R.id.TodaysSchedule, TodaysSchedule.class);
		press(ts, R.id.btnHistory);
		Intent intent = shadowOf(ts).getNextStartedActivity();
		assertEquals(History.class.getName(), intent.getComponent().getClassName());
		// History is started with the extra "bool" set to true; the false default would fail this
		// check if the extra were absent.
		assertTrue(intent.getBooleanExtra("bool", false));
	}

	@Test
	public void currentCallIsNeitherSuspendedNorRescheduled()
	{
		ChangeStatus cs = login();
		travel(cs);
		TodaysSchedule ts = menu(cs, R.id.TodaysSchedule, TodaysSchedule.class);
		assertEquals("Current SO: 50001", text(ts, R.id.tvCurrentSO));
		// Reschedule is black while the current call is selected, and pressing it leaves the panel
		// hidden.
		assertEquals(Color.BLACK, colour(ts, R.id.btnReschedule));
		press(ts, R.id.btnReschedule);
		assertEquals(View.GONE, ts.findViewById(R.id.llschedule).getVisibility());
		press(ts, R.id.btnSuspendSO);
		assertEquals("Selected Service Order is Current Call.", alert());
	}

	@Test
	public void suspendSwitchesToAnEarlierOrder()
	{
		TodaysSchedule ts = yesterday(schedule("T1", "1234"));
		// Row 2 is 50009, which is not a service order.
		pick(ts, 2);
		press(ts, R.id.btnSuspendSO);
		assertEquals("Selected is not a Service Order", alert());
		pick(ts, 1);
		press(ts, R.id.btnSuspendSO);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// The warning names the order that will become current, and the positive button confirms
		// it.
		assertTrue(shadowOf(warning).getMessage().toString().startsWith("SO 50008 will become your current service order."));
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen switches to editing mode, then opens ChangeStatus for 50008, with yesterday
		// as the previous order date and the warning panel shown.
		assertEquals("Editing a Previous SO", text(ts, R.id.tvCurrentSO));
		ChangeStatus cs = next(ts, ChangeStatus.class);
		assertTrue(Constants.isEditing);
		assertEquals(YESTERDAY.format(US), Constants.strPreSODate);
		assertEquals("50008", text(cs, R.id.etCSO));
		assertEquals(View.VISIBLE, cs.findViewById(R.id.llWarning).getVisibility());
	}
}
