package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

public class ServiceLogTest extends AppTest
{
	private static String day(int offset)
	{
		return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
	}

	/** Shows the log entry at the position, as a tap on the list does. */
	private static void select(ServiceLog log, int position)
	{
		ListView list = ((ServiceLog.TitlesFragment) log.getFragmentManager().findFragmentById(R.id.titles)).getListView();
		list.performItemClick(null, position, position);
		waitFor(() -> ((ServiceLog.ServiceLogDetails) log.getFragmentManager().findFragmentById(R.id.details)).getShownIndex() == position);
	}

	/** A field of the shown entry. */
	private static String detail(ServiceLog log, int id)
	{
		Fragment details = log.getFragmentManager().findFragmentById(R.id.details);
		return ((TextView) details.getView().findViewById(id)).getText().toString();
	}

	/** Presses Details for the date in etDate and returns the screen it reopens with. */
	private static ServiceLog details(ServiceLog log)
	{
		click(log.getWindow().getDecorView(), R.id.btnDetails);
		ServiceLog next = next(log, ServiceLog.class);
		waitFor(() -> next.getFragmentManager().findFragmentById(R.id.details) != null);
		return next;
	}

	@Test
	public void todaysLogWithTravelAndJobTime() throws Exception
	{
		server.db().createStatement().execute("UPDATE Schedule SET notified='09.00', acknowledged='09.05', received='09.10', arrived='09.45',"
				+ " done='12.50', departed='13.05' WHERE sono='50002'");
		ServiceLog log = menu(login(), R.id.ServiceLog, ServiceLog.class);
		assertEquals(day(0), text(log, R.id.etDate));
		assertEquals("Total number of records : 4", text(log, R.id.tvTotalNumRecord));
		select(log, 1);
		assertEquals(": 50002", detail(log, R.id.tvSONo));
		assertEquals(": 9:05 AM", detail(log, R.id.tvAcknow));
		assertEquals(": 9:10 AM", detail(log, R.id.tvTravelled));
		assertEquals(": 1:05 PM", detail(log, R.id.tvDepart));
		assertEquals(": WO", detail(log, R.id.tvType));
		assertEquals("0.35", text(log, R.id.etTravelTime));
		assertEquals("3.20", text(log, R.id.etJobTime));
	}

	@Test
	public void anotherDateBringsThatDaysLog() throws Exception
	{
		ServiceLog log = menu(login(), R.id.ServiceLog, ServiceLog.class);
		click(log.getWindow().getDecorView(), R.id.ibtnCalendar);
		DatePickerDialog picker = (DatePickerDialog) waitForDialog(null);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		click(picker.getWindow().getDecorView(), android.R.id.button1);
		assertEquals(day(-1), text(log, R.id.etDate));

		log = details(log);
		assertEquals(day(-1), text(log, R.id.etDate));
		assertEquals("Total number of records : 1", text(log, R.id.tvTotalNumRecord));
		assertEquals(": 50006", detail(log, R.id.tvSONo));
		assertEquals(": Maple Dental Clinic", detail(log, R.id.tvCustName));
		assertEquals(": 9:40 AM", detail(log, R.id.tvTravelled));
		assertEquals("0.25", text(log, R.id.etTravelTime));
		assertEquals("1.05", text(log, R.id.etJobTime));

		type(log.getWindow().getDecorView(), R.id.etDate, day(-10));
		log = details(log);
		assertEquals("No Service Log Available on " + day(-10), ShadowToast.getTextOfLatestToast());
		assertEquals("Total number of records : 0", text(log, R.id.tvTotalNumRecord));
	}

	@Test
	public void suspendOpensAnEarlierOrderForEditing() throws Exception
	{
		ServiceLog log = menu(login(), R.id.ServiceLog, ServiceLog.class);
		select(log, 2);
		assertEquals(": APPT", detail(log, R.id.tvType));
		click(log.getWindow().getDecorView(), R.id.btnSuspend);
		assertEquals("Selected is not a Service Order", alert());

		type(log.getWindow().getDecorView(), R.id.etDate, day(-1));
		log = details(log);
		click(log.getWindow().getDecorView(), R.id.btnSuspend);
		AlertDialog warning = (AlertDialog) waitForDialog(null);
		assertTrue(shadowOf(warning).getMessage().toString().startsWith("SO 50006 will become your current service order."));
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> count("SoOrders", "50006") > 0);
		assertTrue(Constants.isEditing);
		assertEquals("50006", Constants.strCurrentWono);
		assertEquals(day(-1), Constants.strPreSODate);
		assertEquals("Editing a Previous SO", text(log, R.id.tvCurrentSO));
		assertEquals(1, count("SoDetails", "50006"));
		try (Cursor c = Constants.serviceDB.rawQuery("SELECT customer, Status_Call FROM SoDetails WHERE Sono='50006'", null))
		{
			assertTrue(c.moveToFirst());
			assertEquals("Maple Health Group", c.getString(0));
			assertEquals("COMPL", c.getString(1));
		}

		click(log.getWindow().getDecorView(), R.id.btnSuspend);
		assertEquals("Selected Service Order is Current Call.", alert());
	}

	private static int count(String table, String sono)
	{
		try (Cursor c = Constants.serviceDB.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE SoNo=?", new String[] { sono }))
		{
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
