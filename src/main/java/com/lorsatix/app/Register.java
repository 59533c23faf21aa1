package com.lorsatix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public final class Register extends Activity implements View.OnClickListener {
	/**
	 * Display width in pixels, set by each onCreate; being static, it keeps the value from the
	 * latest instance.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * The arrays from here to strArrAmt are parallel: getRegister allocates each with one slot per
	 * WOItems row of the order, and index i of every array describes the same row, which is how
	 * RegisterDetails finds a row's fields from a list position. They are static so the static
	 * fragment classes can read them.
	 */
	private static String[] strArrType;
	private static String[] strArrTmpItemNo;
	/**
	 * TmpItemNo of the row last rendered by RegisterDetails; null until a details pane has shown a
	 * row, in which case Edit does nothing and Delete only restarts the screen. Being static, it
	 * survives the restart that setRegisters performs.
	 */
	private static String strTmpItemNo;
	private static String[] strArrDate;
	private static String[] strArrTechnician;
	private static String[] strArrProduct;
	private static String[] strArrEquipment;
	private static String[] strArrDesc;
	private static String[] strArrQty;
	private static String[] strArrRate;
	private static String[] strArrAmt;
	/**
	 * Labels for the list in TitlesFragment; onCreate sets it to the array getRegister returns,
	 * which is strArrType itself, so position i of the list is row i of the other arrays.
	 */
	private static String[] strArrListType;
	/**
	 * Row count of the last getRegister query; RegisterDetails fills its fields only when it is
	 * above zero, and the footer shows it as the record total.
	 */
	private static int length = 0;

	private TextView tvSlspn = null;
	private TextView tvVersion = null;
	private TextView tvSO = null;
	private TextView tvCopyRight = null;
	private TextView tvFooterDate = null;
	private TextView tvDataSource = null;
	private TextView tvDataBase = null;
	private TextView tvTotalRegister = null;

	private Button btnRefresh = null;
	private Button btnNew = null;
	private Button btnEdit = null;
	private Button btnDelete = null;

	/**
	 * Progress dialog shown by the Refresh click and dismissed by messageHandler once the worker
	 * thread has posted its result.
	 */
	private ProgressDialog progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Loading runs before setContentView, so the static arrays and strArrListType are already
		// filled when the layout, and any fragment declared in it, is created and asks for list
		// labels.
		strArrListType = getRegister();
		setContentView(R.layout.register);
		getActionBar().setDisplayShowHomeEnabled(false);
		// Orientation follows Constants: free rotation when auto-rotation is on, otherwise sensor
		// portrait when strScreenOrientation equals PORTRAIT in any letter case, and sensor
		// landscape for every other value.
		if (Constants.isAutoRotationScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		// Header text: editing takes precedence; otherwise an empty current order number gives an
		// empty line, and a number such as 1234 gives "Current SO: 1234".
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO"
				: Constants.strCurrentWono.equals("") ? "" : "Current SO: "
						+ Constants.strCurrentWono);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");
		// setButtons looks views up with findViewById, so it has to stay after setContentView or
		// every lookup returns null.
		setButtons();
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Acmesoft,Inc.");
		tvCopyRight.setOnClickListener(this);
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);
		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);
		tvTotalRegister = (TextView) findViewById(R.id.tvTotalNumRecordRegister);
		// Uses the static length left by getRegister, i.e. the number of rows the query found for
		// this order.
		tvTotalRegister
				.setText("Total Number of Records : " + Register.length);
	}

	/**
	 * START/FINISH ACTIVITY
	 */
	private void setRegisters() {
		// Finishing and starting a fresh instance reruns onCreate, which queries WOItems again;
		// this is how the list is reloaded after a save, delete, close or refresh.
		finish();
		startActivity(new Intent(this, Register.class));
	}

	/**
	 * Queries every WOItems row of the current order (or of strNextWono when strCurrentWono is
	 * empty) and copies each row into slot i of the parallel arrays. Code columns become display
	 * text through getDBValueRegister: ItemType, Technician and product codes via MasCodes with
	 * the matching Type, and the equipment number via CusEquip. Returns strArrType, which onCreate
	 * keeps as the list labels.
	 */
	private String[] getRegister() {
		Cursor c = null;
		try {
			// The order number is picked with the same empty-string test used throughout this
			// class, so reads and writes here all target one order.
			c = Constants.serviceDB
					.rawQuery("SELECT * FROM WOItems WHERE WrkOrdNBR='"
							+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono)
							+ "'", null);
			if (c != null) {
				// Sizing every array from getCount keeps index i in range for each row the
				// do/while visits; with zero rows all arrays are empty and moveToFirst is false,
				// so the loop is skipped.
				length = c.getCount();
				System.out.println("length = " + length);
				strArrTmpItemNo = new String[length];
				strArrDate = new String[length];
				strArrTechnician = new String[length];
				strArrProduct = new String[length];
				strArrEquipment = new String[length];
				strArrType = new String[length];
				strArrDesc = new String[length];
				strArrQty = new String[length];
				strArrRate = new String[length];
				strArrAmt = new String[length];
				int i = 0;
				if (c.moveToFirst()) {
					do {
						strArrTmpItemNo[i] = c.getString(c
								.getColumnIndex("TmpItemNo"));
						strArrDate[i] = c.getString(c.getColumnIndex("WODate"));
						String strType = c.getString(c
								.getColumnIndex("ItemType"));
						strArrType[i] = getDBValueRegister("MasCodes",
								"Description", "Type", "ITEMTYPE", "ID",
								strType);
						String strTech = c.getString(c
								.getColumnIndex("Technician"));
						strArrTechnician[i] = getDBValueRegister("MasCodes",
								"Description", "Type", "EMPLOYEE", "ID",
								strTech);
						// Labor rows keep their product in LaborProduct and all other types in
						// PartsProduct; a type code that did not resolve to a description also
						// takes the PartsProduct branch.
						if (strArrType[i].equals("Labor")) {
							String strLaborPro = c.getString(c
									.getColumnIndex("LaborProduct"));
							strArrProduct[i] = getDBValueRegister("MasCodes",
									"Description", "Type", "PRODCODE", "ID",
									strLaborPro);
						} else {
							String strPartsPro = c.getString(c
									.getColumnIndex("PartsProduct"));
							strArrProduct[i] = getDBValueRegister("MasCodes",
									"Description", "Type", "PRODCODE", "ID",
									strPartsPro);
						}
						String strEquipNo = c.getString(c
								.getColumnIndex("SysEqpBNBR"));
						// Passing an empty strSel2 makes getDBValueRegister use its
						// single-condition query, SysEqpNBR = ? only.
						strArrEquipment[i] = getDBValueRegister("CusEquip",
								"EquipLongName", "SysEqpNBR", strEquipNo, "", "");
						strArrDesc[i] = c.getString(c
								.getColumnIndex("Description"));
						strArrQty[i] = c.getString(c.getColumnIndex("Quantity"));
						strArrRate[i] = c.getString(c
								.getColumnIndex("UnitSale"));
						strArrAmt[i] = c.getString(c
								.getColumnIndex("TotalSale"));
						i++;
					} while (c.moveToNext());
				}
			}
		} catch (Exception ex) {
			System.out.println("getRegister():" + ex.toString());
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		// Returns the static array itself, not a copy, so strArrListType and strArrType end up as
		// the same object.
		return strArrType;
	}

	/**
	 * Returns column strValue from the first row of strTableName where strSel1 equals strSelArg1
	 * and, when strSel2 is not empty, strSel2 equals strSelArg2; the values are bound as arguments
	 * while table and column names go into the SQL text. Returns an empty string when no row
	 * matches or the query throws. Example: ("MasCodes", "Description", "Type", "ITEMTYPE", "ID",
	 * "2") runs SELECT Description FROM MasCodes WHERE Type=? AND ID=? with ITEMTYPE and 2.
	 */
	private String getDBValueRegister(String strTableName, String strValue,
			String strSel1, String strSelArg1, String strSel2, String strSelArg2) {
		Cursor cursor = null;
		try {
			if (strSel2.equals(""))
				cursor = Constants.serviceDB.rawQuery("SELECT " + strValue
						+ " FROM " + strTableName + " WHERE " + strSel1
						+ "=?", new String[] { strSelArg1 });
			else
				cursor = Constants.serviceDB
						.rawQuery("SELECT " + strValue + " FROM " + strTableName
								+ " WHERE " + strSel1 + "=? AND " + strSel2
								+ "=?", new String[] { strSelArg1, strSelArg2 });
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex(strValue));
			}
		} catch (Exception ex) {
			System.out.println("getDBValues() : " + ex.toString());
		} finally {
			// The cursor is closed here even after the early return above, because finally runs
			// before the method returns.
			if (cursor != null)
				cursor.close();
		}
		return "";
	}

	/**
	 * Deletes the row with this TmpItemNo in the current (or next) order, then logs a 'D' entry
	 * naming the order and carrying the item number as both TMPITEMSNO and WRKORDITEM. Both steps
	 * share one try, so if the delete throws no log entry is written.
	 */
	private void deleteRegister(int tmpItemNo) {
		String strData = "<WOITEMS><WOITEM ACTION='D'>";
		try {
			Constants.serviceDB
					.execSQL("DELETE FROM WOItems WHERE TmpItemNo ="
							+ tmpItemNo + " AND WrkOrdNBR=?",
							new Object[] { Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono });
			strData += "<TMPITEMSNO>" + tmpItemNo + "</TMPITEMSNO>";
			strData += "<WRKORDNBR>"+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono)
					+ "</WRKORDNBR><WRKORDITEM>" + tmpItemNo
					+ "</WRKORDITEM></WOITEM></WOITEMS>";
			System.out.println("strData(D)= " + strData);
			Constants.updateTransactionLogDB("Register", "Delete", strData,
					"false");
		} catch (Exception ex) {
			// On failure the partial log string is printed too, showing how far the method got.
			System.out.println("deleteRegister(): " + ex.toString());
			System.out.println("strData: " + strData);
		}
	}

	/**
	 * BUTTONS
	 */
	private void setButtons() {
		// Binds the four footer buttons to this activity's onClick; called once from onCreate
		// after the layout is set.
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnNew = (Button) findViewById(R.id.btnNew);
		btnNew.setOnClickListener(this);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int buttonId = view.getId();
		switch (buttonId) {
		// The progress dialog is shown on the main thread, the connectivity check and SyncData(3)
		// run on a new worker thread, and the outcome comes back to messageHandler as message 1
		// (connected) or 2 (no connection).
		case R.id.btnRefresh:
			progress = ProgressDialog.show(this, "Processing",
					"Please Wait...");
			progress.setIcon(R.drawable.logo);
			new Thread() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					if (Login.isConnected()) {
						new SyncData(3);
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					// messageHandler was created while this activity was constructed on the main
					// thread, so handleMessage, and the UI work in it, runs on that thread rather
					// than on this worker.
					messageHandler.sendMessage(msg);
				}
			}.start();
			break;
		case R.id.tvCopyright:
			// The link target is placed in the shared Constants field before DSSLink starts; the
			// Intent itself carries no extras.
			Constants.strLinkURL = "www.acmesoft.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;
		case R.id.btnEdit:
			// strTmpItemNo is set only when RegisterDetails renders a row, so Edit needs a row to
			// have been shown first.
			if (strTmpItemNo != null)
				new RegisterAddEdit(this, strTmpItemNo).show();
			break;
		case R.id.btnDelete:
			// setRegisters runs whether or not a row was selected, so Delete always restarts the
			// screen.
			if (strTmpItemNo != null)
				deleteRegister(Integer.parseInt(strTmpItemNo));
			setRegisters();
			break;
		case R.id.btnNew:
			// Opens the dialog in add mode; the list reloads only when that dialog's OK or Close
			// calls setRegisters.
			new RegisterAddEdit(this).show();
			break;
		}
	}

	/**
	 * Receives the worker thread's result on the main thread: what 1 may seed an agreement row and
	 * then reloads the screen, what 2 shows an alert, and both dismiss the progress dialog last.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An agreement row is added only when an order is current, nothing was loaded for
				// it, and SoDetails.AgreementNBR is a positive integer. Example: AgreementNBR "12"
				// calls addAgreement; "", " " or "0" do not.
				if (!Constants.strCurrentWono.equals("")
						&& (strArrListType == null || strArrListType.length == 0)) {
					String agNo = getDBValue("AgreementNBR");
					if (!agNo.equals("") && !agNo.equals(" ")
							&& (Integer.parseInt(agNo) > 0))
						addAgreement();
				}
				// Restart so the new instance queries WOItems again, including the agreement row
				// just inserted.
				setRegisters();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				break;
			}
			// Dismissed after either branch, so the progress dialog never stays up once the worker
			// has reported.
			progress.dismiss();
		}
	};

	/**
	 * DATE PICKING
	 */
	private static final int INSTALLDATE_DIALOG_ID = 1;
	/**
	 * Date held for the date picker and etDate; iMonth is zero-based like DatePicker's
	 * monthOfYear, so displayInstallDate adds one.
	 */
	private int iYear = 0;
	private int iMonth = 0;
	private int iDay = 0;
	/**
	 * Accepts the picked date only if it is on or after Login's current date, comparing year, then
	 * month, then day; an earlier pick resets the fields to the current date and shows an alert.
	 * Example: with the current date at month 5, day 10, picking month 5, day 9 of the same year
	 * is rejected while day 10 is accepted.
	 */
	private DatePickerDialog.OnDateSetListener iDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// the picked date must not lie before the current date
			if (!(year > Login.intCurrYear || (year == Login.intCurrYear && (monthOfYear > Login.intCurrMonth
					|| (monthOfYear == Login.intCurrMonth && dayOfMonth >= Login.intCurrDay))))) {
				setCurrentDate();
				showDialog("Date Should be Equal or Greater than WODate");
			} else {
				iYear = year;
				iMonth = monthOfYear;
				iDay = dayOfMonth;
			}
			// Runs after either branch, so the field always shows what iYear, iMonth and iDay now
			// hold.
			displayInstallDate();
		}
	};
	/**
	 * These views live on the activity rather than in RegisterAddEdit: its findViewById assigns
	 * them, so setPartsPrice, calculateTotalSale and the PartsNo and Technicians dialogs all act
	 * on the views of the add/edit dialog built last.
	 */
	private EditText etTechCode;
	private EditText etTechName;
	private EditText etPartNo;
	private EditText etPartDesc;
	private EditText etQty;
	private EditText etUnitSale;
	private EditText etUnitCost;
	private EditText etTotalSale;
	private EditText etDate;
	private Spinner sprTransferType;
	/**
	 * Working values of calculateTotalSale, kept on the activity; insertToWOItems reads the fields
	 * again into its own locals rather than using these.
	 */
	private double dblUnitSale = 0.0;
	private double dblTotalSale = 0.0;
	private int intQty = 0;
	/**
	 * Set by the add constructor from SoDetails.AgreementNBR; when positive, picking a pay type,
	 * transfer type, misc item or part writes 0.00 as the unit sale instead of looking up a price.
	 */
	private int agreementNo = 0;

	/**
	 * Formats the held date as MM/DD/YYYY with zero padding. Example: iMonth 8 (zero-based) and
	 * iDay 3 give "09/03/" followed by the year; iMonth 9 needs no pad because 9 + 1 = 10.
	 */
	private void displayInstallDate() {
		etDate.setText((iMonth < 9 ? "0" : "") + (iMonth + 1) + "/"
				+ (iDay < 10 ? "0" : "") + iDay + "/" + iYear);
	}

	/**
	 * Managed-dialog hook used by Activity.showDialog(int): the picker is created on the first
	 * request with the date held at that moment, and the Activity keeps and reshows that same
	 * instance on later requests.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSTALLDATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, iDateSetListener, iYear,
					iMonth, iDay);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Copies Login's current date into the picker fields; callers follow with displayInstallDate
	 * to show it.
	 */
	private void setCurrentDate() {
		iYear = Login.intCurrYear;
		iMonth = Login.intCurrMonth;
		iDay = Login.intCurrDay;
	}

	/**
	 * Prices a part for the chosen transfer type and writes unit sale and unit cost to the dialog.
	 * Exchange uses ExchangeCost and ExchPrice; other types use StandardCost and Level1Price, and
	 * only for parts not QMarkupExempt are those marked up through the order's rate sheet, whose
	 * StockPartsMarkup table picks the tier with the highest BreakPoint not above the cost, or
	 * else the lowest above it. Example: cost 40, list 55, tiers 0 (x1.5) and 50 (x1.3), TableType
	 * 0: tier 0 wins, sale = 40 x 1.5 = 60.
	 */
	private void setPartsPrice(String partNo, String transferType) {
		String QMarkupExempt = "false";
		double unitSale = 0.0;
		double unitCost = 0.0;
		double standardCost = 0.0;
		double exchangeCost = 0.0;
		double levelPrice = 0.0;
		double exchangePrice = 0.0;
		double Multiplier = 0.0;
		int rateSheetNo = 0;
		int stockPartsMarkup = 0;
		int tableType = -1;
		Cursor c = null;
		Cursor c1 = null;
		Cursor c2 = null;
		Cursor c3 = null;
		Cursor c4 = null;
		try {
			c = Constants.serviceDB
					.rawQuery(
							"Select QMarkupExempt, Level1Price, ExchPrice, StandardCost, ExchangeCost FROM Parts WHERE SysPartNBR=?",
							new String[] { partNo });
			// If the part is not found every price stays 0.0 and QMarkupExempt stays "false", so
			// for non-Exchange types the markup path below still runs on a cost of 0.
			if (c != null && c.moveToFirst()) {
				standardCost = c.getDouble(c.getColumnIndex("StandardCost"));
				exchangeCost = c.getDouble(c.getColumnIndex("ExchangeCost"));
				exchangePrice = c.getDouble(c.getColumnIndex("ExchPrice"));
				levelPrice = c.getDouble(c.getColumnIndex("Level1Price"));
				QMarkupExempt = c
						.getString(c.getColumnIndex("QMarkupExempt"));
			}
			// Exempt means the exact text "true"; any other stored value is treated as not exempt.
			if (QMarkupExempt.equals("true")) {
				if (transferType.equals("Exchange")) {
					unitCost = exchangeCost;
					unitSale = exchangePrice;
				} else {
					unitCost = standardCost;
					unitSale = levelPrice;
				}
			} else {
				if (transferType.equals("Exchange")) {
					unitCost = exchangeCost;
					unitSale = exchangePrice;
				} else {
					unitCost = standardCost;
					unitSale = levelPrice;
					c1 = Constants.serviceDB
							.rawQuery(
									"SELECT RateSheetNBR FROM SoDetails WHERE Sono='"
											+ (Constants.strCurrentWono
													.equals("") ? Constants.strNextWono
													: Constants.strCurrentWono) + "'",
									null);
					// Without a SoDetails row rateSheetNo keeps 0, which still passes the check
					// below, so RateSheet 0 is consulted.
					if (c1 != null && c1.moveToFirst())
						rateSheetNo = c1.getInt(c1
								.getColumnIndex("RateSheetNBR"));
					if (rateSheetNo >= 0) {
						c2 = Constants.serviceDB
								.rawQuery(
										"SELECT StockPartsMarkup FROM RateSheet WHERE RateSheetNBR="
												+ rateSheetNo, null);
						if (c2 != null && c2.moveToFirst())
							stockPartsMarkup = c2.getInt(c2
									.getColumnIndex("StockPartsMarkup"));
						// Highest tier whose BreakPoint is at or below the unit cost, found by
						// sorting descending and taking the first row.
						c3 = Constants.serviceDB
								.rawQuery(
										" SELECT MarkupTier.Multiplier, Markup.TableType FROM MarkupTier inner join Markup on Markup.MarkupTable=MarkupTier.MarkupTable WHERE Markup.MarkupTable="
												+ stockPartsMarkup
												+ " AND MarkupTier.BreakPoint <="
												+ unitCost
												+ " ORDER BY MarkupTier.BreakPoint desc",
										null);
						if (c3 != null) {
							if (c3.moveToFirst()) {
								Multiplier = c3.getDouble(c3
										.getColumnIndex("Multiplier"));
								tableType = c3.getInt(c3
										.getColumnIndex("TableType"));
							} else {
								// Used only when the cost is below every breakpoint: the lowest
								// tier above the cost, sorted ascending.
								c4 = Constants.serviceDB
										.rawQuery(
												" SELECT MarkupTier.Multiplier, Markup.TableType FROM MarkupTier inner join Markup on Markup.MarkupTable=MarkupTier.MarkupTable WHERE Markup.MarkupTable="
														+ stockPartsMarkup
														+ " AND MarkupTier.BreakPoint >"
														+ unitCost
														+ " ORDER BY MarkupTier.BreakPoint",
												null);
								if (c4 != null && c4.moveToFirst()) {
									Multiplier = c4.getDouble(c4
											.getColumnIndex("Multiplier"));
									tableType = c4.getInt(c4
											.getColumnIndex("TableType"));
								}
							}
						}
						// No tier found leaves Multiplier at 0 and the list price unchanged.
						// TableType 0 marks up the cost, 1 marks up the list price, and any other
						// value keeps the list price. Example with TableType 1: list 55 and
						// multiplier 1.2 give 66.
						if (Multiplier > 0.0) {
							if (tableType == 0) {
								unitSale = unitCost * Multiplier;
							} else if (tableType == 1) {
								unitSale = unitSale * Multiplier;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("setPartsPrice(): " + ex.toString());
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			if (c1 != null && !c1.isClosed())
				c1.close();
			if (c2 != null && !c2.isClosed())
				c2.close();
			if (c3 != null && !c3.isClosed())
				c3.close();
			if (c4 != null && !c4.isClosed())
				c4.close();
		}
		// The fields are written after finally, so even after a failure they show whatever values
		// had been gathered, formatted through Constants.getDecimalValues.
		etUnitSale.setText(Constants.getDecimalValues(String.valueOf(unitSale)));
		etUnitCost.setText(Constants.getDecimalValues(String.valueOf(unitCost)));
	}

	/**
	 * Recomputes total = quantity x unit sale and rewrites both sale fields formatted. An empty
	 * quantity becomes 0 and an empty unit sale 0.00 first, so a cleared field yields a total of
	 * 0. Quantity is parsed as an integer, unit sale as a double. Example: quantity 3 and unit
	 * sale 12.5 give 37.5 before formatting.
	 */
	private void calculateTotalSale() {
		if (etQty.getText().toString().equals("")) // QTY
			etQty.setText("0");
		if (etUnitSale.getText().toString().equals(""))
			etUnitSale.setText("0.00");
		intQty = Integer.parseInt(etQty.getText().toString());
		dblUnitSale = Double.parseDouble(etUnitSale.getText().toString());
		etUnitSale.setText(Constants.getDecimalValues("" + dblUnitSale));
		dblTotalSale = intQty * dblUnitSale;
		etTotalSale.setText(Constants.getDecimalValues("" + dblTotalSale));
	}

	/**
	 * Inserts an agreement line for the current order with TmpItemNo 1 and item type 6, taking
	 * amount, product code and description from SoDetails, then logs an 'I' entry with the same
	 * values under Add_Agreement. It is called only when the order had no rows, which is why item
	 * number 1 is used. If AGRAmount is empty, Double.parseDouble throws before the insert, so
	 * neither the row nor the log entry is written.
	 */
	private void addAgreement() {
		int tmpItemNo = 1;
		String strData = "<WOITEMS><WOITEM ACTION='I'>";
		try {
			ContentValues cv = new ContentValues();
			cv.put("TmpItemNo", tmpItemNo);
			cv.put("WrkOrdItem", 0);
			cv.put("WODate", Login.strCurrentDate);
			cv.put("ItemType", 6);
			cv.put("Technician", Login.strSlspnCode);
			cv.put("SysEqpBNBR", "");
			double dblTotalSale = Double.parseDouble(getDBValue("AGRAmount"));
			cv.put("TotalSale", dblTotalSale);
			String LaborProduct = getDBValue("ProductCode");
			cv.put("LaborProduct", LaborProduct);
			String Desc = getDBValue("Description");
			cv.put("Description", Desc);
			// Uses strCurrentWono directly; the only caller has already checked that it is not
			// empty.
			cv.put("WrkOrdNBR", Constants.strCurrentWono);
			cv.put("ItemTypeDesc", "Agreement");
			Constants.serviceDB.insert("WOItems", null, cv);

			strData += "<TMPITEMSNO>" + tmpItemNo + "</TMPITEMSNO>"
					+ "<WRKORDITEM>0</WRKORDITEM><WODATE>"
					+ Login.strCurrentDate + "</WODATE>";
			strData += "<ITEMTYPE>" + 6 + "</ITEMTYPE><TECHNICIAN>"
					+ Login.strSlspnCode + "</TECHNICIAN>";
			// The equipment element always carries a single space, matching the empty SysEqpBNBR
			// stored above.
			strData += "<SYSEQPNBR> </SYSEQPNBR> ";
			strData += "<TOTALSALE>" + dblTotalSale + "</TOTALSALE> ";
			strData += "<LABORPRODUCT>" + LaborProduct + "</LABORPRODUCT> ";
			strData += "<DESCRIPTION>" + Desc + "</DESCRIPTION> ";
			if (!Constants.strCurrentWono.equals(""))
				strData += "<WRKORDNBR>" + Constants.strCurrentWono
						+ "</WRKORDNBR> ";
			strData += "<ITEMTYPEDESC>Agreement</ITEMTYPEDESC> ";
			strData += "</WOITEM></WOITEMS>";
			Constants.updateTransactionLogDB("Register", "Add_Agreement",
					strData, "false");
		} catch (Exception ex) {
			System.out.println("addAgreement(): " + ex.toString());
		}
	}

	/**
	 * Returns one column of the SoDetails row for the current (or next) order, or an empty string
	 * when there is no such row or the query fails; field goes into the SQL text as a column name.
	 */
	private String getDBValue(String field) {
		Cursor c = null;
		try {
			c = Constants.serviceDB
					.rawQuery(
							"SELECT "
									+ field
									+ " FROM SoDetails WHERE Sono='"
									+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono)
											+ "'", null);
			if (c != null && c.moveToFirst())
				return c.getString(c.getColumnIndex(field));
		} catch (Exception ex) {
			System.out.println("getDBValue():" + ex.toString());
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return "";
	}

	/**
	 * Returns true as soon as a running service's class name equals the fixed name below, and
	 * false when none matches.
	 */
	public boolean checkMyServiceRunningOrNot() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(
					"com.dss.app.MasterItemService"))
				return true;
		}
		return false;
	}

	/**
	 * Add/edit dialog for one WOItems row. The first constructor opens it empty for a new row; the
	 * second loads an existing row and locks the type and some fields. isEdit tells the shared
	 * listeners and insertToWOItems which mode they are in.
	 */
	private class RegisterAddEdit extends Dialog implements
			android.view.View.OnClickListener {

		private TableRow trRepair;
		private TableRow trPayType;
		private TableRow trUsage;
		private TableRow trSerialNo;
		private TableRow trDesc;
		private TableRow trQty;
		private TableRow trProduct;
		private TableRow trTransferType;
		private TableRow trSource;
		private TableRow trUnit;
		private TableRow trPartNo;
		private TableRow trFlateRate;
		private EditText etProduct;
		private EditText etDesc;

		private TextView tvRegisterType;
		private TextView tvUnitCost;

		private Spinner sprEquip;
		private Spinner sprRegisterType;
		private Spinner sprUsage;
		private Spinner sprPayType;
		private Spinner sprSource;
		private Spinner sprSerialNo;
		private Spinner sprProduct;
		private Spinner sprRepair;
		private Spinner sprFlateRate;
		private Spinner sprDesc;

		private String[] strEquip;
		private String[] strRepairs;
		private String[] strProducts;
		private String[] strDescription;
		private String[] strUsages;
		private String[] strPayTypes;
		private String[] strTransferTypes;
		private String[] strSources;
		private String[] strFlatRates;
		private String[] strSerialNo;
		private String[] strRegisterTypes;

		private LinearLayout llCheckBox;

		private ImageButton ibtnDate;
		private ImageButton ibtnTechnician;
		private ImageButton ibtnPartNo;

		private Button btnOk;
		private Button btnOkAdd;
		private Button btnClose;
		private Button btnIncrement;
		private Button btnDecrement;

		private CheckBox cbNoTax;
		private CheckBox cbAgreement;

		/**
		 * Description of the selected item type, refreshed by setTypeUI from the type spinner.
		 */
		private String strRegisterType = "Labor";
		/**
		 * Bounds used by increment and decrement, so the +/- buttons keep the quantity between 0
		 * and 999.
		 */
		private final double MINIMUM = 0.0;
		private final double MAXIMUM = 999.0;
		/**
		 * Quantity tracked by the key listener and the +/- buttons; held as a double, though from
		 * typed text the key listener accepts only whole numbers.
		 */
		private double dblQtyValue;
		private boolean isEdit = false;

		/**
		 * Add mode: binds the views first, since every later step touches them, then defaults the
		 * date to today and the technician to the logged-in user. Dependent spinners are not
		 * filled here: the type spinner reports its initial selection through the listener
		 * registered below once laid out, and that callback clears the fields, builds the other
		 * adapters and applies setTypeUI(true).
		 */
		public RegisterAddEdit(Context context) {
			super(context);
			setTitle("Add Register");
			setContentView(R.layout.register_add);
			isEdit = false;
			findViewById();
			setCurrentDate();
			displayInstallDate();
			etTechCode.setText(Login.strSlspnCode);
			etTechName.setText(Login.strSlspnName);
			String agNo = getDBValue("AgreementNBR");
			// An empty or single-space AgreementNBR counts as no agreement (0); any other text
			// must parse as an integer.
			agreementNo = !agNo.equals("") && !agNo.equals(" ") ? Integer
					.parseInt(agNo) : 0;
			// The agreement checkbox can be toggled only when the order has an agreement.
			cbAgreement.setClickable(agreementNo > 0 ? true : false);
			strRegisterTypes = getMasterValues("ITEMTYPE");
			strEquip = getDBValuesRA("CusEquip", "EquipLongName");
			if (strEquip != null) {
				ArrayAdapter<String> adapterEquip = new ArrayAdapter<String>(
						Register.this, android.R.layout.simple_spinner_item,
						strEquip);
				adapterEquip
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sprEquip.setAdapter(adapterEquip);
			}
			if (strRegisterTypes != null) {
				ArrayAdapter<String> adapterType = new ArrayAdapter<String>(
						Register.this, android.R.layout.simple_spinner_item,
						strRegisterTypes);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sprRegisterType.setAdapter(adapterType);
				sprRegisterType
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(
									AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								// Order matters: clearFields resets amounts, setArrayAdapter then
								// rebuilds the spinners (whose own listeners may set quantity and
								// price), and setTypeUI finally shows the rows for the new type.
								clearFields();
								setArrayAdapter();
								setTypeUI(true);
							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
			}
			setQuantity();
		}

		/**
		 * Edit mode for the row with TmpItemNo strId. No selection listener is set on the type
		 * spinner, so setArrayAdapter is called directly, setRegisterUpdate then selects and fills
		 * values from the row, and setTypeUI(false) shows the matching rows without loading
		 * agreement values from SoDetails. setQuantity runs before the row is loaded, so the
		 * stored quantity replaces its 0.
		 */
		public RegisterAddEdit(Context context, final String strId) {
			super(context);
			setTitle("Edit Register");
			setContentView(R.layout.register_add);
			isEdit = true;
			findViewById();
			setCurrentDate();
			displayInstallDate();
			setQuantity();
			strEquip = getDBValuesRA("CusEquip", "EquipLongName");
			if (strEquip != null) {
				ArrayAdapter<String> adapterEquip = new ArrayAdapter<String>(
						Register.this, android.R.layout.simple_spinner_item,
						strEquip);
				adapterEquip
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sprEquip.setAdapter(adapterEquip);
			}
			strRegisterTypes = getMasterValues("ITEMTYPE");
			if (strRegisterTypes != null) {
				ArrayAdapter<String> adapterType = new ArrayAdapter<String>(
						Register.this, android.R.layout.simple_spinner_item,
						strRegisterTypes);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sprRegisterType.setAdapter(adapterType);
				// The type of an existing row cannot be changed from this dialog.
				sprRegisterType.setClickable(false);
			}
			setArrayAdapter();
			setRegisterUpdate(strId);
			setTypeUI(false);
		}

		// tmpItemNo : unique identifier that is used in this dialog to limit
		// SQL select only to the selected reg. inf.
		private void setRegisterUpdate(String tmpItemNo) {
			// Loads the row with this TmpItemNo into the dialog: each stored code is turned back
			// into a description with getRegValue, and setSelectedItemSPR finds that description's
			// position in the matching spinner list (position 0 when absent). Type-specific
			// columns are read only for Labor, Miscellaneous, Parts and Agreement; repair, amounts
			// and checkboxes for every type. An empty id returns at once; failures are printed.
			Cursor c = null;
			if (tmpItemNo.equals(""))
				return;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"SELECT * FROM WOItems WHERE TmpItemNo='"
										+ tmpItemNo + "'", null);
				if (c != null && c.moveToFirst()) {
					String strType = c.getString(c
							.getColumnIndex("ItemType"));
					String type = getRegValue("MasCodes", "Description",
							"Type", "ITEMTYPE", "ID", strType);
					// No listener is attached to the type spinner in edit mode, so this selection
					// does not clear the fields.
					sprRegisterType
							.setSelection(setSelectedItemSPR(strRegisterTypes, type));
					String strTech = c.getString(c
							.getColumnIndex("Technician"));
					if (strTech != null) {
						etTechCode.setText(strTech);
						etTechName.setText(getRegValue("MasCodes",
								"Description", "Type", "EMPLOYEE", "ID",
								strTech));
					}
					etDate.setText(c.getString(c.getColumnIndex("WODate")));
					String strEquipNBR = c.getString(c
							.getColumnIndex("SysEqpBNBR"));
					String equipNo = getRegValue("CusEquip",
							"EquipLongName", "SysEqpNBR", strEquipNBR, "",
							"");
					sprEquip.setSelection(setSelectedItemSPR(strEquip,
							equipNo));
					// setArrayAdapter ran before this method, so strPayTypes, strProducts and the
					// other lists searched below are already filled.
					if (type.equals("Labor")) {
						String strPayType = c.getString(c
								.getColumnIndex("PayTypeNBR"));
						String payType = getRegValue("PayType",
								"Description", "PayTypeNBR", strPayType, "",
								"");
						sprPayType.setSelection(setSelectedItemSPR(
								strPayTypes, payType));
						String strProduct = c.getString(c.getColumnIndex("LaborProduct"));
						String product = "";
						if (strProduct != null) {
							product = getRegValue("MasCodes",
									"Description", "Type", "PRODCODE", "ID", strProduct);
						}
						sprProduct.setSelection(setSelectedItemSPR(
								strProducts, product));
						// The product of an existing labor line is locked.
						sprProduct.setClickable(false);
					} else if (type.equals("Miscellaneous")) {
						String strDesc = c.getString(c.getColumnIndex("Description"));
						System.out.println("strDesc = " + strDesc);
						sprDesc.setSelection(setSelectedItemSPR(
								strDescription, strDesc));
						String strProduct = c.getString(c.getColumnIndex("PartsProduct"));
						String product = "";
						if (strProduct != null) {
							product = getRegValue("MasCodes",
									"Description", "Type", "PRODCODE", "ID", strProduct);
						}
						sprProduct.setSelection(setSelectedItemSPR(
								strProducts, product));
						sprProduct.setClickable(false);
					} else if (type.equals("Parts")) {
						String strPart = c.getString(c.getColumnIndex("SysPartNBR"));
						etPartNo.setText(strPart);
						etPartDesc.setText(getRegValue("Parts",
								"Description", "SysPartNBR",
								strPart, "", ""));
						String strTransType = c.getString(c
								.getColumnIndex("TransferType"));
						String transType = getRegValue("MasCodes",
								"Description", "Type", "TRANSFERTYPE", "ID", strTransType);
						sprTransferType.setSelection(setSelectedItemSPR(
								strTransferTypes, transType));
						String strSource = c.getString(c.getColumnIndex("TransferToSource"));
						String source = getRegValue("MasCodes",
								"Description", "Type", "STOCKLOC", "ID", strSource);
						sprSource.setSelection(setSelectedItemSPR(
								strSources, source));
						String strSrlNo = c.getString(c.getColumnIndex("SerialNBRInt"));
						String serial = getRegValue("SerNbrs",
								"SerialNBR", "SerialNBRInt", strSrlNo, "", "");
						sprSerialNo.setSelection(setSelectedItemSPR(
								strSerialNo, serial));
						String strProduct = c.getString(c
								.getColumnIndex("PartsProduct"));
						String product="";
						if (strProduct != null) {
							product = getRegValue("MasCodes",
									"Description", "Type", "PRODCODE", "ID", strProduct);
						}
						sprProduct.setSelection(setSelectedItemSPR(
								strProducts, product));
						// For an existing parts line the transfer type, serial number, part number
						// and source are locked, and removing the click listeners keeps the part
						// picker from opening.
						sprTransferType.setClickable(false);
						sprSerialNo.setClickable(false);
						etPartNo.setFocusable(false);
						sprSource.setFocusable(false);
						ibtnPartNo.setOnClickListener(null);
						etPartNo.setOnClickListener(null);
					} else if (type.equals("Agreement")) {
						System.out.println("*** Agreement ***");
						etDesc.setText(c
								.getString(c.getColumnIndex("Description")));
						String strProduct = c
								.getString(c
										.getColumnIndex("LaborProduct"));
						String product = "";
						if (strProduct != null) {
							product = getRegValue("MasCodes",
									"Description", "Type", "PRODCODE",
									"ID", strProduct);
						}
						// Agreement lines show the product as text in etProduct rather than
						// through the product spinner, which setTypeUI hides for this type.
						etProduct.setText(product);
					}
					String strRepair = c.getString(c.getColumnIndex("RepairNBR"));
					String repair = getRegValue("MasCodes", "Description", "Type", "REPAIRS", "ID", strRepair);
					sprRepair.setSelection(setSelectedItemSPR(strRepairs, repair));
					etQty.setText(c.getString(c.getColumnIndex("Quantity")));
					etUnitSale.setText(Constants.getDecimalValues(c
							.getString(c.getColumnIndex("UnitSale"))));
					etTotalSale.setText(Constants.getDecimalValues(c
							.getString(c.getColumnIndex("TotalSale"))));
					etUnitCost.setText(Constants.getDecimalValues(c
							.getString(c.getColumnIndex("UnitCost"))));
					String strQTaxble = c.getString(c
							.getColumnIndex("QTaxable"));
					// The checkbox is checked only when the stored text is exactly "true".
					cbNoTax.setChecked(strQTaxble.equals("true") ? true
							: false);
					String strQCovered = c.getString(c
							.getColumnIndex("QCovered"));
					cbAgreement.setChecked(strQCovered.equals("true") ? true
							: false);
				}
			} catch (Exception ex) {
				System.out.println("setRegisterUpdate():" + ex.toString());
			} finally {
				if (c != null)
					c.close();
			}
		}

		/**
		 * Linear search for an exact match; returns the first matching index, or 0 when nothing
		 * matches, which for lists that start with a blank entry selects that blank. Example: {"
		 * ", "Install", "Service"} with "Service" gives 2, with "Other" gives 0.
		 */
		private int setSelectedItemSPR(String[] strArry, String itemName) {
			for (int i = 0; i < strArry.length; i++) {
				if (strArry[i].equals(itemName)) {
					return i;
				}
			}
			return 0;
		}

		private void setTypeUI(boolean isAdding) {
			// Shows or hides the dialog's rows for the selected type: Labor, Parts, Flat Rate,
			// Miscellaneous or Agreement; any other description leaves the layout as it was. For
			// Labor, Parts and Miscellaneous the agreement checkbox is preset from the SoDetails
			// flag Qlabor, Qparts or QMisc ("true" in any letter case). Only for Agreement, and
			// only when isAdding, are the fields loaded from SoDetails.
			strRegisterType = sprRegisterType.getSelectedItem().toString();
			if (strRegisterType.equals("Labor")) {
				tvRegisterType.setText("Labor");
				trDesc.setVisibility(View.GONE);
				trRepair.setVisibility(View.VISIBLE);
				trPayType.setVisibility(View.VISIBLE);
				trFlateRate.setVisibility(View.GONE);
				trUsage.setVisibility(View.GONE);
				trQty.setVisibility(View.VISIBLE);
				trPartNo.setVisibility(View.GONE);
				trTransferType.setVisibility(View.GONE);
				trSource.setVisibility(View.GONE);
				trSerialNo.setVisibility(View.GONE);
				trUnit.setVisibility(View.VISIBLE);
				trProduct.setVisibility(View.VISIBLE);
				llCheckBox.setVisibility(View.VISIBLE);
				sprProduct.setVisibility(View.VISIBLE);
				etProduct.setVisibility(View.GONE);
				cbNoTax.setVisibility(View.VISIBLE);
				cbAgreement.setVisibility(View.VISIBLE);
				// Labor lines carry no cost here, so the cost label and field are hidden;
				// insertToWOItems also stores a cost of 0 for Labor.
				tvUnitCost.setVisibility(View.GONE); // Labor No Cost
				etUnitCost.setVisibility(View.GONE);
				cbAgreement.setChecked(getDBValue("Qlabor")
						.equalsIgnoreCase("true") ? true : false);
			} else if (strRegisterType.equals("Parts")) {
				tvRegisterType.setText("Parts");
				trDesc.setVisibility(View.GONE);
				trRepair.setVisibility(View.GONE);
				trPayType.setVisibility(View.GONE);
				trFlateRate.setVisibility(View.GONE);
				trUsage.setVisibility(View.GONE);
				trQty.setVisibility(View.VISIBLE);
				trPartNo.setVisibility(View.VISIBLE);
				trTransferType.setVisibility(View.VISIBLE);
				trSource.setVisibility(View.VISIBLE);
				trSerialNo.setVisibility(View.VISIBLE);
				trUnit.setVisibility(View.VISIBLE);
				trProduct.setVisibility(View.VISIBLE);
				llCheckBox.setVisibility(View.VISIBLE);
				sprProduct.setVisibility(View.VISIBLE);
				etProduct.setVisibility(View.GONE);
				cbNoTax.setVisibility(View.VISIBLE);
				cbAgreement.setVisibility(View.VISIBLE);
				tvUnitCost.setVisibility(View.VISIBLE);
				etUnitCost.setVisibility(View.VISIBLE);
				cbAgreement.setChecked(getDBValue("Qparts")
						.equalsIgnoreCase("true") ? true : false);
			} else if (strRegisterType.equals("Flat Rate")) {
				// Flat Rate hides the unit and product rows and leaves the product spinner and
				// cost views as the previous type set them.
				tvRegisterType.setText("Flat Rate");
				trDesc.setVisibility(View.GONE);
				trRepair.setVisibility(View.GONE);
				trPayType.setVisibility(View.GONE);
				trFlateRate.setVisibility(View.VISIBLE);
				trUsage.setVisibility(View.VISIBLE);
				trQty.setVisibility(View.VISIBLE);
				trPartNo.setVisibility(View.GONE);
				trTransferType.setVisibility(View.GONE);
				trSource.setVisibility(View.GONE);
				trSerialNo.setVisibility(View.GONE);
				trUnit.setVisibility(View.GONE);
				trProduct.setVisibility(View.GONE);
				llCheckBox.setVisibility(View.VISIBLE);
				cbNoTax.setVisibility(View.GONE);
				cbAgreement.setVisibility(View.VISIBLE);
			} else if (strRegisterType.equals("Miscellaneous")) {
				tvRegisterType.setText("Miscellaneous");
				trDesc.setVisibility(View.VISIBLE);
				trRepair.setVisibility(View.VISIBLE);
				trPayType.setVisibility(View.GONE);
				trFlateRate.setVisibility(View.GONE);
				trUsage.setVisibility(View.GONE);
				trQty.setVisibility(View.VISIBLE);
				trPartNo.setVisibility(View.GONE);
				trTransferType.setVisibility(View.GONE);
				trSource.setVisibility(View.GONE);
				trSerialNo.setVisibility(View.GONE);
				trUnit.setVisibility(View.VISIBLE);
				trProduct.setVisibility(View.VISIBLE);
				llCheckBox.setVisibility(View.VISIBLE);
				sprProduct.setVisibility(View.VISIBLE);
				etProduct.setVisibility(View.GONE);
				cbNoTax.setVisibility(View.VISIBLE);
				cbAgreement.setVisibility(View.VISIBLE);
				sprDesc.setVisibility(View.VISIBLE);
				etDesc.setVisibility(View.GONE);
				tvUnitCost.setVisibility(View.VISIBLE);
				etUnitCost.setVisibility(View.VISIBLE);
				cbAgreement.setChecked(getDBValue("QMisc")
						.equalsIgnoreCase("true") ? true : false);
			} else if (strRegisterType.equals("Agreement")) {
				tvRegisterType.setText("Agreement");
				trDesc.setVisibility(View.VISIBLE);
				trRepair.setVisibility(View.GONE);
				trPayType.setVisibility(View.GONE);
				trFlateRate.setVisibility(View.GONE);
				trUsage.setVisibility(View.GONE);
				trQty.setVisibility(View.GONE);
				trPartNo.setVisibility(View.GONE);
				trTransferType.setVisibility(View.GONE);
				trSource.setVisibility(View.GONE);
				trSerialNo.setVisibility(View.GONE);
				trUnit.setVisibility(View.GONE);
				trProduct.setVisibility(View.VISIBLE);
				llCheckBox.setVisibility(View.GONE);
				sprProduct.setVisibility(View.GONE);
				etProduct.setVisibility(View.VISIBLE);
				sprDesc.setVisibility(View.GONE);
				etDesc.setVisibility(View.VISIBLE);
				// Edit mode passes false so the values already loaded from the row are not
				// replaced by the order's agreement values.
				if (isAdding)
					setAgreementFields();
			}
		}

		/**
		 * Fills description, total and product of an agreement line from the order's SoDetails
		 * row; the product code is turned into its PRODCODE description through MasCodes. Quantity
		 * and unit sale are left alone, since setTypeUI hides those rows for Agreement and onClick
		 * skips calculateTotalSale, so this total is saved as loaded.
		 */
		private void setAgreementFields() { // Desc, Product, Amount
			Cursor cursor = null;
			try {
				cursor = Constants.serviceDB
						.rawQuery(
								"SELECT Description, ProductCode, AGRAmount, AgreementNBR FROM SoDetails WHERE Sono='"
										+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono
												: Constants.strCurrentWono)
										+ "'", null);
				if (cursor != null && cursor.moveToFirst()) {
					etDesc.setText(cursor.getString(cursor
							.getColumnIndex("Description")));
					etTotalSale.setText(Constants.getDecimalValues(cursor
							.getString(cursor.getColumnIndex("AGRAmount"))));
					String strProduct = cursor.getString(cursor
							.getColumnIndex("ProductCode"));
					etProduct.setText(getRegValue("MasCodes", "Description",
							"ID", strProduct, "Type", "PRODCODE"));
				}
			} catch (Exception ex) {
				System.out.println("setAgreementFields(): " + ex.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		/**
		 * Resets the amount and text fields when the type changes; spinners keep their selections
		 * until setArrayAdapter rebuilds them.
		 */
		private void clearFields() {
			etQty.setText("0");
			etUnitSale.setText("0.00");
			etUnitCost.setText("0.00");
			etTotalSale.setText("0.00");
			etDesc.setText("");
			etPartNo.setText("");
			etPartDesc.setText("");
		}

		/**
		 * Sets up the quantity field: centered, numeric input, starting at "0", with a key
		 * listener that records the last integer typed.
		 */
		private void setQuantity() {
			dblQtyValue = 0.0;
			etQty.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// A key listener runs before the field handles the key, so the parse sees the
					// text as it was before this key; text that is empty or not an integer keeps
					// the previous value.
					double backupValue = dblQtyValue;
					try {
						dblQtyValue = Integer.parseInt(((EditText) view)
								.getText().toString());
					} catch (NumberFormatException nfe) {
						dblQtyValue = backupValue;
					}
					// Returning false lets the EditText process the key normally.
					return false;
				}
			});
			etQty.setGravity(Gravity.CENTER);
			// dblQtyValue is 0.0 here, which trim turns into "0".
			etQty.setText(trim(String.valueOf(dblQtyValue)));
			etQty.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		private void findViewById() {
			// Binds the dialog's views. The et fields other than etProduct and etDesc, and
			// sprTransferType, belong to the activity, so these assignments replace the views its
			// own methods act on.
			trDesc = (TableRow) findViewById(R.id.trDesc);
			trRepair = (TableRow) findViewById(R.id.trRepair);
			trPayType = (TableRow) findViewById(R.id.trPayType);
			trFlateRate = (TableRow) findViewById(R.id.trFlateRate);
			trUsage = (TableRow) findViewById(R.id.trUsage);
			trQty = (TableRow) findViewById(R.id.trQty);
			trPartNo = (TableRow) findViewById(R.id.trPartNo);
			trTransferType = (TableRow) findViewById(R.id.trTransferType);
			trSource = (TableRow) findViewById(R.id.trSourse);
			trSerialNo = (TableRow) findViewById(R.id.trSerialNo);
			trUnit = (TableRow) findViewById(R.id.trUnit);
			trProduct = (TableRow) findViewById(R.id.trProduct);
			etDate = (EditText) findViewById(R.id.etDate);
			etQty = (EditText) findViewById(R.id.etQuantity);
			etUnitSale = (EditText) findViewById(R.id.etUnitSale);
			etUnitCost = (EditText) findViewById(R.id.etUnitCost);
			etTotalSale = (EditText) findViewById(R.id.etTotalSale);
			etProduct = (EditText) findViewById(R.id.etProduct);
			etDesc = (EditText) findViewById(R.id.etDesc);
			etTechCode = (EditText) findViewById(R.id.etTechCode);
			etTechName = (EditText) findViewById(R.id.etTechName);
			etPartNo = (EditText) findViewById(R.id.etPartNo);
			// Tapping the part number field opens the same part picker as its image button.
			etPartNo.setOnClickListener(this);
			etPartDesc = (EditText) findViewById(R.id.etPartDesc);
			sprRegisterType = (Spinner) findViewById(R.id.sprType);
			sprEquip = (Spinner) findViewById(R.id.sprEquipment);
			sprPayType = (Spinner) findViewById(R.id.sprPayType);
			sprUsage = (Spinner) findViewById(R.id.sprUsage);
			sprTransferType = (Spinner) findViewById(R.id.sprTransferType);
			sprSource = (Spinner) findViewById(R.id.sprSource);
			sprSerialNo = (Spinner) findViewById(R.id.sprSerialNo);
			sprProduct = (Spinner) findViewById(R.id.sprProduct);
			sprRepair = (Spinner) findViewById(R.id.sprRepair);
			sprFlateRate = (Spinner) findViewById(R.id.sprFlatRate);
			sprDesc = (Spinner) findViewById(R.id.sprDesc);
			cbNoTax = (CheckBox) findViewById(R.id.cbNoTax);
			cbAgreement = (CheckBox) findViewById(R.id.cbAgreement);
			tvRegisterType = (TextView) findViewById(R.id.tvRegisterType);
			tvUnitCost = (TextView) findViewById(R.id.tvUnitCost);
			llCheckBox = (LinearLayout) findViewById(R.id.llCheckBox);
			ibtnDate = (ImageButton) findViewById(R.id.ibtnDate);
			ibtnDate.setOnClickListener(this);
			ibtnTechnician = (ImageButton) findViewById(R.id.ibtnTechnician);
			ibtnTechnician.setOnClickListener(this);
			ibtnPartNo = (ImageButton) findViewById(R.id.ibtnPartNo);
			ibtnPartNo.setOnClickListener(this);
			btnOk = (Button) findViewById(R.id.btnOk);
			btnOkAdd = (Button) findViewById(R.id.btnOkAdd);
			btnClose = (Button) findViewById(R.id.btnClose);
			btnIncrement = (Button) findViewById(R.id.btnIncrement);
			btnDecrement = (Button) findViewById(R.id.btnDecrement);
			btnIncrement.setOnClickListener(this);
			btnDecrement.setOnClickListener(this);
			btnOk.setOnClickListener(this);
			btnClose.setOnClickListener(this);
			btnOkAdd.setOnClickListener(this);
			// The total is recomputed whenever the unit sale, quantity or unit cost field gains or
			// loses focus, so a typed change shows once the user moves to another field.
			etUnitSale.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					calculateTotalSale();
				}
			});
			etQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					calculateTotalSale();
				}
			});
			etUnitCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// An emptied cost field becomes 0.00, so insertToWOItems can parse it.
					if (etUnitCost.getText().toString().equals(""))
						etUnitCost.setText("0.00");
					calculateTotalSale();
				}
			});
		}

		/**
		 * Rebuilds the pay type, usage, transfer type, source, serial number, product, repair,
		 * flat rate and misc description spinners from lookup tables. Lists from getDBValuesRA and
		 * getMasterValues start with a blank " " entry, except ITEMTYPE and TRANSFERTYPE, so
		 * position 0 means nothing chosen for the others; onClick's checks and insertToWOItems
		 * rely on that blank. A null list leaves that spinner's adapter as it was.
		 */
		private void setArrayAdapter() {
			try {
				strPayTypes = getDBValuesRA("PayType", "Description");
				if (strPayTypes != null) {
					ArrayAdapter<String> adapterPayType = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strPayTypes);
					adapterPayType
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprPayType.setAdapter(adapterPayType);
					// In add mode a pay type choice sets quantity 1 and the unit sale (0.00 under
					// an agreement, else the labor price); in both modes the total is recomputed.
					sprPayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (!isEdit) {
								etQty.setText("1");
								if (agreementNo > 0)
									etUnitSale.setText("0.00");
								else
									setLaborPrice(sprPayType
											.getSelectedItem().toString());
							}
							calculateTotalSale();
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				}
				strUsages = getMasterValues("FLATRATEUSAGE");
				if (strUsages != null) {
					ArrayAdapter<String> adapterUsage = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strUsages);
					adapterUsage
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprUsage.setAdapter(adapterUsage);
				}
				strTransferTypes = getMasterValues("TRANSFERTYPE");
				if (strTransferTypes != null) {
					ArrayAdapter<String> adapterTransferType = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item,
							strTransferTypes);
					adapterTransferType
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// This list has no leading blank, so position 0 is a real transfer type.
					sprTransferType.setAdapter(adapterTransferType);
					sprTransferType
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									if (!isEdit) {
										etQty.setText("1");
										// Pricing uses the part number currently in etPartNo,
										// which is empty until a part has been picked.
										if (agreementNo > 0)
											etUnitSale.setText("0.00");
										else
											setPartsPrice(
													etPartNo.getText()
															.toString(),
													sprTransferType
															.getSelectedItem()
															.toString());
									}
									calculateTotalSale();
								}
								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {
								}

							});
				}
				strSources = getMasterValues("STOCKLOC");
				if (strSources != null) {
					ArrayAdapter<String> adapterSource = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strSources);
					adapterSource
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprSource.setAdapter(adapterSource);
				}
				// Serial numbers come from SerNbrs and keep the blank first entry; insertToWOItems
				// maps the chosen text back to SerialNBRInt.
				strSerialNo = getDBValuesRA("SerNbrs", "SerialNBR");
				if (strSerialNo != null) {
					ArrayAdapter<String> adapterSerialNo = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strSerialNo);
					adapterSerialNo
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprSerialNo.setAdapter(adapterSerialNo);
				}
				strProducts = getMasterValues("PRODCODE");
				if (strProducts != null) {
					ArrayAdapter<String> adapterProduct = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strProducts);
					adapterProduct
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprProduct.setAdapter(adapterProduct);
				}
				strRepairs = getMasterValues("REPAIRS");
				if (strRepairs != null) {
					ArrayAdapter<String> adapterRepair = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strRepairs);
					adapterRepair
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprRepair.setAdapter(adapterRepair);
				}
				strFlatRates = getDBValuesRA("FlatRate", "Description");
				if (strFlatRates != null) {
					ArrayAdapter<String> adapterFlateRate = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item, strFlatRates);
					adapterFlateRate
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprFlateRate.setAdapter(adapterFlateRate);
				}
				strDescription = getDBValuesRA("MiscItems", "Description");
				if (strDescription != null) {
					ArrayAdapter<String> adapterDesc = new ArrayAdapter<String>(
							Register.this,
							android.R.layout.simple_spinner_item,
							strDescription);
					adapterDesc
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sprDesc.setAdapter(adapterDesc);
					sprDesc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Picking a misc item in add mode sets quantity 1 and prices it with
							// setMiscItemPrice unless the order has an agreement.
							if (!isEdit) {
								etQty.setText("1");
								if (agreementNo > 0)
									etUnitSale.setText("0.00");
								else
									setMiscItemPrice(sprDesc
											.getSelectedItem().toString());
							}
							calculateTotalSale();
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				}
			} catch (Exception ex) {
				System.out.println("setArrayAdapter(): " + ex.toString());
			}
		}

		/**
		 * Adds one unless the quantity is already 999 or more; a blank field counts as 0. Example:
		 * 998 becomes 999, and 999 stays. The text is rewritten through trim, so 5.0 shows as 5.
		 */
		private void increment() {
			if (etQty.getText().toString().equals("")) {
				etQty.setText("0");
			}
			dblQtyValue = Double.parseDouble(etQty.getText().toString());
			if (dblQtyValue < MAXIMUM) {
				dblQtyValue = dblQtyValue + 1;
				etQty.setText(trim(String.valueOf(dblQtyValue)));
			}
		}

		/**
		 * Subtracts one only while the quantity is above 0, so 1 becomes 0 and 0 stays.
		 */
		private void decrement() {
			if (etQty.getText().toString().equals("")) {
				etQty.setText("0");
			}
			dblQtyValue = Double.parseDouble(etQty.getText().toString());
			if (dblQtyValue > MINIMUM) {
				dblQtyValue = dblQtyValue - 1;
				etQty.setText(trim(String.valueOf(dblQtyValue)));
			}
		}

		/**
		 * trim all zeros: 10.0 => 10, but 10.4 => 10.4
		 */
		public String trim(String strValue) {
			// Strips a fractional part that parses to zero: "10.0" becomes "10", while "10.4" is
			// returned unchanged; empty or single-space text becomes "0".
			if (strValue.equals("") || strValue.equals(" ")
					|| strValue == null) {
				strValue = "0";
			} else {
				if (strValue.indexOf('.') != -1) {
					String strDec = strValue
							.substring(strValue.indexOf('.') + 1);
					if (Integer.parseInt(strDec) == 0) {
						strValue = strValue
								.substring(0, strValue.indexOf('.'));
					}
				}
			}
			return strValue;
		}

		// CARE: strValue HAS to be a String
		private String[] getDBValuesRA(String strTableName, String strValue) {
			// Returns every value of column strValue in strTableName, preceded by a blank " "
			// entry at index 0, so the array has one more slot than rows. Example: three rows give
			// {" ", a, b, c}. Returns null when the query throws before the array is allocated.
			Cursor cursor = null;
			String[] value = null;
			try {
				cursor = Constants.serviceDB.rawQuery("SELECT " + strValue
						+ " FROM " + strTableName, null);
				if (cursor != null) {
					value = new String[cursor.getCount() + 1];
					int i = 1;
					value[0] = " ";
					if (cursor.moveToFirst()) {
						do {
							value[i] = cursor.getString(cursor
									.getColumnIndex(strValue));
							i += 1;
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception ex) {
				System.out.println("getDBValues() : " + ex.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return value;
		}

		/**
		 * Returns the MasCodes descriptions for one Type. ITEMTYPE and TRANSFERTYPE lists hold
		 * only the rows; every other type gets a leading blank entry, shifting rows up by one.
		 * Example: REPAIRS with two codes gives {" ", first, second}.
		 */
		private String[] getMasterValues(String strType) {
			Cursor cursor = null;
			String[] value = null;
			try {
				cursor = Constants.serviceDB
						.rawQuery(
								"SELECT Description FROM MasCodes WHERE Type='"
										+ strType + "'", null);
				if (cursor != null) {
					int i = 0;
					if (strType.equals("ITEMTYPE")
							|| strType.equals("TRANSFERTYPE")) {
						value = new String[cursor.getCount()];
					} else {
						value = new String[cursor.getCount() + 1];
						i = 1;
						value[0] = " ";
					}
					if (cursor.moveToFirst()) {
						do {
							value[i] = cursor.getString(cursor
									.getColumnIndex("Description"));
							i += 1;
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception ex) {
				System.out.println("getMasterValues() : " + ex.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return value;
		}

		/**
		 * Labor price for a pay type: its UnitSale when non-zero, otherwise the order rate sheet's
		 * LaborRate times the pay type's SaleMultiplier. Example: UnitSale 0, SaleMultiplier 1.5
		 * and LaborRate 80 give 120. An unknown pay type leaves both values at 0, so the result is
		 * 80 x 0 = 0. The result goes to etUnitSale formatted.
		 */
		private void setLaborPrice(String Description) {
			double unitSale = 0.0;
			double saleMultiplier = 0.0;
			int rateSheetNo = 0;
			Cursor c = null;
			Cursor c1 = null;
			Cursor c2 = null;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"SELECT UnitSale, SaleMultiplier FROM PayType WHERE Description=?",
								new String[] { Description });
				if (c != null && c.moveToFirst()) {
					unitSale = c.getDouble(c.getColumnIndex("UnitSale"));
					saleMultiplier = c.getDouble(c
							.getColumnIndex("SaleMultiplier"));
				}
				if (unitSale == 0.0) {
					c1 = Constants.serviceDB
							.rawQuery(
									"SELECT RateSheetNBR FROM SoDetails WHERE Sono='"
											+ (Constants.strCurrentWono
													.equals("") ? Constants.strNextWono
													: Constants.strCurrentWono) + "'",
									null);
					if (c1 != null && c1.moveToFirst())
						rateSheetNo = c1.getInt(c1
								.getColumnIndex("RateSheetNBR"));
					// rateSheetNo defaults to 0 when SoDetails has no row, which passes this
					// check.
					if (rateSheetNo >= 0) {
						c2 = Constants.serviceDB
								.rawQuery(
										"SELECT LaborRate FROM RateSheet WHERE RateSheetNBR="
												+ rateSheetNo, null);
						if (c2 != null && c2.moveToFirst())
							unitSale = c2.getDouble(c2
									.getColumnIndex("LaborRate")) * saleMultiplier;
					}
				}
			} catch (Exception ex) {
				System.out.println("setLaborPrice(): " + ex.toString());
			} finally {
				if (c != null && !c.isClosed())
					c.close();
				if (c1 != null && !c1.isClosed())
					c1.close();
				if (c2 != null && !c2.isClosed())
					c2.close();
			}
			etUnitSale.setText(Constants.getDecimalValues(String
					.valueOf(unitSale)));
		}

		/**
		 * Prices a misc item the way setPartsPrice prices a part, but from MiscItems and the
		 * MiscPartsMarkup table. Markup applies only when QMarkupExempt is exactly "false", which
		 * is also the default when the item is not found. Example: cost 10, sale 14 and a
		 * TableType 1 tier with multiplier 1.2 give 16.8; TableType 0 would give 12.
		 */
		private void setMiscItemPrice(String miscItemDesc) {
			String QMarkupExempt = "false";
			double unitSale = 0.0;
			double unitCost = 0.0;
			double Multiplier = 0.0;
			int rateSheetNo = 0;
			int miscPartsMarkup = 0;
			int tableType = -1;
			Cursor c = null;
			Cursor c1 = null;
			Cursor c2 = null;
			Cursor c3 = null;
			Cursor c4 = null;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"Select QMarkupExempt, UnitCost, UnitSale FROM MiscItems WHERE Description=?",
								new String[] { miscItemDesc });
				if (c != null && c.moveToFirst()) {
					unitCost = c.getDouble(c.getColumnIndex("UnitCost"));
					unitSale = c.getDouble(c.getColumnIndex("UnitSale"));
					System.out.println("1. unitSale = " + unitSale);
					QMarkupExempt = c
							.getString(c.getColumnIndex("QMarkupExempt"));
				}
				System.out.println("QMarkupExempt = " + QMarkupExempt);
				if (QMarkupExempt.equals("false")) {
					c1 = Constants.serviceDB
							.rawQuery(
									"SELECT RateSheetNBR FROM SoDetails WHERE Sono='"
											+ (Constants.strCurrentWono
													.equals("") ? Constants.strNextWono
													: Constants.strCurrentWono) + "'",
									null);
					if (c1 != null && c1.moveToFirst()) {
						rateSheetNo = c1.getInt(c1.getColumnIndex("RateSheetNBR"));
						System.out.println("rateSheetNo = " + rateSheetNo);
					}
					if (rateSheetNo >= 0) {
						c2 = Constants.serviceDB
								.rawQuery(
										"SELECT MiscPartsMarkup FROM RateSheet WHERE RateSheetNBR="
												+ rateSheetNo, null);
						if (c2 != null && c2.moveToFirst()) {
							miscPartsMarkup = c2.getInt(c2
									.getColumnIndex("MiscPartsMarkup"));
							System.out.println("miscPartsMarkup = "
									+ miscPartsMarkup);
						}
						// Same tier choice as in setPartsPrice: highest BreakPoint at or below the
						// cost, else the lowest above it.
						c3 = Constants.serviceDB
								.rawQuery(
										" SELECT MarkupTier.Multiplier, Markup.TableType FROM MarkupTier inner join Markup on Markup.MarkupTable=MarkupTier.MarkupTable WHERE Markup.MarkupTable="
												+ miscPartsMarkup
												+ " AND MarkupTier.BreakPoint <="
												+ unitCost
												+ " ORDER BY MarkupTier.BreakPoint desc",
										null);
						if (c3 != null) {
							if (c3.moveToFirst()) {
								System.out.println("if(c3.moveToFirst())");
								Multiplier = c3.getDouble(c3
										.getColumnIndex("Multiplier"));
								tableType = c3.getInt(c3
										.getColumnIndex("TableType"));
							} else {
								System.out.println("!if(c3.moveToFirst())");
								c4 = Constants.serviceDB
										.rawQuery(
												" SELECT MarkupTier.Multiplier, Markup.TableType FROM MarkupTier inner join Markup on Markup.MarkupTable=MarkupTier.MarkupTable WHERE Markup.MarkupTable="
														+ miscPartsMarkup
														+ " AND MarkupTier.BreakPoint >"
														+ unitCost
														+ " ORDER BY MarkupTier.BreakPoint",
												null);
								if (c4 != null && c4.moveToFirst()) {
									System.out.println("if(c4.moveToFirst())");
									Multiplier = c4.getDouble(c4
											.getColumnIndex("Multiplier"));
									tableType = c4.getInt(c4
											.getColumnIndex("TableType"));
								}
							}
						}
						if (Multiplier > 0.0) {
							System.out.println("if (Multiplier > 0)");
							if (tableType == 0) {
								unitSale = unitCost * Multiplier;
							} else if (tableType == 1) {
								unitSale = unitSale * Multiplier;
							}
							System.out.println("2. unitSale = " + unitSale);
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("setMiscItemPrice(): " + ex.toString());
			} finally {
				if (c != null && !c.isClosed())
					c.close();
				if (c1 != null && !c1.isClosed())
					c1.close();
				if (c2 != null && !c2.isClosed())
					c2.close();
				if (c3 != null && !c3.isClosed())
					c3.close();
				if (c4 != null && !c4.isClosed())
					c4.close();
			}
			etUnitSale.setText(Constants.getDecimalValues(String
					.valueOf(unitSale)));
			etUnitCost.setText(Constants.getDecimalValues(String
					.valueOf(unitCost)));
		}

		/**
		 * Copies UnitCost and UnitSale of the row in strTableName with this description into the
		 * dialog, formatted; the fields stay as they were when no row matches.
		 */
		private void getUnitCostAndSale(String strTableName, String strDesc) {
			Cursor cursor = null;
			try {
				cursor = Constants.serviceDB.rawQuery("SELECT UnitCost, UnitSale FROM "+strTableName+" WHERE Description=?", new String[] { strDesc });
				if (cursor != null && cursor.moveToFirst()) {
					etUnitCost.setText(Constants.getDecimalValues(cursor
							.getString(cursor.getColumnIndex("UnitCost"))));
					etUnitSale.setText(Constants.getDecimalValues(cursor
							.getString(cursor.getColumnIndex("UnitSale"))));
				}
			} catch (Exception ex) {
				System.out.println("getUnitCostAndSale(): " + ex.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		/**
		 * BUTTON EVENTS RegisterAddEdit
		 */
		@Override
		public void onClick(View view) {
			// Dialog button handler. OK and OK+Add run the same checks: per type, a spinner still
			// at position 0 blocks the save with an alert unless it has been made unclickable,
			// Parts also needs a part number, and every type except Agreement needs a product.
			// break leaves the switch with the dialog still open so the user can correct the
			// field.
			int select = view.getId();
			switch (select) {
			case R.id.etPartNo:
			case R.id.ibtnPartNo:
				// The PartsNo constructor shows the picker itself when parts exist, or an alert
				// when none do.
				new PartsNo(this.getContext());
				break;
			case R.id.btnOk:
				if (sprRegisterType.getSelectedItem().toString()
						.equals("Labor")) {
					if (sprRepair.getSelectedItemPosition() == 0 && sprRepair.isClickable()) {
						showDialog("Select Repair.");
						break;
					} else if (sprPayType.getSelectedItemPosition() == 0 && sprPayType.isClickable()) {
						showDialog("Select PayType.");
						break;
					}
				} else if (sprRegisterType.getSelectedItem().toString().equals("Parts")) {
					if (sprTransferType.getSelectedItemPosition() == 0 && sprTransferType.isClickable()) {
						showDialog("Select Transfer Type.");
						break;
					} else if (sprSource.getSelectedItemPosition() == 0 && sprSource.isClickable()) {
						showDialog("Select Source.");
						break;
					} else if (etPartNo.getText().toString().equals("")) {
						showDialog("Select Part No.");
						break;
					}
				} else if (sprRegisterType.getSelectedItem().toString().equals("Miscellaneous")) {
					if (sprRepair.getSelectedItemPosition() == 0 && sprRepair.isClickable()) {
						showDialog("Select Repair.");
						break;
					}
				}
				if (!sprRegisterType.getSelectedItem().toString().equals("Agreement")) {
					if (sprProduct.getSelectedItemPosition() == 0 && sprProduct.isClickable()) {
						showDialog("Select Product.");
						break;
					}
				}
				// Agreement keeps the total loaded by setAgreementFields, since quantity and unit
				// sale are hidden for that type.
				if (!sprRegisterType.getSelectedItem().toString().equals("Agreement"))
					calculateTotalSale();
				insertToWOItems();
				dismiss();
				// Dismiss first, then restart the activity so the list shows the saved row.
				setRegisters();
				break;
			case R.id.btnOkAdd:
				if (sprRegisterType.getSelectedItem().toString()
						.equals("Labor")) {
					if (sprRepair.getSelectedItemPosition() == 0 && sprRepair.isClickable()) {
						showDialog("Select Repair.");
						break;
					} else if (sprPayType.getSelectedItemPosition() == 0 && sprPayType.isClickable()) {
						showDialog("Select PayType.");
						break;
					}
				} else if (sprRegisterType.getSelectedItem().toString().equals("Parts")) {
					if (sprTransferType.getSelectedItemPosition() == 0 && sprTransferType.isClickable()) {
						showDialog("Select Transfer Type.");
						break;
					} else if (sprSource.getSelectedItemPosition() == 0 && sprSource.isClickable()) {
						showDialog("Select Source.");
						break;
					} else if (etPartNo.getText().toString().equals("")) {
						showDialog("Select Part No.");
						break;
					}
				} else if (sprRegisterType.getSelectedItem().toString().equals("Miscellaneous")) {
					if (sprRepair.getSelectedItemPosition() == 0 && sprRepair.isClickable()) {
						showDialog("Select Repair.");
						break;
					}
				}
				if (!sprRegisterType.getSelectedItem().toString().equals("Agreement")) {
					if (sprProduct.getSelectedItemPosition() == 0 && sprProduct.isClickable()) {
						showDialog("Select Product.");
						break;
					}
				}
				if (!sprRegisterType.getSelectedItem().toString().equals("Agreement"))
					calculateTotalSale();
				insertToWOItems();
				dismiss();
				// Saves and opens a fresh add dialog; the activity is not restarted, so the list
				// updates only after a later reload.
				new RegisterAddEdit(this.getContext()).show();
				break;
			case R.id.btnClose:
				dismiss();
				setRegisters();
				break;
			case R.id.ibtnDate:
				// This is Activity's showDialog(int), which goes through onCreateDialog to the
				// date picker, not this class's showDialog(String) alert.
				showDialog(INSTALLDATE_DIALOG_ID);
				break;
			case R.id.btnIncrement:
				increment();
				// Each +/- press recomputes the total right away.
				calculateTotalSale();
				break;
			case R.id.btnDecrement:
				decrement();
				calculateTotalSale();
				break;
			case R.id.ibtnTechnician:
				new Technicians(this.getContext()).show();
				break;
			}
		}

		/**
		 * Saves the dialog as a WOItems row of the current (or next) order. Descriptions chosen in
		 * spinners are turned back into codes with getRegValue, and a blank choice stores 0 for
		 * repair, pay type and product. A new row is inserted and logged with ACTION 'I' and only
		 * its non-empty elements; an edited row keeps strTmpItemNo, is updated and logged with
		 * ACTION 'U'. Any exception stops the save and is only printed.
		 */
		private void insertToWOItems() {
			ContentValues cv = null;
			Cursor c = null;
			try {
				cv = new ContentValues();
				String strWhere = "TmpItemNo=?";
				String[] strArrWhere = { strTmpItemNo };
				int tmpItemNo = 0;
				// Example: if the order's highest TmpItemNo is 4, the new row gets 5; an order
				// without rows gives 1.
				if (!isEdit)
					tmpItemNo = getMaxTempNo() + 1;
				else
					tmpItemNo = Integer.parseInt(strTmpItemNo);
				cv.put("TmpItemNo", tmpItemNo);
				cv.put("WrkOrdItem", 0);
				String strDate = etDate.getText().toString();
				cv.put("WODate", strDate);
				// The item type description must resolve to a numeric MasCodes ID; otherwise
				// parseInt throws and nothing is saved.
				int intType = Integer.parseInt(getRegValue("MasCodes", "ID",
						"Description", sprRegisterType.getSelectedItem()
								.toString(), "Type", "ITEMTYPE"));
				cv.put("ItemType", intType);
				String Technician = etTechCode.getText().toString();
				cv.put("Technician", Technician);
				String EqpNo = getRegValue("CusEquip", "SysEqpNBR",
						"EquipLongName", sprEquip.getSelectedItem().toString(),
						"", "");
				cv.put("SysEqpBNBR", EqpNo);
				int RepairNo = 0;
				if (!sprRepair.getSelectedItem().toString().equals(" ")) {
					RepairNo = Integer.parseInt(getRegValue("MasCodes", "ID", "Description", sprRepair.getSelectedItem().toString(),
									"Type", "REPAIRS"));
				}
				cv.put("RepairNBR", RepairNo);
				int PayTypeNo = 0;
				if (!sprPayType.getSelectedItem().toString().equals(" ")) {
					PayTypeNo = Integer.parseInt(getRegValue("PayType", "PayTypeNBR", "Description", sprPayType.getSelectedItem().toString(), "", ""));
				}
				cv.put("PayTypeNBR", PayTypeNo);
				double dblQty = 0.0;
				if (!etQty.getText().toString().equals("")) // QTY
					dblQty = Double.parseDouble(etQty.getText().toString());
				cv.put("Quantity", dblQty);
				double dblUnitSale = 0.0;
				if (!etUnitSale.getText().toString().equals("")) // UnitSale
					dblUnitSale = Double.parseDouble(etUnitSale.getText()
							.toString());
				cv.put("UnitSale", dblUnitSale);
				double dblTotalSale = 0.0;
				if (!etTotalSale.getText().toString().equals("")) // TotalSale
					dblTotalSale = Double.parseDouble(etTotalSale.getText()
							.toString());
				cv.put("TotalSale", dblTotalSale);
				double dblUnitCost = 0.0;
				int LaborProduct = 0;
				// The product comes from the spinner for most types and from the etProduct text
				// for Agreement; either way it is converted through MasCodes PRODCODE.
				if (!sprRegisterType.getSelectedItem().toString()
						.equals("Agreement")) {
					if (!sprProduct.getSelectedItem().toString().equals(" ")) {
						LaborProduct = Integer.parseInt(getRegValue("MasCodes", "ID",
										"Description", sprProduct.getSelectedItem().toString(),
										"Type", "PRODCODE"));
					}
				} else {
					if (!etProduct.getText().toString().equals("")) {
						LaborProduct = Integer.parseInt(getRegValue("MasCodes", "ID",
										"Description", etProduct.getText().toString(),
										"Type", "PRODCODE"));
					}
				}
				// Labor stores a unit cost of 0 and the product in LaborProduct; other types read
				// the cost field and store the product in PartsProduct.
				if (sprRegisterType.getSelectedItem().toString()
						.equals("Labor")) {
					cv.put("TotalCost", dblUnitCost); // always 0 (dblUnitCost
														// = 0)
					cv.put("LaborProduct", LaborProduct);
				} else {
					dblUnitCost = Double.parseDouble(etUnitCost.getText()
							.toString());
					cv.put("PartsProduct", LaborProduct);
				}
				cv.put("UnitCost", dblUnitCost);
				boolean QCovered = cbAgreement.isChecked();
				cv.put("QCovered", QCovered + "");
				boolean QTaxable = cbNoTax.isChecked(); // NoTax
				cv.put("QTaxable", QTaxable + "");
				String Description = "";
				if (sprRegisterType.getSelectedItem().toString()
						.equals("Labor")) {
					Description = sprRepair.getSelectedItem().toString();
				} else if (sprRegisterType.getSelectedItem().toString()
						.equals("Parts")) {
					Description = etPartDesc.getText().toString();
				} else if (sprRegisterType.getSelectedItem().toString()
						.equals("Miscellaneous")) {
					Description = sprDesc.getSelectedItem().toString();
				} else if (sprRegisterType.getSelectedItem().toString()
						.equals("Agreement")) {
					Description = etDesc.getText().toString();
				}
				cv.put("Description", Description);
				int SysPartNo = 0;
				if (!etPartNo.getText().toString().equals(""))
					SysPartNo = Integer.parseInt(etPartNo.getText().toString());
				cv.put("SysPartNBR", SysPartNo);
				String TransType = getRegValue("MasCodes", "ID", "Description",
						sprTransferType.getSelectedItem().toString(), "Type",
						"TRANSFERTYPE");
				cv.put("TransferType", TransType);
				String Source = getRegValue("MasCodes", "ID", "Description",
						sprSource.getSelectedItem().toString(), "Type",
						"STOCKLOC");
				cv.put("TransferToSource", Source);
				String SerialNo = getRegValue("SerNbrs", "SerialNBRInt",
						"SerialNBR", sprSerialNo.getSelectedItem().toString(),
						"", "");
				cv.put("SerialNBRInt", SerialNo);
				// Sale and cost are split by item type code: code 0 fills the labor columns and
				// codes 1 or 3 the parts columns; other codes leave all four at 0. Example: code
				// 1, quantity 2, unit cost 9 and total 25 give PartsSale 25 and PartsCost 18.
				double LaborSale = 0;
				if (intType == 0)
					LaborSale = dblTotalSale;
				cv.put("LaborSale", LaborSale);
				double PartsSale = 0;
				if ((intType == 1) || (intType == 3))
					PartsSale = dblTotalSale;
				cv.put("PartsSale", PartsSale);
				double LaborCost = 0;
				if (intType == 0)
					LaborCost = dblQty * dblUnitCost;
				cv.put("LaborCost", LaborCost);
				double PartsCost = 0;
				if ((intType == 1) || (intType == 3))
					PartsCost = dblQty * dblUnitCost;
				cv.put("PartsCost", PartsCost);
				cv.put("WrkOrdNBR", Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono);
				String ItemTypeDesc = sprRegisterType.getSelectedItem()
						.toString();
				cv.put("ItemTypeDesc", ItemTypeDesc);
				String strData = "";
				// New row: insert first, then build the log entry, adding optional elements only
				// when their value is non-empty or non-zero.
				if (!isEdit) {
					// ****************** New Register *******************//
					Constants.serviceDB.insert("WOItems", null, cv);
					strData = "<TMPITEMSNO>" + tmpItemNo + "</TMPITEMSNO>"
							+ "<WRKORDITEM>0</WRKORDITEM><WODATE>" + strDate
							+ "</WODATE>";
					strData += "<ITEMTYPE>" + intType
							+ "</ITEMTYPE><TECHNICIAN>" + Technician
							+ "</TECHNICIAN>";
					if (!EqpNo.equals(""))
						strData += "<SYSEQPNBR>" + EqpNo + "</SYSEQPNBR> ";
					if (RepairNo != 0)
						strData += "<REPAIRNBR>" + RepairNo + "</REPAIRNBR> ";
					if(PayTypeNo != 0)
						strData += "<PAYTYPENBR>" + PayTypeNo + "</PAYTYPENBR> ";
					strData += "<QUANTITY>" + dblQty + "</QUANTITY> ";
					strData += "<UNITSALE>" + dblUnitSale + "</UNITSALE> ";
					strData += "<TOTALSALE>" + dblTotalSale + "</TOTALSALE> ";
					strData += "<UNITCOST>" + dblUnitCost + "</UNITCOST> ";
					if (LaborProduct != 0)
						strData += "<LABORPRODUCT>" + LaborProduct
								+ "</LABORPRODUCT> ";
					strData += "<QCOVERED>" + QCovered + "</QCOVERED> ";
					strData += "<QTAXABLE>" + QTaxable + "</QTAXABLE> ";
					if (!Description.equals(""))
						strData += "<DESCRIPTION>" + Description
								+ "</DESCRIPTION> ";
					if (SysPartNo != 0)
						strData += "<SYSPARTNBR>" + SysPartNo
								+ "</SYSPARTNBR> ";
					if (!TransType.equals(""))
						strData += "<TRANSFERTYPE>" + TransType
								+ "</TRANSFERTYPE> ";
					if (!Source.equals(""))
						strData += "<TRANSFERTOSOURCE>" + Source
								+ "</TRANSFERTOSOURCE> ";
					if (!SerialNo.equals(""))
						strData += "<SERIALNBRINT>" + SerialNo
								+ "</SERIALNBRINT> ";
					strData += "<LABORSALE>" + LaborSale + "</LABORSALE> ";
					strData += "<PARTSSALE>" + PartsSale + "</PARTSSALE> ";
					strData += "<LABORCOST>" + LaborCost + "</LABORCOST> ";
					strData += "<PARTSCOST>" + PartsCost + "</PARTSCOST> ";
					// The order number element is left out only when both the current and the next
					// number are empty.
					if (!Constants.strCurrentWono.equals("")
							|| !Constants.strNextWono.equals(""))
						strData += "<WRKORDNBR>"
								+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono)
								+ "</WRKORDNBR> ";
					if (!ItemTypeDesc.equals(""))
						strData += "<ITEMTYPEDESC>" + ItemTypeDesc
								+ "</ITEMTYPEDESC> ";
					strData = "<WOITEMS><WOITEM ACTION='I'>" + strData
							+ "</WOITEM></WOITEMS>";
					System.out.println("strData(I)= " + strData);
					Constants.updateTransactionLogDB("Register", "Add_"
							+ ItemTypeDesc, strData, "false");
				} else { // if(!isEdit)
					// ****************** Edit Register *******************//
					c = Constants.serviceDB
							.rawQuery(
									"SELECT WrkOrdItem FROM WOItems WHERE TmpItemNo="
											+ strTmpItemNo, null);
					// The edit log entry needs the row's WrkOrdItem, so it is read before the
					// update; if no row is found the entry stays empty, but the update and the log
					// call still run.
					if (c != null && c.moveToFirst()) {
						strData = "<WOITEMS><WOITEM ACTION='U'>"
								+ "<WRKORDNBR>" + (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono) + "</WRKORDNBR>"
								+ "<WRKORDITEM>"
								+ c.getInt(c.getColumnIndex("WrkOrdItem"))
								+ "</WRKORDITEM>" + "<ITEMDATE>" + strDate
								+ "</ITEMDATE>";
						strData += " <ITEMTYPE>" + intType
								+ "</ITEMTYPE><TECHNICIAN>"
								+ Technician + "</TECHNICIAN>";
						strData += "<SYSEQPNBR>" + EqpNo + "</SYSEQPNBR>"
								+ "<SYSPARTNBR>" + SysPartNo + "</SYSPARTNBR>"
								+ "<DESCRIPTION>" + Description
								+ "</DESCRIPTION>" + "<REPAIRNBR>" + RepairNo
								+ "</REPAIRNBR>"+ "<PAYTYPENBR>" + PayTypeNo + "</PAYTYPENBR>";
						strData += "<QUANTITY>" + dblQty + "</QUANTITY>"
								+ "<UNITSALE>" + dblUnitSale + "</UNITSALE>"
								+ "<TOTALSALE>" + dblTotalSale + "</TOTALSALE>"
								+ "<UNITCOST>" + dblUnitCost + "</UNITCOST>";
						strData += "<TOTALCOST>" + dblUnitCost + "</TOTALCOST>"
								+ "<LABORPRODUCT>" + LaborProduct + "</LABORPRODUCT>"
								+ "<PARTSPRODUCT>" + 0 + "</PARTSPRODUCT>"; // PartsProduct
						strData += "<QTAXABLE>" + QTaxable + "</QTAXABLE>"
								+ "</WOITEM></WOITEMS>";
					}
					System.out.println("strData(U)= " + strData);
					// The update is limited to this TmpItemNo within the current (or next) order.
					Constants.serviceDB.update("WOItems", cv, strWhere + " AND WrkOrdNBR=?",
							new String[] { strTmpItemNo, (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono) });
					Constants.updateTransactionLogDB("Register", "Edit_"
							+ ItemTypeDesc, strData, "false");
				}
			} catch (Exception ex) {
				System.out.println("insertToWOItems(): " + ex.toString());
			} finally {
				if (c != null && !c.isClosed())
					c.close();
				// cv is cleared after every attempt, whether or not the save succeeded.
				if (cv != null)
					cv.clear();
			}
		}

		/**
		 * Same lookup as the activity's getDBValueRegister: column strValue of the first row
		 * matching one or two conditions, or an empty string when nothing matches or the query
		 * fails.
		 */
		private String getRegValue(String strTableName, String strValue,
				String strSel1, String strSelArg1, String strSel2,
				String strSelArg2) {
			Cursor cursor = null;
			try {
				if (strSel2.equals(""))
					cursor = Constants.serviceDB.rawQuery("SELECT " + strValue
							+ " FROM " + strTableName + " WHERE " + strSel1
							+ "=?", new String[] { strSelArg1 });
				else
					cursor = Constants.serviceDB
							.rawQuery("SELECT " + strValue + " FROM " + strTableName
									+ " WHERE " + strSel1 + "=? AND " + strSel2
									+ "=?", new String[] { strSelArg1, strSelArg2 });
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex(strValue));
				}
			} catch (Exception ex) {
				System.out.println("getDBValue() : " + ex.toString());
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			return "";
		}

		/**
		 * Highest TmpItemNo among the current (or next) order's rows, read from column 0 of the
		 * MAX query; 0 when no row is returned or the query raises SQLException.
		 */
		private int getMaxTempNo() {
			Cursor c = null;
			int i = 0;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"SELECT MAX(TmpItemNo) FROM WOItems WHERE WrkOrdNBR='"
										+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono) + "'",
								null);
				if (c != null && c.moveToFirst())
					return c.getInt(0);
			} catch (SQLException ex) {
				System.out.println("getMaxTempNo:" + ex.toString());
			} finally {
				if (c != null && !c.isClosed())
					c.close();
			}
			return i;
		}

		/**
		 * PartsNo DIALOG
		 */
		private final class PartsNo extends Dialog implements View.OnClickListener {

			/**
			 * Part picker opened from the add/edit dialog; its constructor loads all parts and
			 * shows itself, and a tap copies the part number and description into the parent
			 * dialog and prices the part.
			 */
			private Button btnClose = null;
			private ListView lvPartsNo = null;
			private TextView tvTotalPartsNo = null;
			private String[] strArrPartsNoValues = null;
			private String[] strArrSysPartNo = null;
			private String[] strArrSysPartDesc = null;
			private OrderAdapterPartsNo adapterPartsNo;
			private ArrayList<Order> ordersPartsNo = null;
			private int PartsNoLength = 0;

			public PartsNo(Context context) {
				super(context);
				setList();
			}

			/**
			 * Builds and shows the picker only when getPartsNo found at least one part; otherwise
			 * the activity's alert reports that none are available.
			 */
			private void setList() {
				strArrPartsNoValues = getPartsNo();
				if (strArrPartsNoValues != null) {
					show();
					setTitle("Parts Number");
					setContentView(R.layout.register_parts);
					tvTotalPartsNo = (TextView) findViewById(R.id.tvTotalNumRecord);
					tvTotalPartsNo
							.setText("Total number of records : " + PartsNoLength);
					lvPartsNo = (ListView) findViewById(R.id.lvPartNo);
					btnClose = (Button) findViewById(R.id.btnClose);
					btnClose.setOnClickListener(this);
					// The adapter is given this empty list; setPartsNo then assigns a new list to
					// ordersPartsNo, and the loop below copies its orders into the adapter, which
					// appends them to this first list.
					ordersPartsNo = new ArrayList<Order>();
					this.adapterPartsNo = new OrderAdapterPartsNo(getContext(),
							R.layout.row, ordersPartsNo);
					lvPartsNo.setAdapter(this.adapterPartsNo);
					setPartsNo();
					if (ordersPartsNo != null && ordersPartsNo.size() > 0) {
						adapterPartsNo.notifyDataSetChanged();
						for (int i = 0; i < ordersPartsNo.size(); i++) {
							adapterPartsNo.add(ordersPartsNo.get(i));
						}
					}
					lvPartsNo
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> a,
										View v, int position, long id) {
									if (strArrPartsNoValues != null) {
										// Each entry is "number/description" and is split at the
										// first slash; example "1042/Filter" gives part 1042 and
										// description Filter. Positions match the list because
										// both are built from the same arrays in query order.
										String part = strArrPartsNoValues[position];
										etPartNo.setText(part.substring(0, part.indexOf("/")));
										etPartDesc.setText(part.substring(part.indexOf("/") + 1));
										// Under an agreement the unit sale is 0.00; otherwise the
										// part is priced for the selected transfer type, and the
										// total is recomputed either way.
										if (agreementNo > 0)
											etUnitSale.setText("0.00");
										else
											setPartsPrice(etPartNo.getText()
													.toString(),
													sprTransferType.getSelectedItem()
															.toString());
										calculateTotalSale();
									}
									dismiss();
								}
							});
				} else {
					showDialog("No PartsNo Available");
				}
			}

			/**
			 * Populate ListView
			 */
			private void setPartsNo() {
				// Turns the parallel part arrays into one Order per part for the list adapter.
				try {
					ordersPartsNo = new ArrayList<Order>();
					for (int i = 0; i < PartsNoLength; i++) {
						Order o1 = new Order();
						o1.setStrRSysPartNo(strArrSysPartNo[i]);
						o1.setStrRPartDesc(strArrSysPartDesc[i]);
						ordersPartsNo.add(o1);
					}
				} catch (Exception e) {
					System.out.println("setPartsNo()" + e.getMessage());
				}
			}

			/**
			 * Reads every part into the parallel arrays strArrSysPartNo and strArrSysPartDesc and
			 * returns "number/description" strings in the same order, or null when there are no
			 * parts. Exceptions are not caught here and reach the caller.
			 */
			private String[] getPartsNo() {
				String[] dbValue = null;
				int i = 0;
				Cursor c = null;
				try {
					c = Constants.serviceDB.rawQuery(
							"SELECT SysPartNBR, Description FROM Parts", null);
					if (c != null) {
						PartsNoLength = c.getCount();
						strArrSysPartNo = new String[PartsNoLength];
						strArrSysPartDesc = new String[PartsNoLength];
						if (c.moveToFirst()) {
							do {
								strArrSysPartNo[i] = c.getString(c
										.getColumnIndex("SysPartNBR"));
								strArrSysPartDesc[i] = c.getString(c
										.getColumnIndex("Description"));
								i += 1;
							} while (c.moveToNext());
						}
					}
					if (i > 0) {
						dbValue = new String[i];
						for (int j = 0; j < i; j++) {
							dbValue[j] = strArrSysPartNo[j] + "/"
									+ strArrSysPartDesc[j];
						}
					}
				} finally {
					if (c != null && !c.isClosed())
						c.close();
				}
				return dbValue;
			}

			@Override
			public void onClick(View view) {
				int select = view.getId();
				switch (select) {
				case R.id.btnClose:
					dismiss();
					break;
				}
			}

			private class OrderAdapterPartsNo extends ArrayAdapter<Order> {
				private ArrayList<Order> items;

				public OrderAdapterPartsNo(Context context,
						int textViewResourceId, ArrayList<Order> items) {
					super(context, textViewResourceId, items);
					this.items = items;
				}

				/**
				 * Reuses convertView when given, hides the four spare columns of the row layout
				 * and shows the part number and description, with the number column weighted 1.0
				 * and the description 0.4.
				 */
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = convertView;
					if (view == null) {
						LayoutInflater vi = (LayoutInflater) getContext()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						view = vi.inflate(R.layout.row, null);
					}
					Order order = items.get(position);
					if (order != null) {
						LinearLayout llEmpty0 = (LinearLayout) view
								.findViewById(R.id.llRow02);
						LinearLayout llEmpty1 = (LinearLayout) view
								.findViewById(R.id.llRow03);
						LinearLayout llEmpty2 = (LinearLayout) view
								.findViewById(R.id.llRow04);
						LinearLayout llEmpty3 = (LinearLayout) view
								.findViewById(R.id.llRow05);
						LinearLayout llCode = (LinearLayout) view
								.findViewById(R.id.llRow00);
						LinearLayout llComment = (LinearLayout) view
								.findViewById(R.id.llRow01);
						TextView tvSysP = (TextView) view
								.findViewById(R.id.tvRow00);
						TextView tvDesc = (TextView) view
								.findViewById(R.id.tvRow01);
						llEmpty0.setVisibility(LinearLayout.GONE);
						llEmpty1.setVisibility(LinearLayout.GONE);
						llEmpty2.setVisibility(LinearLayout.GONE);
						llEmpty3.setVisibility(LinearLayout.GONE);
						for (int i = 0; i < PartsNoLength; i++) {
							strArrSysPartNo[i] = order.getStrRSysPartNo();
							strArrSysPartDesc[i] = order.getStrRPartDesc();
							tvSysP.setText(strArrSysPartNo[i]);
							tvDesc.setText(strArrSysPartDesc[i]);
							LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT,
									1.0f);
							LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT,
									0.4f);
							llCode.setLayoutParams(layoutParam);
							llComment.setLayoutParams(layoutParam1);
							layoutParam.rightMargin = 1;
							tvDesc.setGravity(Gravity.LEFT
									| Gravity.CENTER_VERTICAL);
						}
					}
					return view;
				}
			}
		}
	}

	/**
	 * TECHNICIANS DIALOG
	 */
	private class Technicians extends Dialog implements View.OnClickListener {

		/**
		 * Technician picker: lists the MasCodes EMPLOYEE rows and copies the tapped code and name
		 * into the add/edit dialog's technician fields.
		 */
		private String[] strArrTechnicians;
		private String[] strArrID;
		private String[] strArrDescription;

		private Button btnClose;
		private ListView lvTechnician = null;

		private int lengthTechnician = 0;
		private TextView tvTotal;
		private ArrayList<Order> arrayListTechnician;
		private ArrayAdapterTechnician arrayAdapterTechnician;

		public Technicians(Context context) {
			super(context);
			setTitle("Technicians");
			setContentView(R.layout.register_technician);
			// Has to run before the count is shown, since getTechnicians sets lengthTechnician.
			strArrTechnicians = getTechnicians();
			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
			tvTotal.setText("Total number of records : "
					+ lengthTechnician);
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
			lvTechnician = (ListView) findViewById(R.id.lvTechnicians);
			arrayListTechnician = new ArrayList<Order>();
			this.arrayAdapterTechnician = new ArrayAdapterTechnician(
					getContext(), R.layout.row, arrayListTechnician);
			lvTechnician.setAdapter(this.arrayAdapterTechnician);
			setTechnicianValues();
			if (arrayListTechnician != null && arrayListTechnician.size() > 0) {
				arrayAdapterTechnician.notifyDataSetChanged();
				for (int i = 0; i < arrayListTechnician.size(); i++)
					arrayAdapterTechnician.add(arrayListTechnician.get(i));
			}
			lvTechnician
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						private String strTech;
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Entries are "ID/Description" and are split at the first slash, as in
							// the part picker; example "7/Day crew" gives code 7 and name Day
							// crew.
							if (strArrTechnicians != null)
								strTech = strArrTechnicians[position];
							String TechCode = strTech.substring(0, strTech.indexOf("/"));
							String TechName = strTech.substring(strTech.indexOf("/") + 1);
							etTechCode.setText(TechCode);
							etTechName.setText(TechName);
							dismiss();
						}
					});
		}

		/**
		 * Reads the EMPLOYEE codes into strArrID and strArrDescription and returns
		 * "ID/Description" strings, or null when there are none or the query fails.
		 */
		private String[] getTechnicians() {
			int i = 0;
			String[] dbValue = null;
			Cursor cursor = null;
			try {
				cursor = Constants.serviceDB.rawQuery("SELECT * FROM MasCodes WHERE Type='EMPLOYEE'", null);
				if (cursor != null) {
					lengthTechnician = cursor.getCount();
					strArrID = new String[lengthTechnician];
					strArrDescription = new String[lengthTechnician];
					if (cursor.moveToFirst()) {
						do {
							strArrID[i] = cursor.getString(cursor.getColumnIndex("ID"));
							strArrDescription[i] = cursor.getString(cursor.getColumnIndex("Description"));
							i = i + 1;
						} while (cursor.moveToNext());
					}
				}
				if (i > 0) {
					dbValue = new String[i];
					for (int j = 0; j < i; j++) {
						dbValue[j] = strArrID[j] + "/" + strArrDescription[j];
					}
				}
			} catch (Exception ex) {
				System.out.println("getTechnicians() : " + ex.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return dbValue;
		}

		/**
		 * Builds one Order per technician for the adapter; the constructor then adds them, as in
		 * the part picker.
		 */
		private void setTechnicianValues() {
			try {
				arrayListTechnician = new ArrayList<Order>();
				for (int i = 0; i < lengthTechnician; i++) {
					Order order = new Order();
					order.setStrID(strArrID[i]);
					order.setStrDesc(strArrDescription[i]);
					arrayListTechnician.add(order);
				}
			} catch (Exception e) {
				System.out.println("BACKGROUND_PROC" + e.getMessage());
			}
		}

		/**
		 * BUTTON EVENTS
		 */
		@Override
		public void onClick(View view) {
			int select = view.getId();
			switch (select) {
			case R.id.btnClose:
				dismiss();
				break;
			}
		}

		private class ArrayAdapterTechnician extends ArrayAdapter<Order> {
			private ArrayList<Order> items;

			public ArrayAdapterTechnician(Context context,
					int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Same row handling as the part list: spare columns hidden, ID weighted 0.9 and
				// description 0.4.
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}
				Order order = items.get(position);
				if (order != null) {
					LinearLayout llEmpty = (LinearLayout) view
							.findViewById(R.id.llRow02);
					LinearLayout llEmpty1 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llEmpty2 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llEmpty3 = (LinearLayout) view
							.findViewById(R.id.llRow05);
					LinearLayout llID = (LinearLayout) view
							.findViewById(R.id.llRow00);
					LinearLayout llDesc = (LinearLayout) view
							.findViewById(R.id.llRow01);
					TextView tvID = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvDesc = (TextView) view
							.findViewById(R.id.tvRow01);
					llEmpty.setVisibility(LinearLayout.GONE);
					llEmpty1.setVisibility(LinearLayout.GONE);
					llEmpty2.setVisibility(LinearLayout.GONE);
					llEmpty3.setVisibility(LinearLayout.GONE);
					for (int i = 0; i < lengthTechnician; i++) {
						strArrID[i] = order.getStrID();
						strArrDescription[i] = order.getStrDesc();
						tvID.setText(strArrID[i]);
						tvDesc.setText(strArrDescription[i]);
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								0.9f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								0.4f);
						llID.setLayoutParams(layoutParam);
						layoutParam.rightMargin = 1;
						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT
								| Gravity.CENTER_VERTICAL);
					}
				}
				return view;
			}
		}
	}

	/**
	 * VIEW LISTVIEW: Overview (a list of available Register)
	 */
	public static class TitlesFragment extends ListFragment {
		/**
		 * Whether the details frame exists and is visible; only then do list taps show details.
		 */
		boolean mDualPane;
		/**
		 * Checked list position, saved under "curChoice" and restored in onActivityCreated.
		 */
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Populate list with our static array of titles.
			if (strArrListType != null)
				setListAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_activated_1,
						strArrListType));
			// Check to see if we have a frame in which to embed the details
			// fragment directly in our content layout. If so, we can display
			// them in this list.
			View detailsFrame = getActivity().findViewById(R.id.details);
			// Dual-pane mode needs a visible R.id.details view in the activity's layout; without
			// it showDetails only records the position.
			mDualPane = detailsFrame != null
					&& detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			showDetails(position);
		}

		void showDetails(int index) {
			// Replaces the details fragment only when none is shown or it shows another index, so
			// tapping the current row does not rebuild it.
			mCurCheckPosition = index;
			if (mDualPane) {
				getListView().setItemChecked(index, true);
				RegisterDetails details = (RegisterDetails) getFragmentManager()
						.findFragmentById(R.id.details);
				if (details == null || details.getShownIndex() != index) {
					details = RegisterDetails.newInstance(index);
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}
		}
	}

	/**
	 * CONTENT OF LISTVIEW ITEM: Details
	 */
	public static class RegisterDetails extends Fragment {
		/**
		 * Stores the row index in the fragment arguments, so it is kept when the fragment is
		 * recreated.
		 */
		public static RegisterDetails newInstance(int index) {
			RegisterDetails f = new RegisterDetails();
			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);
			return f;
		}

		public int getShownIndex() {
			// Defaults to 0 when no index was stored.
			return getArguments().getInt("index", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view;
			// A null container means there is nowhere to show the view, so none is created.
			if (container == null)
				view = null;
			else {
				view = inflater.inflate(R.layout.register_details, container,
						false);
				if (Register.length > 0) {
					// Records the shown row's TmpItemNo, the value the activity's Edit and Delete
					// buttons act on. Every field below reads the same index of the parallel
					// arrays; rate and amount are formatted through Constants.getDecimalValues.
					strTmpItemNo = strArrTmpItemNo[getShownIndex()];
					((TextView) view.findViewById(R.id.tvDate))
							.setText(": " + strArrDate[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvTechnician))
							.setText(": " + strArrTechnician[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvProduct))
							.setText(": " + strArrProduct[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvEquip))
							.setText(": " + strArrEquipment[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvType))
							.setText(": " + strArrType[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvDesc))
							.setText(": " + strArrDesc[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvQty))
							.setText(": " + strArrQty[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvRate))
							.setText(": "
									+ Constants
											.getDecimalValues(strArrRate[getShownIndex()]));
					((TextView) view.findViewById(R.id.tvAmt))
							.setText(": "
									+ Constants
											.getDecimalValues(strArrAmt[getShownIndex()]));
				}
			}
			return view;
		}
	}

	/**
	 * OPTION MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu, hides Quick Message unless Login.isQuickMessage is set, and
		// hides the Register item since this screen is it; ChangeStatus.setMenuList then receives
		// the menu.
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.Register).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu item opens its screen. Parts, Labor and Equipments need the current order type
		// "WO" in any letter case, and Payments is also refused while Constants.isEditing. The
		// method returns false after every item.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.TodaysSchedule:
			// Today's schedule opens at the edited order's date while editing, otherwise at
			// Login's current date.
			startActivity("date",
					Constants.isEditing ? Constants.strPreSODate
							: Login.strCurrentDate, TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			nextActivity(Register.class);
			break;
		case R.id.Parts:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Parts.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.Labor:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Labor.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.WorkNotes:
			nextActivity(WorkNotes.class);
			break;
		case R.id.Payments:
			if (!Constants.isEditing) {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
					nextActivity(Payments.class);
				} else {
					showDialog("Received Call is not a Service Order");
				}
			} else {
				showDialog("Payments can't be shown for completed Service Order");
			}
			break;
		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;
		case R.id.Equipments:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Equipments.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.PODetails:
			// PO details receive the current order number, or the next one when none is current,
			// under the key "WO".
			startActivity("WO", (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono), PODetails.class);
			break;
		case R.id.Contacts:
			nextActivity(Contacts.class);
			break;
		case R.id.History:
			Intent intent1 = new Intent(this, History.class);
			Bundle b1 = new Bundle();
			// History is opened with true under the key "bool".
			b1.putBoolean("bool", true);
			intent1.putExtras(b1);
			startActivity(intent1);
			break;
		case R.id.FileRoom:
			nextActivity(FileRoom.class);
			break;
		case R.id.ServiceLog:
			startActivity("date", Login.strCurrentDate, ServiceLog.class);
			break;
		case R.id.TechTimeSheet:
			nextActivity(TechTimeSheet.class);
			break;
		case R.id.CustomerLookup:
			nextActivity(CustomerLookup.class);
			break;
		case R.id.TransactionLog:
			nextActivity(TransactionLog.class);
			break;
		case R.id.QuickMessage:
			showDialog("Under Construction");
			break;
		case R.id.LogOff:
			nextActivity(Login.class);
			break;
		}
		return false;
	}

	/**
	 * COMMON METHODS
	 */
	private void nextActivity(Class<?> activity) {
		// Starts the given activity without extras; this screen stays on the back stack.
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	private void startActivity(String strKey, String strValue, Class<?> activity) {
		// Starts the activity with one string extra under strKey.
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	private void showDialog(String msg) {
		// Shows a simple alert with the message and one Ok button that only closes it; every
		// validation and status message in this class goes through here.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acmesoft");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}

}
