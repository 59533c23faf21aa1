/*
 * Runs the parts screen of a service order. It lists the order's non-deleted Item rows from
 * Constants.serviceDB, shows one line's details, and lets the user add, edit or soft-delete lines.
 * The inner dialogs share the activity's edit fields: PartsAddUpdate binds them, and
 * FlatRateBrowse, PartsMasterBrowse and SerialInfo fill or read them, so an add/edit dialog must
 * exist before any of those write to it. Local lookups read ItemMaster, FlatRateItems, ServCost
 * and ItemWhsServe. Two worker threads fetch warehouse data over HTTP and report back through a
 * Handler using numbered message codes. Each save writes the Item table, appends a pipe-joined
 * entry to the transaction log, and restarts the activity to reload the static line arrays.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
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
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class specifies Parts Details. The user can do choose the Item No. and
 * its quantity. When adding or editing all the details of the Item. When
 * editing the user must first choose a details and the press the Edit Button.
 * To delete, first choose a single Item Details and press delete.
 */
public final class Parts extends Activity implements View.OnClickListener {

	/**
	 * Dialog that lists FlatRateItems rows whose Item_no starts with a given prefix and offers a
	 * three-field prefix search. A row tap copies the chosen rate into the add/edit fields. The
	 * one-argument constructor builds no layout and serves only to call the query methods.
	 */
	private class FlatRateBrowse extends Dialog implements View.OnClickListener {

		/**
		 * Binds a flat-rate Order to R.layout.row and hides the llRow05 column of that layout.
		 */
		private class OrderAdapterFlatRate extends ArrayAdapter<Order> {

			/**
			 * The list the adapter was built around; getView reads rows from it by position.
			 */
			private ArrayList<Order> items;

			public OrderAdapterFlatRate(final Context context,
					final int textViewResourceId,
					final ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {
				// Reuses a recycled row view when the list supplies one, and inflates R.layout.row
				// only when convertView is null.
				View view = convertView;
				if (view == null) {
					final LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				final Order order = items.get(position);

				if (order != null) {

					final LinearLayout llEmpty = (LinearLayout) view
							.findViewById(R.id.llRow05);
					final TextView tvItemNo = (TextView) view
							.findViewById(R.id.tvRow00);
					final TextView tvBrand = (TextView) view
							.findViewById(R.id.tvRow01);
					final TextView tvGroup = (TextView) view
							.findViewById(R.id.tvRow02);
					final TextView tvRepair = (TextView) view
							.findViewById(R.id.tvRow03);
					final TextView tvDesc = (TextView) view
							.findViewById(R.id.tvRow04);

					llEmpty.setVisibility(View.GONE);

					// Each pass writes this order's values into slot i of the dialog's shared
					// flat-rate arrays and sets the same five text views, so after the loop the
					// row shows the order at position. The pass count is lengthFlatRate, the size
					// of the last query.
					for (int i = 0; i < lengthFlatRate; i++) {
						strArrFlatRateItemNo[i] = order.getStrFlatRateItemNo();
						strArrFlatRateBrand[i] = order.getStrFlatRateBrand();
						strArrFlatRateGroup[i] = order.getStrFlatRateGroup();
						strArrFlatRateRepair[i] = order.getStrFlatRateRepair();
						strArrFlatRateDesc[i] = order.getStrFlatRateDesc();

						tvItemNo.setText(strArrFlatRateItemNo[i]);
						tvBrand.setText(strArrFlatRateBrand[i]);
						tvGroup.setText(strArrFlatRateGroup[i]);
						tvRepair.setText(strArrFlatRateRepair[i]);
						tvDesc.setText(strArrFlatRateDesc[i]);

					}
					return view;
				} else {
					// A null order returns the recycled or freshly inflated view unchanged.
					return view;
				}

			}

		}

		/**
		 * Search inputs for item number, brand and group number; each one is matched as a prefix
		 * in the LIKE query.
		 */
		private EditText etFlatItemNo, etBrand, etGroupNo;
		private TextView tvTotal = null;
		private ListView lvFlatRateBrowse = null;
		/**
		 * Result of the last query as "Item_no|repair_desc" strings, indexed like the list rows;
		 * row taps split these back into the two lookup keys.
		 */
		private String[] strArrFlatItemNo = null;

		/**
		 * Parallel column arrays filled by the query methods and read by setFlatRateValues; index
		 * i in each one belongs to the same FlatRateItems row.
		 */
		private String[] strArrFlatRateItemNo, strArrFlatRateBrand,
				strArrFlatRateGroup, strArrFlatRateRepair, strArrFlatRateDesc;
		/**
		 * Orders built from the column arrays. The adapter does not wrap this list directly; see
		 * the population steps below.
		 */
		private ArrayList<Order> ordersFlatRate = null;
		/**
		 * Row count of the last query, and also the loop bound in setFlatRateValues and in the
		 * adapter.
		 */
		private int lengthFlatRate = 0;
		private Button btnClose, btnSearch;

		private OrderAdapterFlatRate adapterFlatRate;

		/**
		 * Builds no layout: the ibtnFlatRate handler uses an instance from this constructor only
		 * to probe getFlatRateBrowse before opening the full dialog.
		 */
		public FlatRateBrowse(final Context context) {
			super(context);
		}

		/**
		 * @param context
		 */
		public FlatRateBrowse(final Context context, final String text) {
			// Runs the initial prefix query on text, shows the record count, and fills the list
			// only when at least one row matched.
			super(context);

			setTitle("Flat Rate Browse");
			setContentView(R.layout.flat_rate_browse);
			setEditText();

			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnSearch.setOnClickListener(this);

			// This call also sets lengthFlatRate and the column arrays, so the record-count line
			// below must come after it.
			strArrFlatItemNo = getFlatRateBrowse(text);
			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
			tvTotal.setText("Total number of records : " + lengthFlatRate);

			lvFlatRateBrowse = (ListView) findViewById(R.id.lvFlatRateBrowse);
			// Hidden by default; made visible only when the query returned rows.
			lvFlatRateBrowse.setVisibility(View.GONE);

			if (strArrFlatItemNo != null) {
				lvFlatRateBrowse.setVisibility(View.VISIBLE);

				ordersFlatRate = new ArrayList<Order>();

				// The adapter wraps this empty list. setFlatRateValues then assigns a fresh list
				// to ordersFlatRate, and the loop below copies each order into the adapter's own
				// list through add.
				adapterFlatRate = new OrderAdapterFlatRate(getContext(),
						R.layout.row, ordersFlatRate);
				lvFlatRateBrowse.setAdapter(adapterFlatRate);

				setFlatRateValues();

				if ((ordersFlatRate != null) && (ordersFlatRate.size() > 0)) {
					adapterFlatRate.notifyDataSetChanged();
					for (int i = 0; i < ordersFlatRate.size(); i++) {
						adapterFlatRate.add(ordersFlatRate.get(i));
					}
				}

				lvFlatRateBrowse
						.setOnItemClickListener(new OnItemClickListener() {

							public void onItemClick(
									final AdapterView<?> parent,
									final View view, final int position,
									final long id) {

								// The split is at the first '|': "A100|Replace seal" gives item
								// number "A100" and description "Replace seal", the two keys
								// setFlatRateAdd looks up.
								if (strArrFlatItemNo != null) {
									setFlatRateAdd(
											strArrFlatItemNo[position]
													.substring(
															0,
															strArrFlatItemNo[position]
																	.indexOf("|")),
											strArrFlatItemNo[position]
													.substring(
															strArrFlatItemNo[position]
																	.indexOf("|") + 1,
															strArrFlatItemNo[position]
																	.length()));

									dismiss();

									// Once the dialog is closed, the item number and flat-rate
									// inputs of the add/edit dialog are locked so the picked rate
									// cannot be typed over.
									setEditableFields(false);
								}
							}
						});

			}
		}

		// Related to onClick
		public void onClick(final View view) {

			final int select = view.getId();
			switch (select) {
			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				// Hiding and then showing the list makes it visible again after an earlier search
				// with no match hid it.
				lvFlatRateBrowse.setVisibility(View.GONE);
				lvFlatRateBrowse.setVisibility(View.VISIBLE);
				// A search needs at least one non-empty field. Each field is matched as a prefix,
				// so a blank field becomes the bare "%" pattern and matches any non-null value.
				if (etFlatItemNo.getText().toString().equals("")
						&& etBrand.getText().toString().equals("")
						&& etGroupNo.getText().toString().equals("")) {

					showDialog("Fields Are Blank");

				} else {

					// Replaces strArrFlatItemNo and the column arrays with the search result; null
					// means no row matched.
					strArrFlatItemNo = getFlatRateItemSearch(etFlatItemNo
							.getText().toString(), etBrand.getText().toString(),
							etGroupNo.getText().toString());

					if (strArrFlatItemNo != null) {

						// This equals the cursor count the query already stored, since every
						// fetched row yields one result string.
						lengthFlatRate = strArrFlatItemNo.length;

						tvTotal.setText("Total number of records : "
								+ lengthFlatRate);

						ordersFlatRate = new ArrayList<Order>();

						// A new adapter over a new empty list drops the previous search's rows;
						// the add loop below fills it the same way the constructor does.
						adapterFlatRate = new OrderAdapterFlatRate(
								getContext(), R.layout.row, ordersFlatRate);
						lvFlatRateBrowse.setAdapter(adapterFlatRate);

						setFlatRateValues();

						if ((ordersFlatRate != null)
								&& (ordersFlatRate.size() > 0)) {
							adapterFlatRate.notifyDataSetChanged();
							for (int i = 0; i < ordersFlatRate.size(); i++) {
								adapterFlatRate.add(ordersFlatRate.get(i));
							}
						}

						// Row taps behave as in the constructor: split the tapped result, fill the
						// add/edit fields, close the dialog and lock the inputs.
						lvFlatRateBrowse
								.setOnItemClickListener(new OnItemClickListener() {

									public void onItemClick(
											final AdapterView<?> av,
											final View view,
											final int position, final long id) {

										if (strArrFlatItemNo != null) {

											setFlatRateAdd(
													strArrFlatItemNo[position]
															.substring(
																	0,
																	strArrFlatItemNo[position]
																			.indexOf("|")),
													strArrFlatItemNo[position]
															.substring(
																	strArrFlatItemNo[position]
																			.indexOf("|") + 1,
																	strArrFlatItemNo[position]
																			.length()));

											dismiss();

											setEditableFields(false);
										}

									}
								});

					} else {
						// With no match the list is hidden, and the record-count line keeps the
						// previous total.
						lvFlatRateBrowse.setVisibility(View.GONE);
						showDialog("Item Not Found");
					}

				}
				break;

			default:
				break;

			}// end switch
		}// end onClick

		/**
		 * This method gets item details from FlatRateItems table.
		 * 
		 * @param itemNo
		 * @return SOs
		 */
		private String[] getFlatRateBrowse(final String itemNo) {
			// Queries FlatRateItems for Item_no starting with itemNo and stores every column in
			// the shared arrays, sized by the cursor count. Returns one "Item_no|repair_desc"
			// string per row, or null when nothing matched or the query threw.
			String[] SOs = null;
			Cursor c = null;
			try {
				int i = 0;
				c = Constants.serviceDB
						.rawQuery(
								"SELECT Item_no, Brand, Group_no, "
										+ "repair_no, repair_desc FROM FlatRateItems WHERE Item_no LIKE ? ",
								new String[] {itemNo + "%"});
				if (c != null) {
					// The arrays are replaced on every call, even when the result is empty, so
					// lengthFlatRate and the arrays always describe the latest query.
					lengthFlatRate = c.getCount();
					strArrFlatRateItemNo = new String[lengthFlatRate];
					strArrFlatRateBrand = new String[lengthFlatRate];
					strArrFlatRateGroup = new String[lengthFlatRate];
					strArrFlatRateRepair = new String[lengthFlatRate];
					strArrFlatRateDesc = new String[lengthFlatRate];

					if (c.moveToFirst()) {
						do {

							strArrFlatRateItemNo[i] = c.getString(c
									.getColumnIndex("Item_no"));
							strArrFlatRateBrand[i] = c.getString(c
									.getColumnIndex("Brand"));
							strArrFlatRateGroup[i] = c.getString(c
									.getColumnIndex("Group_no"));
							strArrFlatRateRepair[i] = c.getString(c
									.getColumnIndex("repair_no"));
							strArrFlatRateDesc[i] = c.getString(c
									.getColumnIndex("repair_desc"));
							i = i + 1;
						} while (c.moveToNext());
					}
				}
				// i counts the filled rows; with zero rows SOs stays null, which callers treat as
				// not found.
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrFlatRateItemNo[j] + "|"
								+ strArrFlatRateDesc[j];
					}
				}

			} catch (final Exception e) {
				// Failures are printed, and the method returns the null SOs it started with.
				System.out.println("getFlatRateItemSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		/**
		 * This method gets item details from FlatRateItems table based on the
		 * input.
		 * 
		 * @param itemNo
		 * @param brand
		 * @param groupNo
		 * @return SOs
		 */
		private String[] getFlatRateItemSearch(final String itemNo,
				final String brand, final String groupNo) {
			// Same flow as getFlatRateBrowse, but all three inputs are prefix-matched and combined
			// with AND. For example, item "A1", brand "" and group "3" keep rows whose Item_no
			// starts with "A1", whose Brand is any non-null value and whose Group_no starts with
			// "3".
			String[] SOs = null;
			Cursor c = null;
			try {
				int i = 0;
				c = Constants.serviceDB
						.rawQuery(
								"SELECT Item_no, Brand, Group_no, repair_no, "
										+ "repair_desc FROM FlatRateItems WHERE Item_no LIKE ?"
										+ " AND Brand LIKE ? AND Group_no LIKE ?",
								new String[] {itemNo + "%", brand + "%",
										groupNo + "%"});
				if (c != null) {
					// Sized from the cursor count exactly as in the browse query, replacing the
					// previous arrays.
					lengthFlatRate = c.getCount();
					strArrFlatRateItemNo = new String[lengthFlatRate];
					strArrFlatRateBrand = new String[lengthFlatRate];
					strArrFlatRateGroup = new String[lengthFlatRate];
					strArrFlatRateRepair = new String[lengthFlatRate];
					strArrFlatRateDesc = new String[lengthFlatRate];

					if (c.moveToFirst()) {
						do {

							strArrFlatRateItemNo[i] = c.getString(c
									.getColumnIndex("Item_no"));
							strArrFlatRateBrand[i] = c.getString(c
									.getColumnIndex("Brand"));
							strArrFlatRateGroup[i] = c.getString(c
									.getColumnIndex("Group_no"));
							strArrFlatRateRepair[i] = c.getString(c
									.getColumnIndex("repair_no"));
							strArrFlatRateDesc[i] = c.getString(c
									.getColumnIndex("repair_desc"));
							i = i + 1;
						} while (c.moveToNext());
					}
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrFlatRateItemNo[j] + "|"
								+ strArrFlatRateDesc[j];
					}
				}

			} catch (final Exception e) {
				System.out.println("getFlatRateItemSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		// Sets the EditText
		private void setEditText() {
			// Must run after setContentView, since these ids resolve against this dialog's layout.
			etFlatItemNo = (EditText) findViewById(R.id.etFlatItemNo);
			etBrand = (EditText) findViewById(R.id.etFlatBrand);
			etGroupNo = (EditText) findViewById(R.id.etFlatGroupNo);
		}

		/**
		 * Fills the FlatRate values to List View
		 */
		private void setFlatRateValues() {
			// Builds one Order per index 0..lengthFlatRate-1 from the column arrays into a new
			// list, so it must run after a query has filled them.
			Order order;
			try {
				ordersFlatRate = new ArrayList<Order>();
				for (int i = 0; i < lengthFlatRate; i++) {

					order = new Order();
					order.setStrFlatRateItemNo(strArrFlatRateItemNo[i]);
					order.setStrFlatRateBrand(strArrFlatRateBrand[i]);
					order.setStrFlatRateGroup(strArrFlatRateGroup[i]);
					order.setStrFlatRateRepair(strArrFlatRateRepair[i]);
					order.setStrFlatRateDesc(strArrFlatRateDesc[i]);

					ordersFlatRate.add(order);
				}
			} catch (final Exception e) {
				// Logs under the BACKGROUND_PROC tag; the orders built before the failure are
				// kept.
				Log.e("BACKGROUND_PROC", e.getMessage());
			}
		}

		/**
		 * Add the Item Details to Parts Page
		 * 
		 * @param itemNo
		 * @param Desc
		 */
		private void setFlatRateAdd(final String itemNo, final String Desc) {
			// Re-reads the exact FlatRateItems row for the tapped pair and writes it into the
			// add/edit dialog: item number becomes "*", flat rate gets Item_no, quantity becomes 1
			// and description gets repair_desc. These are activity fields, so an add/edit dialog
			// must have bound them first.
			Cursor c = null;
			// An empty item number skips the lookup and leaves the fields unchanged.
			if (!itemNo.equals("")) { // Checks for item No
				try {
					c = Constants.serviceDB
							.rawQuery(
									"SELECT Item_no, repair_desc FROM FlatRateItems WHERE Item_no=?"
											+ " AND repair_desc=?",
									new String[] {itemNo, Desc});
					// Only the first matching row is used.
					if ((c != null) && c.moveToFirst()) {

						etItemNo.setText("*");
						etFlatRate.setText(c.getString(c
								.getColumnIndex("Item_no")));
						etQuantity.setText("1");
						etDescription.setText(c.getString(c
								.getColumnIndex("repair_desc")));
					}
				} catch (final Exception e) {
					System.out.println("getPartsAdd():" + e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}

	}

	/**
	 * Dialog for adding a new part line or editing an existing one. It binds the activity's shared
	 * edit fields, fills the warehouse and purchase-code spinners, validates the entry on Ok,
	 * writes the Item table and logs the change. Ok saves and closes; Ok-Add saves and keeps going
	 * for another entry.
	 */
	private class PartsAddUpdate extends Dialog implements View.OnClickListener {

		private Button btnOk;

		/**
		 * Offers either the three purchase codes or Stock only, depending on
		 * Login.isCreatePORequest.
		 */
		private Spinner sprPurchaseCode = null;
		/**
		 * The order of these labels must match the V, S, N selection indexes in handlePCodeSpinner
		 * and the mapping in getPurchaseCode.
		 */
		private final String[] strArrPurchaseCodes = {"Purchase Order", "Stock",
				"Send Purchase Request"};
		/**
		 * Single-choice list used when Login.isCreatePORequest is false.
		 */
		private final String[] strArrPurchaseCode = {"Stock"};
		/**
		 * Last quantity parsed from the quantity field; increment, decrement and the key listener
		 * keep it in step.
		 */
		private double dblQtyValue;
		/**
		 * Pipe-joined payload passed to the transaction log on save.
		 */
		private String strNotes = "";
		/**
		 * Label of the selected purchase code, set by the spinner listener and turned into V, S or
		 * N by getPurchaseCode.
		 */
		private String strPurchaseCode = "";
		/**
		 * Sequence number written as the last field of the log entry. When adding it is one past
		 * the current maximum; when editing it is the edited line's seqno.
		 */
		private String strSeqNo = "";
		/**
		 * Chooses between the insert and update branches of Ok and Ok-Add.
		 */
		private boolean isPartsNew = false;
		/**
		 * Bounds for the increment and decrement buttons; typed quantities are not checked against
		 * them.
		 */
		private final double MINIMUM = 0.0, MAXIMUM = 999;

		/**
		 * This constructor method applies when Add Button is clicked
		 * 
		 * @param context
		 */
		public PartsAddUpdate(final Context context) {

			// Add mode: binds the shared fields, prefills the equip code, unlocks the item and
			// flat-rate inputs, and clears the serial flag so a serial item asks for serials
			// again.
			super(context);

			setContentView(R.layout.parts_add_update);
			setTitle("Add Item");
			isPartsNew = true;

			setButton();
			// Only the add path attaches a click listener to the all-warehouses button.
			btnAllWhsDetails.setOnClickListener(this);

			setEditText();

			etPartsEquipCode.setText(Constants.getEquipCode());

			setEditableFields(true);

			// The flag lives on the activity, so it is reset here; otherwise it would carry over
			// from an earlier serial item.
			isSerialInfoAdded = false;

			// The user's warehouse and the main warehouse always come first in the spinner.
			final String[] strArrValues = {Login.strWhsCode,
					Login.strMainWhsCode};

			// Login.strWhsList is comma-separated. A first entry of a single space means no extra
			// warehouses, so only the two above are shown; otherwise "W2,W3" gives {user, main,
			// W2, W3}.
			final String[] temp = Login.strWhsList.split(",");

			if (temp[0].equals(" ")) {
				handleWhsSpinner(strArrValues);
			} else {
				handleWhsSpinner(sprValues(strArrValues, temp));
			}

			// Preselects Stock when the full purchase-code list is shown.
			handlePCodeSpinner("S");

			// The next sequence number is one past the current maximum for the order; a maximum of
			// 7 gives "8", with the string concatenation turning the sum into text.
			strSeqNo = getMaxSeqNo() + 1 + "";

			// When the item field loses focus with text in it, this runs the same prefix lookup as
			// the browse button. One match fills the fields and locks them, several matches open
			// the browse dialog, and no match shows a message and clears the field.
			etItemNo.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(final View v,
						final boolean hasFocus) {
					if (!hasFocus) {
						if (!etItemNo.getText().toString().equals("")) {

							// This instance has no layout; only its query and fill methods are
							// used.
							final PartsMasterBrowse partsMasterBrowse = new PartsMasterBrowse(
									getContext());
							final String[] strArray = partsMasterBrowse
									.getPartsBrowse(etItemNo.getText()
											.toString());

							if (strArray != null) {
								if (strArray.length == 1) {
									partsMasterBrowse.setPartsAdd(strArray[0]);
									setEditableFields(false);
								} else {

									new PartsMasterBrowse(getContext(), etItemNo
											.getText().toString(), 1).show();
								}
							} else {
								showDialog("Item Not Found with "
										+ etItemNo.getText().toString());
								etItemNo.setText("");
							}
						}
					}
				}
			});

		}

		/**
		 * @param context
		 */
		public PartsAddUpdate(final Context context, final String lineNo) {

			// Edit mode: loads the line whose seqno is lineNo into the fields, locks the item and
			// flat-rate inputs, and limits the warehouse spinner to the line's stored warehouse.
			super(context);

			setContentView(R.layout.parts_add_update);
			setTitle("Update Item");

			strSeqNo = lineNo;
			isPartsNew = false;

			setButton();
			btnAllWhsDetails.setTextColor(Color.BLACK);
			// The Clear button is hidden in edit mode.
			btnClear.setVisibility(View.GONE);

			setEditText();

			// Must come after setEditText, which binds the fields this call writes, and before the
			// warehouse spinner is built, because the spinner reads the strWhsCode set here.
			setPartsItemUpdate(lineNo);

			setEditableFields(false);

			final String[] sprValues = {strWhsCode};

			handleWhsSpinner(sprValues);

			// The stored V, S or N code picks the initial spinner position.
			handlePCodeSpinner(getPurchaseCodeFromDB(lineNo));

		}

		/**
		 * This method combines two String array into a single String array.
		 * 
		 * @param first
		 * @param second
		 * @return
		 */
		private String[] sprValues(final String[] first, final String[] second) {
			// Concatenates first and then second into a new array; {A, B} and {C} give {A, B, C}.
			final List<String> both = new ArrayList<String>(first.length
					+ second.length);
			Collections.addAll(both, first);
			Collections.addAll(both, second);
			return both.toArray(new String[0]);
		}

		/**
		 * This method returns MAX Sequence No. of current SO from the Item
		 * table.
		 * 
		 * @return
		 */
		private int getMaxSeqNo() {
			// Returns MAX(seqno) of the Item rows for the current order, which is strCurrentWono
			// when set and strNextWono otherwise. Returns 0 when there is no first row or the
			// query throws an SQLException.
			int i = 0;
			Cursor c = null;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"SELECT MAX(seqno) FROM Item WHERE sono='"
										+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono
												: Constants.strCurrentWono)
										+ "'", null);
				if ((c != null) && c.moveToFirst()) {
					i = c.getInt(0);
				}
			} catch (final SQLException e) {
				System.out.println("getMaxSeqNo:" + e.toString());
			} finally {
				if ((c != null) && !c.isClosed()) {
					c.close();
				}
			}
			return i;
		}

		/**
		 * This method creates a spinner for Whs Code values.
		 * 
		 * @param sprValues
		 */
		private void handleWhsSpinner(final String[] sprValues) {

			// Fills the warehouse spinner with sprValues. Apart from loading an existing line,
			// this selection listener is what sets strWhsCode, which the save and increment steps
			// read.
			sprWhsCode = (Spinner) findViewById(R.id.sprWhsCode);
			final ArrayAdapter<String> adapterType = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item,
					sprValues);
			adapterType
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprWhsCode.setAdapter(adapterType);

			sprWhsCode.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(final AdapterView<?> parent,
						final View view, final int position, final long id) {

					strWhsCode = sprWhsCode.getItemAtPosition(position)
							.toString();

				}

				public void onNothingSelected(final AdapterView<?> arg0) {

				}
			});

		}

		/**
		 * This method creates a spinner for Purchase Code values.
		 * 
		 * @param order
		 */
		private void handlePCodeSpinner(final String order) {

			// order is a stored code: V selects Purchase Order, S selects Stock and N selects Send
			// Purchase Request. Any other value leaves the spinner at its default position.
			sprPurchaseCode = (Spinner) findViewById(R.id.sprPurchaseCode);
			if (Login.isCreatePORequest) {
				final ArrayAdapter<String> adapterPC = new ArrayAdapter<String>(
						getContext(), android.R.layout.simple_spinner_item,
						strArrPurchaseCodes);
				adapterPC
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sprPurchaseCode.setAdapter(adapterPC);

				if (order.equalsIgnoreCase("V")) {
					sprPurchaseCode.setSelection(0);
				} else if (order.equalsIgnoreCase("S")) {
					sprPurchaseCode.setSelection(1);
				} else if (order.equalsIgnoreCase("N")) {
					sprPurchaseCode.setSelection(2);
				}

			} else {
				final ArrayAdapter<String> adapterPC = new ArrayAdapter<String>(
						getContext(), android.R.layout.simple_spinner_item,
						strArrPurchaseCode);
				adapterPC
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sprPurchaseCode.setAdapter(adapterPC);
			}

			// Stores the selected label, which the save steps convert with getPurchaseCode.
			sprPurchaseCode
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						public void onItemSelected(
								final AdapterView<?> parent, final View view,
								final int position, final long id) {

							strPurchaseCode = sprPurchaseCode
									.getItemAtPosition(position).toString();

						}

						public void onNothingSelected(final AdapterView<?> arg0) {

						}
					});

		}

		/**
		 * This method returns the Purchase Code.
		 * 
		 * @param lineNo
		 * @return strPurchaseCode
		 */
		private String getPurchaseCodeFromDB(final String lineNo) {
			// Returns the purchaseCode column of the Item row with this seqno. Returns "" when
			// lineNo is empty, no row matches or the query fails.
			String strPurchaseCode = "";
			if (lineNo.equals("")) {
				return strPurchaseCode;
			} else {
				Cursor c = null;
				try {
					c = Constants.serviceDB.rawQuery(
							"SELECT purchaseCode FROM Item WHERE seqno='"
									+ lineNo + "'", null);
					if ((c != null) && c.moveToFirst()) {
						strPurchaseCode = c.getString(c
								.getColumnIndex("purchaseCode"));
						return strPurchaseCode;
					}
				} catch (final Exception e) {
					System.out.println("getPurchaseCodeFromDB():"
							+ e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
				return strPurchaseCode;
			}
		}

		// Sets the Buttons
		private void setButton() {

			// Binds the activity-level buttons to this dialog's layout and routes their clicks to
			// this dialog's onClick; the online-search check box is bound but gets no listener.
			btnDecrement = (Button) findViewById(R.id.btnDecrement);
			btnDecrement.setOnClickListener(this);
			btnIncrement = (Button) findViewById(R.id.btnIncrement);
			btnIncrement.setOnClickListener(this);

			btnAllWhsDetails = (Button) findViewById(R.id.btnAllWhs);

			ibtnItemBrowse = (ImageButton) findViewById(R.id.ibtnItem);
			ibtnEquipCodeBrowse = (ImageButton) findViewById(R.id.ibtnEquipCode);
			ibtnFlatRateBrowse = (ImageButton) findViewById(R.id.ibtnFlatRate);
			ibtnPriceBrowse = (ImageButton) findViewById(R.id.ibtnPrice);
			btnOk = (Button) findViewById(R.id.btnOk);
			btnOkAdd = (Button) findViewById(R.id.btnOkAdd);
			btnClear = (Button) findViewById(R.id.btnClear);
			btnClose = (Button) findViewById(R.id.btnClose);

			ibtnItemBrowse.setOnClickListener(this);
			ibtnEquipCodeBrowse.setOnClickListener(this);
			ibtnFlatRateBrowse.setOnClickListener(this);
			ibtnPriceBrowse.setOnClickListener(this);

			btnOk.setOnClickListener(this);
			btnOkAdd.setOnClickListener(this);
			btnClear.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			cbOnlineSearch = (CheckBox) findViewById(R.id.cbOnlineSearch);

		}

		/**
		 * This method returns true if an Item is a Serial Item else returns
		 * false.
		 * 
		 * @param itemNo
		 * @return
		 */
		private boolean isSerialInfo(final String itemNo) {
			// Looks up costmethod in ItemMaster; a value that parses to 4 marks a serial item. A
			// missing row or a non-numeric value yields false.
			boolean isSerialInfo = false;
			Cursor c = null;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"SELECT costmethod FROM ItemMaster WHERE Itemno=?",
								new String[] {itemNo});
				if ((c != null) && c.moveToFirst()) {
					if (Integer.parseInt(c.getString(c
							.getColumnIndex("costmethod"))) == 4) {
						isSerialInfo = true;
					}
				}
			} catch (final Exception e) {
				System.out.println("isSerialInfo():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}

			return isSerialInfo;
		}

		// Related to onClick
		public void onClick(final View view) {

			// The item lookup runs for every button, before the switch, so each branch can test
			// strArray; for example, Ok uses null to report an unknown item.
			final int select = view.getId();

			final PartsMasterBrowse partsMasterBrowse = new PartsMasterBrowse(
					getContext());
			final String[] strArray = partsMasterBrowse
					.getPartsBrowse(etItemNo.getText().toString());

			switch (select) {
			case R.id.btnOk: // Saves the Item and closes the dialog

				// Recomputes the extended total from the current price and quantity before
				// anything is checked or saved.
				calculateExtendedValue();

				if (isPartsNew) { // ADD a New Record

					// A serial item with a positive quantity first opens the serial dialog, and
					// the line is saved on a later Ok once isSerialInfoAdded is true.
					// Short-circuiting means the quantity is parsed only for serial items.
					if (isSerialInfo(etItemNo.getText().toString())
							&& (Integer.parseInt(etQuantity.getText()
									.toString()) > 0) && !isSerialInfoAdded) {

						new SerialInfo(Parts.this).show();

					} else if (etItemNo.getText().toString().equals("")) {

						showDialog("Enter valid Item No.");

					} else if (strArray == null) {

						showDialog("Item Not Found with "
								+ etItemNo.getText().toString());
						etItemNo.setText("");
					}

					else if (etPartsEquipCode.getText().toString()
							.equalsIgnoreCase("")
							&& Login.isLabUnitRequired
							&& isEquipSelected()) {

						// A blank equip code is refused only when the login requires a unit and
						// the order has at least one equipment row.
						showDialog("Please select Equip Code");

					} else {

						// Insert first, then log: the log entry reads the same field values the
						// insert used.
						addPartsItemToDB();

						// Log payload of eleven fields:
						// item|description|quantity|price|0|serials|memo|purchase
						// code|warehouse|equip code|sequence. The serials field is strSerialNoSet
						// in "serial^qty;" form.
						strNotes = etItemNo.getText().toString() + "|"
								+ etDescription.getText().toString() + "|"
								+ etQuantity.getText().toString() + "|"
								+ etPrice.getText().toString() + "|" + 0 + "|"
								+ strSerialNoSet + "|"
								+ etNotes.getText().toString() + "|"
								+ getPurchaseCode(strPurchaseCode) + "|"
								+ strWhsCode + "|"
								+ etPartsEquipCode.getText().toString() + "|"
								+ strSeqNo;

						Constants.updateTransactionLogDB("Item", "Add",
								strNotes, "false");

						// Cleared so the next serial item starts with an empty set.
						strSerialNoSet = "";

						// Restarts the activity so the list reloads from the Item table.
						setPartsLists();
						dismiss();
					}

				} else {

					// Editing skips the item and serial checks; only the equip code rule applies.
					if (etPartsEquipCode.getText().toString()
							.equalsIgnoreCase("")
							&& Login.isLabUnitRequired
							&& isEquipSelected()) {
						showDialog("Please select Equip Code");
					} else {

						updatePartsItem();

						// The edit payload keeps the same eleven positions. Position five holds
						// the seqno of the first line matching the item and description, and the
						// serials field is empty.
						strNotes = etItemNo.getText().toString() + "|"
								+ etDescription.getText().toString() + "|"
								+ etQuantity.getText().toString() + "|"
								+ etPrice.getText().toString() + "|"
								+ getLineNo(etItemNo.getText().toString(),
										etDescription.getText().toString())
								+ "|" + "|" + etNotes.getText().toString()
								+ "|" + getPurchaseCode(strPurchaseCode) + "|"
								+ strWhsCode + "|"
								+ etPartsEquipCode.getText().toString() + "|"
								+ strSeqNo;

						Constants.updateTransactionLogDB("Item",
								"Edit", strNotes, "false");

						setPartsLists();
						dismiss();

					}

				}
				break;

			case R.id.btnClose:
				// Close also restarts the activity, so the list is reloaded even when nothing was
				// saved.
				setPartsLists();
				dismiss();
				break;

			case R.id.btnClear:
				clearFields();
				break;

			case R.id.ibtnEquipCode:

				new EquipCodeSelect(getContext(), 1);

				break;

			case R.id.btnOkAdd: // When Adding More Than One Record

				// Same checks as Ok, in the same order.
				calculateExtendedValue();

				if (isPartsNew) { // Add a New Record

					if (isSerialInfo(etItemNo.getText().toString())
							&& (Integer.parseInt(etQuantity.getText()
									.toString()) > 0) && !isSerialInfoAdded) {

						new SerialInfo(Parts.this).show();

					} else if (etItemNo.getText().toString().equals("")) {

						showDialog("Enter valid Item No.");

					} else if (strArray == null) {
						showDialog("Item Not Found with "
								+ etItemNo.getText().toString());
						etItemNo.setText("");
					} else if (etPartsEquipCode.getText().toString()
							.equalsIgnoreCase("")
							&& Login.isLabUnitRequired
							&& isEquipSelected()) {

						showDialog("Please select Equip Code");

					} else {

						addPartsItemToDB();

						strNotes = etItemNo.getText().toString() + "|"
								+ etDescription.getText().toString() + "|"
								+ etQuantity.getText().toString() + "|"
								+ etPrice.getText().toString() + "|" + 0 + "|"
								+ strSerialNoSet + "|"
								+ etNotes.getText().toString() + "|"
								+ getPurchaseCode(strPurchaseCode) + "|"
								+ strWhsCode + "|"
								+ etPartsEquipCode.getText().toString() + "|"
								+ strSeqNo;

						Constants.updateTransactionLogDB("Item", "Add",
								strNotes, "false");

						strSerialNoSet = "";

						// Unlike Ok, the dialog stays open: the fields reset and a new sequence
						// number is taken, so the next entry logs a fresh value.
						clearFields();
						strSeqNo = getMaxSeqNo() + 1 + "";
					}

				} else {

					if (etPartsEquipCode.getText().toString()
							.equalsIgnoreCase("")
							&& Login.isLabUnitRequired
							&& isEquipSelected()) {
						showDialog("Please select Equip Code");
					} else {

						updatePartsItem();

						strNotes = etItemNo.getText().toString() + "|"
								+ etDescription.getText().toString() + "|"
								+ etQuantity.getText().toString() + "|"
								+ etPrice.getText().toString() + "|"
								+ getLineNo(etItemNo.getText().toString(),
										etDescription.getText().toString())
								+ "|" + "|" + etNotes.getText().toString()
								+ "|" + getPurchaseCode(strPurchaseCode) + "|"
								+ strWhsCode + "|"
								+ etPartsEquipCode.getText().toString() + "|"
								+ strSeqNo;

						Constants.updateTransactionLogDB("Item",
								"Edit", strNotes, "false");
						// In edit mode Ok-Add saves, closes, and opens an empty add dialog for the
						// next entry; the list is not reloaded here.
						dismiss();
						new PartsAddUpdate(getContext()).show();
					}
				}
				break;

			case R.id.btnAllWhs:

				// The online all-warehouse query needs an item number.
				if (etItemNo.getText().toString().equals("")) {
					showDialog("Please Enter Item No.");
				} else {
					allItemFromMainWareHouse(etItemNo.getText().toString());
				}
				break;

			case R.id.ibtnItem:

				// With online search checked, the main warehouse is queried over the network, even
				// with an empty item number; otherwise the local ItemMaster is searched.
				if (cbOnlineSearch.isChecked()) {

					getItemFromMainWarehouse(etItemNo.getText().toString());

				} else {
					if (etItemNo.getText().toString().equals("")) {

						showDialog("Please Enter Item No.");

					} else {

						// The ItemMaster row count gates the local search: 0 means no items, 1 to
						// 499 is treated as still loading, and 500 or more lets the search run.
						final long num = getNoRecords("ItemMaster",
								"MobileDB.db");

						if (num == 0) {
							showDialog("No Items available now");
						} else if ((num > 0) && (num < 500)) {
							showDialog("Loading... Please Try After a While");
						} else if (strArray == null) {
							showDialog("Item Not Found with "
									+ etItemNo.getText().toString());
						} else {

							// Same outcome as the focus listener: one match is filled in and
							// locked, several open the browse dialog.
							if (strArray.length == 1) {
								partsMasterBrowse.setPartsAdd(strArray[0]);
								setEditableFields(false);
							} else {

								new PartsMasterBrowse(getContext(),
										etItemNo.getText().toString(), 1)
										.show();
							}
						}
					}
				}
				break;

			case R.id.ibtnFlatRate:

				// First probes with a layout-less instance, so an empty result shows a message
				// instead of an empty dialog; the full dialog then repeats the same query.
				final String strInput = etFlatRate.getText().toString();

				final FlatRateBrowse flatRateBrowse = new FlatRateBrowse(
						getContext());
				final String[] strFR = flatRateBrowse
						.getFlatRateBrowse(strInput);
				if (strFR != null) {
					final FlatRateBrowse frBrowse = new FlatRateBrowse(
							getContext(), strInput);
					frBrowse.show();
				} else {
					showDialog("No Flatrate items found with " + strInput);
				}

				break;

			case R.id.btnDecrement:

				decrement();
				calculateExtendedValue();

				break;

			case R.id.btnIncrement:

				// New lines may always be increased. Existing lines may be increased only when
				// their warehouse equals the user's own warehouse, compared ignoring case.
				if (isPartsNew) {
					increment();
					calculateExtendedValue();
				} else {
					if ((strWhsCode != null)
							&& strWhsCode.equalsIgnoreCase(Login.strWhsCode)) {
						increment();
						calculateExtendedValue();
					} else {
						showDialog("Quantity can not be incremented");
					}
				}
				break;
			default:
				break;
			}// end switch
		}// end onClick

		// Clears the EditText values
		private void clearFields() {

			// Resets every input to its empty state and unlocks the item and flat-rate fields.
			// Position 1 is Stock in the three-entry purchase list and position 0 is Stock in the
			// single-entry list, so both cases return to Stock.
			setEditableFields(true);

			etItemNo.setText("");
			etMfg.setText("");
			etFlatRate.setText("");
			etQuantity.setText("0");
			etExtended.setText("0.00");
			etPrice.setText("0.00");
			etDescription.setText("");
			etNotes.setText("");
			etPartsEquipCode.setText("");
			dblQtyValue = 0;
			sprWhsCode.setSelection(0);
			sprPurchaseCode.setSelection(Login.isCreatePORequest ? 1 : 0);
			etAvailQuantity.setText("0.00");

		}

		// Sets the EditText
		private void setEditText() {
			// The price and extended rows are shown only when the current order's term type is C
			// or Login.isAllowPrivate is set.
			final TableRow trPrice = (TableRow) findViewById(R.id.trPriceAdd);
			final TableRow trExtended = (TableRow) findViewById(R.id.trExtendedAdd);

			if (Constants
					.getTermType(
							"TermType",
							Constants.strCurrentWono.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono)
					.equalsIgnoreCase("C") || Login.isAllowPrivate) {
				trPrice.setVisibility(View.VISIBLE);
				trExtended.setVisibility(View.VISIBLE);
			} else {
				trPrice.setVisibility(View.GONE);
				trExtended.setVisibility(View.GONE);
			}

			// These assignments point the activity's shared fields at this dialog's views; the
			// other dialogs and calculateExtendedValue use whichever dialog bound them last.
			etItemNo = (EditText) findViewById(R.id.etItem);
			etFlatRate = (EditText) findViewById(R.id.etFlatRate);
			etMfg = (EditText) findViewById(R.id.etCode);
			etQuantity = (EditText) findViewById(R.id.etQuantity);
			etExtended = (EditText) findViewById(R.id.etExtended);
			// The formatter runs on the layout's initial text for both fields.
			etExtended.setText(Constants.getDecimalValues(etExtended.getText()
					.toString()));
			etAvailQuantity = (EditText) findViewById(R.id.etAvailQuantity);
			etPrice = (EditText) findViewById(R.id.etPrice);
			etPrice.setText(Constants.getDecimalValues(etPrice.getText()
					.toString()));
			etDescription = (EditText) findViewById(R.id.etDescription);
			etPartsEquipCode = (EditText) findViewById(R.id.etEquipCode);
			etNotes = (EditText) findViewById(R.id.etNotes);

			dblQtyValue = 0;

			// Keeps dblQtyValue in step with typed integers; unparsable text such as "" keeps the
			// last good value. Returning false lets the key be handled normally.
			etQuantity.setOnKeyListener(new View.OnKeyListener() {

				public boolean onKey(final View view, final int keyCode,
						final KeyEvent event) {
					final double backupValue = dblQtyValue;
					try {
						dblQtyValue = Integer.parseInt(((EditText) view)
								.getText().toString());
					} catch (final NumberFormatException e) {
						dblQtyValue = backupValue;
					}
					return false;
				}
			});

			// On gaining focus, the text is selected so typing replaces it, and the total is
			// recomputed.
			etQuantity
					.setOnFocusChangeListener(new OnFocusChangeListener() {

						public void onFocusChange(final View view,
								final boolean hasFocus) {
							if (hasFocus) {
								((EditText) view).selectAll();
								calculateExtendedValue();
							}
						}
					});
			etQuantity.setGravity(Gravity.CENTER);
			// dblQtyValue is 0 here, so trim turns "0.0" into "0".
			etQuantity.setText(trim(String.valueOf(dblQtyValue)));

			etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);

			etExtended
					.setOnFocusChangeListener(new OnFocusChangeListener() {

						public void onFocusChange(final View view,
								final boolean hasFocus) {
							calculateExtendedValue();
						}
					});

			// Reformats the price on every focus change, gained or lost, and then recomputes the
			// total.
			etPrice.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(final View view,
						final boolean hasFocus) {
					etPrice.setText(Constants.getDecimalValues(etPrice
							.getText().toString()));
					calculateExtendedValue();
				}
			});
		}

		/**
		 * This method returns the Short Form of Purchase Code.
		 * 
		 * @param pCode
		 * @return
		 */
		private String getPurchaseCode(final String pCode) {
			// Maps a spinner label to its stored code, ignoring case; any other label, including
			// "", gives "".
			if (pCode.equalsIgnoreCase("Purchase Order")) {
				return "V";
			} else {

				if (pCode.equalsIgnoreCase("Stock")) {
					return "S";
				} else {
					if (pCode.equalsIgnoreCase("Send Purchase Request")) {
						return "N";
					} else {
						return "";
					}
				}
			}

		}

		/**
		 * Adds a new Parts Item to Item table
		 */
		private void addPartsItemToDB() {

			// Inserts one Item row for the current order from the dialog fields; seqno is not set
			// in these values.
			ContentValues values = null;
			try {
				values = new ContentValues();
				values.put("ItemNo", etItemNo.getText().toString());
				values.put("ItemDesc", etDescription.getText().toString());
				values.put("Price", etPrice.getText().toString());
				values.put("MfgCode", etMfg.getText().toString());
				values.put("Quantity", etQuantity.getText().toString());

				// Splits the requested quantity against availability. With 10 available and 3
				// requested, qtySOH gets the whole part of 3 and AvailQty becomes 7, both
				// formatted by Constants.getDecimalValues. When more is requested than is
				// available, for example 12 of 10, both become the available 10.
				final Float fAQty = Float.parseFloat(etAvailQuantity.getText()
						.toString()), fQty = Float.parseFloat(etQuantity
						.getText().toString());

				final String strQOH, strAQty;
				if (fQty <= fAQty) {
					strQOH = Constants.getDecimalValues(String.valueOf(fQty));
					strAQty = Constants.getDecimalValues(String.valueOf(fAQty
							- fQty));
				} else {
					strAQty = Constants
							.getDecimalValues(etAvailQuantity.getText()
									.toString());
					strQOH = strAQty;
				}

				values.put("AvailQty", strAQty);
				values.put("Extended", etExtended.getText().toString());
				values.put(
						"sono",
						Constants.strCurrentWono.equals("") ? Constants.strNextWono
								: Constants.strCurrentWono);
				// New lines start with an empty ilineno and FRNumber and with isNewItem and
				// isupdate at 0. Deleted "false" keeps them in getParts results.
				values.put("ilineno", "");
				values.put("unitno", etPartsEquipCode.getText().toString());
				values.put("isNewItem", 0);
				values.put("purchaseCode", getPurchaseCode(strPurchaseCode));
				values.put("FRNumber", "");
				values.put("whscode", strWhsCode);
				values.put("qtySOH", getWholeValue(strQOH));
				values.put("memo", etNotes.getText().toString());
				values.put("isupdate", 0);
				values.put("deleted", "false"); // not deleted
				values.put("slspncode", Login.strSlspnCode);

				Constants.serviceDB.insert("Item", null, values);

			} catch (final Exception e) {
				// Failures are printed; the method returns normally either way.
				System.out.println("addPartsItemToDB(): " + e.toString());
			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}

		/**
		 * This method returns the whole value of a String
		 * 
		 * @param strVal
		 * @return String
		 */
		public String getWholeValue(final String strVal) {
			// Drops everything from the first '.' on: "12.75" gives "12", "5" stays "5", and "" or
			// " " gives "0".
			if (strVal.equals("") || strVal.equals(" ") || strVal == null) {
				return "0";
			} else if (strVal.indexOf('.') != -1) {
				return strVal.substring(0, strVal.indexOf('.'));
			}
			return strVal;
		}

		/**
		 * This method gets a particular Item from Item table based on the
		 * Sequence Number of the Item.
		 * 
		 * @param seqNo
		 */
		private void setPartsItemUpdate(final String seqNo) {

			// Loads the Item row with this seqno into the fields. Its seqno goes to
			// strMasterItemLineNo, which updatePartsItem uses as its key, and its warehouse goes
			// to strWhsCode. An empty seqNo leaves everything unchanged.
			Cursor c = null;
			if (!seqNo.equals("")) {

				try {
					c = Constants.serviceDB.rawQuery(
							"SELECT * FROM Item WHERE seqno='" + seqNo + "'",
							null);
					if ((c != null) && c.moveToFirst()) {
						strMasterItemLineNo = c.getString(c
								.getColumnIndex("seqno"));
						etItemNo.setText(c.getString(c.getColumnIndex("ItemNo")));
						etMfg.setText(c.getString(c.getColumnIndex("MfgCode")));
						// trim turns a stored "3.0" into "3" for the quantity field.
						etQuantity.setText(trim(c.getString(c
								.getColumnIndex("Quantity"))));
						etAvailQuantity.setText(Constants.getDecimalValues(c
								.getString(c.getColumnIndex("AvailQty"))));
						etPrice.setText(Constants.getDecimalValues(c
								.getString(c.getColumnIndex("Price"))));
						etDescription.setText(c.getString(c
								.getColumnIndex("ItemDesc")));
						etExtended.setText(Constants.getDecimalValues(c
								.getString(c.getColumnIndex("Extended"))));
						etNotes.setText(c.getString(c.getColumnIndex("memo")));
						etPartsEquipCode.setText(c.getString(c
								.getColumnIndex("unitno")));
						strWhsCode = c.getString(c.getColumnIndex("whscode"));

					}
				} catch (final Exception e) {
					System.out.println("setPartsItemUpdate():" + e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}

		/**
		 * Updates an Item in Item table
		 */
		private void updatePartsItem() {

			// Updates the Item row keyed by strMasterItemLineNo, then sets ItemMaster.Qtyonhand
			// for the item to the recomputed available quantity.
			final String strWhere = "seqno=?";
			final String[] strArrWhere = {strMasterItemLineNo};

			try {
				String strQOH = "";
				final ContentValues values = new ContentValues();
				values.put("Quantity", etQuantity.getText().toString());
				values.put("ItemDesc", etDescription.getText().toString());
				values.put("Price", etPrice.getText().toString());
				values.put("unitno", etPartsEquipCode.getText().toString());
				values.put("memo", etNotes.getText().toString());
				values.put("Extended", etExtended.getText().toString());
				values.put("purchaseCode", getPurchaseCode(strPurchaseCode));

				// fSOH is the on-hand quantity last saved for this line, read back from the Item
				// table.
				final Float fAQty = Float.parseFloat(etAvailQuantity.getText()
						.toString()), fQty = Float.parseFloat(etQuantity
						.getText().toString()), fSOH = Float
						.parseFloat(getItemDBValue("qtySOH", "seqno",
								strMasterItemLineNo));

				final String strAQty;
				// A change in quantity moves stock between the line and availability. With 10
				// available and 5 saved: asking 5 keeps 10; asking 3 returns 2, so availability
				// becomes 12 and the line holds 3; asking 8 takes 3 and leaves 7. If availability
				// would go negative, for example when asking 20, the line's on-hand gets the
				// available quantity and availability stays unchanged.
				if (fQty.floatValue() == fSOH.floatValue()) {
					strAQty = String.valueOf(fAQty);
					strQOH = String.valueOf(fQty);
				} else if (fQty < fSOH) {
					strAQty = String.valueOf(fAQty + (fSOH - fQty));
					strQOH = String.valueOf(fQty);
				} else {
					if ((fAQty - (fQty - fSOH)) >= 0) {
						strAQty = String.valueOf(fAQty - (fQty - fSOH));
						strQOH = String.valueOf(fQty);
					} else {
						strAQty = String.valueOf(fAQty);
						strQOH = strAQty;
					}
				}
				// AvailQty is formatted; qtySOH keeps only the whole part, so "3.0" becomes "3".
				values.put("AvailQty",
						Constants.getDecimalValues(String.valueOf(strAQty)));
				values.put("qtySOH", getWholeValue(strQOH));

				Constants.serviceDB.update("Item", values,
						strWhere, strArrWhere);

				// ItemMaster is keyed by item number here, since isSeqNo is false.
				updateItemMasterDB(strAQty, etItemNo.getText().toString(), false);

			} catch (final SQLiteException se) {
				System.out.println("updatePartsItem():" + se.toString());
			}
		}

		/**
		 * This method updates Qtyonhand column in ItemMaster table.
		 * 
		 * @param strQoh
		 * @param key
		 * @param isSeqNo
		 */
		private void updateItemMasterDB(final String strQoh, final String key,
				final boolean isSeqNo) {
			// Sets Qtyonhand to strQoh on the ItemMaster rows matching key, by seqno when isSeqNo
			// is true and by Itemno otherwise; failures are printed.
			try {
				if (isSeqNo) {
					Constants.serviceDB
							.execSQL("UPDATE ItemMaster SET Qtyonhand='"
									+ strQoh + "' WHERE seqno='" + key + "'");
				} else {
					Constants.serviceDB
							.execSQL("UPDATE ItemMaster SET Qtyonhand='"
									+ strQoh + "' WHERE Itemno='" + key + "'");
				}
			} catch (final Exception e) {
				System.out.println("updateItemMasterDB():" + e.toString());
			}
		}

		/**
		 * This method gets Item line no.
		 * 
		 * @param itemNo
		 * @param Desc
		 * @return lineNo
		 */
		private String getLineNo(final String itemNo, final String Desc) {

			// Returns the seqno of the first Item row with this item number and description, or ""
			// when none matches; the query does not filter by order.
			String lineNo = "";
			Cursor c = null;
			try {
				c = Constants.serviceDB.rawQuery(
						"SELECT seqno FROM Item WHERE ItemNo=? AND ItemDesc=?",
						new String[] {itemNo, Desc});
				if ((c != null) && c.moveToFirst()) {
					lineNo = c.getString(c.getColumnIndex("seqno"));
				}
			} catch (final SQLException e) {
				System.out.println("getLineNo(Str,Str):" + e.toString());
			} finally {
				if ((c != null) && !c.isClosed()) {
					c.close();
				}
			}
			return lineNo;
		}

		/**
		 * Increments the Quantity by One
		 */
		private void increment() {
			// An empty field counts as 0. Below 999 the value rises by one and is shown without a
			// trailing ".0", so "998" becomes "999"; at 999 nothing changes.
			if (etQuantity.getText().toString().equals("")) {
				etQuantity.setText("0");
			}

			dblQtyValue = Double.parseDouble(etQuantity.getText().toString());
			if (dblQtyValue < MAXIMUM) {
				dblQtyValue++;
				etQuantity.setText(trim(String.valueOf(dblQtyValue)));
			}
		}

		/**
		 * Decrements the Quantity by One
		 */
		private void decrement() {
			// Mirrors increment with a floor of 0: "1" becomes "0", and "0" stays "0".
			if (etQuantity.getText().toString().equals("")) {
				etQuantity.setText("0");
			}

			dblQtyValue = Double.parseDouble(etQuantity.getText().toString());
			if (dblQtyValue > MINIMUM) {
				dblQtyValue--;
				etQuantity.setText(trim(String.valueOf(dblQtyValue)));
			}
		}

	}

	/**
	 * This class contains the Parts Details Fragment
	 */
	public static class PartsDetails extends Fragment {

		/**
		 * Create a new instance of PartsDetails, initialized to show the text
		 * at 'index'.
		 */
		public static PartsDetails newInstance(final int index) {
			// The index travels in the arguments bundle, so it survives re-creation of the
			// fragment.
			final PartsDetails f = new PartsDetails();

			// Supply index input as an argument.
			final Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		public int getShownIndex() {
			// Defaults to 0 when no index argument was set.
			return getArguments().getInt("index", 0);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, final Bundle savedInstanceState) {

			View view = null;

			if (container == null) {
				// No containing frame, so there is no view to create.
				return null;
			}

			view = inflater.inflate(R.layout.parts_details, container, false);

			// Reads the static line arrays that getParts filled in onCreate; with no lines the
			// inflated layout is returned without data.
			if (lengthParts > 0) {
				// Building the detail view also picks the line that the activity's Edit and Delete
				// buttons act on.
				strArrPartsSeqEdit = strArrPartsSeqNo[getShownIndex()];

				final TableRow trPrice = (TableRow) view
						.findViewById(R.id.trPrice);
				final TableRow trExtend = (TableRow) view
						.findViewById(R.id.trExtended);

				// Same price-visibility rule as the add/edit dialog: term type C or
				// Login.isAllowPrivate.
				if (Constants
						.getTermType(
								"TermType",
								Constants.strCurrentWono.equals("") ? Constants.strNextWono
										: Constants.strCurrentWono)
						.equalsIgnoreCase("C")
						|| Login.isAllowPrivate) {
					trPrice.setVisibility(View.VISIBLE);
					trExtend.setVisibility(View.VISIBLE);

					final TextView tvPrice = (TextView) view
							.findViewById(R.id.tvPrice);
					tvPrice.setText(": " + strArrPartsPrice[getShownIndex()]);

					final TextView tvExtend = (TextView) view
							.findViewById(R.id.tvExtended);
					tvExtend.setText(": "
							+ strArrPartsExtended[getShownIndex()]);
				} else {
					trPrice.setVisibility(View.GONE);
					trExtend.setVisibility(View.GONE);
				}

				final TextView tvItemNo = (TextView) view
						.findViewById(R.id.tvItemNo);
				tvItemNo.setText(": " + strArrPartsItemNo[getShownIndex()]);

				final TextView tvQtyOrd = (TextView) view
						.findViewById(R.id.tvQtyOrd);
				tvQtyOrd.setText(": " + strArrPartsOrdered[getShownIndex()]);

				final TextView tvDesc = (TextView) view
						.findViewById(R.id.tvDesc);
				tvDesc.setText(": " + strArrPartsDecr[getShownIndex()]);

				final TextView tvWhs = (TextView) view.findViewById(R.id.tvWhs);
				tvWhs.setText(": " + strArrPartsWhs[getShownIndex()]);

				final TextView tvQtySOH = (TextView) view
						.findViewById(R.id.tvQtySOH);
				tvQtySOH.setText(": " + strArrPartsQtySOH[getShownIndex()]);

				final TextView tvEquip = (TextView) view
						.findViewById(R.id.tvEquip);
				tvEquip.setText(": " + strArrPartsEquip[getShownIndex()]);

				final TextView tvMemo = (TextView) view
						.findViewById(R.id.tvMemo);
				tvMemo.setText(": " + strArrPartsMemo[getShownIndex()]);

				final TextView tvFrom = (TextView) view
						.findViewById(R.id.tvFrom);
				tvFrom.setText(": " + strArrPartsFrom[getShownIndex()]);
			}

			return view;

		}
	}

	/**
	 * Dialog that lists items from one of three sources, chosen by code. Code 0 shows the
	 * ItemFromAllWHS rows loaded by allItemFromMainWareHouse, 1 searches ItemMaster locally by
	 * item-number prefix, and 2 shows the online results getItemFromMainWarehouse left in the
	 * master arrays. Rows are tappable in code 1, and in codes 1 or 2 after a search; a tap fills
	 * the add/edit fields from ItemMaster. The one-argument constructor builds no layout.
	 */
	private class PartsMasterBrowse extends Dialog implements View.OnClickListener {

		/**
		 * Binds master-item Orders to R.layout.row1 with fixed column widths; the price column
		 * shows only under the same term-type rule as the add/edit dialog.
		 */
		private class OrderAdapterParts extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterParts(final Context context,
					final int textViewResourceId,
					final ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					final LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row1, null);
				}

				final Order order = items.get(position);

				if (order != null) {

					final TextView tvItemNo = (TextView) view
							.findViewById(R.id.tvRow00);
					final TextView tvDesc = (TextView) view
							.findViewById(R.id.tvRow01);
					final TextView tvSortName = (TextView) view
							.findViewById(R.id.tvRow02);
					final TextView tvMfg = (TextView) view
							.findViewById(R.id.tvRow03);
					final TextView tvQty = (TextView) view
							.findViewById(R.id.tvRow04);
					final TextView tvPrice = (TextView) view
							.findViewById(R.id.tvRow05);

					if (Constants
							.getTermType(
									"TermType",
									Constants.strCurrentWono.equals("") ? Constants.strNextWono
											: Constants.strCurrentWono)
							.equalsIgnoreCase("C")
							|| Login.isAllowPrivate) {
						tvPrice.setVisibility(View.VISIBLE);
					} else {
						tvPrice.setVisibility(View.GONE);
					}

					// Each pass writes this order into slot i of the shared master arrays and sets
					// the same views; the pass count is masterPartsLength, the size of the last
					// master query.
					for (int i = 0; i < masterPartsLength; i++) {
						strArrPartsMasterItemNo[i] = order.getStrMasterItemNo();
						strArrPartsMasterSortName[i] = order
								.getStrMasterItemSortName();
						// The quantity column is read through the vendor accessor because
						// setPartsValues stores Qtyonhand with setStrMasterItemVendor.
						strArrPartsMasterQty[i] = order
								.getStrMasterItemVendor();
						strArrPartsMasterMfg[i] = order.getStrMasterItemMfg();
						strArrPartsMasterDescription[i] = order
								.getStrMasterItemDescription();
						strArrPartsMasterPrice[i] = order.getStrMasterItemPrice();

						tvItemNo.setText(strArrPartsMasterItemNo[i]);
						tvSortName.setText(strArrPartsMasterSortName[i]);
						tvPrice.setText(strArrPartsMasterPrice[i]);
						tvDesc.setText(strArrPartsMasterDescription[i]);
						tvQty.setText(strArrPartsMasterQty[i]);
						tvMfg.setText(strArrPartsMasterMfg[i]);

						tvItemNo.setWidth(100);
						tvSortName.setWidth(250);
						tvPrice.setWidth(80);
						tvDesc.setWidth(300);
						tvQty.setWidth(80);
						tvMfg.setWidth(100);
						tvSortName.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);
						tvDesc.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);
					}
					return view;
				} else {
					return view;
				}

			}

		}

		/**
		 * Same binding for all-warehouse rows, with a warehouse column in place of price.
		 */
		private class OrderAdapterWhsCodes extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterWhsCodes(final Context context,
					final int textViewResourceId,
					final ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					final LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row1, null);
				}

				final Order order = items.get(position);

				if (order != null) {

					final TextView tvItemNo = (TextView) view
							.findViewById(R.id.tvRow00);
					final TextView tvDesc = (TextView) view
							.findViewById(R.id.tvRow01);
					final TextView tvSortName = (TextView) view
							.findViewById(R.id.tvRow02);
					final TextView tvWhs = (TextView) view
							.findViewById(R.id.tvRow03);
					final TextView tvMfg = (TextView) view
							.findViewById(R.id.tvRow04);
					final TextView tvQty = (TextView) view
							.findViewById(R.id.tvRow05);

					// The loop bound is lengthWhs, the size of the last all-warehouse result.
					for (int i = 0; i < lengthWhs; i++) {
						strArrAllWhsItemNo[i] = order.getStrAllWhsItemNo();
						strArrAllWhsSortName[i] = order.getStrAllWhsSortName();
						strArrAllWhsDescription[i] = order
								.getStrAllWhsDescription();
						strArrAllWhsWhsCode[i] = order.getStrAllWhsWhsCode();
						strArrAllWhsQty[i] = order.getStrAllWhsQty();
						strArrAllWhsMfg[i] = order.getStrAllWhsMfg();

						tvItemNo.setText(strArrAllWhsItemNo[i]);
						tvSortName.setText(strArrAllWhsSortName[i]);
						tvDesc.setText(strArrAllWhsDescription[i]);
						tvWhs.setText(strArrAllWhsWhsCode[i]);
						tvQty.setText(strArrAllWhsQty[i]);
						tvMfg.setText(strArrAllWhsMfg[i]);

						tvItemNo.setWidth(100);
						tvSortName.setWidth(250);
						tvWhs.setWidth(100);
						tvDesc.setWidth(300);
						tvQty.setWidth(80);
						tvMfg.setWidth(80);
						tvSortName.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);
						tvDesc.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);
					}
					return view;
				} else {
					return view;
				}

			}

		}

		private Button btnClose = null;
		private Button btnSearch = null;
		private EditText etMaterItemNo = null, etSortName = null,
				etMaterDescription = null;
		private TextView tvTotal = null, tv01 = null, tv02 = null, tv03 = null;
		private ListView lvMasterBrowse = null;

		/**
		 * Item numbers of the current list, indexed like the rows; a tap passes the tapped entry
		 * to setPartsAdd.
		 */
		private String[] strArrMasterItemNo = null;

		private ArrayList<Order> ordersParts = null;

		private OrderAdapterParts adapterParts;

		/**
		 * 0, 1 or 2, fixed for the life of the dialog; it decides which source the search button
		 * queries.
		 */
		private int code;

		private ArrayList<Order> ordersWhsCodes;

		private OrderAdapterWhsCodes adapterWhsCodes;

		/**
		 * @param context
		 */
		public PartsMasterBrowse(final Context context) {
			// Builds no layout; callers use this instance only for getPartsBrowse and setPartsAdd.
			super(context);
		}

		public PartsMasterBrowse(final Context context, final String text,
				final int code) {
			super(context);

			// Kept so the search button queries the same source the dialog opened with.
			this.code = code;

			setContentView(R.layout.parts_masterbrowse);
			setEditText();

			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnSearch.setOnClickListener(this);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			tv01 = (TextView) findViewById(R.id.tvMfg);
			tv02 = (TextView) findViewById(R.id.tvQty);
			tv03 = (TextView) findViewById(R.id.tvPrice);

			lvMasterBrowse = (ListView) findViewById(R.id.lvMasterBrowse);
			lvMasterBrowse.setVisibility(View.VISIBLE);

			switch (code) {

			case 0: // GET ALL WAREHOUE ITEMS

				setTitle("Parts From All Whs");
				tv01.setText("Whs Code");
				tv02.setText("Mfg");
				tv03.setText("Qty");

				// Reads ItemFromAllWHS, which allItemFromMainWareHouse filled, into the
				// all-warehouse arrays that the same call sized, so this case must follow that
				// call.
				strArrMasterItemNo = getWhsCodesBrowse(text);

				if (strArrMasterItemNo != null) {
					lengthWhs = strArrMasterItemNo.length;
					tvTotal.setText("Total number of records : " + lengthWhs);

					ordersWhsCodes = new ArrayList<Order>();

					adapterWhsCodes = new OrderAdapterWhsCodes(getContext(),
							R.layout.row, ordersWhsCodes);
					lvMasterBrowse.setAdapter(adapterWhsCodes);

					setWhsCodes();

					if ((ordersWhsCodes != null) && (ordersWhsCodes.size() > 0)) {
						adapterWhsCodes.notifyDataSetChanged();
						for (int i = 0; i < ordersWhsCodes.size(); i++) {
							adapterWhsCodes.add(ordersWhsCodes.get(i));
						}
					}
					Utility.setListViewHeightBasedOnChildren(lvMasterBrowse);
				}

				break;
			case 1: // LOCAL SEARCH BY ITEM NO.

				// llSearch is an activity field; setEditText bound it to this dialog's search row.
				llSearch.setVisibility(View.VISIBLE);
				// Run for its side effects too: it refills the master arrays and
				// masterPartsLength, which partsBrowse displays.
				strArrMasterItemNo = getPartsBrowse(text);
				partsBrowse(text);

				lvMasterBrowse
						.setOnItemClickListener(new OnItemClickListener() {

							public void onItemClick(
									final AdapterView<?> av,
									final View view,
									final int position, final long id) {

								if (strArrMasterItemNo != null) {

									setPartsAdd(strArrMasterItemNo[position]);

									dismiss();

									setEditableFields(false);

								}

							}
						});

				break;
			case 2: // RESULTS OF THE ONLINE SEARCH

				// Online results are shown without the local search row.
				llSearch.setVisibility(View.GONE);
				partsBrowse(text);
				break;
			default:
				break;
			}

		}

		/**
		 * This method sets Browse List of Items.
		 * 
		 * @param text
		 */
		private void partsBrowse(final String text) {
			// Shows the current master arrays without querying, so the arrays and
			// masterPartsLength must already hold the rows to list.
			setTitle("Parts Browse");
			tv01.setText("Mfg");
			tv02.setText("Qty");
			tv03.setText("Price");

			if (Constants
					.getTermType(
							"TermType",
							Constants.strCurrentWono.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono)
					.equalsIgnoreCase("C") || Login.isAllowPrivate) {
				tv03.setVisibility(View.VISIBLE);
			} else {
				tv03.setVisibility(View.GONE);
			}

			tvTotal.setText("Total number of records : " + masterPartsLength);

			// Same wiring as the flat-rate list: the adapter keeps this empty list, and the loop
			// copies the orders from setPartsValues into it.
			ordersParts = new ArrayList<Order>();

			adapterParts = new OrderAdapterParts(getContext(), R.layout.row,
					ordersParts);
			lvMasterBrowse.setAdapter(adapterParts);

			setPartsValues();

			if ((ordersParts != null) && (ordersParts.size() > 0)) {
				adapterParts.notifyDataSetChanged();
				for (int i = 0; i < ordersParts.size(); i++) {
					adapterParts.add(ordersParts.get(i));
				}
			}

			Utility.setListViewHeightBasedOnChildren(lvMasterBrowse);
		}

		// Related to onClick
		public void onClick(final View view) {
			final int select = view.getId();
			switch (select) {

			case R.id.btnClose:

				dismiss();

				break;

			case R.id.btnSearch:

				// Needs at least one of item number, sort name and description.
				if (etMaterItemNo.getText().toString().equals("")
						&& etSortName.getText().toString().equals("")
						&& etMaterDescription.getText().toString().equals("")) {

					showDialog("Fields Are Blank");

				} else {

					// Code 0 searches the downloaded all-warehouse table; codes 1 and 2 search the
					// local ItemMaster.
					if (code == 0) {
						strArrMasterItemNo = getWhsCodesSearch(etMaterItemNo
								.getText().toString(), etSortName.getText()
								.toString(), etMaterDescription.getText()
								.toString());

						if (strArrMasterItemNo != null) {
							lengthWhs = strArrMasterItemNo.length;
							tvTotal.setText("Total number of records : "
									+ lengthWhs);

							ordersWhsCodes = new ArrayList<Order>();

							adapterWhsCodes = new OrderAdapterWhsCodes(
									getContext(), R.layout.row, ordersWhsCodes);
							lvMasterBrowse.setAdapter(adapterWhsCodes);

							setWhsCodes();

							if ((ordersWhsCodes != null)
									&& (ordersWhsCodes.size() > 0)) {
								adapterWhsCodes.notifyDataSetChanged();
								for (int i = 0; i < ordersWhsCodes.size(); i++) {
									adapterWhsCodes.add(ordersWhsCodes.get(i));
								}
							}
							Utility.setListViewHeightBasedOnChildren(lvMasterBrowse);
						} else {
							lvMasterBrowse.setVisibility(View.GONE);
							showDialog("Item Not Found");
						}

					} else {
						strArrMasterItemNo = getPartsItemSearch(etMaterItemNo
								.getText().toString(), etSortName.getText()
								.toString(), etMaterDescription.getText()
								.toString());

						if (strArrMasterItemNo != null) {

							tvTotal.setText("Total number of records : "
									+ masterPartsLength);

							ordersParts = new ArrayList<Order>();

							adapterParts = new OrderAdapterParts(getContext(),
									R.layout.row, ordersParts);
							lvMasterBrowse.setAdapter(adapterParts);

							setPartsValues();

							if ((ordersParts != null)
									&& (ordersParts.size() > 0)) {
								adapterParts.notifyDataSetChanged();
								for (int i = 0; i < ordersParts.size(); i++) {
									adapterParts.add(ordersParts.get(i));
								}
							}

							Utility.setListViewHeightBasedOnChildren(lvMasterBrowse);

							// Rows from an ItemMaster search are tappable whichever code opened
							// the dialog.
							lvMasterBrowse
									.setOnItemClickListener(new OnItemClickListener() {

										public void onItemClick(
												final AdapterView<?> a,
												final View view,
												final int position,
												final long id) {

											if (strArrMasterItemNo != null) {

												setPartsAdd(strArrMasterItemNo[position]);

												dismiss();

												setEditableFields(false);
											}

										}
									});

						} else {
							lvMasterBrowse.setVisibility(View.GONE);
							showDialog("Item Not Found");
						}

					}
				}
				break;
			default:
				break;
			}

		}

		/**
		 * This method returns a list of Items based on the input.
		 * 
		 * @param itemNo
		 * @return SOs
		 */
		private String[] getPartsBrowse(final String itemNo) {
			// Prefix search on ItemMaster.Itemno. It fills the six master arrays and
			// masterPartsLength, and returns the matched item numbers, or null when none match or
			// the query fails. The add dialog uses the null, one or many result to decide what to
			// show.
			String[] SOs = null;
			Cursor c = null;
			try {
				int i = 0;
				c = Constants.serviceDB
						.rawQuery(
								"SELECT Itemno, sortname, description, MfgCode, price, "
										+ "Qtyonhand FROM ItemMaster WHERE Itemno LIKE ? ",
								new String[] {itemNo + "%"});
				if (c != null) {
					// The arrays are replaced and sized to the cursor count on every call.
					masterPartsLength = c.getCount();
					strArrPartsMasterItemNo = new String[masterPartsLength];
					strArrPartsMasterSortName = new String[masterPartsLength];
					strArrPartsMasterDescription = new String[masterPartsLength];
					strArrPartsMasterPrice = new String[masterPartsLength];
					strArrPartsMasterQty = new String[masterPartsLength];
					strArrPartsMasterMfg = new String[masterPartsLength];

					if (c.moveToFirst()) {
						do {

							strArrPartsMasterItemNo[i] = c.getString(c
									.getColumnIndex("Itemno"));
							strArrPartsMasterSortName[i] = c.getString(c
									.getColumnIndex("sortname"));
							strArrPartsMasterDescription[i] = c.getString(c
									.getColumnIndex("description"));
							strArrPartsMasterPrice[i] = c.getString(c
									.getColumnIndex("price"));
							strArrPartsMasterQty[i] = c.getString(c
									.getColumnIndex("Qtyonhand"));
							strArrPartsMasterMfg[i] = c.getString(c
									.getColumnIndex("MfgCode"));
							i = i + 1;
						} while (c.moveToNext());
					}
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < i; j++) {
						SOs[j] = strArrPartsMasterItemNo[j];
					}
				}

			} catch (final Exception e) {
				System.out.println("getPartsBrowse():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		/**
		 * This method returns a list of Items based on the input.
		 * 
		 * @param itemNo
		 * @param sortName
		 * @param description
		 * @return SOs
		 */
		private String[] getPartsItemSearch(final String itemNo,
				final String sortName, final String description) {
			// Same as getPartsBrowse, with sort name and description added as AND-ed prefix
			// conditions.
			String[] SOs = null;
			Cursor c = null;
			try {
				int i = 0;
				c = Constants.serviceDB
						.rawQuery(
								"SELECT Itemno, sortname, description, MfgCode, price, "
										+ "Qtyonhand FROM ItemMaster WHERE Itemno LIKE ?"
										+ " AND sortname LIKE ?"
										+ " AND description LIKE ?",
								new String[] {itemNo + "%", sortName + "%",
										description + "%"});
				if (c != null) {
					masterPartsLength = c.getCount();
					strArrPartsMasterItemNo = new String[masterPartsLength];
					strArrPartsMasterSortName = new String[masterPartsLength];
					strArrPartsMasterDescription = new String[masterPartsLength];
					strArrPartsMasterPrice = new String[masterPartsLength];
					strArrPartsMasterQty = new String[masterPartsLength];
					strArrPartsMasterMfg = new String[masterPartsLength];

					if (c.moveToFirst()) {
						do {

							strArrPartsMasterItemNo[i] = c.getString(c
									.getColumnIndex("Itemno"));
							strArrPartsMasterSortName[i] = c.getString(c
									.getColumnIndex("sortname"));
							strArrPartsMasterDescription[i] = c.getString(c
									.getColumnIndex("description"));
							strArrPartsMasterPrice[i] = c.getString(c
									.getColumnIndex("price"));
							strArrPartsMasterQty[i] = c.getString(c
									.getColumnIndex("Qtyonhand"));
							strArrPartsMasterMfg[i] = c.getString(c
									.getColumnIndex("MfgCode"));
							i = i + 1;
						} while (c.moveToNext());
					}
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrPartsMasterItemNo[j];
					}
				}

			} catch (final Exception e) {
				System.out.println("getEquipments():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		/**
		 * This method returns a list of Items from ItemFromAllWHS table based
		 * on the input.
		 * 
		 * @param itemNo
		 * @return SOs
		 */
		private String[] getWhsCodesBrowse(final String itemNo) {
			// Prefix search on ItemFromAllWHS. It writes into the all-warehouse arrays without
			// resizing them; allItemFromMainWareHouse sized them to the number of rows it inserted
			// after clearing the table, so a match count never exceeds that size.
			String[] SOs = null;
			Cursor c = null;
			try {
				int i = 0;
				c = Constants.serviceDB
						.rawQuery("SELECT item_no, sort_name, description, Whscode, "
								+ "Qtyonhand, mfg_code FROM ItemFromAllWHS WHERE item_no LIKE ? ",
								new String[] {itemNo + "%"});
				if ((c != null) && c.moveToFirst()) {
					do {

						strArrAllWhsItemNo[i] = c.getString(c
								.getColumnIndex("item_no"));
						strArrAllWhsSortName[i] = c.getString(c
								.getColumnIndex("sort_name"));
						strArrAllWhsDescription[i] = c.getString(c
								.getColumnIndex("description"));
						strArrAllWhsWhsCode[i] = c.getString(c
								.getColumnIndex("Whscode"));
						strArrAllWhsQty[i] = c.getString(c
								.getColumnIndex("Qtyonhand"));
						strArrAllWhsMfg[i] = c.getString(c
								.getColumnIndex("mfg_code"));
						i = i + 1;
					} while (c.moveToNext());
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrAllWhsItemNo[j];
					}
				}

			} catch (final Exception e) {
				System.out.println("getWhsCodesBrowse():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		/**
		 * This method returns a list of Items from ItemFromAllWHS table based
		 * on the input.
		 * 
		 * @param itemNo
		 * @param sortName
		 * @param description
		 * @return SOs
		 */
		private String[] getWhsCodesSearch(final String itemNo,
				final String sortName, final String description) {
			// Same as getWhsCodesBrowse, with sort name and description added as AND-ed prefixes.
			String[] SOs = null;
			Cursor c = null;
			try {
				int i = 0;
				c = Constants.serviceDB
						.rawQuery("SELECT item_no, sort_name, description, Whscode, "
								+ "Qtyonhand, mfg_code FROM ItemFromAllWHS WHERE item_no LIKE ?"
								+ " AND sort_name LIKE ?"
								+ " AND description LIKE ?",
								new String[] {itemNo + "%", sortName + "%",
										description + "%"});
				if (c != null) {
					if (c.moveToFirst()) {
						do {

							strArrAllWhsItemNo[i] = c.getString(c
									.getColumnIndex("item_no"));
							strArrAllWhsSortName[i] = c.getString(c
									.getColumnIndex("sort_name"));
							strArrAllWhsDescription[i] = c.getString(c
									.getColumnIndex("description"));
							strArrAllWhsWhsCode[i] = c.getString(c
									.getColumnIndex("Whscode"));
							strArrAllWhsQty[i] = c.getString(c
									.getColumnIndex("Qtyonhand"));
							strArrAllWhsMfg[i] = c.getString(c
									.getColumnIndex("mfg_code"));
							i = i + 1;
						} while (c.moveToNext());
					}
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrAllWhsItemNo[j];
					}
				}

			} catch (final Exception e) {
				System.out.println("getWhsCodesSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		// Sets the EditText
		private void setEditText() {
			// Binds the search inputs and the activity's llSearch to this dialog's layout.
			etMaterItemNo = (EditText) findViewById(R.id.etItemNo);
			etSortName = (EditText) findViewById(R.id.etSortName);
			etMaterDescription = (EditText) findViewById(R.id.etDescription);

			llSearch = (LinearLayout) findViewById(R.id.llSearch);
		}

		/**
		 * This method sets Parts values.
		 */
		private void setPartsValues() {
			// Builds one Order per master index. Qtyonhand goes in through setStrMasterItemVendor,
			// which the parts adapter reads back as the quantity column.
			Order order;
			try {
				ordersParts = new ArrayList<Order>();
				for (int i = 0; i < masterPartsLength; i++) {

					order = new Order();

					order.setStrMasterItemNo(strArrPartsMasterItemNo[i]);
					order.setStrMasterItemSortName(strArrPartsMasterSortName[i]);
					order.setStrMasterItemDescription(strArrPartsMasterDescription[i]);
					order.setStrMasterItemPrice(strArrPartsMasterPrice[i]);
					order.setStrMasterItemVendor(strArrPartsMasterQty[i]);
					order.setStrMasterItemMfg(strArrPartsMasterMfg[i]);

					ordersParts.add(order);

				}
			} catch (final Exception e) {
				Log.e("BACKGROUND_PROC", e.getMessage());
			}
		}

		/**
		 * This method binds WhsCodes into arrays.
		 */
		private void setWhsCodes() {
			// Builds one Order per all-warehouse index 0..lengthWhs-1.
			Order order;
			try {
				ordersWhsCodes = new ArrayList<Order>();
				for (int i = 0; i < lengthWhs; i++) {

					order = new Order();

					order.setStrAllWhsItemNo(strArrAllWhsItemNo[i]);
					order.setStrAllWhsDescription(strArrAllWhsDescription[i]);
					order.setStrAllWhsSortName(strArrAllWhsSortName[i]);
					order.setStrAllWhsWhsCode(strArrAllWhsWhsCode[i]);
					order.setStrAllWhsMfg(strArrAllWhsMfg[i]);
					order.setStrAllWhsQty(strArrAllWhsQty[i]);

					ordersWhsCodes.add(order);

				}
			} catch (final Exception e) {
				Log.e("BACKGROUND_PROC", e.getMessage());
			}
		}

		/**
		 * Add the Item Details to Parts Page
		 * 
		 * @param itemNo
		 */
		private void setPartsAdd(final String itemNo) {
			// Fills the add/edit fields from the ItemMaster row for itemNo, sets quantity 1 and
			// recomputes the total. An empty itemNo or a missing row leaves the fields unchanged.
			Cursor c = null;
			if (!itemNo.equals("")) { // Checks for item No
				try {
					c = Constants.serviceDB
							.rawQuery(
									"SELECT Qtyonhand, Itemno, description, Cost, price, MfgCode, Whscode"
											+ " FROM ItemMaster WHERE Itemno=?",
									new String[] {itemNo});
					if ((c != null) && c.moveToFirst()) {

						etItemNo.setText(c.getString(c.getColumnIndex("Itemno")));
						etMfg.setText(c.getString(c.getColumnIndex("MfgCode")));
						etQuantity.setText("1");
						etAvailQuantity.setText(Constants.getDecimalValues(c
								.getString(c.getColumnIndex("Qtyonhand"))));

						// A price text beginning "0.00" falls back to Cost; price "0.00" with cost
						// "15.2" puts the formatted cost in the price field.
						if (c.getString(c.getColumnIndex("price")).startsWith(
								"0.00")) {
							etPrice.setText(Constants.getDecimalValues(c
									.getString(c.getColumnIndex("Cost"))));
						} else {
							etPrice.setText(Constants.getDecimalValues(c
									.getString(c.getColumnIndex("price"))));
						}
						etDescription.setText(c.getString(c
								.getColumnIndex("description")));
						calculateExtendedValue();
					}
				} catch (final Exception e) {
					System.out.println("getPartsAdd():" + e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}

	}

	/**
	 * This class shows SerialInfo List
	 */
	private class SerialInfo extends Dialog implements View.OnClickListener,
			OnItemClickListener {

		/**
		 * Shows the serial number and quantity of each collected serial in R.layout.row, hiding
		 * its four unused columns.
		 */
		private class ArrayAdapterSerialInfo extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public ArrayAdapterSerialInfo(final Context context,
					final int textViewResourceId,
					final ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					final LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				final Order order = items.get(position);
				if (order != null) {
					final LinearLayout llEmpty1 = (LinearLayout) view
							.findViewById(R.id.llRow02);
					final LinearLayout llEmpty2 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					final LinearLayout llEmpty3 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					final LinearLayout llEmpty4 = (LinearLayout) view
							.findViewById(R.id.llRow05);

					final TextView tvSerialNo = (TextView) view
							.findViewById(R.id.tvRow00);
					final TextView tvQty = (TextView) view
							.findViewById(R.id.tvRow01);

					llEmpty1.setVisibility(View.GONE);
					llEmpty2.setVisibility(View.GONE);
					llEmpty3.setVisibility(View.GONE);
					llEmpty4.setVisibility(View.GONE);

					// The loop bound is iValue, the number of serials collected so far.
					for (int i = 0; i < iValue; i++) {
						strArrSerialInfo[i] = order.getStrSerialNo();
						strArrQuantity[i] = order.getStrQuantity();

						tvSerialNo.setText(strArrSerialInfo[i]);
						tvQty.setText(strArrQuantity[i]);

					}
					return view;
				} else {
					return view;
				}

			}

		}

		/**
		 * Placeholders until a row is tapped; onItemClick replaces them with the tapped row's
		 * views, and Delete reads the serial from tvSInfo.
		 */
		private TextView tvSInfo = new TextView(getContext()), tvQty = new TextView(
				getContext());
		/**
		 * Track the highlighted row: new is the row just tapped, old is the row to unhighlight on
		 * the next different tap. A null background on tvNewSInfo means nothing has been tapped
		 * yet.
		 */
		private TextView tvNewSInfo = new TextView(getContext());
		private TextView tvOldSInfo = new TextView(getContext());
		private TextView tvNewQty = new TextView(getContext());
		private TextView tvOldQty = new TextView(getContext());
		private ListView lvSerialInfo = null;
		/**
		 * lengthSerialInfo is the number of serials required (the line quantity, reset to 0 when
		 * complete), iValue is the number collected, and itemIndex is the tapped row or -1.
		 */
		private int lengthSerialInfo = 0, iValue = 0, itemIndex = -1;

		/**
		 * strArrSerialNo and strArrQuantity hold one entry per required serial, in the order
		 * entered; the two lookup arrays hold the last ServCost and ItemWhsServe matches.
		 */
		private String[] strArrSerialInfo, strArrSerialNo, strArrQuantity,
				strArrSerialInfoServCost, strArrSerialInfoItemWhsServ;

		private ArrayList<Order> arrayListSerialInfo;

		private Button btnOk, btnDelete;
		private Button btnClose;
		private EditText etSerialQty, etSerialInfo;

		private ArrayAdapterSerialInfo arrayAdapterSerialInfo;

		/**
		 * Collects one serial number per required unit of a serial item. Each accepted serial is
		 * moved between the ServCost and ItemWhsServe tables and, in the multi-serial path,
		 * appended to strSerialNoSet as "serial^1;". When the count reaches the quantity, the
		 * dialog sets isSerialInfoAdded and closes, so the add dialog's next Ok saves the line.
		 */
		public SerialInfo(final Context context) {
			super(context);

			setTitle("Serial Info");

			setContentView(R.layout.serial_info);

			btnOk = (Button) findViewById(R.id.btnOk);
			btnDelete = (Button) findViewById(R.id.btnDelete);
			btnClose = (Button) findViewById(R.id.btnClose);

			btnOk.setOnClickListener(this);
			btnDelete.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			etSerialQty = (EditText) findViewById(R.id.etSerialQty);
			etSerialInfo = (EditText) findViewById(R.id.etSerialInfo);
			// The required count comes from the add dialog's quantity field, so that dialog must
			// be bound first; quantity 3 sizes both arrays to 3.
			etSerialQty.setText(etQuantity.getText().toString());
			lengthSerialInfo = Integer.parseInt(etSerialQty.getText()
					.toString());

			strArrQuantity = new String[lengthSerialInfo];
			strArrSerialNo = new String[lengthSerialInfo];

			lvSerialInfo = (ListView) findViewById(R.id.lvSerialInfo);

			lvSerialInfo.setOnItemClickListener(this);

			// The list appears once the first serial is accepted.
			lvSerialInfo.setVisibility(View.GONE);

		}

		/**
		 * This method returns Serial Info details from ServCost table based on
		 * the input.
		 * 
		 * @param serialNo
		 * @param itemNo
		 * @return strServCost
		 */
		private String[] getSerialInfoServCost(final String serialNo,
				final String itemNo) {
			// Returns the first ServCost row for this serial and item as {wono, qtytd, itemno,
			// serialno, cost, lineno}, or null when none exists or the query fails.
			String[] strServCost = null;
			Cursor c = null;
			try {
				c = Constants.serviceDB.rawQuery(
						"SELECT wono, qtytd, itemno, serialno, cost, lineno "
								+ "FROM ServCost WHERE serialno=? AND itemno=?",
						new String[] {serialNo, itemNo});
				if ((c != null) && c.moveToFirst()) {

					strServCost = new String[6];
					strServCost[0] = c.getString(c.getColumnIndex("wono"));
					strServCost[1] = c.getString(c.getColumnIndex("qtytd"));
					strServCost[2] = c.getString(c.getColumnIndex("itemno"));
					strServCost[3] = c.getString(c.getColumnIndex("serialno"));
					strServCost[4] = c.getString(c.getColumnIndex("cost"));
					strServCost[5] = c.getString(c.getColumnIndex("lineno"));

				}
			} catch (final Exception e) {
				System.out.println("getSerialInfoServCost():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return strServCost;
		}

		/**
		 * This method returns Serial Info details from ItemWhsServe table based
		 * on the input.
		 * 
		 * @param serialNo
		 * @param itemNo
		 * @return
		 */
		private String[] getSerialInfoItemWhsServ(final String serialNo,
				final String itemNo) {
			// Returns the first ItemWhsServe row as {itemno, whscode, serialno, cost, qtyonhand,
			// qtyalloc, qtyonpps}, or null when none exists or the query fails.
			String[] strItemWhsServ = null;
			Cursor c = null;
			try {
				c = Constants.serviceDB
						.rawQuery(
								"SELECT itemno, whscode, serialno, cost, qtyonhand, qtyalloc, qtyonpps "
										+ "FROM ItemWhsServe WHERE itemno=? AND serialno=?",
								new String[] {itemNo, serialNo});
				if ((c != null) && c.moveToFirst()) {

					strItemWhsServ = new String[7];
					strItemWhsServ[0] = c.getString(c.getColumnIndex("itemno"));
					strItemWhsServ[1] = c.getString(c.getColumnIndex("whscode"));
					strItemWhsServ[2] = c
							.getString(c.getColumnIndex("serialno"));
					strItemWhsServ[3] = c.getString(c.getColumnIndex("cost"));
					strItemWhsServ[4] = c
							.getString(c.getColumnIndex("qtyonhand"));
					strItemWhsServ[5] = c.getString(c.getColumnIndex("qtyalloc"));
					strItemWhsServ[6] = c.getString(c.getColumnIndex("qtyonpps"));

				}
			} catch (final Exception e) {
				System.out.println("getSerialInfoItemWhsServ():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return strItemWhsServ;
		}
		
		/**
		 * Insert into ServCost table.
		 * 
		 * @param strServCost
		 */
		private void insertToServCost(final String[] strServCost) {

			// Takes the ItemWhsServe array: its serialno, cost and qtyonhand (indexes 2, 3 and 4)
			// become the serialno, cost and qtytd of a ServCost row for the current order, with an
			// empty lineno.
			ContentValues values = null;
			try {
				values = new ContentValues();
				values.put("wono",
						Constants.strCurrentWono.equals("") ? Constants.strNextWono
								: Constants.strCurrentWono);
				values.put("qtytd", strServCost[4]);
				values.put("itemno", etItemNo.getText().toString());
				values.put("serialno", strServCost[2]);
				values.put("cost", strServCost[3]);
				values.put("lineno", "");

				Constants.serviceDB
						.insert("ServCost", null, values);

			} catch (final Exception e) {
				System.out.println("insertToServCost(): " + e.toString());
			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}

		/**
		 * Insert into ItemWhsServe table.
		 * 
		 * @param strItemWhsServ
		 */
		private void insertToItemWhsServ(final String[] strItemWhsServ) {

			// Takes the ServCost array: its serialno, cost and qtytd (indexes 3, 4 and 1) become
			// the serialno, cost and qtyonhand of an ItemWhsServe row in the user's warehouse,
			// with nothing allocated.
			ContentValues values = null;
			try {
				values = new ContentValues();
				values.put("itemno", etItemNo.getText().toString());
				values.put("whscode", Login.strWhsCode);
				values.put("serialno", strItemWhsServ[3]);
				values.put("cost", strItemWhsServ[4]);
				values.put("qtyonhand", strItemWhsServ[1]);
				values.put("qtyalloc", "0");
				values.put("qtyonpps", "0");

				Constants.serviceDB.insert("ItemWhsServe", null,
						values);

			} catch (final Exception e) {
				System.out.println("insertToItemWhsServ(): " + e.toString());
			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}

		/**
		 * Insert into ItemWhsServe table from the entered Item details.
		 */
		private void insertToItemWhsServFromMasterItem(final String serialNo) {

			// Used when the serial is in neither table: creates an ItemWhsServe row in the
			// selected warehouse, with the entered price as cost and the serial dialog's quantity
			// as qtyonhand.
			ContentValues values = null;
			try {
				values = new ContentValues();
				values.put("itemno", etItemNo.getText().toString());
				values.put("whscode", strWhsCode);
				values.put("serialno", serialNo);
				values.put("cost", etPrice.getText().toString());
				values.put("qtyonhand", etSerialQty.getText().toString());
				values.put("qtyalloc", "0");
				values.put("qtyonpps", "0");

				Constants.serviceDB.insert("ItemWhsServe", null,
						values);

			} catch (final Exception e) {
				System.out.println("insertToItemWhsServ(): " + e.toString());
			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}

		/**
		 * Delete Serial no from ServCost.
		 * 
		 * @param itemNo
		 * @param serialNo
		 */
		private void deleteSerialNoFromServCost(final String itemNo,
				final String serialNo) {
			// Removes every ServCost row for this item and serial; failures are printed.
			try {
				Constants.serviceDB.execSQL(
						"DELETE FROM ServCost WHERE itemno =? AND serialno =?",
						new Object[] {itemNo, serialNo});
			} catch (final Exception e) {
				System.out.println("deleteSerialNoDB(): " + e.toString());
			}
		}

		/**
		 * Delete Serial no from ItemWhsServe.
		 * 
		 * @param itemNo
		 * @param serialNo
		 */
		private void deleteSerialNoFromItemWhsServe(final String itemNo,
				final String serialNo) {
			// Removes every ItemWhsServe row for this item and serial; failures are printed.
			try {
				Constants.serviceDB.execSQL(
						"DELETE FROM ItemWhsServe WHERE itemno =? AND serialno =?",
						new Object[] {itemNo, serialNo});
			} catch (final Exception e) {
				System.out.println("deleteSerialNoDB(): " + e.toString());
			}
		}

		/**
		 * Fills the Serial Info values to List View
		 */
		private void setSerialInfoValues() {
			// Builds one Order per collected serial, indexes 0..iValue-1.
			Order order;
			try {
				arrayListSerialInfo = new ArrayList<Order>();
				for (int i = 0; i < iValue; i++) {

					order = new Order();

					order.setStrSerialNo(strArrSerialNo[i]);
					order.setStrQuantity(strArrQuantity[i]);

					arrayListSerialInfo.add(order);
				}
			} catch (final Exception e) {
				Log.e("BACKGROUND_PROC", e.getMessage());
			}
		}

		// Related to onClick
		public void onClick(final View view) {
			final int select = view.getId();
			switch (select) {
			case R.id.btnOk:

				// Both tables are checked for the typed serial; when both have a row, the ServCost
				// branch is taken.
				strArrSerialInfoServCost = getSerialInfoServCost(
						etSerialInfo.getText().toString(), etItemNo.getText()
								.toString());

				strArrSerialInfoItemWhsServ = getSerialInfoItemWhsServ(
						etSerialInfo.getText().toString(), etItemNo.getText().toString());

				// With more than one serial required, each accepted serial is recorded and the
				// dialog stays open until iValue reaches the count. With a single serial required,
				// only the tables change and the dialog closes at once.
				if (lengthSerialInfo > 1) {

					if (strArrSerialInfoServCost != null) { // check for
																// servcost data

						strArrSerialInfo = new String[iValue + 1];
						// The serial goes into the next free slot with quantity "1"; the second of
						// three serials lands at index 1.
						strArrSerialNo[iValue] = etSerialInfo.getText()
								.toString();
						strArrQuantity[iValue] = "1";

						// Entries accumulate as "serial^qty;"; after serials A and B the set reads
						// "A^1;B^1;".
						strSerialNoSet = strSerialNoSet + strArrSerialNo[iValue]
								+ "^" + strArrQuantity[iValue] + ";";

						iValue++;

						// Reaching the count resets lengthSerialInfo to 0 and marks the serials
						// complete; the list refresh and table moves below still run after
						// dismiss.
						if (iValue == lengthSerialInfo) {
							lengthSerialInfo = 0;
							isSerialInfoAdded = true;
							dismiss();
						}

						displayListView();

						// The serial moves from ServCost to ItemWhsServe.
						insertToItemWhsServ(strArrSerialInfoServCost);
						deleteSerialNoFromServCost(etItemNo.getText().toString(),
								etSerialInfo.getText().toString());
					} else if (strArrSerialInfoItemWhsServ != null) {

						// check for Item Whs Serv data

						strArrSerialInfo = new String[iValue + 1];
						strArrSerialNo[iValue] = etSerialInfo.getText()
								.toString();
						strArrQuantity[iValue] = "1";

						strSerialNoSet = strSerialNoSet + strArrSerialNo[iValue]
								+ "^" + strArrQuantity[iValue] + ";";

						iValue++;

						if (iValue == lengthSerialInfo) {
							lengthSerialInfo = 0;
							isSerialInfoAdded = true;
							dismiss();
						}

						displayListView();

						// The serial moves from ItemWhsServe to ServCost.
						insertToServCost(strArrSerialInfoItemWhsServ);
						deleteSerialNoFromItemWhsServe(
								etItemNo.getText().toString(), etSerialInfo
										.getText().toString());
					} else {
						// For an unknown serial, the user may confirm to record it anyway through
						// showDialogMsg.
						showDialogMsg("Serial info not exist for item "
								+ etItemNo.getText().toString()
								+ ", Do you want to continue?");
					}

				} else {
					if (strArrSerialInfoServCost != null) {

						insertToItemWhsServ(strArrSerialInfoServCost);
						deleteSerialNoFromServCost(
								etItemNo.getText().toString(), etSerialInfo
										.getText().toString());
						isSerialInfoAdded = true;
						dismiss();
					} else if (strArrSerialInfoItemWhsServ != null) {
						insertToServCost(strArrSerialInfoItemWhsServ);
						deleteSerialNoFromItemWhsServe(
								etItemNo.getText().toString(), etSerialInfo
										.getText().toString());
						isSerialInfoAdded = true;
						dismiss();
					} else {
						showDialogMsg("Serial info does not exist for item "
								+ etItemNo.getText().toString()
								+ ", Do you want to continue?");
					}
				}

				// Cleared for the next entry; showDialogMsg has already copied the typed value.
				etSerialInfo.setText("");

				break;

			case R.id.btnClose:

				// Closing before completion leaves isSerialInfoAdded unchanged, so the add
				// dialog's next Ok opens this dialog again.
				showDialog("Serialinfo can not blank for serial item.");
				dismiss();

				break;

			case R.id.btnDelete:

				// Delete acts on the tapped row; with itemIndex at -1 nothing is removed.
				strArrSerialInfoServCost = getSerialInfoServCost(
						tvSInfo.getText().toString(), etItemNo.getText().toString());

				strArrSerialInfoItemWhsServ = getSerialInfoItemWhsServ(tvSInfo
						.getText().toString(), etItemNo.getText().toString());

				if (itemIndex != -1) {

					final String strEntry = strArrSerialNo[itemIndex] + "^"
							+ strArrQuantity[itemIndex] + ";";
					// Prefixing ";" lets the first entry match too, and the shift cancels out.
					// With set "A^1;B^1;C^1;" and entry "B^1;", the search finds ";B^1;" at 4;
					// cutting 4 characters at 4 leaves "A^1;C^1;".
					final int iPos = (";" + strSerialNoSet).indexOf(";"
							+ strEntry);
					if (iPos != -1) {
						strSerialNoSet = strSerialNoSet.substring(0, iPos)
								+ strSerialNoSet.substring(iPos
										+ strEntry.length());
					}
					// Shifts later serials left by one to close the gap; the old last entry stays
					// past iValue until the next accepted serial overwrites it.
					for (int i = itemIndex; i < iValue - 1; i++) {
						strArrSerialNo[i] = strArrSerialNo[i + 1];
						strArrQuantity[i] = strArrQuantity[i + 1];
					}
					arrayListSerialInfo.remove(itemIndex);

					// A new adapter over the same list redraws the remaining rows.
					arrayAdapterSerialInfo = new ArrayAdapterSerialInfo(
							getContext(), R.layout.row, arrayListSerialInfo);
					lvSerialInfo.setAdapter(arrayAdapterSerialInfo);

					iValue--;

					// The row is removed from whichever table currently holds the serial.
					if (strArrSerialInfoServCost != null) {
						deleteSerialNoFromServCost(etItemNo.getText()
								.toString(), tvSInfo.getText().toString());
					} else if (strArrSerialInfoItemWhsServ != null) {
						deleteSerialNoFromItemWhsServe(etItemNo.getText()
								.toString(), tvSInfo.getText().toString());
					}

				}
				break;
			default:
				break;
			}
		}

		/**
		 * Rebuilds the list from the first iValue serials, with the same adapter wiring as the
		 * browse dialogs.
		 */
		private void displayListView() {

			lvSerialInfo.setVisibility(View.VISIBLE);

			arrayListSerialInfo = new ArrayList<Order>();
			arrayAdapterSerialInfo = new ArrayAdapterSerialInfo(getContext(),
					R.layout.row, arrayListSerialInfo);
			lvSerialInfo.setAdapter(arrayAdapterSerialInfo);

			setSerialInfoValues();

			if ((arrayListSerialInfo != null) && (arrayListSerialInfo.size() > 0)) {
				arrayAdapterSerialInfo.notifyDataSetChanged();
				for (int i = 0; i < arrayListSerialInfo.size(); i++) {
					arrayAdapterSerialInfo.add(arrayListSerialInfo.get(i));
				}
			}

		}

		private void showDialogMsg(final String msg) {

			// The field is cleared once the question is shown; Ok stores the serial typed.
			final String strSerial = etSerialInfo.getText().toString();

			final AlertDialog.Builder alertbox = new AlertDialog.Builder(Parts.this);
			alertbox.setTitle("Fieldware");
			alertbox.setIcon(R.drawable.logo);
			alertbox.setMessage(msg);
			alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(final DialogInterface dialog,
						final int which) {

					// Confirming records the unknown serial like an accepted one and creates its
					// ItemWhsServe row from the item fields; Cancel changes nothing.
					if (lengthSerialInfo > 1) {
						strArrSerialInfo = new String[iValue + 1];
						strArrSerialNo[iValue] = strSerial;
						strArrQuantity[iValue] = "1";

						strSerialNoSet = strSerialNoSet
								+ strArrSerialNo[iValue] + "^"
								+ strArrQuantity[iValue] + ";";

						iValue++;

						if (iValue == lengthSerialInfo) {
							lengthSerialInfo = 0;
							isSerialInfoAdded = true;
							dismiss();
						}

						displayListView();

						insertToItemWhsServFromMasterItem(strSerial);
					} else {
						// Single-serial case: the entry is appended directly as "serial^1;" and
						// the dialog closes.
						strSerialNoSet = strSerialNoSet + strSerial + "^1;";
						insertToItemWhsServFromMasterItem(strSerial);
						isSerialInfoAdded = true;
						dismiss();
					}

				}
			});
			alertbox.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(final DialogInterface dialog,
								final int which) {

						}
					});
			alertbox.show();

		}

		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {

			// The tapped row's two text views become the selection. The first tap greys them, a
			// tap on the same row keeps it grey, and a tap on another row greys that row and turns
			// the previous one white.
			tvSInfo = (TextView) view.findViewById(
					R.id.tvRow00);
			tvQty = (TextView) view.findViewById(
					R.id.tvRow01);

			if (tvNewSInfo.getBackground() == null) {
				tvNewSInfo = tvSInfo;
				tvNewQty = tvQty;

				tvNewSInfo.setBackgroundColor(Color.GRAY);
				tvNewQty.setBackgroundColor(Color.GRAY);

				tvOldSInfo = tvNewSInfo;
				tvOldQty = tvNewQty;

			} else {
				// Rows are compared by identity of their quantity TextView.
				if (tvOldQty == tvQty) {
					tvOldQty.setBackgroundColor(Color.GRAY);
					tvOldSInfo.setBackgroundColor(Color.GRAY);
				} else {
					tvNewSInfo = tvSInfo;
					tvNewQty = tvQty;

					tvNewSInfo.setBackgroundColor(Color.GRAY);
					tvNewQty.setBackgroundColor(Color.GRAY);

					tvOldSInfo.setBackgroundColor(Color.WHITE);
					tvOldQty.setBackgroundColor(Color.WHITE);

					tvOldSInfo = tvNewSInfo;
					tvOldQty = tvNewQty;
				}
			}

			// Remembered for Delete, which removes this position.
			itemIndex = position;

		}

	}

	/**
	 * List of item numbers from the static strArrItemNo. When the activity has a visible
	 * R.id.details frame it runs in dual-pane mode and shows a PartsDetails for the checked row,
	 * restoring the checked position after re-creation.
	 */
	public static class TitlesFragment extends ListFragment {
		/**
		 * True when the details frame exists and is visible; decides whether taps show details in
		 * place.
		 */
		boolean mDualPane;
		/**
		 * Checked row, saved under "curChoice" and restored in onActivityCreated.
		 */
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(final Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Populate list with our static array of titles.

			if (strArrItemNo != null) {
				// strArrItemNo is set by getParts at the start of the activity's onCreate; when it
				// is null, no adapter is set.
				setListAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_activated_1,
						strArrItemNo));
			}

			// Check to see if we have a frame in which to embed the details
			// fragment directly in the containing UI.
			final View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = (detailsFrame != null)
					&& (detailsFrame.getVisibility() == View.VISIBLE);

			if (savedInstanceState != null) {

				// Restore last state for checked position.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

			if (mDualPane) {

				// In dual-pane mode, the list view highlights the selected
				// item.
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				// Shows the saved or first line at once, which also sets the line that Edit and
				// Delete act on.
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(final Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(final ListView l, final View v,
				final int position, final long id) {
			showDetails(position);
		}

		/**
		 * Helper function to show the details of a selected item in-place in
		 * the current UI when in dual-pane mode.
		 */
		void showDetails(final int index) {
			// Outside dual-pane mode only the position is recorded.
			mCurCheckPosition = index;

			if (mDualPane) {

				// We can display everything in-place with fragments, so update
				// the list to highlight the selected item and show the data.
				getListView().setItemChecked(index, true);

				// Check what fragment is currently shown, replace if needed.
				PartsDetails details = (PartsDetails) getFragmentManager()
						.findFragmentById(R.id.details);
				// A new fragment is made only when the shown index differs, so tapping the same
				// row again keeps the current fragment.
				if ((details == null) || (details.getShownIndex() != index)) {

					// Make new fragment to show this selection.
					details = PartsDetails.newInstance(index);

					// Execute a transaction, replacing any existing fragment
					// with this one inside the frame.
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
	 * These values match the codes PartsMasterBrowse switches on: 0 for all warehouses, 1 for
	 * local search and 2 for online search.
	 */
	private final int ALL_WHS = 0;
	private final int OFFLINE_PARTS_SEARCH = 1;
	private final int ONLINE_PARTS_SEARCH = 2;
	/**
	 * etPartsEquipCode Field.
	 */
	public static EditText etPartsEquipCode;
	/**
	 * Specifies the String Array for Item No details.
	 */
	private static String[] strArrItemNo;
	/**
	 * Specifies the String Array for Parts Item No details.
	 */
	private static String[] strArrPartsItemNo;
	/**
	 * Specifies the String Array for Extended Value Details.
	 */
	private static String[] strArrPartsExtended;
	/**
	 * Specifies the String Array for Price Value Details.
	 */
	private static String[] strArrPartsPrice;
	/**
	 * Specifies the String Array for Ordered Quantity Value Details.
	 */
	private static String[] strArrPartsOrdered;
	/**
	 * Specifies the String Array for Description Details.
	 */
	private static String[] strArrPartsDecr;
	/**
	 * Specifies the String Array for Warehouse Code Details.
	 */
	private static String[] strArrPartsWhs;
	/**
	 * Specifies the String Array for Sequence No Details.
	 */
	private static String[] strArrPartsSeqNo;
	/**
	 * Specifies the String Array for Line Number Details.
	 */
	private static String[] strArrPartsLineNo;
	/**
	 * Specifies the String Array for Quantity SOH Details.
	 */
	private static String[] strArrPartsQtySOH;
	/**
	 * Specifies the String Array for Equipment No Details.
	 */
	private static String[] strArrPartsEquip;
	/**
	 * Specifies the String Array for Memo Details.
	 */
	private static String[] strArrPartsMemo;
	/**
	 * Specifies the String Array for Purchase Code.
	 */
	private static String[] strArrPartsFrom;

	/**
	 * seqno of the line shown in the detail pane; Edit opens it and Delete soft-deletes it. Null
	 * until a detail view is created.
	 */
	private static String strArrPartsSeqEdit;

	/**
	 * Number of lines getParts loaded; detail views show data only when it is positive.
	 */
	private static int lengthParts = 0;

	/**
	 * Search row of the master browse dialog, bound by that dialog's setEditText.
	 */
	private LinearLayout llSearch;

	/**
	 * Specifies the EditText Item Number.
	 */
	private EditText etItemNo;

	/**
	 * Specifies the EditText Flat Rate.
	 */
	private EditText etFlatRate;

	/**
	 * Specifies the EditText Manufacturer Code.
	 */
	private EditText etMfg;

	/**
	 * Specifies the EditText Quantity Value.
	 */
	private EditText etQuantity;

	/**
	 * Specifies the EditText Extended Value.
	 */
	private EditText etExtended;

	/**
	 * Specifies the EditText Available Quantity Value.
	 */
	private EditText etAvailQuantity;

	/**
	 * Specifies the EditText Price Value.
	 */
	private EditText etPrice;

	/**
	 * Specifies the EditText Description.
	 */
	private EditText etDescription;

	/**
	 * Specifies the EditText for Notes.
	 */
	private EditText etNotes;

	/**
	 * Specifies the TextView SO, Footer, Total Number of Records, Slsp Name and
	 * Version.
	 */
	private TextView tvSO = null, tvFooterDate = null, tvTotalPart = null,
			tvSlspn = null, tvVersion = null;

	/**
	 * Specifies the TextView Data Base and Data Source.
	 */
	private TextView tvDataBase = null, tvDataSource = null, tvCopyRight = null;

	/**
	 * Specifies the Button Increment.
	 */
	private Button btnIncrement;

	/**
	 * Specifies the Button Decrement.
	 */
	private Button btnDecrement;

	/**
	 * Specifies the Button ALL Whs Code.
	 */
	private Button btnAllWhsDetails;

	/**
	 * Specifies the Button Refresh.
	 */
	private Button btnRefresh = null;

	/**
	 * Specifies the Button New.
	 */
	private Button btnNew = null;

	/**
	 * Specifies the Button Edit.
	 */
	private Button btnEdit = null;

	/**
	 * Specifies the Button Delete.
	 */
	private Button btnDelete = null;

	/**
	 * Specifies the Button Scan.
	 */
	private Button btnScan = null;

	/**
	 * Specifies the Button Ok Add.
	 */
	private Button btnOkAdd;

	/**
	 * Specifies the Button Clear.
	 */
	private Button btnClear;

	/**
	 * Specifies the Button Close.
	 */
	private Button btnClose;

	/**
	 * Specifies the ImageButton for Item No.
	 */
	private ImageButton ibtnItemBrowse;

	/**
	 * Specifies the ImageButton for Flat Rate.
	 */
	private ImageButton ibtnFlatRateBrowse;

	/**
	 * Specifies the ImageButton for Equip Code.
	 */
	private ImageButton ibtnEquipCodeBrowse;

	/**
	 * Specifies the ImageButton for Price.
	 */
	private ImageButton ibtnPriceBrowse;

	/**
	 * Specifies the Spinner for WareHouse Code.
	 */
	private Spinner sprWhsCode;

	/**
	 * Specifies the Progress Dialogs.
	 */
	private ProgressDialog progress = null, progressDialog = null;

	/**
	 * Specifies the Check Box Operations.
	 */
	private CheckBox cbOnlineSearch;

	/**
	 * Specifies the String Arrays for Master Item No and Sort Name.
	 */
	private String[] strArrPartsMasterItemNo, strArrPartsMasterSortName;
	/**
	 * Specifies the String Array for Master Item Description.
	 */
	private String[] strArrPartsMasterDescription;
	/**
	 * Specifies the String Array for Master Item Price.
	 */
	private String[] strArrPartsMasterPrice;
	/**
	 * Specifies the String Array for Master Item Quantity.
	 */
	private String[] strArrPartsMasterQty;
	/**
	 * Specifies the String Array for Master Item Manufacturer.
	 */
	private String[] strArrPartsMasterMfg;
	/**
	 * Specifies the number of Master Items.
	 */
	private int masterPartsLength = 0;
	/**
	 * Specifies the String Array for All Warehouse Item No.
	 */
	private String[] strArrAllWhsItemNo;
	/**
	 * Specifies the String Array for All Warehouse Sort Name.
	 */
	private String[] strArrAllWhsSortName;
	/**
	 * Specifies the String Array for All Warehouse Description.
	 */
	private String[] strArrAllWhsDescription;
	/**
	 * Specifies the String Array for All Warehouse Whs Code.
	 */
	private String[] strArrAllWhsWhsCode;
	/**
	 * Specifies the String Array for All Warehouse Qty.
	 */
	private String[] strArrAllWhsQty;
	/**
	 * Specifies the String Array for All Warehouse Manufacturer.
	 */
	private String[] strArrAllWhsMfg;
	/**
	 * Specifies the Document for XML Parser.
	 */
	private Document docSO;
	/**
	 * Specifies the InputStream for XML Parser.
	 */
	private InputStream streamWhs;
	/**
	 * Specifies the Warehouse Code.
	 */
	private String strWhsCode;
	/**
	 * Specifies the sequence number of the Item being edited.
	 */
	private String strMasterItemLineNo = "";

	/**
	 * Specifies whether Serial Info is Added or not.
	 */
	private boolean isSerialInfoAdded = false;

	/**
	 * Specifies the strSerialNoSet String Value.
	 */
	private String strSerialNoSet = "";

	/**
	 * Specifies the Item No. sent to the warehouse service.
	 */
	private String strItemNo = "";

	/**
	 * Specifies the lengthWhs integer Value.
	 */
	private int lengthWhs = 0;

	/**
	 * Specifies the quantity double Value.
	 */
	private double quantity;

	/**
	 * Specifies the dblTotal double Value.
	 */
	private double dblTotal;

	/**
	 * Specifies the dPrice double Value.
	 */
	private double dPrice;

	/**
	 * Calculates the total Extended amount and set the value to its EditText.
	 */
	private void calculateExtendedValue() {

		// Extended is price times quantity, formatted by Constants.getDecimalValues; price "12.50"
		// and quantity "4" give 50.0 before formatting. An empty quantity is first written back as
		// "0".
		if (etQuantity.getText().toString().equals("")) {
			etQuantity.setText("0");
		}
		dPrice = Double.parseDouble(etPrice.getText().toString());
		quantity = Double.parseDouble(etQuantity.getText().toString());
		dblTotal = dPrice * quantity;
		etExtended.setText(Constants.getDecimalValues(String.valueOf(dblTotal)));

	}

	/**
	 * This method is used to trim the String Value.
	 * 
	 * @param strValue
	 * @return
	 */
	public String trim(final String strValue) {

		// Drops a fractional part that parses to zero: "3.0" gives "3", "2.50" stays "2.50", and
		// "" or " " gives "0".
		String strDec;
		if (strValue.equals("") || strValue.equals(" ") || (strValue == null)) {
			return "0";
		} else if (strValue.indexOf('.') != -1) {
			strDec = strValue.substring(strValue.indexOf('.') + 1);

			if (Integer.parseInt(strDec) == 0) {
				return strValue.substring(0, strValue.indexOf('.'));
			}
		}

		return strValue;
	}

	/**
	 * This method determines the Hours Type
	 * 
	 * @param strType
	 * @return Regular or Overtime or Double
	 */
	private String getHrsType(final String strType) {
		// Maps r, o and d in either case to Regular, OverTime and Double; anything else becomes
		// "".
		if (strType.equalsIgnoreCase("r")) {
			return "Regular";
		} else if (strType.equalsIgnoreCase("o")) {
			return "OverTime";
		} else if (strType.equalsIgnoreCase("d")) {
			return "Double";
		} else {
			return "";
		}
	}

	/**
	 * This method searches the item online in the main warehouse.
	 * 
	 * @param itemNo
	 */
	private void getItemFromMainWarehouse(final String itemNo) {
		// Searches the main warehouse over HTTP on a worker thread while a progress dialog shows.
		// Results go into the master arrays and masterPartsLength, and the thread reports through
		// messageHandler: 4 opens the online results (PartsMasterBrowse code 2), 5 means no item,
		// and 3 means no connection or an I/O failure.
		streamWhs = null;
		docSO = null;
		// Copied to a field so the worker thread can read it.
		strItemNo = itemNo;
		try {

			progressDialog = ProgressDialog.show(this, "Processing",
					"Please Wait...");
			progressDialog.setIcon(R.drawable.logo);

			new Thread() {
				@Override
				public void run() {
					try {
						final Message msg = Message.obtain();
						NodeList nodeWhs;

						// When Login.isConnected returns false, code 3 is sent without a request.
						if (Login.isConnected()) {

							// Empties ItemFromAllWHS before the request.
							Constants.clearTableContents("ItemFromAllWHS");

							// The item number is URL-encoded as UTF-8, the technician code and PIN
							// are appended as given, and WhsCode is sent empty.
							final String myUrl = "http://" + Constants.strURL
									+ "/DBS.PPC/ServiceOrders.asmx/"
									+ "GetItemFromMainWarehouse?TechCode="
									+ Login.strTechCode
									+ "&TechPIN="
									+ Login.strTechPin
									+ "&strcolname=Itemno&strColvalue="
									+ URLEncoder.encode(strItemNo, "UTF-8") + "&WhsCode=";

							final HttpClient httpClient = new DefaultHttpClient();

							final HttpGet httpGet = new HttpGet(myUrl);
							final HttpResponse httpResponse = httpClient
									.execute(httpGet);

							final HttpEntity entity = httpResponse.getEntity();
							if (entity != null) {
								streamWhs = entity.getContent();
							}

							docSO = Login.getDocument(streamWhs);

							docSO.getDocumentElement().normalize();

							// Each Parts element becomes one row, with child names such as item-no
							// and mfg-code mapped to the master arrays.
							nodeWhs = docSO.getElementsByTagName("Parts");

							// The arrays are resized to the element count even when it is 0,
							// replacing any earlier local search results.
							masterPartsLength = nodeWhs.getLength();

							strArrPartsMasterItemNo = new String[masterPartsLength];
							strArrPartsMasterSortName = new String[masterPartsLength];
							strArrPartsMasterDescription = new String[masterPartsLength];
							strArrPartsMasterPrice = new String[masterPartsLength];
							strArrPartsMasterQty = new String[masterPartsLength];
							strArrPartsMasterMfg = new String[masterPartsLength];

							if (masterPartsLength > 0) {

								for (int i = 0; i < masterPartsLength; i++) {

									final Node fstNode = nodeWhs.item(i);

									strArrPartsMasterItemNo[i] = Login
											.getChild(fstNode, "item-no");
									strArrPartsMasterQty[i] = Login.getChild(
											fstNode, "Qtyonhand");
									strArrPartsMasterDescription[i] = Login
											.getChild(fstNode, "description");
									strArrPartsMasterSortName[i] = Login
											.getChild(fstNode, "sort-name");
									strArrPartsMasterPrice[i] = Login.getChild(
											fstNode, "price");
									strArrPartsMasterMfg[i] = Login.getChild(
											fstNode, "mfg-code");

								}
								msg.what = 4;
							} else {
								msg.what = 5;
							}
						} else {
							msg.what = 3;
						}
						// Sent from the worker thread; messageHandler handles it on the thread
						// that created the handler, where UI work is allowed.
						messageHandler.sendMessage(msg);
					} catch (final IOException e) {
						// An I/O failure in the encoding, the request or the stream handling is
						// reported as code 3.
						messageHandler.sendEmptyMessage(3);
					}
				}
			}.start();

		} catch (final Exception e) {
			System.out.println("allItemFromMainWareHouse():" + e.toString());
		} finally {
			try {
				if (streamWhs != null) {
					streamWhs.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (final IOException e) {
			}
		}
	}

	/**
	 * This method gets the item from all the warehouses.
	 * 
	 * @param itemNo
	 */
	private void allItemFromMainWareHouse(final String itemNo) {
		// Fetches the item's stock in every warehouse over HTTP on a worker thread and stores each
		// returned Parts element as a row of ItemFromAllWHS. It also sizes the all-warehouse
		// arrays that PartsMasterBrowse code 0 later fills from that table. It reports 1 to open
		// that browse, 2 when no element came back, and 3 on no connection or an I/O failure.
		streamWhs = null;
		docSO = null;
		strItemNo = itemNo;
		try {

			progressDialog = ProgressDialog.show(this, "Processing",
					"Please Wait...");
			progressDialog.setIcon(R.drawable.logo);

			new Thread() {
				@Override
				public void run() {
					try {
						final Message msg = Message.obtain();
						NodeList nodeWhs;

						if (Login.isConnected()) {

							Constants.clearTableContents("ItemFromAllWHS");

							final String myUrl = "http://" + Constants.strURL
									+ "/DBS.PPC/ServiceOrders.asmx/"
									+ "AllItemFromMainWarehouse?TechCode="
									+ Login.strTechCode
									+ "&TechPIN="
									+ Login.strTechPin + "&strItemno="
									+ URLEncoder.encode(strItemNo, "UTF-8");

							final HttpClient httpClient = new DefaultHttpClient();

							final HttpGet httpGet = new HttpGet(myUrl);
							final HttpResponse httpResponse = httpClient
									.execute(httpGet);

							final HttpEntity entity = httpResponse.getEntity();
							if (entity != null) {
								streamWhs = entity.getContent();
							}

							docSO = Login.getDocument(streamWhs);

							docSO.getDocumentElement().normalize();

							nodeWhs = docSO.getElementsByTagName("Parts");

							// lengthWhs and the arrays are set before any row is inserted, so a
							// later browse of this table never finds more rows than the arrays
							// hold.
							lengthWhs = nodeWhs.getLength();

							strArrAllWhsItemNo = new String[lengthWhs];
							strArrAllWhsSortName = new String[lengthWhs];
							strArrAllWhsDescription = new String[lengthWhs];
							strArrAllWhsWhsCode = new String[lengthWhs];
							strArrAllWhsQty = new String[lengthWhs];
							strArrAllWhsMfg = new String[lengthWhs];

							if (lengthWhs > 0) {

								// One ContentValues is reused and cleared after each insert, so no
								// value carries into the next row.
								final ContentValues valueWhs = new ContentValues();
								for (int i = 0; i < lengthWhs; i++) {

									final Node fstNode = nodeWhs.item(i);

									valueWhs.put("item_no", Login.getChild(
											fstNode, "item-no"));
									valueWhs.put("Whscode", Login.getChild(
											fstNode, "Whscode"));
									valueWhs.put("Qtyonhand", Login.getChild(
											fstNode, "Qtyonhand"));
									valueWhs.put("Cost", Login.getChild(fstNode,
											"Cost"));
									valueWhs.put("vendorcode", Login.getChild(
											fstNode, "vendorcode"));
									valueWhs.put("costmethod", Login
											.getChild(fstNode, "costmethod"));
									// The type child is turned into Regular, OverTime or Double by
									// getHrsType before it is stored.
									valueWhs.put("type",
											getHrsType(Login.getChild(fstNode,
													"type")));
									valueWhs.put("UomCode", Login.getChild(
											fstNode, "UomCode"));
									valueWhs.put("Prodgroup", Login.getChild(
											fstNode, "Prodgroup"));
									valueWhs.put("description", Login.getChild(
											fstNode, "description"));
									valueWhs.put("sort_name", Login.getChild(
											fstNode, "sort-name"));
									valueWhs.put("pricinggrp", Login.getChild(
											fstNode, "pricinggrp"));
									valueWhs.put("Priceuom", Login.getChild(
											fstNode, "Priceuom"));
									valueWhs.put("price", Login.getChild(fstNode,
											"price"));
									valueWhs.put("mfg_code", Login.getChild(
											fstNode, "mfg-code"));
									valueWhs.put("itemunit", Login.getChild(
											fstNode, "itemunit"));
									valueWhs.put("Billtype", Login.getChild(
											fstNode, "Billtype"));
									valueWhs.put("LstPrice", Login.getChild(
											fstNode, "LstPrice"));

									Constants.serviceDB.insert(
											"ItemFromAllWHS", null,
											valueWhs);
									valueWhs.clear();

								}
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 3;
						}
						messageHandler.sendMessage(msg);
					} catch (final IOException e) {
						messageHandler.sendEmptyMessage(3);
					}
				}
			}.start();

		} catch (final Exception e) {
			System.out.println("allItemFromMainWareHouse():" + e.toString());
		} finally {
			try {
				if (streamWhs != null) {
					streamWhs.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (final IOException e) {
			}
		}
	}

	/**
	 * This method checks whether the master item service is running.
	 * 
	 * @return true if service is alive else returns false
	 */
	public boolean checkMyServiceRunningOrNot() {
		// Scans the services ActivityManager reports and returns true on the first whose class
		// name equals the fixed name in the comparison, false when none does.
		boolean z;
		final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (final RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(
					"com.dss.app.MasterItemService")) {
				z = true;
				return z;
			}
		}
		z = false;
		return z;
	}

	/**
	 * This method returns the number of records in a table based on the table
	 * name.
	 * 
	 * @param tableName
	 * @param dbName
	 * @return num
	 */
	private long getNoRecords(final String tableName, final String dbName) {

		// Counts the rows of tableName in Constants.serviceDB; a SQLite error is printed and 0
		// returned, which the item browse reports as no items.
		long num = 0;
		try {
			num = DatabaseUtils.queryNumEntries(Constants.serviceDB,
					tableName);
		} catch (final SQLiteException sqe) {
			System.out.println("getNoRecords(): " + sqe.toString());
		}
		return num;
	}

	/**
	 * Handles the result of the refresh.
	 */
	private Handler messageHandlerRefresh = new Handler() {
		// Code 1 restarts the activity to show the refreshed lines and 2 reports no network; the
		// progress dialog opened by Refresh is dismissed in either case.
		@Override
		public void handleMessage(final Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				setPartsLists();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				break;
			}

			progress.dismiss();
		}
	};

	/**
	 * Handles the results of the warehouse item requests.
	 */
	private Handler messageHandler = new Handler() {
		// Code 1 opens the all-warehouse browse and 4 the online results, both keyed by the add
		// dialog's item number; 2, 3 and 5 show messages. progressDialog is dismissed for every
		// code, so each worker sends exactly one message per run.
		@Override
		public void handleMessage(final Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				new PartsMasterBrowse(Parts.this, etItemNo.getText().toString(), 0)
						.show();
				break;

			case 2:
				showDialog("No Whs Codes");
				break;

			case 3:
				showDialog("No Network Access Or Server Does not Respond");
				break;

			case 4:
				new PartsMasterBrowse(Parts.this, etItemNo.getText().toString(), 2)
						.show();
				break;

			case 5:
				showDialog("No Item");
				break;

			}

			progressDialog.dismiss();
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// getParts runs before setContentView, so the static line arrays are filled before any
		// view in the layout is built.
		super.onCreate(savedInstanceState);

		strArrItemNo = getParts();

		setContentView(R.layout.parts);

		getActionBar().setDisplayShowHomeEnabled(false);
		// With auto-rotation on, the screen turns freely; otherwise it stays in portrait or
		// landscape, turning only within that orientation.
		if (Constants.isAutoRotationScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);

		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		// The header shows an editing notice, the current order number, or nothing when no order
		// is current.
		tvSO.setText((Constants.isEditing) ? "Editing a Previous SO"
				: ((Constants.strCurrentWono.equals("")) ? "" : "Current SO: "
						+ Constants.strCurrentWono));

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);

		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");

		setButtons();

		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("© Northgate Software");
		tvCopyRight.setOnClickListener(this);

		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);

		tvTotalPart = (TextView) findViewById(R.id.tvTotalNumRecordParts);
		// Shows the count getParts just loaded.
		tvTotalPart.setText("Total number of records : " + lengthParts);

	}

	/**
	 * Refreshes the List by fetching the Items from the Database. It redirect
	 * to the same page i.e., Parts.
	 */
	private void setPartsLists() {

		// Reloads by finishing this activity and starting a new Parts, whose onCreate runs
		// getParts again; nothing on the old screen is carried over.
		finish();
		startActivity(new Intent(this, Parts.class));
	}

	/**
	 * Gets the Items details from the Database
	 * 
	 * @return strArrPartsItemNo.
	 */
	private String[] getParts() {
		// Loads every non-deleted Item row of the current order into the static parallel arrays,
		// sets lengthParts, and returns the item numbers for the title list. Purchase codes are
		// stored as display labels through getPurchaseCodeList.
		Cursor c = null;
		try {
			int i = 0;

			c = Constants.serviceDB.rawQuery("SELECT * FROM Item WHERE sono='"
					+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono
							: Constants.strCurrentWono)
					+ "' AND deleted='false'", null);
			if (c != null) {

				// All twelve arrays are sized to the cursor count so index i in each one belongs
				// to the same row.
				lengthParts = c.getCount();
				strArrPartsSeqNo = new String[lengthParts];
				strArrPartsLineNo = new String[lengthParts];
				strArrPartsItemNo = new String[lengthParts];
				strArrPartsOrdered = new String[lengthParts];
				strArrPartsDecr = new String[lengthParts];
				strArrPartsPrice = new String[lengthParts];
				strArrPartsExtended = new String[lengthParts];
				strArrPartsWhs = new String[lengthParts];
				strArrPartsQtySOH = new String[lengthParts];
				strArrPartsEquip = new String[lengthParts];
				strArrPartsMemo = new String[lengthParts];
				strArrPartsFrom = new String[lengthParts];

				if (c.moveToFirst()) {

					do {
						strArrPartsSeqNo[i] = c.getString(c
								.getColumnIndex("seqno"));
						strArrPartsLineNo[i] = c.getString(c
								.getColumnIndex("ilineno"));
						strArrPartsItemNo[i] = c.getString(c
								.getColumnIndex("ItemNo"));
						strArrPartsOrdered[i] = c.getString(c
								.getColumnIndex("Quantity"));
						strArrPartsDecr[i] = c.getString(c
								.getColumnIndex("ItemDesc"));
						strArrPartsPrice[i] = c.getString(c
								.getColumnIndex("Price"));
						strArrPartsExtended[i] = c.getString(c
								.getColumnIndex("Extended"));
						strArrPartsWhs[i] = c.getString(c
								.getColumnIndex("whscode"));
						strArrPartsQtySOH[i] = c.getString(c
								.getColumnIndex("qtySOH"));
						strArrPartsEquip[i] = c
								.getString(c.getColumnIndex("unitno"));
						strArrPartsMemo[i] = c.getString(c
								.getColumnIndex("memo"));
						strArrPartsFrom[i] = getPurchaseCodeList(c.getString(c
								.getColumnIndex("purchaseCode")));
						i = i + 1;
					} while (c.moveToNext());
				}
			}
		} catch (final Exception e) {
			System.out.println("getParts():" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return strArrPartsItemNo;
	}

	/**
	 * Determines The Purchase Code of the Item
	 * 
	 * @param pCode
	 * @return PO or Stock or Request
	 */
	private String getPurchaseCodeList(final String pCode) {
		// Display label for a stored code, ignoring case: V is PO, S is Stock, N is Request, and
		// anything else is "".
		if (pCode.equalsIgnoreCase("V")) {
			return "PO";
		} else {

			if (pCode.equalsIgnoreCase("S")) {
				return "Stock";
			} else {
				if (pCode.equalsIgnoreCase("N")) {
					return "Request";
				} else {
					return "";
				}
			}
		}

	}

	/**
	 * This method gets a particular value from the Item table based on the
	 * column name, condition column name and its value.
	 * 
	 * @param field
	 * @param conField
	 * @param conValue
	 * @return itemValue
	 */
	private String getItemDBValue(final String field, final String conField,
			final String conValue) {

		// Reads column field of the first Item row where conField equals conValue, and returns ""
		// when no row matches. Exceptions are not caught here, but the cursor is closed either
		// way.
		Cursor c = null;
		try {

			c = Constants.serviceDB.rawQuery(
					"SELECT " + field + " FROM Item WHERE "
							+ conField + "='" + conValue + "'", null);
			if ((c != null) && c.moveToFirst()) {

				return c.getString(c.getColumnIndex(field));
			}
		} finally {
			if ((c != null) && !c.isClosed()) {
				c.close();
			}
		}
		return "";

	}

	/**
	 * Delete a Particular Item from DB
	 * 
	 * @param lineNo
	 */
	private void deleteWOLineDB(final String lineNo) {
		// Soft delete: the row stays with deleted set to 'true', which getParts filters out.
		try {
			Constants.serviceDB.execSQL("UPDATE Item"
					+ " SET deleted='true' WHERE seqno='" + lineNo + "'");

		} catch (final SQLiteException sqe) {
			System.out.println("deleteWOLineDB(): " + sqe.toString());
		}

	}

	/**
	 * Sets Buttons.
	 */
	private void setButtons() {
		// Routes the main screen's Refresh, Add, Scan, Edit and Delete buttons to the activity's
		// onClick.
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		btnNew = (Button) findViewById(R.id.btnPartsAdd);
		btnNew.setOnClickListener(this);

		btnScan = (Button) findViewById(R.id.btnScan);
		btnScan.setOnClickListener(this);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);

	}

	/**
	 * This method is related to onClick button action.
	 */
	public void onClick(final View view) {

		final int buttonId = view.getId();
		switch (buttonId) {
		case R.id.btnRefresh:
			// The sync runs on a worker thread; messageHandlerRefresh reloads or reports when it
			// ends.
			progress = ProgressDialog.show(this, "Processing", "Please Wait...");
			progress.setIcon(R.drawable.logo);
			new Thread() {
				@Override
				public void run() {
					final Message msg = Message.obtain();
					// Refreshing leaves editing mode and clears the previous order's date.
					if (Constants.isEditing) {
						Constants.isEditing = false;
						Constants.strPreSODate = "";
					}
					if (Login.isConnected()) {
						new SyncData(2);
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					messageHandlerRefresh.sendMessage(msg);
				}
			}.start();
			break;

		case R.id.tvCopyright:
			// Sets the link target in Constants before opening the link screen, which reads it
			// from there.
			Constants.strLinkURL = "www.fieldware.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;

		case R.id.btnEdit:
			// Edit needs a line picked in the detail pane; with none picked the click does
			// nothing.
			if (strArrPartsSeqEdit != null) {
				new PartsAddUpdate(this, strArrPartsSeqEdit).show(); // Edit
			}
			break;

		case R.id.btnPartsAdd:
			final PartsAddUpdate addUpdate = new PartsAddUpdate(this);
			addUpdate.show(); // New Parts
			break;

		case R.id.btnDelete:

			// Log payload for a delete: the current order number and the line's seqno.
			final String strNotes = (Constants.strCurrentWono.equals("") ? Constants.strNextWono
					: Constants.strCurrentWono) + "|" + strArrPartsSeqEdit;

			if (strArrPartsSeqEdit != null) {
				final String strQty = getItemDBValue("Quantity", "seqno",
						strArrPartsSeqEdit);
				final String strQtySOH = getItemDBValue("qtySOH", "seqno",
						strArrPartsSeqEdit);

				final float qty = Float.parseFloat(strQty);
				final float qtySOH = Float.parseFloat(strQtySOH);

				// A line may be deleted only when its ordered and on-hand quantities both read as
				// zero; Quantity "0" with qtySOH "2" is refused.
				if ((qty == 0) && (qtySOH == 0)) {

					deleteWOLineDB(strArrPartsSeqEdit);
					Constants.updateTransactionLogDB("Item", "Delete",
							strNotes, "false");
					setPartsLists();
				} else {
					showDialog("Quantities are not zeroes");
				}
			}

			break;

		case R.id.btnScan:
			startActivity(new Intent(this, BarCodeScanner.class)); // Scan
			break;
		}
	}

	/**
	 * Check whether Equip Code is present in SO or Not
	 */
	private boolean isEquipSelected() {
		// Returns true when EquipmentDetails has at least one row for the current order, and false
		// when it has none or no cursor was returned.
		Cursor c = null;
		try {
			c = Constants.serviceDB.rawQuery(
					"SELECT EquipCode FROM EquipmentDetails"
							+ " WHERE sono='"
							+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono) + "'", null);
			if (c == null) {
				return false;
			} else if (!c.moveToFirst()) {
				return false;
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return true;
	}

	/**
	 * set Editable Fields
	 * 
	 * @param isEditable
	 */
	private void setEditableFields(final boolean isEditable) {

		// Passing false locks the item number and flat-rate inputs and makes their browse buttons
		// unclickable, so a picked item or rate is not changed; passing true unlocks them. The
		// fields belong to whichever add/edit dialog bound them last.
		etItemNo.setSingleLine(isEditable);
		etItemNo.setFocusable(isEditable);
		etItemNo.setFocusableInTouchMode(isEditable);
		ibtnItemBrowse.setClickable(isEditable);
		etFlatRate.setSingleLine(isEditable);
		etFlatRate.setFocusable(isEditable);
		etFlatRate.setFocusableInTouchMode(isEditable);
		ibtnFlatRateBrowse.setClickable(isEditable);

	}

	/**
	 * Sets the different menus into the Menu when opened.
	 * 
	 * @param menu
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// The Parts entry is always hidden on this screen; Quick Message shows only when
		// Login.isQuickMessage is set.
		new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage) {
			menu.findItem(R.id.QuickMessage).setVisible(false);
		}
		menu.findItem(R.id.Parts).setVisible(false);

		ChangeStatus.setMenuList(menu);

		// Returns the superclass's prepare result for this menu.
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Redirects to different classes for different menu items.
	 * 
	 * @param item
	 * @return false
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Parts, Labor and Equipments open only for an order of type WO. Payments also needs that,
		// and is refused while editing a previous order. The method always returns false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case R.id.TodaysSchedule: // Go to Todays Schedule for the date
			// While editing a previous order, the schedule opens at that order's date; otherwise
			// it opens at the login's current date.
			startActivity("date", (Constants.isEditing) ? Constants.strPreSODate
					: Login.strCurrentDate, TodaysSchedule.class);
			break;

		case R.id.ChangeStatus: // Go to the next Activity to Change Status,
								// from menu bar
			nextActivity(ChangeStatus.class);
			break;

		case R.id.Register: // Go to the next Activity to Register, from menu
							// bar
			nextActivity(Register.class);
			break;

		case R.id.Parts: // Go to the next Activity to WO Parts, from menu
							// bar
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Parts.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;

		case R.id.Labor: // Go to the next Activity to WO Labor, from
							// menu bar
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Labor.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}

			break;

		case R.id.WorkNotes: // Go to Work Notes, from menu bar
			nextActivity(WorkNotes.class);
			break;

		case R.id.Payments: // Go to Payments, from menu bar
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

		case R.id.Questionnaires: // Go to Questionnaires, from menu bar
			nextActivity(Questionnaire.class);
			break;

		case R.id.Equipments: // Go to Equipments, from menu bar
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Equipments.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;

		case R.id.PODetails: // Go to PO Details, from menu bar
			startActivity("WO", (Constants.strCurrentWono.equals("")) ? Constants.strNextWono
					: Constants.strCurrentWono, PODetails.class);
			break;

		case R.id.Contacts: // Go to Contacts, from menu bar
			nextActivity(Contacts.class);

			break;

		case R.id.History: // Go to History, from menu bar
			final Intent intent1 = new Intent(this, History.class);
			final Bundle b1 = new Bundle();
			b1.putBoolean("bool", true);
			intent1.putExtras(b1);
			startActivity(intent1);

			break;

		case R.id.FileRoom: // Go to File Room, from menu bar
			nextActivity(FileRoom.class);
			break;

		case R.id.ServiceLog: // Go to the next Activity to Service Log, from
								// menu bar
			startActivity("date", Login.strCurrentDate, ServiceLog.class);
			break;

		case R.id.TechTimeSheet: // Go to the next Activity to Tech Time
									// Sheet, from menu bar
			nextActivity(TechTimeSheet.class);
			break;

		case R.id.CustomerLookup: // Go to Customer Lookup, from menu bar
			nextActivity(CustomerLookup.class);
			break;

		case R.id.TransactionLog: // Go to Transaction Log, from menu bar
			nextActivity(TransactionLog.class);

			break;

		case R.id.QuickMessage:

			showDialog("Under Construction");

			break;

		case R.id.LogOff: // Go back to Login, from menu bar
			nextActivity(Login.class);
			break;
		}

		return false;
	}

	/**
	 * Transfers to Different Activities.
	 * 
	 * @param activity
	 */
	private void nextActivity(final java.lang.Class<?> activity) {

		// Starts the given activity with no extras.
		Intent intent;
		intent = new Intent(this, activity);
		startActivity(intent);
	}

	/**
	 * This method performs Start Activity Action
	 * 
	 * @param strKey
	 * @param strValue
	 * @param activity
	 */
	private void startActivity(final String strKey, final String strValue,
			final java.lang.Class<?> activity) {

		// Starts the given activity with one string extra stored under strKey.
		Intent intent;
		intent = new Intent(this, activity);
		final Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);

	}

	/**
	 * This method displays the Dialog Box on the screen with the input text and
	 * a button "Ok" to close.
	 * 
	 * @param msg
	 *            Display Message
	 */
	private void showDialog(final String msg) {

		// Message box with a single Ok button that only closes it; the activity and every inner
		// dialog use it for notices.
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Fieldware");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {

					}
				});
		alertbox.show();
	}

}// end of Parts Class
