/*
 * Checks the Labor screen, which lists the current order's time lines, and TechTimeSheet, which
 * lists the technician's own lines: listing, validation, adding, editing and the sync that Refresh
 * runs. OK on a dialog and Refresh both start a new screen instance, so tests go on with what next
 * or refresh hands back. Synced lines are found on the server by line number, often as
 * MAX(lineno), and compared field by field with CONCAT_WS. Billed and posted lines are refused for
 * editing.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

/** Labor lines of the current order and the technician's own time sheet. */
public class LaborTest extends AppTest
{
	/** Refresh on a list screen: it syncs and restarts itself. */
	private static <T extends Activity> T refresh(T screen)
	{
		click(screen.getWindow().getDecorView(), R.id.btnRefresh);
		@SuppressWarnings("unchecked")
		T again = next(screen, (Class<T>) screen.getClass());
		return again;
	}

	/** Taps a row of the screen's title list; the details pane shows it. */
	private static void pick(Activity screen, int row)
	{
		ListView list = ((ListFragment) screen.getFragmentManager().findFragmentById(R.id.titles)).getListView();
		list.performItemClick(null, row, row);
		// Idling the main looper runs the posted work, so the details pane shows the tapped row
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the add/edit dialog with the given button. */
	private static Dialog open(Activity screen, int button)
	{
		// The prior dialog lets waitForDialog skip it and return the one this click opens.
		Dialog before = ShadowDialog.getLatestDialog();
		click(screen.getWindow().getDecorView(), button);
		return waitForDialog(before);
	}

	/** Picks the first code of the Activity Code Browse dialog. */
	private static void browseActivity(Dialog dialog)
	{
		click(dialog.getWindow().getDecorView(), R.id.ibtnActCode);
		// The browse dialog opens over the add or edit dialog; its row 0 is REG in these tests.
		Dialog browse = waitForDialog(dialog);
		((ListView) browse.findViewById(R.id.lvActivityCode)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types start and stop HH:MM; leaving the stop field recalculates the hours. */
	private static void times(Dialog dialog, String start, String stop)
	{
		View root = dialog.getWindow().getDecorView();
		// The fixed substrings split "08:00" into "08" and "00", so times must be given exactly as
		// HH:MM.
		type(root, R.id.etStartHH, start.substring(0, 2));
		type(root, R.id.etStartMM, start.substring(3));
		type(root, R.id.etStopHH, stop.substring(0, 2));
		type(root, R.id.etStopMM, stop.substring(3));
		// Focus moves into the stop minutes field and then out of it, which triggers the
		// recalculation: 08:00 to 10:30 gives 2.50 hours.
		root.findViewById(R.id.etStopMM).requestFocus();
		root.findViewById(R.id.etWorkHours).requestFocus();
	}

	private static String field(Dialog dialog, int id)
	{
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void linesOfTheOrderListedAndShown()
	{
		Labor labor = menu(login(), R.id.Labor, Labor.class);
		// The order has three seeded lines, and the first, DIAG, shows on opening.
		assertEquals("Total number of records : 3", text(labor, R.id.tvTotalNumRecordTimeLine));
		assertEquals(": DIAG", text(labor, R.id.tvACTCode));
		pick(labor, 1);
		assertEquals(": REG", text(labor, R.id.tvACTCode));
		assertEquals(": 1.00", text(labor, R.id.tvBillHours));
		assertEquals(": Regular", text(labor, R.id.tvBLType));
		assertEquals(": 80.00", text(labor, R.id.tvChargeAmt));
		assertEquals(": true", text(labor, R.id.tvBilled));
		// The date is compared with the value in the static Login.strCurrentDate.
		assertEquals(": " + Login.strCurrentDate, text(labor, R.id.tvDate));
	}

	@Test
	public void addedLineIsSyncedAndTakesTheServerLineNumber() throws Exception
	{
		ChangeStatus cs = login();
		masterItems();
		Labor labor = menu(cs, R.id.Labor, Labor.class);
		Dialog add = open(labor, R.id.btnTimeLineAdd);
		View root = add.getWindow().getDecorView();
		type(root, R.id.etEquipCode, "");
		// With the field cleared, the browse button fills in E1001, the order's equipment.
		click(root, R.id.ibtnEquipCode);
		assertEquals("E1001", field(add, R.id.etEquipCode));
		times(add, "10:30", "08:00");
		click(root, R.id.btnAddOk);
		// Start after stop is refused on OK; the next entry fixes the order.
		assertEquals("Start time should be less than stop time", alert());
		times(add, "08:00", "10:30");
		assertEquals("2.50", field(add, R.id.etBillHours));
		click(root, R.id.btnAddOk);
		// Valid times are still refused until an activity code is chosen.
		assertEquals("Please Select ActivityCode", alert());
		browseActivity(add);
		assertEquals("REG", field(add, R.id.etActCode));
		// A rate of 40 for 2.50 hours gives the charge of 100.00 checked on the server below.
		type(root, R.id.etChargeRate, "40");
		click(root, R.id.btnAddOk);
		labor = next(labor, Labor.class);
		assertEquals("Total number of records : 4", text(labor, R.id.tvTotalNumRecordTimeLine));
		refresh(labor);
		// The highest line number is the line the server just assigned; the local LaborDetails row
		// must carry that same number, and no log entry may be left unsent.
		String line = remote("SELECT MAX(lineno) FROM TimeLines");
		assertEquals("50001 S1 REG 2.50 2.50 r 40.00 100.00 E1001 08:00 10:30", remote("SELECT CONCAT_WS(' ', sono, empid, actcode, hours,"
				+ " hoursbill, hrstypebill, rate, chargeamt, unitno, starttime, stoptime) FROM TimeLines WHERE lineno=" + line));
		assertEquals("REG", local("SELECT act_code FROM LaborDetails WHERE line_no='" + line + "'"));
		assertEquals("0", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
	}

	@Test
	public void editedLineIsSyncedUnlessBilledOrPosted() throws Exception
	{
		Labor labor = menu(login(), R.id.Labor, Labor.class);
		pick(labor, 1);
		click(labor.getWindow().getDecorView(), R.id.btnEdit);
		// Row 1 is billed and row 2 is posted, so both are refused; only row 0 opens for editing.
		assertEquals("Billed Time Sheet, Cannot Edit", alert());
		pick(labor, 2);
		click(labor.getWindow().getDecorView(), R.id.btnEdit);
		assertEquals("Posted Time Sheet, Cannot Edit", alert());
		pick(labor, 0);
		Dialog edit = open(labor, R.id.btnEdit);
		// The edit dialog loads the DIAG line: stop 08:30 and rate 80.00.
		assertEquals("DIAG 08 30 80.00", String.join(" ", field(edit, R.id.etActCode), field(edit, R.id.etStopHH),
				field(edit, R.id.etStopMM), field(edit, R.id.etChargeRate)));
		// 08:00 to 09:15 gives 1.25 hours, which at 80.00 is the 100.00 checked on the server.
		times(edit, "08:00", "09:15");
		click(edit.getWindow().getDecorView(), R.id.btnUpdateOk);
		// The update restarts the screen, and the refresh sends the change.
		labor = refresh(next(labor, Labor.class));
		assertEquals(": 1.25", text(labor, R.id.tvBillHours));
		assertEquals("1.25 100.00 09:15", remote("SELECT CONCAT_WS(' ', hoursbill, chargeamt, stoptime) FROM TimeLines WHERE sono='50001' AND actcode='DIAG'"));
	}

	@Test
	public void lineEditedBeforeItsAddIsSyncedStaysOneServerLine() throws Exception
	{
		ChangeStatus cs = login();
		masterItems();
		Labor labor = menu(cs, R.id.Labor, Labor.class);
		Dialog add = open(labor, R.id.btnTimeLineAdd);
		browseActivity(add);
		times(add, "11:00", "12:00");
		click(add.getWindow().getDecorView(), R.id.btnAddOk);
		labor = next(labor, Labor.class);
		// The new line is row 3, after the three seeded lines.
		pick(labor, 3);
		Dialog edit = open(labor, R.id.btnEdit);
		times(edit, "11:00", "11:30");
		click(edit.getWindow().getDecorView(), R.id.btnUpdateOk);
		refresh(next(labor, Labor.class));
		// However the add and the edit are sent, the server holds one row with the edited values:
		// 11:00 to 11:30 gives 0.50 hours.
		assertEquals("1 0.50 11:30", remote("SELECT CONCAT_WS(' ', COUNT(*), MAX(hours), MAX(stoptime)) FROM TimeLines WHERE sono='50001' AND starttime='11:00'"));
	}

	@Test
	public void techTimeSheetAddedEditedAndGuarded() throws Exception
	{
		ChangeStatus cs = login();
		masterItems();
		TechTimeSheet sheet = menu(cs, R.id.TechTimeSheet, TechTimeSheet.class);
		assertEquals("Total number of records : 2", text(sheet, R.id.tvTotalNumRecords));
		// Row 1, MEET, is posted, so editing it is refused.
		pick(sheet, 1);
		assertEquals(": MEET", text(sheet, R.id.tvACTCode));
		click(sheet.getWindow().getDecorView(), R.id.btnEdit);
		assertEquals("Posted Time Sheet, Cannot Edit", alert());
		Dialog add = open(sheet, R.id.btnAdd);
		browseActivity(add);
		times(add, "13:00", "14:30");
		click(add.getWindow().getDecorView(), R.id.btnAddOk);
		sheet = next(sheet, TechTimeSheet.class);
		pick(sheet, 0);
		// After the tap the static strLineNoEdit names the line to be edited, which the server
		// lookup below uses.
		String edited = TechTimeSheet.strLineNoEdit;
		Dialog edit = open(sheet, R.id.btnEdit);
		// The existing line stops at 07:45; changing it to 07:00 to 08:00 gives 1.00 hour.
		assertEquals("07 45", field(edit, R.id.etStopHH) + " " + field(edit, R.id.etStopMM));
		times(edit, "07:00", "08:00");
		assertEquals("1.00", field(edit, R.id.etWorkHours));
		click(edit.getWindow().getDecorView(), R.id.btnUpdateOk);
		sheet = refresh(next(sheet, TechTimeSheet.class));
		assertEquals("Total number of records : 3", text(sheet, R.id.tvTotalNumRecords));
		assertEquals("SHOP 1.00 07:00 08:00", remote("SELECT CONCAT_WS(' ', actcode, hours, starttime, stoptime) FROM TimeLines WHERE lineno=" + edited));
		// The added line is the newest emp line of S1 dated today; the local TechTimeSheet row
		// carries the same line number.
		String line = remote("SELECT MAX(lineno) FROM TimeLines WHERE inputtype='emp' AND empid='S1' AND sheetdate=CURRENT_DATE");
		assertEquals("SHOP 1.50 13:00 14:30", remote("SELECT CONCAT_WS(' ', actcode, hours, starttime, stoptime) FROM TimeLines WHERE lineno=" + line));
		assertEquals("14:30", local("SELECT StopTime FROM TechTimeSheet WHERE line_no=" + line));
	}
}
