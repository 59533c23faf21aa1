/*
 * Robolectric tests of the Payments and invoice screens for call 50001 of technician T1: the
 * totals shown, editing charges and the applied deposit, Done marking the call done and opening
 * CreatePDF, signing and writing the invoice PDF, posting deposits and payments by cash, cheque
 * and card, refreshing totals, and what is hidden by the call's terms and the technician's private
 * flag. Each flow follows the order the screens need: log in, travel and start the call, open
 * Payments, then Refresh and Done for the invoice, then sign to return to Payments. Local results
 * are read with local and server results through the server's JDBC connection, and settle lets
 * pending work finish after each step.
 */
package com.lorsatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class PaymentsTest extends AppTest
{
	private static View root(Activity a)
	{
		return a.getWindow().getDecorView();
	}

	/**
	 * Sets a spinner position and idles the main looper so the selection listener runs before the
	 * next click.
	 */
	private static void select(Activity a, int id, int position)
	{
		((Spinner) a.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Travels to and starts the next call on the dashboard. */
	private static void startCall(ChangeStatus cs)
	{
		// Travel must come before Started, with the work let to settle after each click.
		click(root(cs), R.id.btnTravel);
		settle();
		click(root(cs), R.id.btnStarted);
		settle();
	}

	/** Logs in as T1, starts the first call (50001) and opens Payments on it. */
	private Payments payments()
	{
		ChangeStatus cs = login();
		startCall(cs);
		Payments p = menu(cs, R.id.Payments, Payments.class);
		settle();
		return p;
	}

	/** Refresh (which brings the order's lines), then Done: the invoice screen. */
	private static CreatePDF invoice(Payments p)
	{
		click(root(p), R.id.btnRefresh);
		settle();
		click(root(p), R.id.btnDone);
		return next(p, CreatePDF.class);
	}

	/**
	 * Dispatches a down, a move and an up event 10 ms apart so the signature view receives one
	 * stroke.
	 */
	private static void draw(View v)
	{
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
	}

	/** Sign, draw, name and Post: the Payments screen CreatePDF then opens. */
	private static Payments sign(CreatePDF pdf)
	{
		click(root(pdf), R.id.btnSign);
		Dialog dialog = ShadowDialog.getLatestDialog();
		draw(dialog.findViewById(R.id.signatureView));
		type(dialog.getWindow().getDecorView(), R.id.etName, "Carl Baker");
		click(dialog.getWindow().getDecorView(), R.id.btnPost);
		// Post on the signature dialog finishes CreatePDF's part and starts Payments, which next
		// returns.
		Payments p = next(pdf, Payments.class);
		settle();
		return p;
	}

	/** The server's rows for a query, columns joined with '|'. */
	private List<String> rows(String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		// The result set is closed by try-with-resources; a SQL NULL column appears as the text
		// "null", because StringBuilder appends a null String that way.
		try (ResultSet rs = server.db().createStatement().executeQuery(sql))
		{
			while (rs.next())
			{
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static int visibility(Activity a, int id)
	{
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void showsTheOrdersTotals()
	{
		Payments p = payments();
		assertEquals("70.00", text(p, R.id.etParts));
		assertEquals("Labor : ", text(p, R.id.tvDesc1));
		assertEquals("160.00", text(p, R.id.etExtAmt1));
		assertEquals("Trip charge : ", text(p, R.id.tvDesc2));
		assertEquals("25.00", text(p, R.id.etExtAmt2));
		assertEquals(View.GONE, visibility(p, R.id.tvDesc3));
		assertEquals(View.GONE, visibility(p, R.id.etExtAmt10));
		assertEquals("5.60", text(p, R.id.etTaxAmt));
		assertEquals("50.00", text(p, R.id.etInvoiceDepositAmt));
		// The pay amount is the sum of parts, charges and tax: 70.00 + 160.00 + 25.00 + 5.60 =
		// 260.60.
		assertEquals("260.60", text(p, R.id.etPayAmt));
		assertEquals("50.00", text(p, R.id.etBalance));
		assertEquals("260.60", text(p, R.id.etAmount));
		assertEquals("NET30", text(p, R.id.etTerms));
	}

	@Test
	public void editedChargesAndAppliedDepositAreRecomputed()
	{
		Payments p = payments();
		click(root(p), R.id.btnEdit);
		type(root(p), R.id.etExtAmt2, "30");
		type(root(p), R.id.etDeposiApply, "20");
		p.findViewById(R.id.etExtAmt2).requestFocus();
		// Moving focus recomputes the total: the trip charge becomes 30 and 20 of the deposit is
		// applied, so 70 + 160 + 30 + 5.60 − 20 = 245.60 and the balance is 50 − 20 = 30.00.
		assertEquals("245.60", text(p, R.id.etPayAmt));
		click(root(p), R.id.btnOk);
		assertEquals("30.00", text(p, R.id.etExtAmt2));
		assertEquals("30.00", text(p, R.id.etBalance));
		assertEquals("245.60", text(p, R.id.etAmount));
		assertEquals(View.VISIBLE, visibility(p, R.id.btnEdit));

		click(root(p), R.id.btnEdit);
		type(root(p), R.id.etDeposiApply, "60");
		click(root(p), R.id.btnOk);
		// Applying 60 of a 50.00 deposit is refused, and the applied amount resets to 0.00.
		assertEquals("Apply amount should not exceed deposit amount", alert());
		assertEquals("0.00", text(p, R.id.etDeposiApply));
	}

	@Test
	public void doneMarksTheCallDoneAndShowsTheInvoice()
	{
		CreatePDF pdf = invoice(payments());
		// Done writes DONE into SoOrders, SoDetails and SoLog and queues a DONE transaction that
		// is not yet sent.
		assertEquals("DONE", local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'"));
		assertEquals("DONE", local("SELECT Status_Call FROM SoDetails WHERE SoNo='50001'"));
		assertEquals("DONE", local("SELECT status FROM SoLog WHERE SoNo='50001'"));
		assertEquals("false", local("SELECT isUpdate FROM FieldServTransLog WHERE TransMode='DONE' AND wono='50001'"));

		assertTrue(text(pdf, R.id.tvBillAdd).contains("Harbor Bakery"));
		assertEquals(" E1001, ", text(pdf, R.id.tvEquip));
		TableLayout parts = (TableLayout) pdf.findViewById(R.id.tableLayout2);
		assertEquals(3, parts.getChildCount());
		assertEquals("Hot surface igniter", ((TextView) ((TableRow) parts.getChildAt(1)).getChildAt(2)).getText().toString());
		assertEquals(4, ((TableLayout) pdf.findViewById(R.id.TableLayout01)).getChildCount());
		assertEquals("260.60", text(pdf, R.id.tvTotal));
	}

	@Test
	public void signingWritesTheSignedPdf() throws Exception
	{
		CreatePDF pdf = invoice(payments());
		click(root(pdf), R.id.btnSign);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnPost);
		// Post without drawing a signature is refused and nothing is written.
		assertEquals("Please Put Signature", alert());

		sign(pdf);
		File file = new File(Environment.getExternalStorageDirectory(), "FieldDocs/50001_FS.pdf");
		// The PDF is read as ISO-8859-1 so its bytes map one-to-one to chars; the image object
		// holds the signature, and the text extracted from every page must contain the invoice
		// number, customer, part, total and signer.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("/Subtype/Image"));
		PdfReader reader = new PdfReader(file.getPath());
		String text = "";
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text += PdfTextExtractor.getTextFromPage(reader, page);
		for (String s : new String[] { "INVOICE : INV50001", "Harbor Bakery", "Hot surface igniter", "260.60", "Carl Baker" })
			assertTrue(s, text.contains(s));
		assertEquals("true", local("SELECT Signed FROM SoLog WHERE SoNo='50001'"));
	}

	@Test
	public void postsPaymentsAndDepositsWithTheSignedInvoice() throws Exception
	{
		Payments p = sign(invoice(payments()));
		Button post = (Button) p.findViewById(R.id.btnPost);
		assertEquals(Color.BLACK, post.getCurrentTextColor());
		// Post changes text colour from black to white as it becomes usable; Done on an already
		// signed invoice only makes it usable.
		click(root(p), R.id.btnDone);	// signed already: Done only makes Post active
		assertEquals(Color.WHITE, post.getCurrentTextColor());

		p.findViewById(R.id.rbDeposit).performClick();
		settle();
		assertEquals("50.00", text(p, R.id.etPreviousdeposit));
		click(root(p), R.id.btnEdit);
		type(root(p), R.id.etDepositAmt, "20.00");
		click(root(p), R.id.btnOk);
		click(root(p), R.id.btnDone);
		click(root(p), R.id.btnPost);
		// Post needs a completion status, chosen as spinner position 1.
		assertEquals("Please select status to complete call", alert());
		select(p, R.id.sprStatus, 1);
		click(root(p), R.id.btnPost);
		assertEquals("Saved", alert());

		p.findViewById(R.id.rbInvoice).performClick();
		p.findViewById(R.id.rbDeposit).performClick();
		settle();
		// After the 20.00 deposit, the previous deposit shows 50 + 20 = 70.00 once the radio
		// buttons are toggled to reload it.
		assertEquals("70.00", text(p, R.id.etPreviousdeposit));
		p.findViewById(R.id.rbInvoice).performClick();
		click(root(p), R.id.btnEdit);
		type(root(p), R.id.etDeposiApply, "20");
		p.findViewById(R.id.etDeposiApply).requestFocus();
		click(root(p), R.id.btnOk);
		click(root(p), R.id.btnDone);
		click(root(p), R.id.btnPost);
		assertEquals("Saved", alert());
		select(p, R.id.sprPaymentType, 1);
		click(root(p), R.id.btnPost);
		// Cheque needs a cheque number, and card needs a number, name, expiry month and year, and
		// CVV, checked in that order.
		assertEquals("Please Enter Cheque Number", alert());
		type(root(p), R.id.etChequeNo, "771");
		click(root(p), R.id.btnPost);
		assertEquals("Saved", alert());

		select(p, R.id.sprPaymentType, 2);
		click(root(p), R.id.btnPost);
		assertEquals("Please Enter Credit card No", alert());
		type(root(p), R.id.etCardNo, "4111111111111111");
		click(root(p), R.id.btnPost);
		assertEquals("Please Enter Card Name", alert());
		type(root(p), R.id.etCardName, "Anna Baker");
		click(root(p), R.id.btnPost);
		assertEquals("Please Select Month & year", alert());
		select(p, R.id.sprCardExMonth, 12);
		select(p, R.id.sprCardExYear, 19);
		click(root(p), R.id.btnPost);
		assertEquals("Please Enter CVV Number", alert());
		type(root(p), R.id.etCVV, "123");
		click(root(p), R.id.btnPost);
		assertEquals("Saved", alert());

		// Four rows were posted: the 20.00 deposit and three payments of 260.60 − 20.00 = 240.60
		// with 20.00 applied, in id order.
		assertEquals(List.of("Deposit|Cash|20.00|0.00|||||", "Payment|Cash|240.60|20.00|||||", "Payment|Cheque|240.60|20.00|||||771",
				"Payment|Visa|240.60|20.00|4111111111111111|29|12|123|"), rows("SELECT kind, paytype, amount, applied, cardno, expyear,"
				+ " expmonth, cvv, checkno FROM Payments WHERE sono='50001' AND docid IS NOT NULL ORDER BY id"));
		// Each payment's document is joined and must start with the PDF header.
		try (ResultSet rs = server.db().createStatement().executeQuery("SELECT d.data FROM Payments p JOIN Documents d ON d.id=p.docid"))
		{
			for (int n = 0; n < 4; n++)
				assertTrue(rs.next() && new String(rs.getBytes(1), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		}
		assertEquals("COMPL", local("SELECT statuscall FROM SoOrders WHERE SoNo='50001'"));
	}

	@Test
	public void refreshReloadsTheTotals() throws Exception
	{
		Payments p = payments();
		// A third charge added on the server shows after Refresh and raises the total by 15.00, to
		// 275.60.
		server.db().createStatement().execute("INSERT INTO Charges VALUES('50001', 3, 'Disposal fee', 15.00)");
		click(root(p), R.id.btnRefresh);
		settle();
		assertEquals("Disposal fee : ", text(p, R.id.tvDesc3));
		assertEquals("15.00", text(p, R.id.etExtAmt3));
		assertEquals("275.60", text(p, R.id.etPayAmt));
	}

	@Test
	public void statusAreaAndRowsFollowTheCallTermsAndPrivateFlag() throws Exception
	{
		// T1 loses the private flag before logging in, so the totals area follows the call's
		// terms.
		server.db().createStatement().execute("UPDATE Technicians SET allowprivate=FALSE WHERE techcode='T1'");
		ChangeStatus cs = login();
		Payments p = menu(cs, R.id.Payments, Payments.class);
		// no call started yet; the next call 50001 has terms of type A, so T1 may not see its totals
		assertEquals(View.GONE, visibility(p, R.id.LinearLayout01));
		assertEquals(View.GONE, visibility(p, R.id.scrollView3));
		assertEquals(View.GONE, visibility(p, R.id.SOTotal));
		assertFalse(p.findViewById(R.id.btnDone).performClick());

		// With the terms changed to COD and the call started, the total block shows but the parts
		// and labor rows stay hidden.
		server.db().createStatement().execute("UPDATE ServiceOrders SET termcode='COD' WHERE sono='50001'");
		cs = menu(p, R.id.ChangeStatus, ChangeStatus.class);
		click(root(cs), R.id.btnRefresh);
		settle();
		startCall(cs);
		p = menu(cs, R.id.Payments, Payments.class);
		settle();
		assertEquals(View.VISIBLE, visibility(p, R.id.SOTotal));
		assertEquals(View.GONE, visibility(p, R.id.etParts));
		assertEquals(View.GONE, visibility(p, R.id.tvDesc1));
		assertEquals("COD", text(p, R.id.etTerms));
	}
}
