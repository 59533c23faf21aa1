/*
 * Robolectric tests of the S2000 app type. They cover logging in as an S2000 technician, the
 * tables the RegisterService download fills, and status changes queued in FieldServTransLog and
 * sent on Refresh. They also cover listing, adding, editing and deleting work order lines on the
 * Register screen. The helpers at the top click buttons, pick rows from list dialogs and set
 * spinners, and each one idles or waits so the UI has caught up before the next assertion. Results
 * are checked on both sides: the app's tables through local, and the server's database through
 * remote or server.db().
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

/**
 * The tests share only the static helpers below, and each test performs its own login.
 */
public class S2000Test extends AppTest
{
	/** Logs in as an S2000 technician and runs the RegisterService that the login starts. */
	private ChangeStatus loginS2000(String user, String pin)
	{
		// login with app type S2000 returns the status screen, and this login is expected to have
		// requested RegisterService.
		ChangeStatus cs = login(user, pin, "S2000");
		// Robolectric records a started service without running it, so the test first checks that
		// the started service is RegisterService.
		assertEquals(RegisterService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The service is then created and started by hand with start id 0, so its download
		// actually happens.
		Robolectric.buildService(RegisterService.class).create().startCommand(0, 0);
		// Three rows in SerNbrs is the count the download leaves with this data, so waiting for it
		// keeps a test from reading register tables the service is still writing.
		waitFor(() -> local("SELECT COUNT(*) FROM SerNbrs").equals("3"));
		return cs;
	}

	/**
	 * Sets a spinner position, then idles the main looper so the spinner's selection listener
	 * runs; fields that depend on the choice, such as prices, are read after that idle.
	 */
	private static void select(View root, int id, int position)
	{
		((Spinner) root.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the line form with New and returns its decor view; null is passed because no earlier
	 * dialog has to be skipped.
	 */
	private static View newLine(Register register)
	{
		click(register.getWindow().getDecorView(), R.id.btnNew);
		return waitForDialog(null).getWindow().getDecorView();
	}

	/** Picks a row of the list dialog that the button opens. */
	private static void pick(View form, int button, int list, int position)
	{
		// The form is itself a dialog, so the latest dialog is remembered to make waitForDialog
		// return the list dialog opened next rather than the form again.
		Dialog previous = ShadowDialog.getLatestDialog();
		click(form, button);
		ListView lv = (ListView) waitForDialog(previous).findViewById(list);
		// The item click reaches the list's listener with just the position, so a null view and id
		// 0 are enough.
		lv.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String field(View root, int id)
	{
		// Reads any TextView, EditText included, as a plain string so several fields can be joined
		// and compared in one assertion.
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the values the first download stored, then checks that a second run that fails on the
	 * server leaves the earlier rows in place.
	 */
	@Test
	public void loginFillsRegisterTables() throws Exception
	{
		loginS2000("T1", "1234");
		assertEquals("S2000", Constants.strAppType);
		assertEquals("50001", Constants.strNextWono);
		assertEquals("Open false", local("SELECT statuscall || ' ' || dispatched FROM SoOrders WHERE SoNo='50003'"));
		// The expected order matches the item type codes the server rows get in
		// addLinesWithTheirPrices: Labor 0, Parts 1, Miscellaneous 3.
		assertEquals("Labor,Parts,Flat Rate,Miscellaneous,Agreement", local("SELECT GROUP_CONCAT(Description) FROM MasCodes WHERE Type='ITEMTYPE'"));
		assertEquals("Tom Fixer", local("SELECT Description FROM MasCodes WHERE Type='EMPLOYEE' AND ID='S1'"));
		assertEquals("7001,7002,7003,7004", local("SELECT GROUP_CONCAT(SysEqpNBR) FROM CusEquip"));
		assertEquals("2", local("SELECT COUNT(*) FROM WOItems WHERE WrkOrdNBR=50001"));
		// A LaborRate of 80.0 is the 80.00 that the first labor line shows on the Register screen.
		assertEquals("80.0|1|1", local("SELECT LaborRate || '|' || StockPartsMarkup || '|' || MiscPartsMarkup FROM RateSheet WHERE RateSheetNBR=1"));
		assertEquals("3", local("SELECT COUNT(*) FROM MarkupTier WHERE MarkupTable=1"));
		assertEquals("506", local("SELECT COUNT(*) FROM Parts"));
		assertEquals("3|2|2|2", local("SELECT (SELECT COUNT(*) FROM PayType) || '|' || (SELECT COUNT(*) FROM Markup) || '|'"
				+ " || (SELECT COUNT(*) FROM MiscItems) || '|' || (SELECT COUNT(*) FROM FlatRate)"));
		// Renaming the server's Markups table makes the next download of markups fail; Markups is
		// the server table and Markup the local one.
		server.db().createStatement().execute("ALTER TABLE Markups RENAME TO Gone");
		// Start id 1 runs the service a second time over the same device data, and get() returns
		// the instance to watch.
		RegisterService again = Robolectric.buildService(RegisterService.class).create().startCommand(0, 1).get();
		// The service stopping itself marks the end of the failed run.
		waitFor(() -> shadowOf(again).isStoppedBySelf());
		// Markup still has two rows, so the failed fetch did not wipe what the first run stored.
		assertEquals("2", local("SELECT COUNT(*) FROM Markup"));
	}

	@Test
	public void statusChangesAreSentToUpdateStatus() throws Exception
	{
		// Uses plain login without running RegisterService, because only the status buttons and
		// the transaction log are exercised.
		ChangeStatus cs = login("T1", "1234", "S2000");
		View root = cs.getWindow().getDecorView();
		// Each status press waits for the new local status and then calls settle() before the next
		// press, so the three changes are logged in order.
		waitFor(() -> "NOTIFY".equals(local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'")));
		settle();
		click(root, R.id.btnAcknowledge);
		waitFor(() -> "ACKNOWLEDGE".equals(local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'")));
		settle();
		click(root, R.id.btnTravel);
		waitFor(() -> "TRAVELING".equals(local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'")));
		settle();
		// Each change is queued in FieldServTransLog with isUpdate 'false' until it is sent; the
		// first entry's mode is written as Notify, although the order's status reads NOTIFY.
		assertEquals("Notify 10|101|S1,ACKNOWLEDGE 20|101|S1,TRAVELING 40|101|S1", local("SELECT GROUP_CONCAT(TransMode || ' ' || TransData)"
				+ " FROM FieldServTransLog WHERE Transtype='SO_S2000' AND isUpdate='false'"));
		// Refresh sends the queued entries, and the log holding no unsent rows shows they went
		// out.
		click(root, R.id.btnRefresh);
		waitFor(() -> "0".equals(local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'")));
		assertEquals("TRAVELING", remote("SELECT status FROM ServiceOrders WHERE sono='50001'"));
		// The server keeps one StatusLog row per change, in the order the changes were made.
		assertEquals("NOTIFY,ACKNOWLEDGE,TRAVELING", remote("SELECT LISTAGG(status, ',') WITHIN GROUP (ORDER BY id) FROM StatusLog WHERE sono='50001'"));
		assertEquals("TRUE", remote("SELECT dispatched AND received IS NOT NULL FROM Schedule WHERE lineno=101"));
		// Refresh also reloads the order, so this wait covers the local status staying TRAVELING
		// and 50001 becoming the current order.
		waitFor(() -> "TRAVELING".equals(local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'")) && "50001".equals(Constants.strCurrentWono));
	}

	@Test
	public void registerListsAndRefreshesTheOrdersLines() throws Exception
	{
		Register register = menu(loginS2000("T1", "1234"), R.id.Register, Register.class);
		// The two lines come from the download; they are the same two WOItems rows counted in
		// loginFillsRegisterTables.
		assertEquals("Total Number of Records : 2", text(register, R.id.tvTotalNumRecordRegister));
		// The list is the titles fragment's ListView, and each of its items is a line's type.
		ListView list = ((Register.TitlesFragment) register.getFragmentManager().findFragmentById(R.id.titles)).getListView();
		assertEquals("Labor", list.getAdapter().getItem(0));
		assertEquals("Parts", list.getAdapter().getItem(1));
		// The details show the first line before any tap.
		assertEquals(": Repair", text(register, R.id.tvDesc));
		assertEquals(": Tom Fixer", text(register, R.id.tvTechnician));
		assertEquals(": Service labor", text(register, R.id.tvProduct));
		assertEquals(": E1001 Furnace", text(register, R.id.tvEquip));
		assertEquals(": 80.00", text(register, R.id.tvAmt));
		// Tapping row 1 and idling switches the details to the parts line.
		list.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(": Hot surface igniter", text(register, R.id.tvDesc));
		assertEquals(": Parts sales", text(register, R.id.tvProduct));
		// This third line is added on the server with item type 3 and product 20, and it reaches
		// the device through Refresh.
		server.db().createStatement().execute("INSERT INTO WoItems(sono, itemdate, technician, itemtype, description, quantity, unitsale,"
				+ " totalsale, partsproduct) VALUES('50001', CURRENT_DATE, 'S1', 3, 'Disposal fee', 1, 20, 20, 20)");
		click(register.getWindow().getDecorView(), R.id.btnRefresh);
		// Refresh restarts Register, and next returns the new instance to read from.
		register = next(register, Register.class);
		assertEquals("Total Number of Records : 3", text(register, R.id.tvTotalNumRecordRegister));
		// Nothing stays queued after the refresh.
		assertEquals("0", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
	}

	@Test
	public void addLinesWithTheirPrices() throws Exception
	{
		// Changed before login, so the downloaded miscellaneous item carries a unit cost of 60.00,
		// which the third line shows.
		server.db().createStatement().execute("UPDATE MiscItems SET unitcost = 60.00 WHERE miscitemnbr = 1");
		Register register = menu(loginS2000("T1", "1234"), R.id.Register, Register.class);
		View form = newLine(register);
		// New lines default to the logged-in technician, which is S1 for T1.
		assertEquals("S1 Tom Fixer", field(form, R.id.etTechCode) + " " + field(form, R.id.etTechName));
		// Row 2 of the technician list is S3.
		pick(form, R.id.ibtnTechnician, R.id.lvTechnicians, 2);
		assertEquals("S3 Gail Ofield", field(form, R.id.etTechCode) + " " + field(form, R.id.etTechName));
		click(form, R.id.ibtnDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A date a year before today falls before the work order date, so the picker's choice is
		// refused with an alert.
		picker.updateDate(Login.intCurrYear - 1, Login.intCurrMonth, Login.intCurrDay);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Date Should be Equal or Greater than WODate", alert());
		// The refused date leaves etDate at today's date.
		assertEquals(Login.strCurrentDate, field(form, R.id.etDate));
		select(form, R.id.sprRepair, 1);
		select(form, R.id.sprPayType, 3);
		select(form, R.id.sprProduct, 1);
		// A unit sale of 160.00 with quantity 1 gives a total of 160.00; the server row later
		// shows pay type 3 and labor product 10 for these choices.
		assertEquals("160.00 160.00", field(form, R.id.etUnitSale) + " " + field(form, R.id.etTotalSale));
		click(form, R.id.btnOk);

		// Ok restarts Register, so each new line is opened on the instance that next returns.
		form = newLine(register = next(register, Register.class));
		// Type position 1 is Parts, stored as item type 1 on the server.
		select(form, R.id.sprType, 1);
		pick(form, R.id.ibtnPartNo, R.id.lvPartNo, 1);
		assertEquals("9002 Hot surface igniter", field(form, R.id.etPartNo) + " " + field(form, R.id.etPartDesc));
		click(form, R.id.btnOk);
		// Ok refuses a parts line that has no transfer type, and the form stays open for the
		// missing choice.
		assertEquals("Select Transfer Type.", alert());
		select(form, R.id.sprTransferType, 1);
		select(form, R.id.sprSource, 1);
		select(form, R.id.sprProduct, 2);
		// Part 9002 sells at 81.00 against a cost of 22.00; with quantity 1 the total is 81.00,
		// and the server row gets parts product 20.
		assertEquals("81.00 22.00 81.00", field(form, R.id.etUnitSale) + " " + field(form, R.id.etUnitCost) + " " + field(form, R.id.etTotalSale));
		click(form, R.id.btnOk);

		form = newLine(register = next(register, Register.class));
		// Type position 3 is Miscellaneous, stored as item type 3.
		select(form, R.id.sprType, 3);
		select(form, R.id.sprDesc, 1);
		select(form, R.id.sprRepair, 2);
		select(form, R.id.sprProduct, 2);
		// Increment raises the quantity from 1 to 2, so the total is 22.50 × 2 = 45.00; the 60.00
		// unit cost is the one set on the server at the start.
		click(form, R.id.btnIncrement);
		assertEquals("22.50 60.00 45.00", field(form, R.id.etUnitSale) + " " + field(form, R.id.etUnitCost) + " " + field(form, R.id.etTotalSale));
		click(form, R.id.btnOk);

		register = next(register, Register.class);
		// The two downloaded lines plus the three added lines make five.
		assertEquals("Total Number of Records : 5", text(register, R.id.tvTotalNumRecordRegister));
		click(register.getWindow().getDecorView(), R.id.btnRefresh);
		register = next(register, Register.class);
		// The condition wrkorditem > 2 skips the two downloaded lines. Each row lists description,
		// technician, unit sale, quantity, total, labor plus parts sale, item type, pay type,
		// product (the labor product unless it is zero) and part number.
		assertEquals("Labor S3 160.00 1 160.00 160.00 0 3 10 0,Parts S1 81.00 1 81.00 81.00 1 0 20 9002,Miscellaneous S1 22.50 2 45.00 45.00 3 0 20 0",
				remote("SELECT LISTAGG(CONCAT_WS(' ', t.description, technician, unitsale, CAST(quantity AS INT), totalsale, laborsale + partssale,"
						+ " itemtype, paytypenbr, COALESCE(NULLIF(laborproduct, 0), partsproduct), syspartnbr), ',') WITHIN GROUP (ORDER BY wrkorditem)"
						+ " FROM WoItems w JOIN Codes t ON t.kind='ITEMTYPE' AND t.code=CAST(itemtype AS VARCHAR) WHERE sono='50001' AND wrkorditem>2"));
		// The reloaded register still counts five, so the sync neither lost nor doubled a line.
		assertEquals("Total Number of Records : 5", text(register, R.id.tvTotalNumRecordRegister));
	}

	@Test
	public void agreementOrderCoversLinesAndAddsItsAmount() throws Exception
	{
		// T4's order is 50010, the order the server query at the end reads.
		Register register = menu(loginS2000("T4", "2000"), R.id.Register, Register.class);
		View form = newLine(register);
		// Pay type position 1 puts the line under the agreement: the unit sale drops to 0.00 and
		// the agreement box is ticked.
		select(form, R.id.sprPayType, 1);
		assertEquals("0.00", field(form, R.id.etUnitSale));
		assertTrue(((android.widget.CheckBox) form.findViewById(R.id.cbAgreement)).isChecked());
		// Type position 4 is Agreement, which fills in the description, the product and the
		// agreement amount of 150.00.
		select(form, R.id.sprType, 4);
		assertEquals("Annual maintenance agreement|Service labor|150.00", field(form, R.id.etDesc) + "|" + field(form, R.id.etProduct)
				+ "|" + field(form, R.id.etTotalSale));
		click(form, R.id.btnOk);
		// Ok restarts Register, and Refresh on the new instance sends the line.
		click((register = next(register, Register.class)).getWindow().getDecorView(), R.id.btnRefresh);
		register = next(register, Register.class);
		assertEquals(": Annual maintenance agreement", text(register, R.id.tvDesc));
		assertEquals(": Service labor", text(register, R.id.tvProduct));
		// The server stores the line as item type 6 with a total of 150.00 and product 10 in both
		// product columns.
		assertEquals("6 150.00 10 10", remote("SELECT CONCAT_WS(' ', itemtype, totalsale, laborproduct, partsproduct) FROM WoItems WHERE sono='50010'"));
	}

	@Test
	public void editAndDeleteLines() throws Exception
	{
		Register register = menu(loginS2000("T1", "1234"), R.id.Register, Register.class);
		// Edit opens the form for the shown line, which is the first labor line.
		click(register.getWindow().getDecorView(), R.id.btnEdit);
		View form = waitForDialog(null).getWindow().getDecorView();
		assertEquals("1 80.00", field(form, R.id.etQuantity) + " " + field(form, R.id.etUnitSale));
		// The quantity goes from 1 to 2 and the technician becomes S3, so the amount becomes 2 ×
		// 80.00 = 160.00.
		click(form, R.id.btnIncrement);
		pick(form, R.id.ibtnTechnician, R.id.lvTechnicians, 2);
		click(form, R.id.btnOk);
		register = next(register, Register.class);
		assertEquals(": 160.00", text(register, R.id.tvAmt));
		ListView list = ((Register.TitlesFragment) register.getFragmentManager().findFragmentById(R.id.titles)).getListView();
		// Selects the parts line, so Delete removes it and leaves one record.
		list.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		click(register.getWindow().getDecorView(), R.id.btnDelete);
		register = next(register, Register.class);
		assertEquals("Total Number of Records : 1", text(register, R.id.tvTotalNumRecordRegister));
		// The edit and the delete are queued in that order as Register transactions, and the
		// edit's mode carries the line type.
		assertEquals("Edit_Labor,Delete", local("SELECT GROUP_CONCAT(TransMode) FROM FieldServTransLog WHERE Transtype='Register'"));
		click(register.getWindow().getDecorView(), R.id.btnRefresh);
		register = next(register, Register.class);
		assertEquals("1 2.00 160.00 160.00 S3", remote("SELECT LISTAGG(CONCAT_WS(' ', wrkorditem, quantity, totalsale, laborsale, technician), ',') FROM WoItems WHERE sono='50001'"));
		assertEquals("Total Number of Records : 1", text(register, R.id.tvTotalNumRecordRegister));
		assertEquals(": 2", text(register, R.id.tvQty));
	}
}
