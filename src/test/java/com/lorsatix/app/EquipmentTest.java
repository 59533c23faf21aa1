/*
 * Drives the Equipments screen of order 50001 through its list, select, add, edit, browse and
 * picture flows, and checks each result on screen, in the device's local tables and in the server
 * database. Each test starts from equipments(), which logs in and opens the screen. Saving and
 * refreshing start a new Equipments instance, so the tests carry on with the one that next hands
 * back. Rows written straight into server.db() reach the app only on a refresh, and a local edit
 * reaches the server only on that refresh; the tests check both in that order.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class EquipmentTest extends AppTest
{
	/** Login, then the Equipments screen of the next order (50001). */
	private Equipments equipments()
	{
		return menu(login(), R.id.Equipments, Equipments.class);
	}

	/**
	 * The clicked screen is left stale, so callers must keep using the returned instance.
	 */
	private static Equipments refresh(Equipments eq)
	{
		click(root(eq), R.id.btnRefresh);
		return next(eq, Equipments.class);
	}

	private static View root(Activity activity)
	{
		// Clicks and view lookups go through the decor view, so the same helpers serve activities
		// and dialogs alike.
		return activity.getWindow().getDecorView();
	}

	private static View root(Dialog dialog)
	{
		return dialog.getWindow().getDecorView();
	}

	private static String text(View root, int id)
	{
		// The text comes back with the label's prefix, e.g. ": E1001", and the cast fails if the
		// id is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Presses Add and hands back the Add Equipment dialog, once the server's numbers are in. */
	private static Dialog addDialog(Equipments eq)
	{
		// Remembering the dialog shown before the click lets waitForDialog tell the new Add dialog
		// apart from any older one.
		Dialog before = ShadowDialog.getLatestDialog();
		click(root(eq), R.id.btnEqpAdd);
		return waitForDialog(before);
	}

	private static View editForm(Equipments eq)
	{
		click(root(eq), R.id.btnEdit);
		// The edit form is taken as the latest dialog right after the click, with no wait, so it
		// must open at once.
		return root(ShadowDialog.getLatestDialog());
	}

	/** Opens a browse dialog from the form and taps its row. */
	private static void pick(View form, int button, int list, int row)
	{
		click(form, button);
		// The browse dialog is the latest one, and row indexes a laid-out child, so it must be a
		// visible row.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(list);
		// Position and id are both set to row, so the handler sees the same index whichever one it
		// reads.
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	/** Opens the model or location browse from the form, searches it when a search is given, and taps row 0: hands back the list it showed. */
	private static String browse(View form, int button, String search)
	{
		click(form, button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A null search skips the search box and lists every entry; with "A" the model list
		// narrows to [AC30].
		if (search != null)
		{
			type(root(dialog), R.id.etModelLocation, search);
			click(root(dialog), R.id.btnSearch);
		}
		ListView list = (ListView) dialog.findViewById(R.id.lvModelAndLocation);
		ListAdapter rows = list.getAdapter();
		// Copying the adapter rows into an array lets the whole listing be compared as one string
		// such as "[F80, AC30, W50]".
		String[] items = new String[rows.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = (String) rows.getItem(i);
		// The count label must agree with the rows the adapter actually holds.
		assertEquals("Total number of records : " + items.length, text(root(dialog), R.id.tvTotalNumRecord));
		// Only the position matters here, so the view is null; tapping row 0 fills the form field
		// and must close the browse dialog.
		list.performItemClick(null, 0, 0);
		assertFalse(dialog.isShowing());
		return Arrays.toString(items);
	}

	private static CheckBox box(ListView list, int row)
	{
		// getChildAt only reaches rows that are laid out, so the row must be visible.
		return (CheckBox) list.getChildAt(row).findViewById(R.id.checkBox1);
	}

	@Test
	public void listsShowsAndRefreshesTheOrdersEquipment() throws Exception
	{
		Equipments eq = equipments();
		// The seeded order has one linked equipment, E1001 with model F80, shown in the details
		// pane.
		assertEquals("Total number of records : 1", text(eq, R.id.tvTotalNumRecordEquipment));
		assertEquals(": E1001", text(eq, R.id.tvEqCode));
		assertEquals(": F80", text(eq, R.id.tvModel));
		// The link is written on the server only, so the app does not show it until the refresh
		// below.
		server.db().createStatement().execute("INSERT INTO OrderEquipment VALUES('50001', 'E1002')");
		Equipments again = refresh(eq);
		assertEquals("Total number of records : 2", text(again, R.id.tvTotalNumRecordEquipment));
		ListView list = ((ListFragment) again.getFragmentManager().findFragmentById(R.id.titles)).getListView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Tapping row 1 loads E1002 into the details pane after a delay, so waitFor polls until
		// the code shows before the serial is read.
		waitFor(() -> text(again, R.id.tvEqCode).equals(": E1002"));
		assertEquals(": SN-W50-7", text(again, R.id.tvSerial));
	}

	@Test
	public void selectsTheCustomersEquipmentForTheOrder() throws Exception
	{
		Equipments eq = equipments();
		click(root(eq), R.id.btnSelect);
		Dialog select = ShadowDialog.getLatestDialog();
		ListView list = (ListView) select.findViewById(R.id.lvEquipmentList);
		// The customer has two pieces of equipment; only E1001, already on the order, starts
		// ticked.
		assertEquals(2, list.getChildCount());
		assertTrue(box(list, 0).isChecked());
		assertFalse(box(list, 1).isChecked());
		box(list, 1).performClick();
		click(root(select), R.id.btnOk);
		eq = next(eq, Equipments.class);
		assertEquals("Total number of records : 2", text(eq, R.id.tvTotalNumRecordEquipment));
		// The selection is logged locally as the comma list of ticked codes under TransMode
		// 'Select'.
		assertEquals("E1001,E1002", local("SELECT TransData FROM FieldServTransLog WHERE Transtype='Equip' AND TransMode='Select'"));
		eq = refresh(eq);
		// The server links change only after the refresh; LISTAGG sorts the codes so the string
		// does not depend on row order.
		assertEquals("E1001,E1002", remote("SELECT LISTAGG(equipcode, ',') WITHIN GROUP (ORDER BY equipcode) FROM OrderEquipment WHERE sono='50001'"));
		assertEquals("Total number of records : 2", text(eq, R.id.tvTotalNumRecordEquipment));
	}

	@Test
	public void addsEquipmentWithBrowsedMakerAndType() throws Exception
	{
		Equipments eq = equipments();
		// Tests that validate codes or open browse lists call masterItems first.
		masterItems();
		View form = root(addDialog(eq));
		// The form opens with the next free equipment and unit numbers, E6002 and U6002.
		assertEquals("E6002", text(form, R.id.etEquipCode));
		assertEquals("U6002", text(form, R.id.etUnitId));
		click(form, R.id.btnOk);
		// OK is refused while the maker code is empty, and below an unknown code such as "XYZ" is
		// refused too, so codes must match master data.
		assertEquals("Enter Mfg Code", alert());
		type(form, R.id.etMfgCode, "XYZ");
		type(form, R.id.etType, "AC");
		click(form, R.id.btnOk);
		assertEquals("Invalid Mfg Code", alert());
		// Row 1 of the maker list gives NAIR and row 2 of the type list gives WH.
		pick(form, R.id.ibtnMfgCodeBrowse, R.id.lvManufactureCode, 1);
		assertEquals("NAIR", text(form, R.id.etMfgCode));
		pick(form, R.id.ibtnEqpTypeBrowse, R.id.lvEquipmentType, 2);
		assertEquals("WH", text(form, R.id.etType));
		click(form, R.id.ibtnInstallDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 0 is January; button1 is the positive button, and the
		// form shows 01/15/2027.
		date.updateDate(2027, 0, 15);
		click(root(date), android.R.id.button1);
		assertEquals("01/15/2027", text(form, R.id.etInstallDate));
		type(form, R.id.etModel, "W50");
		type(form, R.id.etSerial, "SN-NEW");
		type(form, R.id.etLocation, "GARAGE");
		click(form, R.id.btnOk);
		eq = next(eq, Equipments.class);
		assertEquals("Total number of records : 2", text(eq, R.id.tvTotalNumRecordEquipment));
		// The local row keeps the date as the form shows it, while the server column below holds
		// 2027-01-15.
		assertEquals("U6002|NAIR|W50|SN-NEW|WH|GARAGE|01/15/2027", local("SELECT unitid || '|' || mfg || '|' || model || '|' || Serial"
				+ " || '|' || type || '|' || location || '|' || WarrDate FROM CustomerEquipment WHERE EquipCode='E6002'"));
		// Unlike an edit, an Add log entry is already marked sent, since the server row exists
		// without a refresh.
		assertEquals("true", local("SELECT isUpdate FROM FieldServTransLog WHERE Transtype='Equip' AND TransMode='Add'"));
		assertEquals("1001|U6002|NAIR|W50|SN-NEW|WH|GARAGE|2027-01-15", remote("SELECT custno || '|' || unitid || '|' || mfg || '|' || model"
				+ " || '|' || serial || '|' || type || '|' || location || '|' || installdate FROM Equipment WHERE equipcode='E6002'"));
		// The new equipment is also linked to order 50001, and as the highest code it is the MAX.
		assertEquals("E6002", remote("SELECT MAX(equipcode) FROM OrderEquipment WHERE sono='50001'"));
	}

	@Test
	public void okAndAddStoresThenOffersTheNextFreeNumbers() throws Exception
	{
		Equipments eq = equipments();
		masterItems();
		Dialog dialog = addDialog(eq);
		type(root(dialog), R.id.etMfgCode, "HTX");
		type(root(dialog), R.id.etType, "FURN");
		// OK+Add saves and keeps the dialog open with the next numbers; they arrive after the
		// save, hence the wait for E6003.
		click(root(dialog), R.id.btnOkAdd);
		waitFor(() -> text(root(dialog), R.id.etEquipCode).equals("E6003"));
		assertEquals("U6003", text(root(dialog), R.id.etUnitId));
		assertEquals("HTX|FURN", remote("SELECT mfg || '|' || type FROM Equipment WHERE equipcode='E6002'"));
	}

	@Test
	public void editsEquipmentLocallyAndSyncsIt() throws Exception
	{
		Equipments eq = equipments();
		masterItems();
		View form = editForm(eq);
		assertEquals("E1001", text(form, R.id.etEquipCode));
		type(form, R.id.etModel, "F90");
		type(form, R.id.etLocation, "ATTIC");
		// The edit shows at once, but its log entry stays 'false' and the server keeps F80 until
		// the refresh sends it and flips the entry to 'true'.
		click(form, R.id.btnOk);
		eq = next(eq, Equipments.class);
		assertEquals(": F90", text(eq, R.id.tvModel));
		assertEquals("false", local("SELECT isUpdate FROM FieldServTransLog WHERE Transtype='Equip' AND TransMode='Edit'"));
		assertEquals("F80", remote("SELECT model FROM Equipment WHERE equipcode='E1001'"));
		eq = refresh(eq);
		assertEquals("F90|ATTIC", remote("SELECT model || '|' || location FROM Equipment WHERE equipcode='E1001'"));
		assertEquals("true", local("SELECT isUpdate FROM FieldServTransLog WHERE Transtype='Equip' AND TransMode='Edit'"));
		assertEquals(": ATTIC", text(eq, R.id.tvLocation));
	}

	@Test
	public void browsedModelAndLocationLandInTheForm() throws Exception
	{
		Equipments eq = equipments();
		masterItems();
		View form = editForm(eq);
		// Unsearched lists show every entry in stored order, and row 0 puts F80 and BASEMENT into
		// the form.
		assertEquals("[F80, AC30, W50]", browse(form, R.id.ibtnModel, null));
		assertEquals("[BASEMENT, ROOF, GARAGE]", browse(form, R.id.ibtnLocation, null));
		assertEquals("F80 BASEMENT", text(form, R.id.etModel) + " " + text(form, R.id.etLocation));
		// A search letter narrows each list to its one match, which row 0 then writes over the
		// earlier picks.
		assertEquals("[AC30]", browse(form, R.id.ibtnModel, "A"));
		assertEquals("[GARAGE]", browse(form, R.id.ibtnLocation, "G"));
		assertEquals("AC30 GARAGE", text(form, R.id.etModel) + " " + text(form, R.id.etLocation));
	}

	@Test
	public void uploadsAPictureOfTheSelectedEquipment() throws Exception
	{
		Equipments eq = equipments();
		click(root(eq), R.id.btnAddImage);
		// Without the camera feature, Add Image only shows this alert.
		assertEquals("Camera is not Supported", alert());
		// Once the package manager shadow reports a camera, the same button starts an image
		// capture.
		shadowOf(eq.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(root(eq), R.id.btnAddImage);
		Intent camera = shadowOf(eq).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result carries an 8 by 8 bitmap in the "data" extra; the app stores it for the
		// selected equipment as Equipment_E1001.png, with maker and model "HTX F80" as its
		// description.
		shadowOf(eq).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals("Image Uploaded Successfully", alert());
		// The last field compares the first four bytes of the stored data as upper-case hex.
		assertEquals("50001|Equipment|HTX F80|Equipment_E1001.png|89504E47", remote("SELECT sono || '|' || fromtype || '|' || description || '|'"
				+ " || filename || '|' || UPPER(RAWTOHEX(SUBSTRING(data, 1, 4))) FROM Documents WHERE equipcode='E1001'"));
	}
}
