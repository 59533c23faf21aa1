/*
 * Holds app-wide mutable state, such as the current and next work order numbers, URLs and flags,
 * along with the shared SQLite handle serviceDB and static helpers that reformat time, decimal and
 * date strings or read and write tables through that handle. serviceDB must be assigned before any
 * database helper runs. The query helpers catch failures, print them and return an empty string or
 * false, closing their cursors in finally. Helpers that need the current work order use
 * strCurrentWono and fall back to strNextWono when it is empty.
 */
package com.lorsatix.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class Constants
{
	public static final String MAIN_DB_NAME = "MobileDB.db";
	public static final String RELEASE_DATE = "Released: 04/24/2012";
	public static final String COPYRIGHT = "©" + " Acme Systems"
			+ " Co.";

	public static String strURL = "";
	public static String strVersion = "";
	public static String strCurrentWono = "";
	public static String strRealCurrWono = "";
	public static String strNextWono = "";
	public static String strCurrentSOStatus = "";
	public static String strCurrentWOType = "";
	public static String strPreSODate = "";
	public static String strLinkURL = "";
	public static String strDataSource = "";
	public static String strDataBase = "";
	public static String strScreenOrientation = "";
	public static String strAppType = "";
	public static String strAPKURL = "";
	public static int versionCode = 0;
	public static boolean isEditing = false;
	public static boolean isAutoRotationScreen = true;

	/**
	 * Shared by every database helper below, which never opens or closes it.
	 */
	public static SQLiteDatabase serviceDB = null;

	/** Method is used to get difference of 2 times */
	public static String getDifference(String strValue1, String strValue2)
	{
		// Inputs are hours.minutes strings; each must be non-null and contain a '.' once past the
		// blank checks, which return "".
		String valReturn = "";
		if (!(strValue1.equals(" ") || strValue2.equals(" ")))
		{
			if (!(strValue1.equals("") || strValue2.equals("")))
			{
				// Calculate mins of starting
				double strTemp1 = Double.parseDouble(strValue1.substring(0,
						strValue1.indexOf('.')));
				strTemp1 = strTemp1 * 60;
				double strDec1 = Double.parseDouble(strValue1
						.substring(strValue1.indexOf('.') + 1));

				strTemp1 = strTemp1 + strDec1;
				// Calculate mins of ending
				double strTemp2 = Double.parseDouble(strValue2.substring(0,
						strValue2.indexOf('.')));
				strTemp2 = strTemp2 * 60;
				double strDec2 = Double.parseDouble(strValue2
						.substring(strValue2.indexOf('.') + 1));

				strTemp2 = strTemp2 + strDec2;

				// Example: "9.15" and "11.05" give 555 and 665 minutes, a difference of 110, so 1
				// hour and 50 minutes and a result of "1.50".
				int strHrs = (int) ((strTemp2 - strTemp1) / 60);
				int strMin = (int) ((strTemp2 - strTemp1) % 60); // now we get
				// time back

				if (strHrs < 0)
				{
					// Taking absolute values makes the argument order irrelevant, so 11.05 to 9.15
					// also yields "1.50".
					strHrs = strHrs * -1;
				}

				if (strMin < 0)
				{
					strMin = strMin * -1;
				}

				// Pads single-digit minutes so that 1 hour 5 minutes becomes "1.05", not "1.5".
				if (String.valueOf(strMin).length() == 1)
				{
					valReturn = String.valueOf(strHrs) + ".0"
							+ String.valueOf(strMin);
				}
				else
				{
					valReturn = String.valueOf(strHrs) + "."
							+ String.valueOf(strMin);
				}
			}
		}
		return valReturn;
	}

	/** Method to get the value only 2 decimals */
	public static String getDecimalValues(String strValues)
	{
		// Pads or truncates to exactly two decimals without rounding: "3.4" becomes "3.40", "3."
		// becomes "3.00", "3.456" becomes "3.45" and "7" becomes "7.00"; null, "" and " " all give
		// "0.00".
		if (strValues != null)
		{
			if (!strValues.equals(""))
			{
				if (!strValues.equals(" "))
				{
					if (strValues.indexOf('.') != -1)
					{
						String strDec = strValues
								.substring(strValues.indexOf('.') + 1);
						if (strDec.length() == 0)
						{
							strValues = strValues + "00";
						}
						else if (strDec.length() == 1)
						{
							strValues = strValues + "0";
						}
						else if (strDec.length() == 2)
						{
							// no change
						}
						else
						{
							strValues = strValues.substring(0,
									strValues.indexOf('.') + 3);
						}
					}
					else
					{
						strValues = strValues + ".00";
					}
				}
				else
				{
					strValues = "0.00";
				}
			}
			else
			{
				strValues = "0.00";
			}
		}
		else
		{
			strValues = "0.00";
		}
		return strValues;
	}

	/** Method to delete the contents of the table */
	protected static void clearTableContents(String strTablename)
	{
		// Deletes every row but keeps the table; a SQLiteException is printed and swallowed, so
		// callers cannot tell whether it succeeded.
		try
		{
			serviceDB.execSQL("DELETE FROM " + strTablename);
		}
		catch (SQLiteException sqe)
		{
			System.out.println("clearTableContents(): " + sqe.toString());
		}
	}

	/**
	 * strField and strTable are concatenated into the SQL, so they must be real column and table
	 * names; only strValue is bound. Returns true when at least one row matches, and false on no
	 * match or any exception.
	 */
	public static boolean isExisting(String strValue, String strField,
			String strTable)
	{
		boolean bReturn = true;
		Cursor dbCursor = null;
		try
		{
			dbCursor = serviceDB.rawQuery("SELECT " + strField + " FROM "
					+ strTable + " WHERE " + strField + "=?",
					new String[]
					{ strValue });
			if (dbCursor != null)
			{
				if (dbCursor.moveToFirst())
				{
					bReturn = true;
				}
				else
				{
					bReturn = false;
				}
			}
			else
			{
				bReturn = false;
			}
		}
		catch (Exception e)
		{
			System.out.println("Eq.isExisting():" + e.toString());
			bReturn = false;
		}
		finally
		{
			if (dbCursor != null && !dbCursor.isClosed())
			{
				dbCursor.close();
			}
		}
		return bReturn;
	}

	/** Method to update the transaction log table */
	public static void updateTransactionLogDB(String transType,
			String transMode, String transData, String isUpdate)
	{
		// Appends one row to FieldServTransLog, filling the work order, salesperson, type, date
		// and user from the shared static state. An insert that fails without throwing is not
		// reported.
		try
		{

			ContentValues cvProduct = new ContentValues();
			cvProduct.put("Transtype", transType);
			cvProduct.put("TransMode", transMode);

			cvProduct
					.put("wono",
							Constants.strCurrentWono
									.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono);

			cvProduct.put("slspncode", Login.strSlspnCode);

			cvProduct.put("wotype", Constants.strCurrentWOType);
			cvProduct.put("Instdate", Login.strCurrentDate);
			cvProduct.put("userid", Login.strTechCode); // tech code
			cvProduct.put("TransData", transData);
			cvProduct.put("isUpdate", isUpdate);
			serviceDB.insert("FieldServTransLog", null, cvProduct);

		}
		catch (SQLException e)
		{
			System.out.println("Cnt:updateTransactionLogDB(Str,Str):"
					+ e.toString());
		}
	}

	// ******************** Get equip code of the current work order ********************
	public static String getEquipCode()
	{
		// Returns the equipment code only when exactly one EquipmentDetails row matches the work
		// order; zero or several matches give "".
		String strReturn = "";
		Cursor c = null;
		try
		{
			c = serviceDB
					.rawQuery(
							"SELECT EquipCode FROM EquipmentDetails WHERE sono=?",
							new String[]
							{ Constants.strCurrentWono.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono });
			if (c != null)
			{
				if (c.getCount() == 1)
				{
					if (c.moveToFirst())
					{
						strReturn = c.getString(c.getColumnIndex("EquipCode"));
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("getEquipCode():" + e.toString());
		}
		finally
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		return strReturn;
	}

	/**
	 * Reads strField from the first SoOrders row for strSono whose status is not 'COMPL'; a
	 * completed or missing order gives "".
	 */
	protected static String getField(String strField, String strSono)
	{
		String strReturn = "";
		Cursor c = null;
		try
		{
			c = serviceDB.rawQuery("SELECT " + strField
					+ " FROM SoOrders WHERE statuscall!='COMPL' AND SoNo=?",
					new String[]
					{ strSono });
			if (c != null)
			{
				if (c.moveToFirst())
				{
					strReturn = c.getString(c.getColumnIndex(strField));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("getField():" + e.toString());
		}
		finally
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		return strReturn;
	}

	/**
	 * Same lookup as getField but without the status filter, so completed orders are also found.
	 */
	protected static String getFieldSuspend(String strField, String strSono)
	{
		String strReturn = "";
		Cursor c = null;
		try
		{
			c = serviceDB.rawQuery("SELECT " + strField
					+ " FROM SoOrders WHERE SoNo=?", new String[]
			{ strSono });
			if (c != null)
			{
				if (c.moveToFirst())
				{
					strReturn = c.getString(c.getColumnIndex(strField));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("getField():" + e.toString());
		}
		finally
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		return strReturn;
	}

	/**
	 * Reads strField from the first SoDetails row for strSono, or "" when none exists or the query
	 * fails.
	 */
	protected static String getTermType(String strField, String strSono)
	{
		String strReturn = "";
		Cursor dbCursor = null;
		try
		{
			dbCursor = serviceDB.rawQuery("SELECT " + strField
					+ " FROM SoDetails WHERE SoNo=?", new String[]
			{ strSono });
			if (dbCursor != null)
			{
				if (dbCursor.moveToFirst())
				{
					strReturn = dbCursor.getString(dbCursor
							.getColumnIndex(strField));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("getTermType():" + e.toString());
		}
		finally
		{
			if (dbCursor != null && !dbCursor.isClosed())
			{
				dbCursor.close();
			}
		}
		return strReturn;
	}

	/**
	 * Reorders a year-month-day string such as "2012-04-24" into "04/24/2012"; a string without
	 * '-' is returned unchanged, and blank input gives "".
	 */
	public static String getFormattedDate(String strDate)
	{
		if (!(strDate.equals(" ") || strDate.equals("")))
		{
			if (strDate != null)
			{
				if (strDate.indexOf('-') != -1)
				{
					String[] strDates = strDate.split("-");
					strDate = strDates[1] + "/" + strDates[2] + "/"
							+ strDates[0];
				}
			}
			else
			{
				strDate = "";
			}
		}
		else
		{
			strDate = "";
		}
		return strDate;
	}

	/**
	 * Turns hours.minutes into hours plus hundredths: "8.30" becomes "8.50" and "8.45" becomes
	 * "8.75"; input without '.' gives "".
	 */
	public static String getFormattedTime(String strTime)
	{
		String strReturn = "";
		if (!(strTime.equals("") || strTime.equals(" ")))
		{
			if (strTime != null)
			{
				if (strTime.indexOf('.') != -1)
				{

					String strHrs = strTime.substring(0, strTime.indexOf('.'));

					String strMin = strTime
							.substring(strTime.indexOf('.') + 1);

					// Integer division truncates, so "8.10" gives 1000/60 = 16 and therefore
					// "8.16".
					long percent = 100 * Long.parseLong(strMin) / 60; // converting
					// mins
					// to
					// decimals

					String strRet = String.valueOf(percent);
					// Zero-pads the fraction so that 3 minutes, which is 5 hundredths, becomes
					// "8.05" rather than "8.5".
					if (strRet.length() == 1)
					{
						strRet = "0" + strRet;
					}

					strReturn = strHrs + "." + strRet;
				}
			}
		}
		return strReturn;
	}

}
