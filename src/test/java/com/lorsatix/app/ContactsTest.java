/*
 * Drives the Contacts screen against the StubServer. Each test logs in, opens Contacts from the
 * dashboard menu and follows the activity that every refresh or save restarts. Add and edit
 * dialogs write local rows and FieldServTransLog entries, which a later refresh uploads. The
 * results are checked in both the app's database and the server's database.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;


import org.junit.Test;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

/** The contacts of the current or next order: list, details, add and edit queued for the sync, refresh. */
public class ContactsTest extends AppTest
{
	private static ListView list(Contacts c)
	{
		return (ListView) c.findViewById(android.R.id.list);
	}

	/** Opens Contacts from the dashboard and refreshes it: the login's sync loads no contacts, as the order type is set afterwards. */
	private Contacts contacts()
	{
		Contacts c = menu(login(), R.id.Contacts, Contacts.class);
		return refresh(c);
	}

	private static Contacts refresh(Contacts c)
	{
		// Refresh starts a new Contacts activity rather than updating in place, so callers must go
		// on with the returned one.
		click(c.getWindow().getDecorView(), R.id.btnRefresh);
		return next(c, Contacts.class);
	}

	/** Shows row i's details, then opens the dialog of the button. */
	private static Dialog dialog(Contacts c, int i, int button)
	{
		list(c).performItemClick(list(c).getChildAt(i), i, i);
		// The detail label shows ": " plus the row's first name, so a match shows that the click's
		// detail load has finished.
		waitFor(() -> text(c, R.id.tvFName).equals(": " + list(c).getItemAtPosition(i)));
		click(c.getWindow().getDecorView(), button);
		return waitForDialog(null);
	}

	/** Types into the dialog's fields (id, text pairs) and presses OK. */
	private static void ok(Dialog d, Object... fields)
	{
		// Arguments come in pairs of a view id and then its text; an odd count fails on the
		// missing text.
		for (int i = 0; i < fields.length; i += 2)
			((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		click(d.getWindow().getDecorView(), R.id.btnOk);
	}

	@Test
	public void addAndEditAreQueuedAndSynced() throws Exception
	{
		Contacts c = contacts();
		assertEquals("Total number of records : 2", text(c, R.id.tvTotalNumRecords));
		assertEquals(": 3001", text(c, R.id.tvContactNo));
		assertEquals(": Anna", text(c, R.id.tvFName));
		assertEquals(": 2175550111", text(c, R.id.tvMobile));

		Dialog edit = dialog(c, 1, R.id.btnEdit);
		assertEquals("(217) 555-0102", ((EditText) edit.findViewById(R.id.etTelePhone)).getText().toString());
		ok(edit, R.id.etLName, "Bakerson", R.id.etMobile, "2175550122");
		// Saving closes the dialog and restarts Contacts, so every later step uses the new
		// activity.
		c = next(c, Contacts.class);
		Dialog add = dialog(c, 0, R.id.btnAdd);
		assertEquals("1001", ((EditText) add.findViewById(R.id.etCustNo)).getText().toString());
		ok(add, R.id.etFName, "Dana", R.id.etLName, "Cole", R.id.etTelePhone, "2175550123");
		c = next(c, Contacts.class);
		assertEquals("Dana", list(c).getItemAtPosition(2));
		ok(dialog(c, 2, R.id.btnEdit), R.id.etTitle, "Ms");
		c = next(c, Contacts.class);
		// Before the sync, the added contact has ContactNo 0 locally, and three unsent log rows
		// stand in order: the edit of row 1, the add, and the edit of the added row.
		assertEquals("0 Ms 2175550123", local("SELECT ContactNo || ' ' || Title || ' ' || TelePhone FROM ContactDetails WHERE FName='Dana'"));
		assertEquals("Edit Add Edit", local("SELECT GROUP_CONCAT(TransMode, ' ') FROM FieldServTransLog WHERE Transtype='Contact' AND isUpdate='false'"));

		// The refresh uploads the queue. The server then holds the edit and a new contact, whose
		// number replaces the local 0, and no unsent row remains.
		c = refresh(c);
		assertEquals("Bakerson 2175550122", remote("SELECT lname || ' ' || mobile FROM Contacts WHERE contactno=3002"));
		String no = remote("SELECT contactno FROM Contacts WHERE fname='Dana' AND lname='Cole' AND title='Ms' AND telephone='2175550123' AND custno='1001'");
		assertNotNull(no);
		assertEquals(no, local("SELECT ContactNo FROM ContactDetails WHERE FName='Dana'"));
		assertEquals("0", local("SELECT COUNT(*) FROM FieldServTransLog WHERE isUpdate='false'"));
		assertEquals(3, list(c).getCount());
	}

	@Test
	public void invalidNumbersKeepTheDialog()
	{
		Contacts c = contacts();
		Dialog add = dialog(c, 0, R.id.btnAdd);
		// Five digits fail the phone check. Clearing the phone and giving three mobile digits then
		// fails the mobile check.
		ok(add, R.id.etFName, "Eve", R.id.etTelePhone, "12345");
		assertEquals("Invalid Phone Number", alert());
		ok(add, R.id.etTelePhone, "", R.id.etMobile, "555");
		assertEquals("Invalid Mobile Number", alert());
		// A rejected OK keeps the dialog open and writes no row.
		assertTrue(add.isShowing());
		assertEquals("0", local("SELECT COUNT(*) FROM ContactDetails WHERE FName='Eve'"));
	}

	@Test
	public void refreshReloadsFromServer() throws Exception
	{
		// Opened without the extra refresh: the list already has two rows, and only a refresh
		// shows the server-side rename in both the list and the details.
		Contacts c = menu(login(), R.id.Contacts, Contacts.class);
		assertEquals(2, list(c).getCount());
		server.db().createStatement().execute("UPDATE Contacts SET fname='Annie' WHERE contactno=3001");
		c = refresh(c);
		assertEquals("Annie", list(c).getItemAtPosition(0));
		assertEquals(": Annie", text(c, R.id.tvFName));
	}
}
