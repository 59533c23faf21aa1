/*
 * Robolectric tests of the work notes screen for the current order. They cover editing the
 * comments, the approval and the complaint, component, cause and action codes, then saving and
 * syncing them to the server, and cancelling back to the stored values. The code and comment lists
 * come from services that lookups() starts by hand, because Robolectric records started services
 * without running them. Editing runs through Edit, the pick buttons and their list dialogs, then
 * Ok and Refresh, and after that the test reads the server's ServiceOrders row.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.sql.ResultSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

/** The current order's work notes: comments, approval and the complaint/component/cause/action codes. */
public class WorkNotesTest extends AppTest
{
	/** The lookups Login's services store: the codes from CustomerEquipService, the comments from MasterItemService. */
	private void lookups()
	{
		Robolectric.buildService(CustomerEquipService.class).create().startCommand(0, 0);
		masterItems();
		// Polls until TimeSchedule has at least one row, taken as the sign that the lookups are
		// stored; each poll closes its cursor.
		waitFor(() -> {
			try (android.database.Cursor c = Constants.serviceDB.rawQuery("SELECT COUNT(*) FROM TimeSchedule", null))
			{
				return c.moveToFirst() && c.getInt(0) > 0;
			}
		});
	}

	private static void tap(Dialog dialog, int list, int row)
	{
		((ListView) dialog.findViewById(list)).performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedNotesAreStoredAndSynced() throws Exception
	{
		ChangeStatus cs = login();
		// Lookups are needed for the comment and code lists; the cancel test skips them.
		lookups();
		WorkNotes notes = menu(cs, R.id.WorkNotes, WorkNotes.class);
		View root = notes.getWindow().getDecorView();
		// Approved By shows the downloaded value before any editing.
		assertEquals("Anna Baker", text(notes, R.id.etApprovedBy));
		click(root, R.id.btnEdit);
		click(root, R.id.ibtnServiceCmt);
		Dialog comments = waitForDialog(null);
		tap(comments, R.id.lvComments, 0);
		assertEquals("Customer not home", text(notes, R.id.etServiceCmt));
		click(root, R.id.ibtnCause);
		// Passing the comments dialog makes the wait return the codes dialog opened after it.
		Dialog codes = waitForDialog(comments);
		tap(codes, R.id.lvComplaintCodes, 1);
		tap(codes, R.id.lvComponetCodes, 2);
		tap(codes, R.id.lvCuaseCodes, 0);
		tap(codes, R.id.lvActionCodes, 1);
		// Add appends one entry built from the four selected rows; the second Add changes only the
		// complaint, so the other three fields repeat their value, joined with ';'.
		click(codes.getWindow().getDecorView(), R.id.btnAdd);
		tap(codes, R.id.lvComplaintCodes, 0);
		click(codes.getWindow().getDecorView(), R.id.btnAdd);
		click(codes.getWindow().getDecorView(), R.id.btnOk);
		assertEquals("LEAK;NOHEAT FAN;FAN WEAR;WEAR CLEAN;CLEAN", text(notes, R.id.etComplaint) + " " + text(notes, R.id.etComponent)
				+ " " + text(notes, R.id.etCause) + " " + text(notes, R.id.etAction));
		type(root, R.id.etBillCmt, "Bill the owner");
		click(root, R.id.btnOk);
		// Ok ends editing, so the fields are no longer focusable.
		assertFalse(root.findViewById(R.id.etBillCmt).isFocusable());
		click(root, R.id.btnRefresh);
		// Refresh shows a dialog while it syncs, and that dialog closing marks the end of the
		// sync.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		try (ResultSet rs = server.db().createStatement().executeQuery("SELECT CONCAT_WS('|', servicecomments, billcomments, approvedby,"
				+ " complaint, component, cause, actcode) FROM ServiceOrders WHERE sono='50001'"))
		{
			assertTrue(rs.next());
			assertEquals("Customer not home|Bill the owner|Anna Baker|LEAK;NOHEAT|FAN;FAN|WEAR;WEAR|CLEAN;CLEAN", rs.getString(1));
		}
	}

	@Test
	public void cancelRestoresAndNoCommentsIsSaid()
	{
		WorkNotes notes = menu(login(), R.id.WorkNotes, WorkNotes.class);
		View root = notes.getWindow().getDecorView();
		click(root, R.id.btnEdit);
		// Edit makes the fields focusable.
		assertTrue(root.findViewById(R.id.etApprovedBy).isFocusable());
		click(root, R.id.ibtnBillCmt);
		// Without lookups there are no bill comments to pick, so an alert says so.
		assertEquals("No Comments Available", alert());
		type(root, R.id.etApprovedBy, "Someone else");
		click(root, R.id.btnCancel);
		// Cancel restores the stored name, locks the fields and shows Edit again.
		assertEquals("Anna Baker", text(notes, R.id.etApprovedBy));
		assertFalse(root.findViewById(R.id.etApprovedBy).isFocusable());
		assertEquals(View.VISIBLE, root.findViewById(R.id.btnEdit).getVisibility());
	}
}
