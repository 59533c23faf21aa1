/*
 * Checks the history and related screens reached from the dashboard: the current order's history
 * from local data, server history over a number of days, invoice details, one order's history from
 * Today's Schedule, purchase orders, and questionnaire answers saved to the server and loaded
 * again. Each step that opens or restarts a screen is followed by settle() before the screen is
 * read. Searches and refreshes start a new instance, which the tests pick up through next.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Test;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class HistoryTest extends AppTest
{
	/**
	 * Opens History and refreshes it, handing back the restarted instance so tests read synced
	 * data.
	 */
	private History history()
	{
		ChangeStatus cs = login();
		settle();
		History history = menu(cs, R.id.History, History.class);
		settle();
		click(history.getWindow().getDecorView(), R.id.btnRefresh);
		History refreshed = next(history, History.class);
		settle();
		return refreshed;
	}

	@Test
	public void historyOfTheCurrentOrderFromLocalData()
	{
		History history = history();
		assertEquals(1, ((ListView) history.findViewById(android.R.id.list)).getCount());
		assertEquals(": INV40001", text(history, R.id.tvDocument));
		assertEquals(": 50001", text(history, R.id.tvSONo));
	}

	@Test
	public void historyFromTheServerForSomeDays()
	{
		History history = history();
		View root = history.getWindow().getDecorView();
		// An empty day count is refused with an alert, 0 is accepted but finds nothing, and 5
		// finds the invoice.
		type(root, R.id.etDays, "");
		click(root, R.id.btnHistoryAll);
		assertEquals("Please Enter Number of Days", alert());
		type(root, R.id.etDays, "0");
		click(root, R.id.btnHistoryAll);
		// Every accepted search restarts the screen, so online and ninety are new instances.
		History online = next(history, History.class);
		settle();
		assertEquals("No History Available", alert());
		type(online.getWindow().getDecorView(), R.id.etDays, "5");
		click(online.getWindow().getDecorView(), R.id.btnHistoryAll);
		History ninety = next(online, History.class);
		settle();
		assertEquals(1, ((ListView) ninety.findViewById(android.R.id.list)).getCount());
		assertEquals(": INV40001", text(ninety, R.id.tvDocument));
	}

	@Test
	public void invoiceDetailsShowLinesChargesAndTotals()
	{
		History history = history();
		click(history.getWindow().getDecorView(), R.id.btnDetails);
		// Details opens as a HistoryDetails dialog for the selected invoice.
		Dialog details = waitForDialog(null);
		assertTrue(details instanceof HistoryDetails);
		assertEquals(1, ((ListView) details.findViewById(R.id.lvPartsInfo)).getCount());
		assertEquals(1, ((ListView) details.findViewById(R.id.lvLabour)).getCount());
		assertEquals("Trip charge: ", ((android.widget.TextView) details.findViewById(R.id.tvDesc2)).getText().toString());
		// Charges and totals are shown with two decimals, an unused charge as 0.00.
		assertEquals("25.00", ((EditText) details.findViewById(R.id.etExtraCharge2)).getText().toString());
		assertEquals("0.00", ((EditText) details.findViewById(R.id.etExtraCharge3)).getText().toString());
		assertEquals("158.50", ((EditText) details.findViewById(R.id.etTotalInvoiceAmt)).getText().toString());
		assertEquals("120.00", ((EditText) details.findViewById(R.id.etLaborAmt)).getText().toString());
	}

	@Test
	public void selectedOrderHistoryFromTodaysSchedule()
	{
		ChangeStatus cs = login();
		settle();
		TodaysSchedule ts = menu(cs, R.id.TodaysSchedule, TodaysSchedule.class);
		settle();
		click(ts.getWindow().getDecorView(), R.id.btnHistory);
		Dialog selected = waitForDialog(null);
		assertTrue(selected instanceof SelectedSOHistory);
		ListView list = (ListView) selected.findViewById(R.id.lvHistory);
		// The dialog's list fills after it opens, hence the wait.
		waitFor(() -> list.getCount() > 0);
		assertEquals(1, list.getCount());
		// getView builds the row on its own so its first cell can be read; it holds a date shaped
		// like MM/dd/yyyy.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.tvRow00)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
		type(selected.getWindow().getDecorView(), R.id.etDays, "");
		click(selected.getWindow().getDecorView(), R.id.btnHistoryAll);
		assertEquals("Please Enter Number of Days", alert());
		// Tapping the row opens HistoryDetails above the history dialog, and
		// waitForDialog(selected) skips that history dialog.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog details = waitForDialog(selected);
		assertTrue(details instanceof HistoryDetails);
		assertEquals("158.50", ((EditText) details.findViewById(R.id.etTotalInvoiceAmt)).getText().toString());
	}

	@Test
	public void purchaseOrdersOfTheOrderAndASearch()
	{
		ChangeStatus cs = login();
		settle();
		PODetails po = menu(cs, R.id.PODetails, PODetails.class);
		settle();
		// Order 50001 has no purchase orders, so the screen opens with this alert; searching 50002
		// restarts it showing PO9001.
		assertEquals("No Purchase Order Available ", alert());
		type(po.getWindow().getDecorView(), R.id.etSoNo, "50002");
		click(po.getWindow().getDecorView(), R.id.btnSearch);
		PODetails found = next(po, PODetails.class);
		settle();
		assertEquals(": PO9001", text(found, R.id.tvPO));
		assertEquals(": Valve Supply Inc", text(found, R.id.tvVendorName));
	}

	@Test
	public void questionnaireAnswersAreStoredAndShownAgain() throws Exception
	{
		ChangeStatus cs = login();
		settle();
		Questionnaire q = menu(cs, R.id.Questionnaires, Questionnaire.class);
		settle();
		TableLayout table = (TableLayout) q.findViewById(R.id.tlQuestion);
		assertEquals(3, table.getChildCount());
		// Each table row holds its answer widget at child 1: a check box for the first question, a
		// text field for the second.
		CheckBox present = (CheckBox) ((TableRow) table.getChildAt(0)).getChildAt(1);
		assertTrue(present.isChecked());
		present.setChecked(false);
		((EditText) ((TableRow) table.getChildAt(1)).getChildAt(1)).setText("Replaced igniter");
		click(q.getWindow().getDecorView(), R.id.btnSubmit);
		settle();
		ResultSet rs = server.db().createStatement().executeQuery("SELECT answer FROM Answers WHERE sono='50001' ORDER BY seqno");
		assertTrue(rs.next());
		// Answers are read in seqno order, and an unticked box is stored as "False".
		assertEquals("False", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("Replaced igniter", rs.getString(1));

		// Reopening the screen and pressing Refresh loads the answers back from the server, so the
		// unticked box and the typed text show again.
		q.finish();
		q = menu(cs, R.id.Questionnaires, Questionnaire.class);
		settle();
		click(q.getWindow().getDecorView(), R.id.btnRefresh);
		settle();
		table = (TableLayout) q.findViewById(R.id.tlQuestion);
		assertEquals(3, table.getChildCount());
		assertFalse(((CheckBox) ((TableRow) table.getChildAt(0)).getChildAt(1)).isChecked());
		assertEquals("Replaced igniter", ((EditText) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
	}
}
