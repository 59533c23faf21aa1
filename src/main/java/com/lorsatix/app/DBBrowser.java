/*
 * Lists the tables of the shared SQLite database in a spinner and shows the chosen table as a grid
 * of text cells, 50 rows per page, with an optional prefix search on its second column. onCreate
 * fills the spinner through setTableNames, and each selection resets paging and calls setTables,
 * which builds the header row with setFieldNames, counts the rows and loads one page with
 * setFieldsValues. onClick moves startRow in steps of 50 and rebuilds through setTables or
 * setSearchedTables, as isSearchedValues decides. The column-name arrays written by setFieldNames
 * are read by the value loaders, so every rebuild calls setFieldNames first.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This Class is used to retrieve the Tables and its values from the SQLite database. 
 */

public final class DBBrowser extends Activity implements
		View.OnClickListener {
	private Button btnSearch = null, btnNext = null, btnPrevious = null,
			btnClose = null;
	/**
	 * startRow is the offset of the first row on the current page; rowLength and rowLengthSearch
	 * hold the full and the filtered row counts, and colLength is the column count of the table on
	 * screen.
	 */
	private int startRow = 0, rowLength = 0, rowLengthSearch = 0, colLength = 0;
	/**
	 * strArrFieldNames is a 100-slot buffer overwritten from index 0 on each header build;
	 * strArrFields is its trimmed copy, where index 0 orders and counts rows and index 1 is the
	 * search column.
	 */
	private String[] strArrFieldNames = new String[100], strArrFields;
	private String selectedTable = "";
	private LinearLayout llButtons;
	private LinearLayout llSearch;
	private TableRow trFieldNames;
	private TextView[] tvFieldNames;
	private TableRow[] trFieldValues;

	private TableLayout tlFieldValues;
	private TableRow.LayoutParams layoutParam;
	private TextView[][] tvFieldValues;
	private TextView tvNumRecords;
	private Spinner sprCompleteStatus = null;
	private EditText etSearch = null;

	/**
	 * Table names backing the spinner, filled once by setTableNames.
	 */
	private final ArrayList<String> dirArray = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqlite_database);
		tvFieldNames = new TextView[70];
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		llButtons = (LinearLayout) findViewById(R.id.llButtons);
		llSearch = (LinearLayout) findViewById(R.id.llFind);

		tlFieldValues = (TableLayout) findViewById(R.id.tl1);

		trFieldNames = (TableRow) findViewById(R.id.tableRow1);
		tvNumRecords = (TextView) findViewById(R.id.tvNumRecord);
		sprCompleteStatus = (Spinner) findViewById(R.id.sprCompleteStatus);
		
		etSearch = (EditText) findViewById(R.id.etFind);

		layoutParam = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);

		// setting margin
		layoutParam.rightMargin = 1;
		layoutParam.bottomMargin = 1;
		
		// Runs before the adapter is built, so the spinner already has the names when it is first
		// drawn.
		setTableNames("MobileDB.db");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				DBBrowser.this, android.R.layout.simple_spinner_item,
				dirArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
		sprCompleteStatus.setAdapter(adapter);
		sprCompleteStatus
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Each table choice starts over at row 0 in plain listing mode; the
						// spinner also reports its initial selection, so the first table loads
						// when the screen opens.
						startRow = 0;
						isSearchedValues = false;
						etSearch.setText("");
						btnPrevious.setVisibility(View.INVISIBLE);
						btnNext.setVisibility(View.VISIBLE);
						
						// setFieldNames re-adds trFieldNames to tlFieldValues, so it must first be
						// detached from the table (Android rejects adding a view that already has
						// a parent), and its old header cells must be cleared so they are not
						// duplicated.
						tlFieldValues.removeAllViews();
						trFieldNames.removeAllViews();
						
						selectedTable = sprCompleteStatus.getItemAtPosition(
								position).toString();
						setTables(selectedTable, "MobileDB.db");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void setTableNames(String strDataBaseName) {

		Cursor cursor = null;

		try {

			// Reads table names from sqlite_master; on an SQLiteException the error is printed and
			// any names gathered so far stay in the list.
			cursor = Constants.serviceDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			
			while (cursor.moveToNext()) {

				String str = cursor.getString(0);
				// android_metadata is skipped, so only the application's own tables are offered.
				if (!str.equals("android_metadata"))
					dirArray.add(str);

			}

		} catch (SQLiteException sqle) {
			System.out.println("tableNames : " + sqle.toString());

		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	private void setTables(String tableName, String strDBName) {

		// A null result means the column query failed or found no columns, and then nothing below
		// runs.
		strArrFields = setFieldNames(tableName, strDBName);

		if (strArrFields != null) {

			colLength = strArrFields.length;
			// The second column is the search column and its name becomes the hint (the first
			// column's name when the table has only one). The first
			// column sets the sort order and is used to count rows.
			etSearch.setHint(strArrFields[Math.min(1, colLength - 1)]);
			// Rows are counted by selecting only the first column and taking the cursor's count.
			rowLength = getRowlength(tableName, strArrFields[0], strDBName);
			// With 120 rows both the search bar and the paging bar are shown; with 30 rows both
			// are hidden and all rows fit on the single page.
			if (rowLength > 50) {
				llSearch.setVisibility(View.VISIBLE);
				llButtons.setVisibility(View.VISIBLE);
			} else {
				llButtons.setVisibility(View.GONE);
				llSearch.setVisibility(View.GONE);
			}
			tvNumRecords.setText("Total Number Of Records : " + rowLength);
			setFieldsValues(tableName, strDBName, strArrFields[0], startRow, 50);

		}

	}

	// This function is used to set the table field names
	private String[] setFieldNames(String tableName, String strDBName) {

		Cursor curCurr = null;
		int k = 0;

		String[] strNames = null;

		try {

			curCurr = Constants.serviceDB.rawQuery("PRAGMA table_info("
					+ tableName + ")", null);

			if (curCurr != null) {

				if (curCurr.moveToFirst()) {

					// loop over cursor and build a header cell for each column
					do {

						// Besides collecting the names, each column gets a header cell added to
						// trFieldNames.
						strArrFieldNames[k] = curCurr.getString(1);
						tvFieldNames[k] = new TextView(DBBrowser.this);
						tvFieldNames[k].setPadding(8, 8, 8, 8);
						tvFieldNames[k].setText(strArrFieldNames[k]);
						tvFieldNames[k].setBackgroundResource(R.drawable.titlebar);
						tvFieldNames[k].setTextColor(Color.WHITE);
						tvFieldNames[k].setGravity(Gravity.CENTER);
						tvFieldNames[k].setHeight(42);
						tvFieldNames[k].setSingleLine(true);
						tvFieldNames[k].setTypeface(Typeface.SERIF,Typeface.BOLD);
						trFieldNames.addView(tvFieldNames[k]);
						k++;

					} while (curCurr.moveToNext());

					// The header row goes in as the first child of tlFieldValues, so the value
					// rows appended later sit below it.
					tlFieldValues.addView(trFieldNames);
				}

				// Copies the k names into an exactly sized array; with no columns or on an
				// SQLiteException the method returns null.
				if (k > 0) {
					strNames = new String[k];
					for (int i = 0; i < strNames.length; i++) {
						strNames[i] = strArrFieldNames[i];
					}
					return strNames;
				}
				return strNames;
			}

		} catch (SQLiteException sqle) {
			System.out.println("getFieldName():" + sqle.toString());
		} finally {

			if (curCurr != null && !curCurr.isClosed())
				curCurr.close();
		}

		return strNames;

	}

	// This function is used to get total length of rows
	private int getRowlength(String tableName, String fieldName, String strDBName) {

		Cursor curCurr = null;

		try {

			curCurr = Constants.serviceDB.rawQuery("SELECT " + fieldName + " FROM "
					+ tableName, null);

			// getCount runs the query; an SQLiteException is printed and 0 is returned.
			if (curCurr == null) {

				return 0;
			} else {

				return curCurr.getCount();

			}

		} catch (SQLiteException sqle) {
			System.out.println("getRawlength():" + sqle.toString());
		} finally {

			if (curCurr != null && !curCurr.isClosed())
				curCurr.close();
		}

		return 0;

	}

	// This function is used to set the values for correspending field in the
	// table
	private void setFieldsValues(String tableName, String strDBName,
			String strValue, int startedRow, int limitedRow) {

		int i = 0;
		Cursor curCurr = null;

		// Sized to the whole row count, although only one page of at most limitedRow rows is
		// filled.
		tvFieldValues = new TextView[rowLength][colLength];
		trFieldValues = new TableRow[rowLength];

		try {
			// SQLite reads LIMIT a, b as offset a and count b: with startedRow 100 and limitedRow
			// 50, rows 101 to 150 in order of the first column are returned.
			curCurr = Constants.serviceDB.rawQuery("SELECT * FROM " + tableName
					+ " ORDER BY " + strValue + " LIMIT " + startedRow + ", "
					+ limitedRow, null);

			if (curCurr != null) {

				if (curCurr.moveToFirst()) {

					do {

						trFieldValues[i] = new TableRow(DBBrowser.this);
						trFieldValues[i].setLayoutParams(layoutParam);

						for (int j = 0; j < colLength; j++) {

							tvFieldValues[i][j] = new TextView(DBBrowser.this);
							tvFieldValues[i][j].setPadding(8, 8, 8, 8);
							// Cells are read by column name in header order, so each value lines
							// up under its header cell.
							String strValues = curCurr.getString(curCurr
									.getColumnIndex(strArrFieldNames[j]));
							// A null or empty value is shown as a single space.
							if (strValues != null) {
								if (strValues.equals("")) {
									strValues = " ";
								}

							} else {
								strValues = " ";
							}

							tvFieldValues[i][j].setText(strValues);
							tvFieldValues[i][j].setBackgroundColor(Color.WHITE);
							tvFieldValues[i][j].setLayoutParams(layoutParam);
							tvFieldValues[i][j].setTextColor(Color.BLACK);
							tvFieldValues[i][j].setGravity(Gravity.LEFT);
							tvFieldValues[i][j].setSingleLine(true);
							tvFieldValues[i][j].setTypeface(Typeface.SERIF,
									Typeface.BOLD);
							trFieldValues[i].addView(tvFieldValues[i][j]);

						}

						tlFieldValues.addView(trFieldValues[i]);
						i++;

					} while (curCurr.moveToNext());

				}

			}

		} catch (SQLiteException sqle) {
			System.out.println("setFields():" + sqle.toString());

		} finally {

			if (curCurr != null && !curCurr.isClosed())
				curCurr.close();
		}
	}

	

	private void setSearchedTables(String tableName, String strDBName) {

		strArrFields = setFieldNames(tableName, strDBName);

		if (strArrFields != null) {

			colLength = strArrFields.length;
			// The second column is both the filter and the hint shown in etSearch, while the first
			// column still sets the sort order.
			rowLengthSearch = getSearchedRowLength(tableName, strArrFields[1],
					strDBName, etSearch.getText().toString());
			// Only the paging bar follows the filtered count; the search bar keeps the visibility
			// setTables gave it.
			if (rowLengthSearch > 50) {
				llButtons.setVisibility(View.VISIBLE);
			} else {
				llButtons.setVisibility(View.GONE);
			}
			tvNumRecords.setText("Total Number Of Records : " + rowLengthSearch);
			setSearchedFieldValues(tableName, strDBName, strArrFields[1], etSearch.getText().toString(),
					strArrFields[0], startRow, 50);

		}

	}

	// This function is used to get total length of rows
	private int getSearchedRowLength(String tableName, String fieldName,
			String strDBName, String searchValue) {

		Cursor curCurr = null;

		try {

			// The text is bound as a parameter with % appended, making a prefix match: "ab"
			// becomes "ab%" and matches "abc" and "ab".
			curCurr = Constants.serviceDB.rawQuery("SELECT " + fieldName + " FROM "
					+ tableName + " WHERE " + fieldName + " LIKE ? ",
					new String[] { searchValue + "%" });

			if (curCurr == null) {

				return 0;
			} else {

				return curCurr.getCount();

			}

		} catch (SQLiteException sqle) {
			System.out.println("getRowLengthSearch():" + sqle.toString());
		} finally {

			if (curCurr != null && !curCurr.isClosed())
				curCurr.close();
		}

		return 0;

	}

	// This function is used to set the values for corresponding field in the
	// table for search
	private void setSearchedFieldValues(String tableName, String strDBName,
			String fieldName, String searchValue, String strValue,
			int startedRow, int limitedRow) {
		
		// Sized from the filtered count, with only one page filled as in setFieldsValues.
		tvFieldValues = new TextView[rowLengthSearch][colLength];
		trFieldValues = new TableRow[rowLengthSearch];
		Cursor cursor = null;

		try {
			int i = 0;
			// Same filter as the count query, with the page offset and size applied after sorting
			// by the first column.
			cursor = Constants.serviceDB.rawQuery("SELECT * FROM " + tableName
					+ " WHERE " + fieldName + " LIKE ? ORDER BY " + strValue
					+ " LIMIT " + startedRow + ", " + limitedRow,
					new String[] { searchValue + "%" });

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					do {

						trFieldValues[i] = new TableRow(DBBrowser.this);
						trFieldValues[i].setLayoutParams(layoutParam);

						for (int j = 0; j < colLength; j++) {

							tvFieldValues[i][j] = new TextView(DBBrowser.this);
							tvFieldValues[i][j].setPadding(8, 8, 8, 8);
							String strValues = cursor.getString(cursor
									.getColumnIndex(strArrFieldNames[j]));
							if (strValues != null) {
								if (strValues.equals("")) {
									strValues = " ";
								}

							} else {
								strValues = " ";
							}

							tvFieldValues[i][j].setText(strValues);
							tvFieldValues[i][j].setBackgroundColor(Color.WHITE);
							tvFieldValues[i][j].setLayoutParams(layoutParam);
							tvFieldValues[i][j].setTextColor(Color.BLACK);
							tvFieldValues[i][j].setGravity(Gravity.LEFT);
							tvFieldValues[i][j].setSingleLine(true);
							tvFieldValues[i][j].setTypeface(Typeface.SERIF,
									Typeface.BOLD);
							trFieldValues[i].addView(tvFieldValues[i][j]);

						}

						tlFieldValues.addView(trFieldValues[i]);

						i++;

					} while (cursor.moveToNext());

				}

			}

		} catch (SQLiteException sqle) {
			System.out.println("findValues():" + sqle.toString());

		} finally {

			if (cursor != null)
				cursor.close();
		}
	}


	/**
	 * Chooses whether Next and Previous rerun the search or the plain listing; set by a non-empty
	 * search and cleared by a new table choice.
	 */
	private boolean isSearchedValues = false;

	// Handles the paging, search and close buttons
	@Override
	public void onClick(View v) {

		// Every button clears the grid first, so each paging or search branch rebuilds header and
		// rows from scratch.
		tlFieldValues.removeAllViews();
		trFieldNames.removeAllViews();

		switch (v.getId()) {

		case R.id.btnNext:

			// With 120 rows, the first Next gives startRow 50 and keeps Next visible since 100 <
			// 120; the second gives 100, and 150 >= 120 hides Next, so the last page shows rows
			// 101 to 120.
			startRow = startRow + 50;

			if (isSearchedValues) {

				if (startRow >= 50)
					btnPrevious.setVisibility(View.VISIBLE);

				if ((startRow + 50) >= rowLengthSearch) {

					btnPrevious.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
				} else {
					btnNext.setVisibility(View.VISIBLE);
				}
				setSearchedTables(selectedTable, "MobileDB.db");

			} else {

				if (startRow >= 50)
					btnPrevious.setVisibility(View.VISIBLE);

				if ((startRow + 50) >= rowLength) {

					btnPrevious.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
				} else {
					btnNext.setVisibility(View.VISIBLE);
				}
				setTables(selectedTable,"MobileDB.db");
			}

			break;

		case R.id.btnPrevious:

			// From startRow 100 in 120 rows, Previous gives 50, which is below the count, so Next
			// reappears; again gives 0, which falls into the first branch and hides Previous.
			startRow = startRow - 50;

			if (isSearchedValues) {

				// Any offset under 50 is pulled back to 0, so the first page always starts at row
				// 0.
				if ((startRow) < 50) {
					startRow = 0;
					btnNext.setVisibility(View.VISIBLE);
					
					btnPrevious.setVisibility(View.INVISIBLE);

				} else if (startRow < rowLengthSearch) {

					btnNext.setVisibility(View.VISIBLE);

				} else {
					
					btnPrevious.setVisibility(View.VISIBLE);
				}

				setSearchedTables(selectedTable, "MobileDB.db");

			} else {

				if ((startRow) < 50) {
					startRow = 0;
					btnNext.setVisibility(View.VISIBLE);
					
					btnPrevious.setVisibility(View.INVISIBLE);

				} else if (startRow <rowLength) {

					btnNext.setVisibility(View.VISIBLE);

				} else {
					
					btnPrevious.setVisibility(View.VISIBLE);
				}

				setTables(selectedTable,"MobileDB.db");
			}

			break;

		case R.id.btnClose:
			finish();
			break;

		case R.id.btnSearch:

			// An empty search leaves the grid cleared, hides paging, shows a zero count and names
			// the search column in the message.
			if (etSearch.getText().toString().equals("")) {
				llButtons.setVisibility(View.GONE);
				tvNumRecords.setText("Total Number Of Records : " + 0);
				showDialog("Please Enter Valid " + strArrFields[1]);

			} else {

				btnPrevious.setVisibility(View.INVISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				startRow = 0;
				isSearchedValues = true;
				setSearchedTables(selectedTable,"MobileDB.db");
			}

			break;

		}

	}
	
	/**
	 * Shows a one-button alert; its button only closes the dialog.
	 */
	private void showDialog(String msg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(DBBrowser.this);
		// set the message to display
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme Mobile");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface arg0,
						final int arg1) {

				}
		});
		alertbox.show();
	}
		
}
