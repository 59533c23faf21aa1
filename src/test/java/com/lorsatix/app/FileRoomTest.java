/*
 * Covers the FileRoom screen of order 50001: listing its documents, viewing one by downloading it
 * to external storage and opening it with a view intent, and adding one by picking a file through
 * FileManagerActivity and uploading it. Tests reach the screen from the ChangeStatus dashboard
 * that login returns. open waits for the details fragment before anything is read, and the server
 * table is changed directly to set up or clear documents.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.lorsatix.app.filemanager.FileManagerActivity;

public class FileRoomTest extends AppTest
{
	/** Opens FileRoom from the dashboard and waits for the order's list. */
	private FileRoom open(ChangeStatus cs)
	{
		FileRoom room = menu(cs, R.id.FileRoom, FileRoom.class);
		// The details fragment appears only once the list is filled, so waiting on it keeps reads
		// from racing that load.
		waitFor(() -> room.getFragmentManager().findFragmentById(R.id.details) != null);
		return room;
	}

	private static ListView list(FileRoom room)
	{
		return ((FileRoom.TitlesFragment) room.getFragmentManager().findFragmentById(R.id.llRefNo)).getListView();
	}

	@Test
	public void listsTheOrdersDocumentsAndShowsOne() throws Exception
	{
		ChangeStatus cs = login();
		FileRoom room = open(cs);
		assertEquals(1, list(room).getCount());
		assertEquals("R1", list(room).getItemAtPosition(0));
		assertEquals(": R1", text(room, R.id.tvRefNo));
		assertEquals(": Site notes", text(room, R.id.tvType));
		assertEquals(": notes50001.txt", text(room, R.id.tvImageName));
		// The date is compared with today in MM/dd/yyyy, so the test passes only while the seeded
		// document is dated today.
		assertEquals(": " + LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), text(room, R.id.tvDate));
		assertEquals(": T1", text(room, R.id.tvUser));

		// With the order's documents gone, reopening the screen gives only this alert, whose text
		// ends in a space.
		server.db().createStatement().execute("DELETE FROM Documents WHERE sono='50001'");
		menu(cs, R.id.FileRoom, FileRoom.class);
		assertEquals("No Files Available ", alert());
	}

	@Test
	public void viewDownloadsTheDocumentAndOpensIt() throws Exception
	{
		// The second document is added before the screen opens, so it is row 1 of the list.
		server.db().createStatement().execute("INSERT INTO Documents(sono, fromtype, reference, filename, data)"
				+ " VALUES('50001', 'Service Order', 'R2', '../escape.txt', X'41')");
		FileRoom room = open(login());
		File file = new File(Environment.getExternalStorageDirectory(), "Northwind/notes50001.txt");
		// The file must not exist yet, so the first View proves it is downloaded.
		assertFalse(file.exists());
		click(room.getWindow().getDecorView(), R.id.btnView);
		// A one-element array lets the lambda keep the intent it polled.
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(room).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals(Uri.fromFile(file), view[0].getData());
		assertEquals("text/*", view[0].getType());
		assertEquals("Oven room is behind the kitchen.\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// Once downloaded, the file opens from the device.
		server.db().createStatement().execute("DELETE FROM Documents");
		click(room.getWindow().getDecorView(), R.id.btnView);
		assertEquals(Uri.fromFile(file), shadowOf(room).getNextStartedActivity().getData());

		// A name that leads out of the app's folder is neither fetched nor opened.
		list(room).performItemClick(null, 1, 1);
		waitFor(() -> text(room, R.id.tvRefNo).equals(": R2"));
		click(room.getWindow().getDecorView(), R.id.btnView);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(room).getNextStartedActivity());
		// The path checked is the storage root, where "../escape.txt" taken from the Northwind
		// folder would resolve.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.txt").exists());
	}

	@Test
	public void addFileUploadsThePickedPicture() throws Exception
	{
		// A small image written under Pictures gives the file manager something to pick.
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		Files.write(new File(pictures, "pic.png").toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		ChangeStatus cs = login();
		FileRoom room = open(cs);
		click(room.getWindow().getDecorView(), R.id.btnAddFile);
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());

		// The manager is built from the very intent FileRoom started, so it receives the same
		// extras.
		FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class, pick).setup().get();
		ListView files = manager.getListView();
		// Each name is looked up by scanning the rows afresh, since tapping "Pictures" changes
		// what the list holds before "pic.png" is sought.
		for (String name : new String[] { "Pictures", "pic.png" })
			for (int i = 0; i < files.getCount(); i++)
				if (((File) files.getItemAtPosition(i)).getName().equals(name))
				{
					files.performItemClick(null, i, i);
					break;
				}
		assertTrue(manager.isFinishing());
		// Robolectric does not pass results between activities, so the manager's result code and
		// intent are handed to FileRoom by hand.
		shadowOf(room).receiveResult(pick, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());

		AlertDialog done = (AlertDialog) waitForDialog(null);
		assertEquals("File Uploaded Successfully", shadowOf(done).getMessage().toString());
		try (ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT reference, filename, userid, LENGTH(data) FROM Documents WHERE sono='50001' ORDER BY id DESC"))
		{
			assertTrue(rs.next());
			// With one document already on the order, the upload is stored as ServiceOrder2 and
			// 50001_2.jpg under user T1.
			assertEquals("ServiceOrder2", rs.getString(1));
			assertEquals("50001_2.jpg", rs.getString(2));
			assertEquals("T1", rs.getString(3));
			assertTrue(rs.getInt(4) > 0);
		}
		// Closing the success alert restarts the screen, which then lists both documents with the
		// new one at position 1.
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		FileRoom again = next(room, FileRoom.class);
		waitFor(() -> again.getFragmentManager().findFragmentById(R.id.details) != null);
		assertEquals(2, list(again).getCount());
		assertEquals("ServiceOrder2", list(again).getItemAtPosition(1));
	}
}
