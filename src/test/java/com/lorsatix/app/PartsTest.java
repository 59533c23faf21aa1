/*
 * Robolectric tests of the Parts screen for a logged-in technician's service order: listing and
 * showing the order's part lines, adding parts through the item and flat-rate browse dialogs,
 * serial-numbered items, editing, deleting, online and all-warehouse search, and bar-code
 * scanning. Each test opens Parts through parts(), acts on its dialogs with small helpers, and
 * then compares the local database (local) with the server's PartsLines rows (remote). Pressing OK
 * in a dialog restarts Parts, so tests fetch the new activity with next before acting again, and
 * refresh uploads pending changes, so server-side checks come after it.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

public class PartsTest extends AppTest
{
	/** Logs in, runs the item service the login only records and opens Parts. */
	private Parts parts()
	{
		ChangeStatus cs = login();
		masterItems();
		return menu(cs, R.id.Parts, Parts.class);
	}

	/**
	 * Root view of the activity's window, which the click and type helpers search for a view id.
	 */
	private static View root(Activity a)
	{
		return a.getWindow().getDecorView();
	}

	private static View root(Dialog d)
	{
		return d.getWindow().getDecorView();
	}

	/**
	 * Reads an EditText in a dialog; any other view type with that id would fail the cast.
	 */
	private static String text(Dialog d, int id)
	{
		return ((EditText) d.findViewById(id)).getText().toString();
	}

	/** Refresh: uploads the pending changes, downloads the order's parts and restarts Parts. */
	private static Parts refresh(Parts p)
	{
		click(root(p), R.id.btnRefresh);
		return next(p, Parts.class);
	}

	/** Opens the Add dialog. */
	private static Dialog add(Parts p)
	{
		click(root(p), R.id.btnPartsAdd);
		// The Add dialog is found as the most recent dialog Robolectric recorded rather than by
		// reference.
		return ShadowDialog.getLatestDialog();
	}

	/** Types an item number and presses the item browse button, which fills the form when one item matches. */
	private static void item(Dialog d, String item)
	{
		type(root(d), R.id.etItem, item);
		click(root(d), R.id.ibtnItem);
	}

	/** Shows the details of row i of the list. */
	private static void select(Parts p, int i)
	{
		// Selects a row as a tap would, by calling the titles fragment's onListItemClick with
		// position and id both i and no row view, then idles the main looper so the posted detail
		// update runs before the test reads it.
		ListFragment titles = (ListFragment) p.getFragmentManager().findFragmentById(R.id.titles);
		titles.onListItemClick(titles.getListView(), null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Dialog d, int list, int i)
	{
		((ListView) d.findViewById(list)).performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void masterItemServiceStoresTheLists()
	{
		login();
		masterItems();
		// The item service sets Login.isFlatRatesPorted and fills ItemMaster, FlatRateItems, the
		// lookup tables and the per-warehouse serials that later tests rely on, such as FLT16 with
		// 3 on hand and serials M5-001 and M5-003 for MTR5 in TRK1.
		assertTrue(Login.isFlatRatesPorted);
		assertEquals("506", local("SELECT COUNT(*) FROM ItemMaster"));
		assertEquals("3|12.5000|8.0000|1|HTX", local("SELECT Qtyonhand || '|' || price || '|' || Cost || '|' || costmethod || '|' || MfgCode FROM ItemMaster WHERE Itemno='FLT16'"));
		assertEquals("Replace gas valve", local("SELECT repair_desc FROM FlatRateItems WHERE Item_no='VLV12'"));
		assertEquals("3 2 4 2 3 3", local("SELECT (SELECT COUNT(*) FROM EquipTypes) || ' ' || (SELECT COUNT(*) FROM MfgCodes) || ' ' || (SELECT COUNT(*) FROM ActivityCodes)"
				+ " || ' ' || (SELECT COUNT(*) FROM WoComments) || ' ' || (SELECT COUNT(*) FROM Model) || ' ' || (SELECT COUNT(*) FROM Location)"));
		assertEquals("Regular labor true", local("SELECT Description || ' ' || Type FROM ActivityCodes WHERE ActCode='REG'"));
		assertEquals("M5-001 M5-003", local("SELECT GROUP_CONCAT(serialno, ' ') FROM ItemWhsServe WHERE itemno='MTR5' AND whscode='TRK1'"));
	}

	@Test
	public void listsAndShowsTheOrdersParts()
	{
		Parts p = parts();
		// The order starts with two lines, and IGN200 is shown until a row is selected; row 1 is
		// FLT16.
		assertEquals("Total number of records : 2", text(p, R.id.tvTotalNumRecordParts));
		assertEquals(": IGN200", text(p, R.id.tvItemNo));
		select(p, 1);
		assertEquals(": FLT16", text(p, R.id.tvItemNo));
		assertEquals(": 2.00", text(p, R.id.tvQtyOrd));
		assertEquals(": 12.50", text(p, R.id.tvPrice));
		assertEquals(": Spare left on site", text(p, R.id.tvMemo));
		assertEquals(": Stock", text(p, R.id.tvFrom));
	}

	@Test
	public void addsPartsFromTheBrowseAndSyncsThem() throws Exception
	{
		Parts p = parts();
		Dialog d = add(p);
		// The Add dialog opens with the order's equipment code E1001 already filled in.
		assertEquals("E1001", text(d, R.id.etEquipCode));
		item(d, "P000");
		Dialog browse = ShadowDialog.getLatestDialog();
		// "P000" matches nine items, so a browse list opens instead of filling the form; picking
		// row 1 fills P0002 with quantity 1 and extended 1 × 7.00 = 7.00.
		assertEquals("Total number of records : 9", ((TextView) browse.findViewById(R.id.tvTotalNumRecord)).getText().toString());
		pick(browse, R.id.lvMasterBrowse, 1);
		assertEquals("P0002 1 7.00 7.00", text(d, R.id.etItem) + " " + text(d, R.id.etQuantity) + " " + text(d, R.id.etPrice) + " " + text(d, R.id.etExtended));
		click(root(d), R.id.btnOkAdd);
		// OK-and-Add saves the line but keeps the dialog open with the item cleared for the next
		// part.
		assertTrue(d.isShowing());
		assertEquals("", text(d, R.id.etItem));
		item(d, "NOPE");
		// An unknown item is refused both by the browse button and by OK.
		assertEquals("Item Not Found with NOPE", alert());
		type(root(d), R.id.etItem, "NOPE");
		click(root(d), R.id.btnOk);
		assertEquals("Item Not Found with NOPE", alert());
		item(d, "FLT16");
		type(root(d), R.id.etEquipCode, "E1001");
		click(root(d), R.id.btnOk);
		p = refresh(next(p, Parts.class));
		// The two lines added here, P0002 and FLT16, bring the two original lines to four, and the
		// server's line number for P0002 is written back to the local Item row.
		assertEquals("Total number of records : 4", text(p, R.id.tvTotalNumRecordParts));
		String line = remote("SELECT lineno FROM PartsLines WHERE sono='50001' AND itemno='P0002' AND qty=1 AND price=7 AND whscode='TRK1' AND unitno='E1001'");
		assertEquals(line, local("SELECT ilineno FROM Item WHERE ItemNo='P0002'"));
		assertEquals("1", remote("SELECT COUNT(*) FROM PartsLines WHERE sono='50001' AND itemno='FLT16' AND qty=1"));
	}

	@Test
	public void serialItemTakesOneSerialPerUnit() throws Exception
	{
		Parts p = parts();
		Dialog d = add(p);
		item(d, "MTR5");
		assertEquals("150.00", text(d, R.id.etPrice));
		// One increment makes the quantity 2, so the serial dialog asks for two serials and closes
		// itself after the second OK.
		click(root(d), R.id.btnIncrement);
		click(root(d), R.id.btnOk);
		Dialog serials = ShadowDialog.getLatestDialog();
		assertEquals("2", text(serials, R.id.etSerialQty));
		for (String serial : new String[] {"M5-001", "M5-003"})
		{
			type(root(serials), R.id.etSerialInfo, serial);
			click(root(serials), R.id.btnOk);
		}
		assertFalse(serials.isShowing());
		assertEquals("M5-001 M5-003", local("SELECT GROUP_CONCAT(serialno, ' ') FROM ServCost WHERE itemno='MTR5'"));
		// Choosing the serials takes them out of the truck's stock rows and records them in
		// ServCost.
		assertNull(local("SELECT serialno FROM ItemWhsServe WHERE itemno='MTR5' AND whscode='TRK1'"));
		click(root(d), R.id.btnOk);
		// The pending Item transaction holds the fields joined by '|' with each serial written as
		// serial^1 and ended by ';'.
		assertEquals("MTR5|Blower motor|2|150.00|0|M5-001^1;M5-003^1;|", local("SELECT SUBSTR(TransData, 1, 48) FROM FieldServTransLog WHERE Transtype='Item'"));
		refresh(next(p, Parts.class));
		// On the server the serials of the line are joined by ';'.
		assertEquals("M5-001;M5-003", remote("SELECT serials FROM PartsLines WHERE sono='50001' AND itemno='MTR5' AND qty=2"));
		assertEquals("MTR5 M5-001,MTR5 M5-003", local("SELECT GROUP_CONCAT(itemno || ' ' || serialno) FROM ServCost WHERE wono='50001'"));
	}

	@Test
	public void serialNotInStockIsStoredAndSentWhenConfirmed() throws Exception
	{
		Parts p = parts();
		Dialog d = add(p);
		item(d, "MTR5");
		click(root(d), R.id.btnOk);
		Dialog serials = ShadowDialog.getLatestDialog();
		type(root(serials), R.id.etSerialInfo, "MX-4410");
		click(root(serials), R.id.btnOk);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// A serial that is not in the warehouse stock asks for confirmation, and the yes button is
		// clicked directly, followed by an idle so its handler runs.
		assertEquals("Serial info does not exist for item MTR5, Do you want to continue?", shadowOf(question).getMessage().toString());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(serials.isShowing());
		// After confirmation the new serial is added to the stock table, and the NOT LIKE filter
		// excludes the downloaded M5 serials.
		assertEquals("MX-4410", local("SELECT serialno FROM ItemWhsServe WHERE itemno='MTR5' AND whscode='TRK1' AND serialno NOT LIKE 'M5-%'"));
		click(root(d), R.id.btnOk);
		refresh(next(p, Parts.class));
		assertEquals("MX-4410", remote("SELECT serials FROM PartsLines WHERE sono='50001' AND itemno='MTR5'"));
	}

	@Test
	public void okAndAddGivesEachPartItsOwnLine() throws Exception
	{
		Parts p = parts();
		Dialog d = add(p);
		item(d, "P0145");
		click(root(d), R.id.btnOkAdd);
		item(d, "THM10");
		click(root(d), R.id.btnOk);
		p = next(p, Parts.class);
		// Each part added with OK-and-Add becomes its own line, so THM10 lands on row 3 after the
		// two original lines and P0145.
		select(p, 3);
		assertEquals(": THM10", text(p, R.id.tvItemNo));
		click(root(p), R.id.btnEdit);
		Dialog edit = ShadowDialog.getLatestDialog();
		type(root(edit), R.id.etPrice, "79.00");
		click(root(edit), R.id.btnOk);
		refresh(next(p, Parts.class));
		assertEquals("79.00", remote("SELECT price FROM PartsLines WHERE sono='50001' AND itemno='THM10'"));
		// After refresh no transaction log row is left marked as not yet updated.
		assertEquals("0", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
	}

	@Test
	public void addsAFlatRatePart() throws Exception
	{
		Parts p = parts();
		Dialog d = add(p);
		click(root(d), R.id.ibtnFlatRate);
		Dialog browse = ShadowDialog.getLatestDialog();
		assertEquals("Total number of records : 2", ((TextView) browse.findViewById(R.id.tvTotalNumRecord)).getText().toString());
		pick(browse, R.id.lvFlatRateBrowse, 1);
		assertEquals("* VLV12 1 Replace gas valve", text(d, R.id.etItem) + " " + text(d, R.id.etFlatRate) + " " + text(d, R.id.etQuantity) + " " + text(d, R.id.etDescription));
		click(root(d), R.id.btnOk);
		refresh(next(p, Parts.class));
		assertEquals("Replace gas valve", remote("SELECT description FROM PartsLines WHERE sono='50001' AND itemno='*' AND qty=1"));
	}

	@Test
	public void editsAPartOfTheTrucksWarehouseOnly() throws Exception
	{
		Parts p = parts();
		click(root(p), R.id.btnEdit);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("IGN200 1", text(d, R.id.etItem) + " " + text(d, R.id.etQuantity));
		// Incrementing the first line, IGN200, from 1 to 2 and changing its price reach the server
		// as 2.00 and 50.00 after refresh.
		click(root(d), R.id.btnIncrement);
		type(root(d), R.id.etPrice, "50.00");
		click(root(d), R.id.btnOk);
		p = refresh(next(p, Parts.class));
		assertEquals("2.00 50.00", remote("SELECT qty || ' ' || price FROM PartsLines WHERE sono='50001' AND itemno='IGN200'"));
		assertEquals(": 2.00", text(p, R.id.tvQtyOrd));
		d = add(p);
		item(d, "IGN200");
		// IGN200 shows 1.00 available; the assert does not show how the 2 on the order relate to
		// it.
		assertEquals("1.00", text(d, R.id.etAvailQuantity));
		item(d, "THM10");
		((Spinner) d.findViewById(R.id.sprWhsCode)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(root(d), R.id.btnOk);
		p = next(p, Parts.class);
		select(p, 2);
		assertEquals(": MAIN", text(p, R.id.tvWhs));
		click(root(p), R.id.btnEdit);
		click(root(ShadowDialog.getLatestDialog()), R.id.btnIncrement);
		assertEquals("Quantity can not be incremented", alert());
	}

	@Test
	public void deletesOnlyZeroQuantityParts() throws Exception
	{
		Parts p = parts();
		Dialog d = add(p);
		item(d, "P0001");
		// One decrement from the default 1 makes a zero-quantity line, which is uploaded and gets
		// a server line number.
		click(root(d), R.id.btnDecrement);
		click(root(d), R.id.btnOk);
		p = refresh(next(p, Parts.class));
		String line = remote("SELECT lineno FROM PartsLines WHERE sono='50001' AND itemno='P0001' AND qty=0");
		assertEquals(line, local("SELECT ilineno FROM Item WHERE ItemNo='P0001'"));
		select(p, 1);
		click(root(p), R.id.btnDelete);
		// Delete refuses a line whose quantity is not zero, here FLT16 at row 1.
		assertEquals("Quantities are not zeroes", alert());
		select(p, 2);
		assertEquals(": P0001", text(p, R.id.tvItemNo));
		click(root(p), R.id.btnDelete);
		p = refresh(next(p, Parts.class));
		// Deleting the zero line and refreshing removes it from the server and from the local Item
		// table and leaves two lines again.
		assertEquals("Total number of records : 2", text(p, R.id.tvTotalNumRecordParts));
		assertNull(remote("SELECT lineno FROM PartsLines WHERE itemno='P0001'"));
		assertNull(local("SELECT seqno FROM Item WHERE ItemNo='P0001'"));
	}

	@Test
	public void searchesOnlineAndShowsStockInAllWarehouses()
	{
		Parts p = parts();
		Dialog d = add(p);
		click(root(d), R.id.btnAllWhs);
		// The all-warehouses button needs an item number first.
		assertEquals("Please Enter Item No.", alert());
		((CheckBox) d.findViewById(R.id.cbOnlineSearch)).setChecked(true);
		item(d, "FLT");
		// With online search checked, "FLT" is looked up on the server; the result dialog hides
		// its search bar and lists FLT16 alone.
		Dialog found = waitForDialog(d);
		assertEquals(View.GONE, found.findViewById(R.id.llSearch).getVisibility());
		ListView list = (ListView) found.findViewById(R.id.lvMasterBrowse);
		Order o = (Order) list.getAdapter().getItem(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("FLT16 20.00 Filter 16x25", o.getStrMasterItemNo() + " " + o.getStrMasterItemVendor() + " " + o.getStrMasterItemDescription());
		found.dismiss();
		type(root(d), R.id.etItem, "FLT16");
		click(root(d), R.id.btnAllWhs);
		list = (ListView) waitForDialog(found).findViewById(R.id.lvMasterBrowse);
		// For FLT16 the all-warehouses list has two rows, and the second is TRK1 with the 3 on
		// hand stored by the item service.
		assertEquals(2, list.getAdapter().getCount());
		o = (Order) list.getAdapter().getItem(1);
		assertEquals("TRK1 3.00", o.getStrAllWhsWhsCode() + " " + o.getStrAllWhsQty());
	}

	@Test
	public void scanShowsTheScannersAnswer()
	{
		Parts p = parts();
		click(root(p), R.id.btnScan);
		BarCodeScanner scanner = next(p, BarCodeScanner.class);
		// The scanner activity asks for a scan through an activity-for-result intent; the test
		// answers it with SCAN_RESULT and expects the code in an alert.
		Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0123456789"));
		assertEquals("Bar Code: 0123456789", alert());
	}
}
