/*
 * Shows an invoice screen for the current service order and, once a customer signs, writes the
 * same invoice to a PDF. Header text and payment totals come from static fields of other screens,
 * read when the activity object is built. Order, equipment, parts and labor rows come from
 * database queries run in onCreate; these queries fill both the on-screen tables and the fields
 * and arrays that the PDF builder reads later. The Sign button opens an inner dialog. Its Post
 * action captures the drawn signature, builds the PDF into a per-order file, marks the order
 * signed in SoLog and moves on to the payments screen. onCreate must complete before the dialog
 * runs, because createPdf only reads what onCreate filled in.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One listener serves both screen buttons, and onClick tells them apart by view id.
 */
public class CreatePDF extends Activity implements View.OnClickListener {

	/**
	 * At first this points at the folder so onCreate can create it. The end of onCreate repoints
	 * it at the per-order PDF, which createPdf writes and deletes again if the write fails.
	 */
	private File file;
	private String strPath = Environment.getExternalStorageDirectory() + "/FieldDocs";

	/**
	 * These are scratch objects shared by borderedCell and borderlessCell, and each call
	 * overwrites them. A call whose title kind matches neither case keeps the font the previous
	 * call left behind.
	 */
	private Font font;
	private Paragraph paragraph;

	/**
	 * Field initializers run when the activity object is constructed. The ChangeStatus, Login and
	 * Constants values must already be set by then, and later changes to them do not reach this
	 * screen.
	 */
	private String strTitle = ChangeStatus.strNameAddress1;
	private String strTitleAddress = ChangeStatus.strNameAddress2 + "\n";
	/**
	 * For work order 1234 this gives "INVOICE : INV1234".
	 */
	private String strInvoice = "INVOICE : " + "INV"
			+ Constants.strCurrentWono;
	private String strInvoiceDetails = "Invoice Date : "
			+ Login.strCurrentDate + "\nService Order # : "
			+ Constants.strCurrentWono + "\nStatus : R" + "\nSalesperson : "
			+ Login.strSlspnCode + "\n";
	/**
	 * A single space is the placeholder shown when SODetails finds no order row.
	 */
	private String strBillAddress = " ";
	private String strServiceDetails = " ";

	/**
	 * Each of these starts as one space, and getEquipments appends "value, " for every row. Two
	 * equipment codes A and B therefore give " A, B, ".
	 */
	private String strEquip = " ";
	private String strMake = " ";
	private String strModel = " ";
	private String strSerialNo = " ";
	private String strContact = " ";
	private String strTelePhone = " ";
	private String strCustomerPo = " ";
	private String strCalltype = " ";
	private String strTerms = " ";

	/**
	 * Totals are copied once, at construction, and shown unchanged both on screen and in the PDF
	 * payment table.
	 */
	private String strTotalParts = Payments.strPDFTotalParts;
	private String strTotalLabor = Payments.strPDFTotalLabor;
	private String strAdditionalCharge = Payments.strPDFAdditionalCharges;
	private String strTax = Payments.strPDFTax;
	private String strTotal = Payments.strPDFTotal;
	private String strDeposit = Payments.strPDFDeposit;
	private String strBalance = Payments.strPDFBalance;

	private String strCreatedBy = " ";
	private String strCreatedOn = " ";
	private String strCurrTime;

	private TextView tvTitle, tvTitleAddress, tvInvoice, tvInvoiceDetails,
			tvBillAddress, tvServiceDetails, tvEquip, tvMake, tvModel,
			tvSerialNo, tvContact, tvTelePhone, tvCustomerPo, tvCalltype,
			tvTerms, tvTotalParts, tvTotalLabor, tvAdditionalCharge, tvTax,
			tvTotal, tvDeposit, tvBalance, tvCreatedBy, tvCreatedOn, tvThanks;
	private Button btnClose = null;
	private Button btnSign = null;

	/**
	 * These names serve as the SELECT columns and as the left-to-right order of the on-screen
	 * parts cells. The inner loop in getParts runs over all five.
	 */
	private String[] strArrPartsFieldNames = { "Quantity", "ItemNo",
			"ItemDesc", "Price", "Extended" };
	/**
	 * These are the labor counterpart, with six columns in query and display order.
	 */
	private String[] strArrLaborFieldNames = { "slspnName", "sheet_date",
			"Description", "hours", "Rate", "Charge_amt" };
	private TextView[][] tvPartsValues, tvLaborValues;
	private TableRow.LayoutParams layoutParamTable, layoutParamTextView;
	private TableLayout tlPartsValues, tlLaborValues;
	private TableRow[] trPartsValues, trLaborValues;

	/**
	 * One entry per query row, kept for the PDF. Unlike the on-screen cells, these hold the raw
	 * column value with no space substitution.
	 */
	private String[] strArrQty, strArrItem, strArrPartsDescription, strArrPrice,
			strArrExtended, strArrEmpName, strArrDate, strArrLaborDescription,
			strArrHrs, strArrRate, strArrCharge;

	private String[] strArrEqCode, strArrEqModel, strArrEqMfg, strArrEqSerial;

	/**
	 * Each length is set from a cursor count, and createPdf loops up to it when adding PDF rows.
	 */
	private int lengthEquipments, lengthParts, lengthLabor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_design);

		// mkdir creates only the last path element, and its result is not checked.
		file = new File(strPath);
		if (!file.exists()) {
			file.mkdir();
		}

		// getParts and getLabor use both layouts and both table views when they add rows, so all
		// four must be set before those calls. The 0.5 weight gives every cell in a row an equal
		// share of the width.
		layoutParamTable = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		layoutParamTextView = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
		tlPartsValues = (TableLayout) findViewById(R.id.tableLayout2);
		tlLaborValues = (TableLayout) findViewById(R.id.TableLayout01);

		// SODetails and getEquipments fill the string fields that the setText calls below display,
		// so these queries have to run first.
		SODetails();
		getEquipments();
		getParts();
		getLabor();
		// The clock time is taken in GMT with the colon turned into a dot, so 14:05 becomes
		// "14.05". The date part comes separately from Login.strCurrentDate.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		strCurrTime = dateFormat.format(Calendar
				.getInstance(TimeZone.getTimeZone("GMT")).getTime());
		strCurrTime = strCurrTime.replace(':', '.');

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitleAddress = (TextView) findViewById(R.id.tvTitleAddress);
		tvInvoice = (TextView) findViewById(R.id.tvInvoice);
		tvInvoiceDetails = (TextView) findViewById(R.id.tvInvoiceDetails);
		tvBillAddress = (TextView) findViewById(R.id.tvBillAdd);
		tvServiceDetails = (TextView) findViewById(R.id.tvService);

		tvEquip = (TextView) findViewById(R.id.tvEquip);
		tvMake = (TextView) findViewById(R.id.tvMake);
		tvModel = (TextView) findViewById(R.id.tvModel);
		tvSerialNo = (TextView) findViewById(R.id.tvSerialNo);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvTelePhone = (TextView) findViewById(R.id.tvTelePhone);
		tvCustomerPo = (TextView) findViewById(R.id.tvCustomerNo);
		tvCalltype = (TextView) findViewById(R.id.tvCallType);
		tvTerms = (TextView) findViewById(R.id.tvTerms);

		tvTotalParts = (TextView) findViewById(R.id.tvTotalParts);
		tvTotalLabor = (TextView) findViewById(R.id.tvTotalLabor);
		tvAdditionalCharge = (TextView) findViewById(R.id.tvTruck);
		tvTax = (TextView) findViewById(R.id.tvTax);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvDeposit = (TextView) findViewById(R.id.tvDeposit);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		tvCreatedBy = (TextView) findViewById(R.id.tvCreatedBy);
		tvCreatedOn = (TextView) findViewById(R.id.tvCreatedOn);
		tvThanks = (TextView) findViewById(R.id.tvThanks);

		tvTitle.setText(strTitle);
		tvTitleAddress.setText(strTitleAddress);
		tvInvoice.setText(strInvoice);
		tvInvoiceDetails.setText(strInvoiceDetails);

		tvBillAddress.setText(strBillAddress);
		tvServiceDetails.setText(strServiceDetails);

		tvEquip.setText(strEquip);
		tvMake.setText(strMake);
		tvModel.setText(strModel);
		tvSerialNo.setText(strSerialNo);
		tvContact.setText(strContact);
		tvTelePhone.setText(strTelePhone);
		tvCustomerPo.setText(strCustomerPo);
		tvCalltype.setText(strCalltype);
		tvTerms.setText(strTerms);

		tvTotalParts.setText(strTotalParts);
		tvTotalLabor.setText(strTotalLabor);
		tvAdditionalCharge.setText(strAdditionalCharge);
		tvTax.setText(strTax);
		tvTotal.setText(strTotal);
		tvDeposit.setText(strDeposit);
		tvBalance.setText(strBalance);

		// Both lines are built here rather than as field initializers because the created-on line
		// needs strCurrTime. createPdf reuses them for the footer.
		strCreatedBy = "Receipt Created By : " + Login.strTechCode;
		strCreatedOn = "Receipt Created On : " + Login.strCurrentDate + "  "
				+ strCurrTime;
		tvCreatedBy.setText(strCreatedBy);
		tvCreatedOn.setText(strCreatedOn);
		tvThanks.setText("Thank you for choosing " + strTitle);

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnSign = (Button) findViewById(R.id.btnSign);
		btnSign.setOnClickListener(this);
		// The file name is the order number plus "_FS.pdf", inside strPath.
		file = new File(strPath + "/" + Constants.strCurrentWono + "_FS.pdf");
	}

	/**
	 * Reads the first SoDetails row for the current order into the address and detail fields. Any
	 * further matching rows are ignored, and with no row every field keeps its single-space
	 * placeholder.
	 */
	private void SODetails() {
		Cursor cursor = Constants.serviceDB
				.rawQuery("SELECT * FROM SoDetails WHERE Sono=?",
						new String[] { String.valueOf(Constants.strCurrentWono) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// This builds a multi-line block: the customer number, then ship name, two address
				// lines and city, then "state - zip". The result goes to the right-hand address
				// cell of the PDF.
				strServiceDetails = ("Service At : \t"
						+ cursor.getString(cursor.getColumnIndex("custno"))
						+ "\n" + cursor.getString(cursor
						.getColumnIndex("shipname"))
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("addr"))
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("addr2"))
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("city"))
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("shipst"))
						+ " - " + cursor.getString(cursor.getColumnIndex("shipzip")) + "\n");

				// This is the charge-to counterpart, which fills the left-hand address cell.
				strBillAddress = ("Bill To : \t"
						+ cursor.getString(cursor
								.getColumnIndex("chargecust"))
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("customer"))
						+ "\n"
						+ cursor.getString(cursor
								.getColumnIndex("ChargeAddress"))
						+ "\n"
						+ cursor.getString(cursor
								.getColumnIndex("ChargeAddress2"))
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("ChargeCity"))
						+ "\n" + cursor.getString(cursor.getColumnIndex("state"))
						+ " - "
						+ cursor.getString(cursor.getColumnIndex("zipCode"))
						+ "\n");

				// These take the raw column text with no placeholder substitution, and the PDF
				// equipment table shows them as is.
				strCustomerPo = (cursor.getString(cursor
						.getColumnIndex("custpo")));
				strTelePhone = (cursor.getString(cursor
						.getColumnIndex("Telephone")));
				strContact = (cursor.getString(cursor
						.getColumnIndex("contact")));
				strTerms = (cursor.getString(cursor.getColumnIndex("terms")));
				strCalltype = (cursor.getString(cursor.getColumnIndex("calltype")));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Collects every equipment row for the order into four arrays and into the comma-joined
	 * strings shown on screen and in the PDF. Errors are printed, and whatever was gathered before
	 * the failure stays in place.
	 */
	private void getEquipments() {
		Cursor c = null;
		try {
			c = Constants.serviceDB
					.rawQuery("SELECT * FROM EquipmentDetails WHERE sono=?",
							new String[] { String.valueOf(Constants.strCurrentWono) });
			if (c != null) {
				// The arrays are sized from getCount, so index i, advanced once per row, stays
				// within them.
				lengthEquipments = c.getCount();
				strArrEqCode = new String[lengthEquipments];
				strArrEqModel = new String[lengthEquipments];
				strArrEqMfg = new String[lengthEquipments];
				strArrEqSerial = new String[lengthEquipments];
				if (c.moveToFirst()) {
					int i = 0;
					do {
						strArrEqCode[i] = c.getString(c.getColumnIndex("EquipCode"));
						strEquip = (strEquip + strArrEqCode[i] + ", ");
						strArrEqSerial[i] = c.getString(c.getColumnIndex("Serial"));
						strSerialNo = (strSerialNo + strArrEqSerial[i] + ", ");
						strArrEqModel[i] = c.getString(c.getColumnIndex("model"));
						strModel = (strModel + strArrEqModel[i] + ", ");
						strArrEqMfg[i] = c.getString(c.getColumnIndex("mfg"));
						strMake = (strMake + strArrEqMfg[i] + ", ");
						i = i + 1;
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			System.out.println("getEquipments():" + e.toString());
		} finally {
			// The cursor is closed on both success and exception.
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
	}

	/**
	 * Builds one on-screen row per parts record and, in the same pass, stores the raw values for
	 * the PDF. lengthParts is set before the loop, so if an exception stops it partway, the later
	 * array slots remain null.
	 */
	private void getParts() {
		Cursor c = null;
		try {
			c = Constants.serviceDB
					.rawQuery(
							"SELECT Quantity, ItemNo, ItemDesc, Price, Extended"
									+ " FROM Item WHERE sono=?",
							new String[] { String.valueOf(Constants.strCurrentWono) });
			if (c != null) {
				lengthParts = c.getCount();
				strArrQty = new String[lengthParts];
				strArrItem = new String[lengthParts];
				strArrPartsDescription = new String[lengthParts];
				strArrPrice = new String[lengthParts];
				strArrExtended = new String[lengthParts];
				// Each row has five cells, matching strArrPartsFieldNames.
				tvPartsValues = new TextView[lengthParts][5];
				trPartsValues = new TableRow[lengthParts];
				if (c.moveToFirst()) {
					int i = 0;
					do {
						strArrQty[i] = c.getString(c.getColumnIndex("Quantity"));
						strArrItem[i] = c.getString(c.getColumnIndex("ItemNo"));
						strArrPartsDescription[i] = c.getString(c.getColumnIndex("ItemDesc"));
						strArrPrice[i] = c.getString(c.getColumnIndex("Price"));
						strArrExtended[i] = c.getString(c.getColumnIndex("Extended"));
						trPartsValues[i] = new TableRow(this);
						trPartsValues[i].setLayoutParams(layoutParamTable);
						for (int j = 0; j < 5; j++) {
							tvPartsValues[i][j] = new TextView(this);
							String strValues = c.getString(c
									.getColumnIndex(strArrPartsFieldNames[j]));
							// A null or empty value is displayed as a single space. The arrays
							// filled above still hold the original value.
							if (strValues != null) {
								if (strValues.equals("")) {
									strValues = " ";
								}
							} else {
								strValues = " ";
							}
							tvPartsValues[i][j].setText(strValues);
							tvPartsValues[i][j]
									.setLayoutParams(layoutParamTextView);
							tvPartsValues[i][j].setGravity(Gravity.CENTER);
							tvPartsValues[i][j]
									.setTextAppearance(getBaseContext(),
											android.R.style.TextAppearance_Medium);
							tvPartsValues[i][j].setTextColor(Color.BLACK);
							tvPartsValues[i][j].setTypeface(Typeface.SERIF);
							trPartsValues[i].addView(tvPartsValues[i][j]);
						}
						// Rows are appended in cursor order below whatever tableLayout2 already
						// holds from the layout.
						tlPartsValues.addView(trPartsValues[i]);
						i = i + 1;
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			System.out.println("getParts():" + e.toString());
		} finally {
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
	}

	/**
	 * Mirrors getParts for labor sheets, with six columns and the same null and empty handling.
	 */
	private void getLabor() {
		Cursor c = null;
		try {
			c = Constants.serviceDB
					.rawQuery(
							"SELECT slspnName, sheet_date, Description, hours, Rate, Charge_amt"
									+ " FROM LaborDetails WHERE sono=?",
							new String[] { String.valueOf(Constants.strCurrentWono) });
			if (c != null) {
				lengthLabor = c.getCount();
				strArrEmpName = new String[lengthLabor];
				strArrDate = new String[lengthLabor];
				strArrLaborDescription = new String[lengthLabor];
				strArrHrs = new String[lengthLabor];
				strArrRate = new String[lengthLabor];
				strArrCharge = new String[lengthLabor];
				// Each row has six cells, matching strArrLaborFieldNames.
				tvLaborValues = new TextView[lengthLabor][6];
				trLaborValues = new TableRow[lengthLabor];
				if (c.moveToFirst()) {
					int i = 0;
					do {
						strArrEmpName[i] = c.getString(c.getColumnIndex("slspnName"));
						strArrDate[i] = c.getString(c.getColumnIndex("sheet_date"));
						strArrLaborDescription[i] = c.getString(c.getColumnIndex("Description"));
						strArrHrs[i] = c.getString(c.getColumnIndex("hours"));
						strArrRate[i] = c.getString(c.getColumnIndex("Rate"));
						strArrCharge[i] = c.getString(c.getColumnIndex("Charge_amt"));
						trLaborValues[i] = new TableRow(this);
						trLaborValues[i].setLayoutParams(layoutParamTable);
						for (int j = 0; j < 6; j++) {
							tvLaborValues[i][j] = new TextView(this);
							String strValues = c.getString(c
									.getColumnIndex(strArrLaborFieldNames[j]));
							if (strValues != null) {
								if (strValues.equals("")) {
									strValues = " ";
								}
							} else {
								strValues = " ";
							}
							tvLaborValues[i][j].setText(strValues);
							tvLaborValues[i][j]
									.setLayoutParams(layoutParamTextView);
							tvLaborValues[i][j].setGravity(Gravity.CENTER);
							tvLaborValues[i][j]
									.setTextAppearance(getBaseContext(),
											android.R.style.TextAppearance_Medium);
							tvLaborValues[i][j].setTextColor(Color.BLACK);
							tvLaborValues[i][j].setTypeface(Typeface.SERIF);
							trLaborValues[i].addView(tvLaborValues[i][j]);
						}
						tlLaborValues.addView(trLaborValues[i]);
						i = i + 1;
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			System.out.println("getLabor():" + e.toString());
		} finally {
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
	}

	/**
	 * Builds a bordered PDF cell: a 1-point border with 5 points of padding. "COLUNM_TITLE" gives
	 * bold 11-point text on light gray, and "COLUNM_VALUE" gives plain 10-point text. Any other
	 * alignment string leaves the paragraph's default alignment. Because the text goes in through
	 * addElement, iText lays the cell out in composite mode, where the paragraph's own alignment
	 * places the text.
	 */
	private PdfPCell borderedCell(String strTitle, String strValue,
			String strAlign) {
		PdfPCell cell = new PdfPCell();
		cell.setBorderWidth(1f);
		cell.setPadding(5);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		if (strTitle.equalsIgnoreCase("COLUNM_TITLE")) {
			font = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD);
			cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
		} else if (strTitle.equalsIgnoreCase("COLUNM_VALUE")) {
			font = new Font(Font.FontFamily.TIMES_ROMAN, 10);
		}
		paragraph = new Paragraph(strValue, font);
		if (strAlign.equalsIgnoreCase("ALIGN_CENTER")) {
			paragraph.setAlignment(Element.ALIGN_CENTER);
		} else if (strAlign.equalsIgnoreCase("ALIGN_RIGHT")) {
			paragraph.setAlignment(Element.ALIGN_RIGHT);
		} else if (strAlign.equalsIgnoreCase("ALIGN_LEFT")) {
			paragraph.setAlignment(Element.ALIGN_LEFT);
		}
		cell.addElement(paragraph);
		return cell;
	}

	/**
	 * Builds the borderless counterpart, used for the addresses and the parts and labor grids.
	 * Here the title style is bold and underlined instead of shaded.
	 */
	private PdfPCell borderlessCell(String strTitle, String strValue,
			String strAlign) {
		PdfPCell cell = new PdfPCell();
		cell.setBorder(Rectangle.NO_BORDER);
		if (strTitle.equalsIgnoreCase("COLUNM_TITLE")) {
			font = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD | Font.UNDERLINE);
		} else if (strTitle.equalsIgnoreCase("COLUNM_VALUE")) {
			font = new Font(Font.FontFamily.TIMES_ROMAN, 10);
		}
		paragraph = new Paragraph(strValue, font);
		if (strAlign.equalsIgnoreCase("ALIGN_CENTER")) {
			paragraph.setAlignment(Element.ALIGN_CENTER);
		} else if (strAlign.equalsIgnoreCase("ALIGN_RIGHT")) {
			paragraph.setAlignment(Element.ALIGN_RIGHT);
		} else if (strAlign.equalsIgnoreCase("ALIGN_LEFT")) {
			paragraph.setAlignment(Element.ALIGN_LEFT);
		}
		cell.addElement(paragraph);
		return cell;
	}

	/**
	 * Opens the signature dialog as a square whose side is three quarters of the shorter screen
	 * side. For an 800 x 1280 display that is 800/2 + 800/2/2 = 400 + 200 = 600. Integer division
	 * applies, so 801 also gives 600.
	 */
	private void signatureView() {
		Payments.screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		Payments.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		SignatureActivity dialog = new SignatureActivity(this);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Payments.screenWidth is overwritten with the smaller dimension, and other code reading
		// it afterward sees that value.
		if (Payments.screenWidth > Payments.screenHeight) {
			Payments.screenWidth = Payments.screenHeight;
		}
		params.width = Payments.screenWidth / 2
				+ (Payments.screenWidth / 2 / 2);
		params.height = params.width;
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			finish();
			break;
		case R.id.btnSign:
			signatureView();
			break;
		}
	}

	/**
	 * This is a non-static inner dialog, so it reads the outer activity's fields directly and can
	 * finish the activity or start the next screen. Each Sign or Clear press builds a new instance
	 * with its own Document.
	 */
	private class SignatureActivity extends Dialog implements View.OnClickListener {

		private Button btnPost = null, btnClose = null, btnClear = null;
		/**
		 * Assigned in generateSignTable from the dialog's layout.
		 */
		SignatureView v;
		private EditText etName;
		/**
		 * Filled from the name box on Post, just before createPdf. The signature table prints it
		 * under the image.
		 */
		private String strName = "";
		private Document document;
		/**
		 * Set true only after the document closes without error. The Post handler checks it to
		 * decide between moving on and showing an error.
		 */
		private boolean pdfSaved = false;

		private Bitmap bm;

		public SignatureActivity(Context context) {
			super(context);
			setTitle("Signature Capture");
			setContentView(R.layout.pdf_sign);
			document = new Document();
			btnPost = (Button) findViewById(R.id.btnPost);
			btnPost.setOnClickListener(this);
			etName = (EditText) findViewById(R.id.etName);
			btnClear = (Button) findViewById(R.id.btnClear);
			btnClear.setOnClickListener(this);
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
		}

		/**
		 * Captures the signature view as a PNG and returns a one-column borderless table with the
		 * image right-aligned above the signer's name. It runs before the output file is opened,
		 * so a capture failure never touches the existing file.
		 */
		private PdfPTable generateSignTable() throws Exception {
			PdfPTable headerTable = new PdfPTable(1);
			headerTable.setTotalWidth(document.getPageSize().getWidth());
			Image i;
			byte[] signArray = null;

			v = (SignatureView) findViewById(R.id.signatureView);
			// get the view object
			v.setDrawingCacheEnabled(true);
			// The view is measured unconstrained and laid out at its current width and height, so
			// the drawing cache covers the area already on screen.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getWidth(), v.getHeight());
			v.buildDrawingCache(true);
			// createBitmap copies the cache, so the image stays usable after the cache is disabled
			// on the next line.
			bm = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);
			if (bm != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so Android ignores the quality argument of 100.
				bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
				signArray = baos.toByteArray();
			}

			i = Image.getInstance(signArray);
			i.setAlignment(Element.ALIGN_RIGHT);
			// The image is reduced to a quarter of its natural size in the PDF.
			i.scalePercent(25);
			PdfPCell cell = new PdfPCell(i, false);
			cell.setHorizontalAlignment(Image.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			headerTable.addCell(cell);

			PdfPCell cellName = new PdfPCell();
			cellName.setBorder(Rectangle.NO_BORDER);
			Font f = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f, Font.BOLD);
			Paragraph paragraph = new Paragraph(strName, f);
			paragraph.setAlignment(Element.ALIGN_RIGHT);
			cellName.addElement(paragraph);

			headerTable.addCell(cellName);

			return headerTable;
		}

		/**
		 * Assembles the whole invoice and writes it to file. Success is reported through pdfSaved
		 * and a toast, and failure leaves no partial file behind.
		 */
		private void createPdf() {

			PdfPTable pdfAddressTable = new PdfPTable(2);
			PdfPTable pdfEquipTable = new PdfPTable(3);
			PdfPTable pdfPartsTable = new PdfPTable(5);
			PdfPTable pdfLaborTable = new PdfPTable(6);
			PdfPTable pdfPaymentTable = new PdfPTable(2);

			// Only the parts and labor tables get an explicit total width of the page width. The
			// other tables keep iText's default width.
			pdfPartsTable.setTotalWidth(document.getPageSize().getWidth());
			pdfLaborTable.setTotalWidth(document.getPageSize().getWidth());

			Phrase phTitle;
			Phrase phTitleAddress;
			Phrase phInvoice;
			Phrase phInvoiceDetails;
			Phrase phCreatedDetails;
			Phrase phThanks;
			Phrase phBlankLine;

			Paragraph pTitle;
			Paragraph pInvoice;
			Paragraph pThanks;

			pdfSaved = false;
			FileOutputStream fos = null;
			try {
				// The signature table is built before the stream exists. If capture throws, fos
				// stays null and the cleanup below deletes nothing.
				PdfPTable pdfSignTable = generateSignTable();
				fos = new FileOutputStream(file);
				// The writer has to be attached before document.open, otherwise the document has
				// no output.
				PdfWriter.getInstance(document, fos);

				phTitle = new Phrase(strTitle + "\n", new Font(
						Font.FontFamily.TIMES_ROMAN, 12.0f, Font.BOLD));
				phTitleAddress = new Phrase(strTitleAddress, new Font(
						Font.FontFamily.TIMES_ROMAN, 10.0f));
				phInvoice = new Phrase(strInvoice + "\n", new Font(
						Font.FontFamily.TIMES_ROMAN, 10.0f, Font.BOLD));
				phInvoiceDetails = new Phrase(
						strInvoiceDetails
								+ "============================================================================================",
						new Font(Font.FontFamily.TIMES_ROMAN, 10.0f));
				phCreatedDetails = new Phrase(
						strCreatedBy
								+ "\n"
								+ strCreatedOn
								+ "\n============================================================================================"
								+ "\n", new Font(Font.FontFamily.TIMES_ROMAN,
								10.0f));
				phThanks = new Phrase("Thank you for choosing " + strTitle,
						new Font(Font.FontFamily.TIMES_ROMAN, 12.0f, Font.BOLD));
				phBlankLine = new Phrase("\n");

				pTitle = new Paragraph();
				pTitle.setAlignment(Element.ALIGN_CENTER);
				pTitle.add(phTitle);
				pTitle.add(phTitleAddress);
				pInvoice = new Paragraph();
				pInvoice.setAlignment(Element.ALIGN_RIGHT);
				pInvoice.add(phInvoice);
				pInvoice.add(phInvoiceDetails);

				pThanks = new Paragraph();
				pThanks.setAlignment(Element.ALIGN_CENTER);
				pThanks.add(phThanks);

				// Two cells in one row put the bill-to block on the left and the service-at block
				// on the right.
				pdfAddressTable.addCell(borderlessCell("COLUNM_VALUE",
						strBillAddress + "\n", "ALIGN_LEFT"));
				pdfAddressTable.addCell(borderlessCell("COLUNM_VALUE",
						strServiceDetails + "\n", "ALIGN_LEFT"));

				// Cells fill the three columns left to right. Each trio of titles is therefore
				// followed by its trio of values, giving six rows: equipment, make, model, then
				// serial, contact, phone, then PO, call type, terms.
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Equipment",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Make",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Model",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strEquip,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strMake,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strModel,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Serial No",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Contact",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "TelePhone",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strSerialNo,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strContact,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strTelePhone,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Customer PO",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Call Type",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_TITLE", "Terms",
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strCustomerPo,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strCalltype,
						"ALIGN_CENTER"));
				pdfEquipTable.addCell(borderedCell("COLUNM_VALUE", strTerms,
						"ALIGN_CENTER"));

				pdfPartsTable.addCell(borderlessCell("COLUNM_TITLE", "\nQty",
						"ALIGN_CENTER"));
				pdfPartsTable.addCell(borderlessCell("COLUNM_TITLE", "\nItem",
						"ALIGN_CENTER"));
				pdfPartsTable.addCell(borderlessCell("COLUNM_TITLE",
						"\nDescription", "ALIGN_CENTER"));
				pdfPartsTable.addCell(borderlessCell("COLUNM_TITLE", "\nPrice",
						"ALIGN_CENTER"));
				pdfPartsTable.addCell(borderlessCell("COLUNM_TITLE",
						"\nExtended", "ALIGN_CENTER"));
				// One PDF row per parts record, in query order. With zero parts only the header
				// row is printed.
				for (int i = 0; i < lengthParts; i++) {
					pdfPartsTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrQty[i], "ALIGN_CENTER"));
					pdfPartsTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrItem[i], "ALIGN_CENTER"));
					pdfPartsTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrPartsDescription[i], "ALIGN_CENTER"));
					pdfPartsTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrPrice[i], "ALIGN_CENTER"));
					pdfPartsTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrExtended[i], "ALIGN_CENTER"));
				}

				pdfLaborTable.addCell(borderlessCell("COLUNM_TITLE",
						"\nEmp Name", "ALIGN_CENTER"));
				pdfLaborTable.addCell(borderlessCell("COLUNM_TITLE",
						"\nDate", "ALIGN_CENTER"));
				pdfLaborTable.addCell(borderlessCell("COLUNM_TITLE",
						"\nDescription", "ALIGN_CENTER"));
				pdfLaborTable.addCell(borderlessCell("COLUNM_TITLE", "\nHrs",
						"ALIGN_CENTER"));
				pdfLaborTable.addCell(borderlessCell("COLUNM_TITLE", "\nRate",
						"ALIGN_CENTER"));
				pdfLaborTable.addCell(borderlessCell("COLUNM_TITLE",
						"\nCharge", "ALIGN_CENTER"));
				// The labor counterpart, with six cells per record.
				for (int i = 0; i < lengthLabor; i++) {
					pdfLaborTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrEmpName[i], "ALIGN_CENTER"));
					pdfLaborTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrDate[i], "ALIGN_CENTER"));
					pdfLaborTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrLaborDescription[i], "ALIGN_CENTER"));
					pdfLaborTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrHrs[i], "ALIGN_CENTER"));
					pdfLaborTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrRate[i], "ALIGN_CENTER"));
					pdfLaborTable.addCell(borderlessCell("COLUNM_VALUE",
							strArrCharge[i], "ALIGN_CENTER"));
				}

				// Each pair forms one row of label and amount, seven rows in all.
				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE",
						"Parts SubTotal", "ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE",
						strTotalParts, "ALIGN_RIGHT"));

				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE",
						"Labor SubTotal", "ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE",
						strTotalLabor, "ALIGN_RIGHT"));

				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE",
						"Additional Charges", "ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE",
						strAdditionalCharge, "ALIGN_RIGHT"));

				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE", "Tax",
						"ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE", strTax,
						"ALIGN_RIGHT"));

				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE", "Deposit",
						"ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE", strDeposit,
						"ALIGN_RIGHT"));

				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE",
						"Total Amount", "ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE", strTotal,
						"ALIGN_RIGHT"));

				pdfPaymentTable.addCell(borderedCell("COLUNM_TITLE",
						"Balance Amount", "ALIGN_RIGHT"));
				pdfPaymentTable.addCell(borderedCell("COLUNM_VALUE", strBalance,
						"ALIGN_RIGHT"));

				// The order of these adds is the order on the page, with the signature table last.
				document.open();
				document.add(pTitle);
				document.add(pInvoice);
				document.add(pdfAddressTable);
				document.add(pdfEquipTable);
				document.add(pdfPartsTable);
				document.add(pdfLaborTable);
				document.add(phBlankLine);
				document.add(pdfPaymentTable);
				document.add(phCreatedDetails);
				document.add(pThanks);
				document.add(pdfSignTable);
				document.close();
				pdfSaved = true;
			} catch (Exception e) {
				System.out.println("createPdf():" + e.toString());
			} finally {
				if (fos != null) {
					try {
						// Errors on close are swallowed, so a close failure cannot undo a pdfSaved
						// result that was already set.
						fos.close();
					} catch (Exception e) {
					}
				}
			}

			// When the write failed after the stream was opened, the partial file is removed. When
			// it failed earlier, nothing was created, so nothing is deleted.
			if (pdfSaved) {
				Toast.makeText(getBaseContext(), "Created & Save PDF",
						Toast.LENGTH_LONG).show();
			} else if (fos != null) {
				file.delete();
			}
		}

		/**
		 * Sets one SoLog column for the current order. The column name is concatenated into the
		 * SQL text while the values are bound, so field must be an existing SoLog column. Errors
		 * are printed, not thrown.
		 */
		private void updateSOLogDB(String field, String newValue) {
			try {
				Constants.serviceDB.execSQL("UPDATE SoLog SET " + field
						+ "=? WHERE SoNo=?", new Object[] {
						String.valueOf(newValue),
						String.valueOf(Constants.strCurrentWono) });
			} catch (Exception e) {
				System.out.println("CS.updateSOLogDB(Str,Str):"
						+ e.toString());
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnPost:
				// SignatureView.isPutSignature is a static flag shared across views. Both branches
				// clear it at the end, so each Post needs a fresh stroke.
				if (SignatureView.isPutSignature) {
					strName = etName.getText().toString();
					createPdf();
					if (pdfSaved) {
						updateSOLogDB("Signed", "true");
						dismiss();
						// finish does not stop this method, so startActivity still runs and the
						// payments screen replaces this one.
						finish();
						startActivity(new Intent(CreatePDF.this, Payments.class));
					} else {
						// A String argument selects the private showDialog below, not Activity's
						// showDialog(int).
						showDialog("Could not create PDF");
					}
				} else {
					showDialog("Please Put Signature");
				}
				SignatureView.isPutSignature = false;
				break;

			case R.id.btnClear:
				// Clearing a drawn signature closes this dialog and opens a fresh, blank one
				// through signatureView. With no signature, Clear only closes the dialog.
				if (SignatureView.isPutSignature) {
					dismiss();
					signatureView();
				}

				SignatureView.isPutSignature = false;
				// falls through to close this dialog

			case R.id.btnClose:
				// On the fall-through from Clear this dismisses the old dialog again. The new
				// dialog is a different instance and stays open.
				SignatureView.isPutSignature = false;
				dismiss();
				break;
			}
		}

	}

	/**
	 * Shows a simple alert titled "FieldDocs" with the given message. Its Ok button has an empty
	 * handler, so pressing it just closes the alert.
	 */
	private void showDialog(String msg) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(CreatePDF.this);

		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("FieldDocs");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		alertbox.show();

	}
}
