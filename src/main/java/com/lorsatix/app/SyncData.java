/*
 * Sends the technician's queued offline changes to the dispatch web services, then pulls the
 * current work orders and their details back into the local SQLite tables. The constructor drives
 * the whole run: for any class type other than NONE it first replays every pending
 * FieldServTransLog row through syncAllData, which picks one POST method per row by Transtype and
 * TransMode. It then refreshes orders, activity log, items, equipment, timelines, contacts or
 * S2000 work-order items, depending on the class type and Constants.strAppType. Most network
 * methods reset and then close the shared streamSO/docSO or streamCSS/docCSS fields, so calls on
 * one instance must not overlap. Every response is read as XML through Login.getDocument and
 * Login.getChild, and failures are printed and turned into false or an empty string.
 */
package com.lorsatix.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All work happens inside the constructor. The fields below are only scratch space for the request
 * that is running at the moment, and the real state lives in Constants, Login and the SQLite
 * database.
 */
public final class SyncData {
	/**
	 * Passing NONE skips the upload of pending transactions and also matches no case in the
	 * switch, so the constructor does nothing at all.
	 */
	private final int NONE = -1;
	/**
	 * CHANGE_STATUS reloads the order list and, outside S2000, the activity log. It does not fetch
	 * per-order details.
	 */
	private final int CHANGE_STATUS = 1;
	/**
	 * REFRESH_ALL does everything CHANGE_STATUS does and then loads the details of the current or
	 * next order: WO items for S2000, or parts, equipment, timelines and contacts for WO-type
	 * orders.
	 */
	private final int REFRESH_ALL = 2;
	/**
	 * REGISTRY reloads only the S2000 work-order items. It relies on strCurrentWono and
	 * strNextWono already being set by an earlier refresh.
	 */
	private final int REGISTRY = 3;

	/**
	 * The response stream of the call now running against the order services. Each user sets it to
	 * null first and closes it in its finally block, so a stale stream from a previous call is
	 * never closed twice.
	 */
	private InputStream streamSO;
	/**
	 * The parsed DOM of the current response. It is set to null in finally blocks so the tree can
	 * be garbage-collected between calls.
	 */
	private Document docSO;
	/**
	 * The stream and document pair used by the detail and contact fetches. It is kept apart from
	 * streamSO/docSO, but it follows the same reset-then-close rule.
	 */
	private InputStream streamCSS;
	private Document docCSS;
	/**
	 * The last HttpResponse, set by some of the POST and GET methods. Several methods declare a
	 * local response that shadows this field and leave the field as it was.
	 */
	private HttpResponse response;

	/**
	 * classType must be one of the constants above. Any other value still triggers syncAllData but
	 * then matches no case, so only the upload happens.
	 */
	public SyncData(int classType) {
		// Pending local edits are pushed before anything is downloaded. The refresh below clears
		// and rebuilds tables such as SoOrders, and doing the upload first means the server copy
		// it reloads already contains those edits.
		if (classType != NONE) {
			syncAllData();
		}
		// The order inside each case matters. The order list must be rebuilt before the current
		// and next work order numbers are read from SoOrders, and those numbers must be set before
		// the detail fetches that take them as arguments.
		switch (classType) {
		case CHANGE_STATUS:
			// Brings Login.strCurrentDate up to today before it is used as the schedule date of
			// the order request on the next line.
			checkDate();
			getTechServiceOrderDetails(Login.strCurrentDate);
			// getStrCurrentWono reads the SoOrders table that getTechServiceOrderDetails has just
			// cleared and refilled. Calling it earlier would return an order number from the
			// previous day's data.
			Constants.strCurrentWono = getStrCurrentWono();
			if (!Constants.strAppType.equals("S2000")) {
				// S2000 Not included Activity Log Refresh.
				refreshServiceLog();
			}
			break;
		case REFRESH_ALL:

			checkDate();
			// Leaving edit mode makes the detail fetch below use Login.strCurrentDate instead of
			// strPreSODate. It also lets that fetch run the updateItemDB/clearItemDB pass that
			// removes stale items.
			if (Constants.isEditing) {
				Constants.isEditing = false;
				Constants.strPreSODate = "";
			}
			getTechServiceOrderDetails(Login.strCurrentDate);
			// The current order is one already TRAVELING, STARTED or DONE. The next order is the
			// first ACKNOWLEDGE order, or failing that the first undispatched order not yet in
			// progress. Either value is "" when no row qualifies.
			Constants.strCurrentWono = getStrCurrentWono();
			Constants.strNextWono = getStrNextWono();
			if (Constants.strAppType.equals("S2000")) {
				// Falls back to the next order when nothing is in progress. For example, current
				// "" and next "W2" loads the items of W2. When both are "" getWOItems returns at
				// once.
				if (Constants.strCurrentWono.equals("")) {
					getWOItems(Constants.strNextWono);
				} else {
					getWOItems(Constants.strCurrentWono);
				}

			}
			else {
				// S2000 Not included Activity Log Refresh.
				refreshServiceLog();

				// Looks up the wotype column for the order that the detail fetches below will use.
				// The current order is preferred, and the next order is used when the current one
				// is empty.
				Constants.strCurrentWOType = Constants.getField("wotype", Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono);
				// Only work orders of type WO load parts, equipment, contacts and timelines. For
				// any other type the tables keep whatever the last WO refresh left in them.
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
					if (Constants.strCurrentWono.equals("")) {
						getServiceOrderPartsEquipmentTimelineDetails(Constants.strNextWono);
						getCustomerEquipments(Constants.strNextWono);
						getContacts(Constants.strNextWono);
					} else {
						getServiceOrderPartsEquipmentTimelineDetails(Constants.strCurrentWono);
						getCustomerEquipments(Constants.strCurrentWono);
						getContacts(Constants.strCurrentWono);
					}
				}
			}
			break;
		case REGISTRY:
			// No sync-side refresh of orders happens on this path. The order numbers come straight
			// from the static fields, so a stale value leads to items for a stale order.
			if (Constants.strCurrentWono.equals("")) {
				getWOItems(Constants.strNextWono);
			} else {
				getWOItems(Constants.strCurrentWono);
			}
			break;
		}

	}

	/**
	 * Walks every FieldServTransLog row still flagged isUpdate='false' and calls the web service
	 * that matches its Transtype and TransMode. A row is flagged 'true' only after its call
	 * reports success, so failed rows stay pending and are sent again on the next sync. TransData
	 * is a '|'-separated list whose positions differ for each type and mode.
	 */
	private boolean syncAllData() {

		Cursor c = null;
		// strLineNo and strLineTempNo live outside the loop so they carry across rows. An Add of a
		// time line in this pass leaves its temporary and server line numbers behind for a later
		// edit row of the same line.
		String strTransType = "", strWoNo = "", strTransMode = "", strDate = "";
		String strData = "";
		String[] notes;
		String strPartLineNo = "", strLineNo = "", strLineTempNo = "";
		int sync = 0;
		try {
			// Pending transactions not yet sent to the server.
			c = Constants.serviceDB.rawQuery(
					"SELECT Transid, Transtype, TransMode, wono, TransData, Instdate FROM FieldServTransLog WHERE isUpdate='false'", null);
			// An empty queue, or a null cursor, ends the sync at once. In that case the cursor is
			// closed by the finally block.
			if (c == null || !c.moveToFirst()) {
				return false;
			}
			do {
				sync = c.getInt(c.getColumnIndex("Transid"));
				strTransType = c.getString(c.getColumnIndex("Transtype"));
				strTransMode = c.getString(c.getColumnIndex("TransMode"));
				strDate = c.getString(c.getColumnIndex("Instdate"));
				strWoNo = c.getString(c.getColumnIndex("wono"));
				strData = c.getString(c.getColumnIndex("TransData"));
				// The -1 limit keeps trailing empty fields so every positional index stays valid.
				// For example, "A|B||" becomes four elements A, B, "", "", while limit 0 would
				// drop the last two and leave only two.
				notes = (strData.split("\\|", -1));

				if (strTransType.equalsIgnoreCase("SO")) {
					// Notify || Acknowledge
					if (strTransMode.equalsIgnoreCase("ACKNOWLEDGE")
							|| strTransMode.equalsIgnoreCase("NOTIFY")) {
						// Argument mapping: notes[0] is the work order, notes[2] the line number,
						// notes[3] the app type and notes[1] the status type, and the raw
						// TransData is also sent as data. The row is flagged only when both this
						// call and createSoLog succeed. If the log call fails, both calls are
						// repeated on the next sync.
						if (updateScheduleStatus(notes[0], notes[2], notes[3],
								notes[1], strData) == true) {
							if (createSoLog(notes[0], notes[1]) == true) {
								// This flag matches on the work order taken from TransData
								// (notes[0]), Transid and Instdate. The other branches use the
								// wono column instead.
								Constants.serviceDB
										.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
												new Object[] { sync, notes[0], strDate });
							}
						}
					} else if (strTransMode.equalsIgnoreCase("DONE")) {
						// DONE sends the time from notes[0] and the order type from notes[2]. The
						// date comes from Login.strCurrentDate inside updateTechCallDone, not from
						// the row's Instdate.
						if (updateTechCallDone(notes[0], notes[2], strWoNo) == true) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
						}
					} else {
						// All other SO modes send status notes[1], time notes[0] and order type
						// notes[2], together with the row's Instdate. They pass an empty result
						// and bstatus "false".
						if (updateTechStatus(notes[1], notes[0], strWoNo, strDate, notes[2],
								"", "false")) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
						}
					}

				} else if (strTransType.equalsIgnoreCase("SO_S2000")) {
					// An S2000 status change sends notes[0] as the new status, notes[1] as the
					// assignment number and notes[2] as the technician code, all wrapped into an
					// XML body by updateStatus.
					if (updateStatus(strWoNo, notes[0], notes[1], notes[2])) {
						Constants.serviceDB
								.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
										new Object[] { sync, strWoNo, strDate });
					}
				} else if (strTransType.equalsIgnoreCase("Register")) {
					// For Register rows the whole TransData string is the XML document posted as
					// the request body. It is never split or checked here.
					if (saveRegisterItems(strData)) {
						Constants.serviceDB
								.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
										new Object[] { sync, strWoNo, strDate });
					}

				} else if (strTransType.equalsIgnoreCase("Equip")) {
					if (strTransMode.equalsIgnoreCase("Select")) {
						// Selecting equipment sends the raw TransData, which is the same value as
						// strData, as the unit number list.
						if (selectSOEquipment(strWoNo,
								c.getString(c.getColumnIndex("TransData")))) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
						}
					} else {
						// AddUpdateEquipmentDetails
						if (addUpdateEquipmentDetails(notes[0], notes[1],
								notes[2], notes[3], notes[4], notes[5],
								notes[6], notes[7], notes[8], notes[10],
								notes[9])) {
							// The call above got notes[0] to notes[8] as unit number, unit id,
							// brand, model, serial, system, location, order and customer, then
							// notes[10] as the action and notes[9] as the install date.
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
						}
					}
				} else if (strTransType.equalsIgnoreCase("Item")) {
					if (strTransMode.equalsIgnoreCase("Delete")) {
						// notes[1] holds the local Item seqno. The server only knows its own line
						// number, so that number is looked up first and is "" when the local item
						// has none.
						String iLineNo = getItemLineNo(notes[1]);
						if (deleteWOLine(notes[0], iLineNo)) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
							// The local Item row is removed only after the server has confirmed
							// the delete. A failed delete therefore leaves both the item and the
							// pending row in place for a retry.
							Constants.serviceDB
									.execSQL("DELETE FROM Item WHERE ilineno=?",
											new Object[] { iLineNo });
						}
					} else if (strTransMode.equalsIgnoreCase("Add")) {
						// Arguments from TransData: item notes[0], description notes[1], quantity
						// notes[2], net price notes[3], line notes[4], then serial info, memo,
						// purchase code, warehouse and unit from notes[5] to notes[9]. The method
						// returns the line number the server assigned.
						strPartLineNo = addItemDetailsServer(strWoNo, notes[0],
								notes[1], notes[2], notes[3], notes[4],
								strTransMode, strDate, notes[5], notes[6],
								notes[7], notes[8], notes[9]);

						// A single space is the value this class treats elsewhere as an empty XML
						// field, so both it and "" count as failure here.
						if (!strPartLineNo.equals("")
								&& !strPartLineNo.equals(" ")) {
							// Stores the server line number on the local item found by seqno
							// (notes[10]). Later Edit or Delete rows for that item can then find
							// it through getItemLineNo.
							Constants.serviceDB
									.execSQL("UPDATE Item SET ilineno=? WHERE seqno=?",
											new Object[] { strPartLineNo, notes[10] });
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
						}
					} else {
						// An edit sends the server line number looked up from seqno notes[10] in
						// place of notes[4]. If that lookup yields "", the server gets an empty
						// line number.
						String strItemLineNo = addItemDetailsServer(strWoNo,
								notes[0], notes[1], notes[2], notes[3],
								getItemLineNo(notes[10]), strTransMode,
								strDate, notes[5], notes[6], notes[7],
								notes[8], notes[9]);
						if (!strItemLineNo.equals("")
								&& !strItemLineNo.equals(" ")) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=? AND Instdate=?",
											new Object[] { sync, strWoNo, strDate });
						}
					}

				} else if (strTransType.equalsIgnoreCase("Time")
						|| strTransType.equalsIgnoreCase("TechTime")) {
					// notes[11] is the temporary line number the app gave the new time line. It is
					// remembered in strLineTempNo so that an edit later in this same pass can
					// still be resolved.
					if (strTransMode.equalsIgnoreCase("Add")) {
						strLineTempNo = notes[11];
						// Input type "emp" marks employee time that has no work order, so an empty
						// order number is sent for it. Every other input type sends the row's
						// wono.
						strLineNo = addUpdateTimeSheetLine(strTransMode,
								notes[1], notes[2], notes[3], notes[4],
								notes[5], notes[6], notes[7], notes[8],
								notes[11], strDate,
								notes[1].equalsIgnoreCase("emp") ? "" : strWoNo,
								notes[9], notes[10]);
						if (!strLineNo.equals("")) {
							// Time, CallNotes and Contact rows are flagged by Transid and wono
							// only, without Instdate.
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=?",
											new Object[] { sync, strWoNo });
							// Replaces the temporary line number with the server's number in the
							// table that matches the type: LaborDetails for Time and TechTimeSheet
							// for TechTime. Later edits then carry a number the server knows.
							if (strTransType.equalsIgnoreCase("Time")) {
								Constants.serviceDB
										.execSQL("UPDATE LaborDetails SET line_no=? WHERE line_no=?",
												new Object[] { strLineNo, notes[11] });
							} else {
								Constants.serviceDB
										.execSQL("UPDATE TechTimeSheet SET line_no=? WHERE line_no=?",
												new Object[] { strLineNo, notes[11] });
							}
						}
					} else {
						String lineNo;
						// getLineNo returns notes[11] when that line_no still exists locally, and
						// "" when it does not.
						if (strTransType.equalsIgnoreCase("Time")) {
							lineNo = getLineNo("LaborDetails", notes[11]);
						} else {
							lineNo = getLineNo("TechTimeSheet", notes[11]);
						}
						// If the local row was not found but the line is the one added earlier in
						// this pass, the server number from that add is used. For example, an Add
						// with notes[11] "T5" returns "120" and rewrites the local line to 120. An
						// Edit queued with "T5" then finds nothing, matches strLineTempNo and
						// sends 120.
						if (lineNo.equals("") && notes[11].equals(strLineTempNo)) {
							lineNo = strLineNo;
						}
						// The edit counts as sent whenever the server returns any non-empty line
						// number. The local line_no is not changed on this path.
						if (!addUpdateTimeSheetLine(strTransMode, notes[1],
								notes[2], notes[3], notes[4], notes[5],
								notes[6], notes[7], notes[8], lineNo,
								strDate,
								notes[1].equalsIgnoreCase("emp") ? "" : strWoNo,
								notes[9], notes[10]).equals("")) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=?",
											new Object[] { sync, strWoNo });
						}
					}

				} else if (strTransType.equalsIgnoreCase("CallNotes")) {
					// Call notes are sent in the order service comments, bill comments, approved
					// by, complaint, component, cause and action, taken from notes[0] to notes[6].
					if (updateCallNotes(strWoNo, notes[0], notes[1], notes[2],
							notes[3], notes[4], notes[5], notes[6]) == true) {
						Constants.serviceDB
								.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=?",
										new Object[] { sync, strWoNo });
					}
				} else if (strTransType.equalsIgnoreCase("Contact")) {
					// A new contact is sent with an empty mode and an empty contact number, and
					// the server assigns the number. notes[8] is the local LineNo that identifies
					// the row waiting for that number.
					if (strTransMode.equalsIgnoreCase("Add")) {
						// ContactNo, Title, FName, LName,
						// Telephone, Mobile, Email, CustNo, LineNo
						String strCtctNo = addUpdateContactDetails("",
								notes[0], notes[1], notes[2], notes[3],
								notes[4], notes[5], notes[6], notes[7]);
						if (!strCtctNo.equals("")) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=?",
											new Object[] { sync, strWoNo });
							// Writes the server-assigned ContactNo onto the local row, keyed by
							// LineNo. A later update of the same contact can then find it through
							// getContactNo.
							Constants.serviceDB
									.execSQL("UPDATE ContactDetails SET ContactNo=? WHERE LineNo=?",
											new Object[] { strCtctNo, notes[8] });
						}
					} else {
						String cntctNo = "";
						// If Contact update, ContactNo not availbale. Have
						// to find it from DB.
						if (notes[0].equals("0") || notes[0].equals("")
								|| notes[0].equals(" ")) {
							// "0", "" and " " all mean TransData carries no contact number. In
							// that case the number that an earlier Add stored against LineNo
							// notes[8] is used, and it is "" if that Add has not succeeded yet.
							cntctNo = getContactNo(notes[8]);
						} else {
							cntctNo = notes[0];
						}
						// The update passes strTransMode through as ModeType and counts as sent
						// when the server returns any non-empty ReturnValue.
						if (!addUpdateContactDetails(strTransMode, cntctNo,
								notes[1], notes[2], notes[3], notes[4],
								notes[5], notes[6], notes[7]).equals("")) {
							Constants.serviceDB
									.execSQL("UPDATE FieldServTransLog SET isUpdate='true' WHERE Transid=? AND wono=?",
											new Object[] { sync, strWoNo });
						}
					}
				}

			} while (c.moveToNext());
		} catch (Exception e) {
			// Any exception, for example a TransData with too few fields for its type, ends the
			// whole loop. Rows flagged before that stay flagged, and the rest are retried on the
			// next sync.
			System.out.println("syncAllData():" + e.toString());
			return false;

		} finally {
			// Runs on every path, including the early return for an empty queue, so the cursor is
			// always closed.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		// This normal path returns false just like the error paths. The constructor discards the
		// result, and which rows were sent is known only from the isUpdate column.
		return false;
	}

	/**
	 * Picks the next order to work on. The first ACKNOWLEDGE row wins. Failing that, it takes the
	 * first undispatched row that is not TRAVELING, STARTED, COMPL, CONT, NOTE, Manager, ACCTG,
	 * PSearch or DONE. It returns "" when nothing matches or a query fails.
	 */
	private String getStrNextWono() {
		String strSONo = "";
		Cursor c = null;
		Cursor c1 = null;
		try {
			c = Constants.serviceDB
					.rawQuery(
							"SELECT SoNo FROM SoOrders WHERE statuscall='ACKNOWLEDGE'",
							null);
			// Neither query has an ORDER BY, so "first" means the first row SQLite returns and not
			// necessarily the earliest in rowOrder.
			if (c != null && c.moveToFirst()) {
				strSONo = c.getString(c.getColumnIndex("SoNo"));
				return strSONo;
			} else {
				// Under SQL's null rules, rows whose statuscall or dispatched is NULL fail these
				// != tests and are never picked.
				c1 = Constants.serviceDB
						.rawQuery(
								"SELECT SoNo FROM SoOrders WHERE statuscall!='TRAVELING' AND "
										+ "statuscall!='STARTED' AND statuscall!='COMPL' AND statuscall!='CONT' AND "
										+ "statuscall!='NOTE' AND statuscall!='Manager' AND statuscall!='ACCTG' AND "
										+ "statuscall!='PSearch' AND statuscall!='DONE' AND dispatched!='true'", null);
				if (c1 != null && c1.moveToFirst()) {
					strSONo = c1.getString(c1.getColumnIndex("SoNo"));
					return strSONo;
				}
			}
		} catch (Exception e) {
			System.out.println("getstrNextWono():" + e.toString());
			return "";
		} finally {
			// c1 is opened only when the first query matched nothing. It stays null otherwise,
			// which is why it is null-checked before closing.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (c1 != null && !c1.isClosed()) {
				c1.close();
			}
		}
		return "";
	}

	/**
	 * Returns the first order already TRAVELING, STARTED or DONE, or "" when none exists or the
	 * query throws. Callers use "" as the signal to fall back to the next order.
	 */
	private String getStrCurrentWono() {
		String strSONo = "";
		Cursor c = null;
		try {
			c = Constants.serviceDB
					.rawQuery(
							"SELECT SoNo FROM SoOrders WHERE statuscall='TRAVELING' OR statuscall='STARTED' OR statuscall='DONE'",
							null);
			if (c != null && c.moveToFirst()) {
				strSONo = c.getString(c.getColumnIndex("SoNo"));
				return strSONo;
			}
		} catch (Exception e) {
			System.out.println("getstrCurrentWono():" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return "";
	}

	/**
	 * Posts a status change as form fields and reports success only when the first Trans element's
	 * IsSuccess child equals "True", ignoring case. A missing entity, a parse failure or any
	 * exception yields false.
	 */
	private boolean updateScheduleStatus(String woNo, String slineNo,
			String sAppType, String Type, String strData) {
		// Clearing the shared fields first keeps the finally block from closing a stream left over
		// from an earlier call.
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/UpdateScheduleStatus";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			// Add your data
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("wono", woNo));
			nvpList.add(new BasicNameValuePair("lineno", slineNo));
			nvpList.add(new BasicNameValuePair("apptype", sAppType));
			nvpList.add(new BasicNameValuePair("type", Type));
			nvpList.add(new BasicNameValuePair("userid", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("data", strData));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			// This local response shadows the field of the same name, so the field keeps whatever
			// an earlier call stored in it.
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("Trans").item(0);
				String result = Login.getChild(node, "IsSuccess");
				if (result.equalsIgnoreCase("True")) {
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("SD:updateScheduleStatus():" + e.toString());
		} finally {
			// The stream is closed whether the call succeeded or failed. An IOException raised
			// while closing is ignored so that it cannot hide the result.
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return false;
	}

	/**
	 * Writes a status entry to the server's order log for woNo, with an empty reason. Offline it
	 * returns false at once without a request, so the SO row that called it stays pending.
	 */
	private boolean createSoLog(String woNo, String status) {
		boolean bStatus = false;
		if (Login.isConnected() == false) {
			return bStatus;
		}
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/CreateSoLog";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			// Add your data
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("Wono", woNo));
			nvpList.add(new BasicNameValuePair("user", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("status", status));
			nvpList.add(new BasicNameValuePair("strReason", ""));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("Trans").item(0);
				String result = Login.getChild(node, "IsSuccess");
				// Success means the first Trans element's IsSuccess child equals "True", ignoring
				// case. The flag stays false for any other value, for a missing entity and for any
				// exception.
				if (result.equalsIgnoreCase("True")) {
					bStatus = true;
				}
			}
		} catch (Exception e) {
			System.out.println("createSoLog():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return bStatus;
	}

	/**
	 * WS Call for Technician Status update.
	 */
	public boolean updateTechStatus(String status, String time, String woNo,
			String date, String WoType, String result, String bStatus) {
		// Public form-POST of a technician status change, which other classes may call with their
		// own values. Unlike most calls here it reads success from ReturnValue, not IsSuccess, of
		// the first Trans element, and it stores the response in the shared field.
		streamSO = null;
		docSO = null;
		response = null;
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/UpdateTechStatus";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			// The employee id is the salesperson code, while TechCode and userid elsewhere use the
			// technician code. actstatus is always sent empty.
			nvpList.add(new BasicNameValuePair("empid", Login.strSlspnCode));
			nvpList.add(new BasicNameValuePair("actstatus", ""));
			nvpList.add(new BasicNameValuePair("changestatus", status));
			nvpList.add(new BasicNameValuePair("cmbtime", time));
			nvpList.add(new BasicNameValuePair("strDate", date));
			nvpList.add(new BasicNameValuePair("result", result));
			nvpList.add(new BasicNameValuePair("bstatus", bStatus));
			nvpList.add(new BasicNameValuePair("currso", woNo));
			nvpList.add(new BasicNameValuePair("currwotype", WoType));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("Trans").item(0);
				String sVal = Login.getChild(node, "ReturnValue");
				if (sVal.equalsIgnoreCase("True")) {
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("updateTechStatus():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return false;
	}

	/**
	 * Sends the work order status to the server as an ASSIGNS XML document.
	 */
	private boolean updateStatus(String woNo, String newStatus, String assignNo,
			String slspnCode) {
		// Sends an S2000 assignment status as a raw XML body instead of form fields. Success
		// depends only on a 2xx HTTP status; the reply body is printed but never parsed. Offline
		// it returns false without a request.
		boolean bStatus = false;
		if (Login.isConnected() == false) {
			return bStatus;
		}
		response = null;
		String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/UpdateStatus";
		// For example, order "W1", technician "T9", assignment "3" and status "DONE" give
		// <ASSIGNS><ASSIGN
		// ACTION='U'><WRKORDNBR>W1</WRKORDNBR><TECHNICIAN>T9</TECHNICIAN><ASSIGNMENTNBR>3</ASSIGNMENTNBR><LASTSTATUS>DONE</LASTSTATUS></ASSIGN></ASSIGNS>.
		String xmlString = "<ASSIGNS><ASSIGN ACTION='U'>";
		xmlString = xmlString + "<WRKORDNBR>" + woNo + "</WRKORDNBR>";
		xmlString = xmlString + "<TECHNICIAN>" + slspnCode + "</TECHNICIAN>";
		xmlString = xmlString + "<ASSIGNMENTNBR>" + assignNo
				+ "</ASSIGNMENTNBR>";
		xmlString = xmlString + "<LASTSTATUS>" + newStatus + "</LASTSTATUS>";
		xmlString = xmlString + "</ASSIGN></ASSIGNS>";
		try {
			// Create a new HttpClient and Post Header
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			StringEntity se = new StringEntity(xmlString, "UTF-8");

			// Set HTTP parameters
			se.setContentType("text/xml");
			httpPost.setHeader("Content-Type", "application/xml;charset=UTF-8");
			httpPost.setEntity(se);
			response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			// EntityUtils.toString reads the entity to the end, which also releases its stream, so
			// this method needs no finally block. A null entity makes it throw, and the catch
			// turns that into false.
			String result = EntityUtils.toString(entity);
			System.out.println("updateStatus Utils: " + result);
			// Integer division groups status codes by hundreds. For example, 200 and 204 both give
			// 2 and succeed, while 302 gives 3 and fails.
			if (entity != null && response.getStatusLine().getStatusCode() / 100 == 2) {
				bStatus = true;
			}
		} catch (Exception e) {
			System.out.println("updateStatus():" + e.toString());
		}
		return bStatus;
	}

	/**
	 * Reports a finished call for woNo. It sends today's login date with an empty result and
	 * bstatus "false". Success is a ReturnValue of "True" in the first Trans element, and offline
	 * it returns false without a request.
	 */
	private boolean updateTechCallDone(String time, String WoType, String woNo) {
		boolean bResult = false;
		if (Login.isConnected() == false) {
			return bResult;
		}
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL
				+ "/dbs.ppc/serviceorders.asmx/UpdateTechCallDone";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			// Add your data
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("empid", Login.strSlspnCode));
			nvpList.add(new BasicNameValuePair("cmbtime", time));
			nvpList.add(new BasicNameValuePair("strDate", Login.strCurrentDate));
			nvpList.add(new BasicNameValuePair("result", ""));
			nvpList.add(new BasicNameValuePair("bstatus", "false"));
			nvpList.add(new BasicNameValuePair("currso", woNo));
			nvpList.add(new BasicNameValuePair("currwotype", WoType));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("Trans").item(0);
				String sResult = Login.getChild(node, "ReturnValue");
				if (sResult.equalsIgnoreCase("True")) {
					// Sets the flag and returns it in one step. Other outcomes fall through to the
					// same bResult, which is still false.
					return bResult = true;
				}
			}
		} catch (Exception e) {
			System.out.println("updateTechCallDone():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return bResult;
	}

	/**
	 * Webservice Call for Register Items.
	 * 
	 * @param xmlString
	 * @return bStatus
	 */
	private boolean saveRegisterItems(String xmlString) {
		// Posts the caller's XML string as the body, with the same 2xx success rule as
		// updateStatus. The string is sent unchanged, and offline the method returns false.
		boolean bStatus = false;
		if (Login.isConnected() == false) {
			return bStatus;
		}
		response = null;
		String myUrl = "http://" + Constants.strURL
				+ "/ServiceOrders.svc/SaveRegisterItems";
		try {
			// Create a new HttpClient and Post Header
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			StringEntity se = new StringEntity(xmlString, "UTF-8");

			// Set HTTP parameters
			se.setContentType("text/xml");
			httpPost.setHeader("Content-Type", "application/xml;charset=UTF-8");
			httpPost.setEntity(se);
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);
			System.out.println("saveRegisterItems Utils: " + result);
			// Only the HTTP status decides success here. A 200 reply whose body reports an error
			// still counts as saved, and the pending Register row is flagged.
			if (entity != null && response.getStatusLine().getStatusCode() / 100 == 2) {
				bStatus = true;
			}
		} catch (Exception e) {
			System.out.println("saveRegisterItems():" + e.toString());
		}
		return bStatus;
	}

	/**
	 * Tells the server which equipment units belong to order WoNo. Success is a Status of "true"
	 * under the first SOEQUP element. There is no connectivity check here, so an unreachable
	 * server surfaces as a caught exception and false.
	 */
	private boolean selectSOEquipment(String WoNo, String unitNos) {
		boolean bStatus = false;
		streamSO = null;
		docSO = null;
		response = null;
		String myUrl = "http://" + Constants.strURL
				+ "/dbs.ppc/serviceorders.asmx/UpdateSOEquipment";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			// Add your data
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("SoNo", WoNo));
			nvpList.add(new BasicNameValuePair("unitno", unitNos));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("SOEQUP").item(0);
				String sResult = Login.getChild(node, "Status");
				if (sResult.equalsIgnoreCase("true")) {
					bStatus = true;
				}
			}
		} catch (Exception e) {
			System.out.println("selectSOEquipment():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return bStatus;
	}

	/**
	 * Add/Update Equipment Webservice Call.
	 */
	private boolean addUpdateEquipmentDetails(String unitNo, String unitId,
			String brand, String model, String serial, String system,
			String location, String soNo, String custNo, String action, String date) {
		// Posts an equipment add or update and returns true when the first Equipment element's
		// status child is "true". Only IOException is caught here, so any unchecked exception
		// reaches the caller, where syncAllData's outer catch ends its loop.
		streamSO = null;
		docSO = null;
		response = null;
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/AddUpdateEquipmantDetails";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);

			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("strunitno", unitNo));
			nvpList.add(new BasicNameValuePair("strunitid", unitId));
			nvpList.add(new BasicNameValuePair("strBrand", brand));
			nvpList.add(new BasicNameValuePair("strModel", model));
			nvpList.add(new BasicNameValuePair("strserial", serial));
			nvpList.add(new BasicNameValuePair("strSystem", system));
			nvpList.add(new BasicNameValuePair("strLocation", location));
			nvpList.add(new BasicNameValuePair("strSoNumber", soNo));
			nvpList.add(new BasicNameValuePair("strCustno", custNo));
			nvpList.add(new BasicNameValuePair("strAction", action));
			nvpList.add(new BasicNameValuePair("InstallDate", date));

			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				// When the reply has no Equipment element, item(0) is null and the outcome depends
				// on how Login.getChild treats a null node.
				Node node = docSO.getElementsByTagName("Equipment")
						.item(0);
				String sResult = Login.getChild(node, "status");
				if (sResult.equalsIgnoreCase("true")) {
					return true;
				}
			}
		} catch (IOException e) {
			System.out.println("SD:addUpdateEquipmantDetails():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return false;
	}

	/**
	 * Adds or updates an item line on the server.
	 * 
	 * @return the line number returned by the server, or an empty string
	 */
	private String addItemDetailsServer(String woNo, String itemNo,
			String desc, String qty, String netPrice, String LineNo,
			String modeType, String date, String serialInfo, String memo,
			String pCode, String whsCode, String eqCode) {
		// Adds or edits an order item line and returns the Lineno child of the first Item element.
		// It returns "" when the entity is missing, the parse fails or any exception occurs.
		// Callers treat "" and " " as failure.
		streamSO = null;
		docSO = null;
		response = null;
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/AddItemDetailsServer";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("itemno", itemNo));
			// The flat-rate, message, button, question and return-warehouse fields are always
			// empty, and bflatrate is always "false", so only plain item lines are sent from here.
			nvpList.add(new BasicNameValuePair("flatrateno", ""));
			nvpList.add(new BasicNameValuePair("Sono", woNo));
			nvpList.add(new BasicNameValuePair("lineno", LineNo));
			nvpList.add(new BasicNameValuePair("whscode", whsCode));
			nvpList.add(new BasicNameValuePair("bflatrate", "false"));
			nvpList.add(new BasicNameValuePair("itemdesc", desc));
			nvpList.add(new BasicNameValuePair("shipedqty", qty));
			nvpList.add(new BasicNameValuePair("netprice", netPrice));
			nvpList.add(new BasicNameValuePair("userid", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("logindate", date));
			nvpList.add(new BasicNameValuePair("itemunit", eqCode));
			nvpList.add(new BasicNameValuePair("memo", memo));
			nvpList.add(new BasicNameValuePair("strMsg", ""));
			nvpList.add(new BasicNameValuePair("buttonclick", ""));
			nvpList.add(new BasicNameValuePair("strQuestion", ""));
			// Any mode other than "Add", ignoring case, is sent as "edit". For example, "Edit",
			// "Update" and "Delete" all become "edit".
			nvpList.add(new BasicNameValuePair("ModeType", modeType
					.equalsIgnoreCase("Add") ? "" : "edit"));
			nvpList.add(new BasicNameValuePair("returnwhscode", ""));
			nvpList.add(new BasicNameValuePair("serailinfo", serialInfo));
			nvpList.add(new BasicNameValuePair("purchasecode", pCode));

			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("Item").item(0);
				return Login.getChild(node, "Lineno");
			}
		} catch (Exception e) {
			System.out.println("SD:addItemDetailsServer():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return "";
	}

	/**
	 * Webservice Call to Add/update TimeSheet.ReturnType : String LineNo
	 */
	private String addUpdateTimeSheetLine(String strCurrentStatus,
			String strInputType, String strActCode, String strWorkHrs,
			String strBillHrs, String strChargeRate, String strChargeAmt,
			String unitNO, String hrsType, String lineNo, String date, String woNo, String startTime, String stopTime) {
		// Adds or updates a labour or time sheet line and returns the server's LineNo. It returns
		// "" unless the first TimeLine element has status "true". Many server fields, such as job,
		// department, phase, miles and pieces, are sent as empty strings or zeros.
		response = null;
		streamSO = null;
		docSO = null;
		String lineValue = "";
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/AddUpdateTimeSheetLine";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("strCurStatus", strCurrentStatus));
			nvpList.add(new BasicNameValuePair("iLineNo", lineNo));
			nvpList.add(new BasicNameValuePair("strInputtype", strInputType));
			nvpList.add(new BasicNameValuePair("strSONO", woNo));
			nvpList.add(new BasicNameValuePair("strJobNo", ""));
			nvpList.add(new BasicNameValuePair("strEmployee", Login.strSlspnCode));
			nvpList.add(new BasicNameValuePair("strActCode", strActCode));
			nvpList.add(new BasicNameValuePair("strUnitNo", unitNO));
			nvpList.add(new BasicNameValuePair("strDept", ""));
			nvpList.add(new BasicNameValuePair("strPhase", ""));
			nvpList.add(new BasicNameValuePair("dtCreateDate", date));
			nvpList.add(new BasicNameValuePair("strSaCallNo", ""));
			nvpList.add(new BasicNameValuePair("strSano", ""));
			nvpList.add(new BasicNameValuePair("iSaSeqNo", "0"));
			nvpList.add(new BasicNameValuePair("iSaSubSeqNo", "0"));
			nvpList.add(new BasicNameValuePair("strCallType", ""));
			// The same hours type goes into both strType and strBLType.
			nvpList.add(new BasicNameValuePair("strType", hrsType));
			nvpList.add(new BasicNameValuePair("dlWorkHrs", strWorkHrs));
			nvpList.add(new BasicNameValuePair("dlBillHrs", strBillHrs));
			nvpList.add(new BasicNameValuePair("iNoOfPieces", "0"));
			nvpList.add(new BasicNameValuePair("strCompanyCode", Login.strDivCode));
			nvpList.add(new BasicNameValuePair("strBLType", hrsType));
			nvpList.add(new BasicNameValuePair("strComment", ""));
			nvpList.add(new BasicNameValuePair("strUserId", Login.strTechCode));
			// The fiscal year and period come from the login state, not from the date of the line.
			nvpList.add(new BasicNameValuePair("iCYear", Login.strCurrentYear));
			nvpList.add(new BasicNameValuePair("iPrd", Login.strCurrentPrd));
			nvpList.add(new BasicNameValuePair("dlMiles", "0"));
			nvpList.add(new BasicNameValuePair("strCustNo", ""));
			nvpList.add(new BasicNameValuePair("strStartTime", startTime));
			nvpList.add(new BasicNameValuePair("strStopTime", stopTime));
			nvpList.add(new BasicNameValuePair("dlChargeRate", strChargeRate));
			nvpList.add(new BasicNameValuePair("dlChargeAmount", strChargeAmt));
			nvpList.add(new BasicNameValuePair("iTotalRecords", "0"));
			nvpList.add(new BasicNameValuePair("blnHoldPrice", "false"));
			nvpList.add(new BasicNameValuePair("iRes", "0"));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("TimeLine").item(0);
				String sResult = Login.getChild(node, "status");
				// LineNo is read only on success, so a server failure returns "" even when the
				// reply carries a line number.
				if (sResult.equalsIgnoreCase("true")) {
					lineValue = Login.getChild(node, "LineNo");
				}
			}
		} catch (Exception e) {
			System.out.println("SD:addUpdateTimeSheetLine():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return lineValue;
	}

	/**
	 * Webservice Call for updating Callnotes.
	 */
	private boolean updateCallNotes(String woNo, String strService,
			String strBill, String strApproved, String strComplaint,
			String strComponent, String strCause, String strAction) {
		// Posts the call notes for woNo and returns true when the first CallNotes element has
		// Status "true". Any exception or a missing entity gives false.
		response = null;
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/UpdateCallNotes";
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);

			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("wono", woNo));
			nvpList.add(new BasicNameValuePair("servicecomments", strService));
			nvpList.add(new BasicNameValuePair("billcomments", strBill));
			nvpList.add(new BasicNameValuePair("approvedby", strApproved));
			nvpList.add(new BasicNameValuePair("Complaint", strComplaint));
			nvpList.add(new BasicNameValuePair("Component", strComponent));
			nvpList.add(new BasicNameValuePair("Cause", strCause));
			nvpList.add(new BasicNameValuePair("Action", strAction));

			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("CallNotes").item(0);
				String sResult = Login.getChild(node, "Status");
				if (sResult.equalsIgnoreCase("true")) {
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("SD:updateCallNotes():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return false;
	}

	/**
	 * Webservice Call to Add/Update Contact Details.
	 * 
	 * @return the contact number returned by the server, or an empty string
	 */
	private String addUpdateContactDetails(String modeType, String contactNo,
			String title, String fName, String lName, String telePhone,
			String mobile, String workEmail, String custNo) {
		// Adds or updates a contact and returns the ReturnValue of the first Trans element when
		// its IsSuccess is "True". It returns "" on failure, on an empty reply and on an
		// IOException. syncAllData treats that value as the server's contact number.
		response = null;
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/AddUpdateContactDetails";
		String strContactLineNo = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("ModeType", modeType));
			nvpList.add(new BasicNameValuePair("contactno", contactNo));
			nvpList.add(new BasicNameValuePair("Title", title));
			nvpList.add(new BasicNameValuePair("FName", fName));
			nvpList.add(new BasicNameValuePair("LName", lName));
			nvpList.add(new BasicNameValuePair("TelePhone", telePhone));
			nvpList.add(new BasicNameValuePair("EMail", mobile));
			nvpList.add(new BasicNameValuePair("WorkEmail", workEmail));
			nvpList.add(new BasicNameValuePair("CustNo", custNo));
			nvpList.add(new BasicNameValuePair("UserId", Login.strTechCode));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				NodeList nodeLstSOD = docSO.getElementsByTagName("Trans");
				int lengthLst = nodeLstSOD.getLength();
				// Returning when there is no Trans element avoids passing a null node to
				// Login.getChild.
				if (lengthLst == 0) {
					return strContactLineNo;
				}
				Node fstNodeSOD = nodeLstSOD.item(0);
				String sResult = Login.getChild(fstNodeSOD, "IsSuccess");
				if (sResult.equalsIgnoreCase("True")) {
					strContactLineNo = Login.getChild(fstNodeSOD, "ReturnValue");
				}
			}
		} catch (IOException e) {
			System.out.println("SD:addUpdateContactDetails():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return strContactLineNo;
	}

	/**
	 * Webservice Call for deleteWoLine.
	 */
	private boolean deleteWOLine(String woNo, String lineNo) {
		// Asks the server to delete item line lineNo from order woNo. It returns true only when
		// the first Trans element's IsSuccess equals "true", ignoring case. There is no
		// connectivity check, so an unreachable server surfaces as a caught exception and false.
		boolean bResult = false;
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL
				+ "/dbs.ppc/serviceorders.asmx/DeleteWoLine";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			// Add your data
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("strSoNo", woNo));
			nvpList.add(new BasicNameValuePair("LineNo", lineNo));
			nvpList.add(new BasicNameValuePair("UserId", Login.strTechCode));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Node node = docSO.getElementsByTagName("Trans").item(0);
				String sResult = Login.getChild(node, "IsSuccess");
				if (sResult.equalsIgnoreCase("true")) {
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("SD:deleteWOLine():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
		return bResult;
	}

	/**
	 * Check Date Updation.
	 */
	private void checkDate() {
		// Compares the device date with the date kept in Login. When they differ, the login
		// details are updated first and the in-memory date afterwards, so Login.updateLoginDetials
		// is called while the old date is still in Login.strCurrentDate.
		String sDate = Login.getSystemDate();
		if (!Login.strCurrentDate.equals(sDate)) {
			Login.updateLoginDetials(sDate);
			// Update value to Local.
			Login.strCurrentDate = sDate;
		}
	}

	/**
	 * Get Item, Equipment, Timeline, Service Cost, TechTimeSheet and history
	 * details for the given Work Order No.
	 * 
	 * @param woNo
	 *            WorkOrderNumber.
	 */
	protected void getServiceOrderPartsEquipmentTimelineDetails(String woNo) {
		// Fetches parts, equipment, timelines, service cost, technician time and history for one
		// order and merges them into local tables. Items use a mark-and-sweep pass: rows not
		// returned again are deleted. EquipmentDetails and ServCost are replaced outright, time
		// lines are upserted by line_no, and history only gains documents it has not seen. An
		// empty woNo does nothing.
		if (woNo.equals("")) {
			return;
		}
		streamCSS = null;
		docCSS = null;
		String myUrl = null;
		// Pull out Equipments, Item and time details and keep it on local
		// DB.
		try {
			// Choose the web service for the configured application type.
			if (!Constants.strAppType.equals("S2000")) {
				// The date sent is strPreSODate while editing an earlier day's order and the login
				// date otherwise. The non-S2000 and S2000 services use different paths and
				// parameter names.
				myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/GetServiceOrderPartsEquipmentTimelineDetails?TechCode="
						+ Login.strTechCode + "&TechPIN=" + Login.strTechPin
						+ "&ServiceNo=" + woNo + "&SlspnCode="
						+ Login.strSlspnCode
						+ "&sdate="
						+ (Constants.isEditing
								? Constants.strPreSODate : Login.strCurrentDate);
			} else {
				myUrl = "http://" + Constants.strURL
						+ "/ServiceOrders.svc/GetServiceOrderPartsEquipmentTimelineDetails?pTechCode="
						+ Login.strTechCode + "&pTechPIN=" + Login.strTechPin
						+ "&pWrkOrdNbr=" + woNo + "&pSlspnCode="
						+ Login.strSlspnCode
						+ "&pSchdDate="
						+ (Constants.isEditing
								? Constants.strPreSODate : Login.strCurrentDate);
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(myUrl);
			response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamCSS = entity.getContent();
			}
			// A response without an entity leaves streamCSS null. What happens next depends on
			// Login.getDocument, and any exception it raises is caught below.
			docCSS = Login.getDocument(streamCSS);
			docCSS.getDocumentElement().normalize();
			// These two tables are emptied before the parts are parsed. If a later step throws,
			// they stay empty until the next successful refresh.
			Constants.clearTableContents("EquipmentDetails");
			Constants.clearTableContents("ServCost");
			NodeList nodeParts = docCSS.getElementsByTagName("Parts");
			int lengthLst = nodeParts.getLength();
			// Marks every local item as unseen, but only outside edit mode. Each part returned
			// below sets isupdate back to 'true', and clearItemDB later removes the rows still
			// marked 'false'.
			if (!Constants.isEditing) {
				updateItemDB();
			}
			ContentValues valuesItem = new ContentValues();
			String strWhere = "ilineno=?";
			String[] strArrWhere = new String[1];
			for (int i = 0; i < lengthLst; i++) {
				Node fstNode = nodeParts.item(i);
				String strLineNo = Login.getChild(fstNode, "line-no");
				strArrWhere[0] = strLineNo;
				boolean isExisting = false;
				String wono = Login.getChild(fstNode, "wo-no");
				// The existence check uses both line number and order, but the update below
				// matches on ilineno alone through strArrWhere.
				if (isItemExisting(strLineNo, wono)) {
					isExisting = true;
				}
				valuesItem.put("ItemNo", Login.getChild(fstNode, "item-no"));
				valuesItem.put("SortName", Login.getChild(fstNode, "Sort-name"));
				valuesItem.put("ItemDesc", Login.getChild(fstNode, "Description"));
				valuesItem.put("Price", Login.getChild(fstNode, "price"));
				valuesItem.put("MfgCode", Login.getChild(fstNode, "mfg-code"));
				valuesItem.put("Quantity", Login.getChild(fstNode, "qtyshipped"));
				valuesItem.put("sono", wono);
				valuesItem.put("ilineno", Login.getChild(fstNode, "line-no"));
				valuesItem.put("unitno", Login.getChild(fstNode, "unit-no"));
				valuesItem.put("isNewItem", 0);
				valuesItem.put("purchaseCode", Login.getChild(fstNode, "purchase-code"));
				valuesItem.put("FRNumber", Login.getChild(fstNode, "FlatRateNumber"));
				valuesItem.put("whscode", Login.getChild(fstNode, "whs-code"));
				valuesItem.put("cost_Method", Login.getChild(fstNode, "cost-method"));
				valuesItem.put("Extended", Login.getChild(fstNode, "Extended"));
				// Stock on hand is written only for new rows, so the local stock figure of an
				// existing item survives the refresh.
				if (!isExisting) {
					valuesItem.put("qtySOH", Login.getChild(fstNode, "SOH"));
				}
				valuesItem.put("memo", Login.getChild(fstNode, "memo"));
				valuesItem.put("UOM_Code", Login.getChild(fstNode, "uom-code"));
				String iUnit = Login.getChild(fstNode, "itemunit");
				// A single space means no unit and is stored as 0, while any other value must be
				// an integer. For example, "7" stores 7, but a non-numeric value throws and ends
				// the whole method, skipping all later sections.
				valuesItem.put("itemunit", iUnit.equals(" ")
						? 0
						: Integer.parseInt(iUnit));
				// Sets the row back to seen so the sweep that follows keeps it.
				valuesItem.put("isupdate", "true");
				valuesItem.put("deleted", "false");
				valuesItem.put("slspncode", Login.strSlspnCode);
				if (isExisting) {
					Constants.serviceDB.update("Item", valuesItem,
							strWhere, strArrWhere);
				} else {
					Constants.serviceDB.insert("Item", null,
							valuesItem);
				}
				// The ContentValues object is reused across items, so clearing it stops a key such
				// as qtySOH from leaking into the next row.
				valuesItem.clear();
			}
			// Deletes the items the server no longer returns. It is skipped in edit mode because
			// the mark step was skipped too.
			if (!Constants.isEditing) {
				clearItemDB();
			}
			// For Equipments Part
			NodeList nodeEquip = docCSS.getElementsByTagName("Equipments");
			int lengthEq = nodeEquip.getLength();

			// Equipment Details
			ContentValues valuesEquip = new ContentValues();
			for (int i = 0; i < lengthEq; i++) {
				Node fstNode = nodeEquip.item(i);
				String strUnitID = Login.getChild(fstNode, "unitid");
				valuesEquip.put("EquipCode", Login.getChild(fstNode, "equip-code"));
				valuesEquip.put("unitid", strUnitID);
				valuesEquip.put("model", Login.getChild(fstNode, "model"));
				valuesEquip.put("mfg", Login.getChild(fstNode, "mfg"));
				String wDate = Login.getChild(fstNode, "Warrdate");
				// Keeps the first ten characters of the date-time and drops any time part. A
				// non-blank value shorter than ten characters throws and ends the method.
				if (!wDate.equals(" ")) {
					wDate = wDate.substring(0, 10);
				}
				valuesEquip.put("WarrDate", Constants.getFormattedDate(wDate));
				valuesEquip.put("type", Login.getChild(fstNode, "type"));
				valuesEquip.put("location", Login.getChild(fstNode, "location"));
				valuesEquip.put("comment", Login.getChild(fstNode, "comment"));
				valuesEquip.put("Serial", Login.getChild(fstNode, "Serial"));
				valuesEquip.put("unitno", Login.getChild(fstNode, "unitno"));
				// Equipment rows are tagged with the requested order number, not with a value from
				// the XML.
				valuesEquip.put("sono", woNo);
				Constants.serviceDB.insert("EquipmentDetails", null,
						valuesEquip);
				valuesEquip.clear();
			}

			// Timeline Details
			NodeList nodeTL = docCSS.getElementsByTagName("Timelines");
			int lengthTL = nodeTL.getLength();
			String strWhereTime = "line_no=?";
			ContentValues valuesTime = new ContentValues();
			for (int i = 0; i < lengthTL; i++) {
				Node fstNode = nodeTL.item(i);
				boolean isExisting = false;
				String strLineNumber = Login.getChild(fstNode, "line-no");
				String[] strArrWhereTime = new String[1];
				strArrWhereTime[0] = strLineNumber;
				// Labour lines are matched on line_no alone, so a number returned by the server
				// replaces the row with that number whichever order it came from.
				if (Constants.isExisting(strLineNumber, "line_no",
						"LaborDetails")) {
					isExisting = true;
				}
				valuesTime.put("emp_id", Login.getChild(fstNode, "emp-id"));
				valuesTime.put("call_type", Login.getChild(fstNode, "call-type"));
				valuesTime.put("act_code", Login.getChild(fstNode, "act-code"));
				valuesTime.put("hours_bill", Login.getChild(fstNode, "hours-bill"));
				valuesTime.put("hours", Login.getChild(fstNode, "hours"));
				// The one-letter hours types are stored as names. For example, "r" becomes
				// "Regular", and letters that are not mapped are stored as "".
				valuesTime.put("hrs_type_bill",
						getHrsType(Login.getChild(fstNode, "hrs-type-bill")));
				valuesTime.put("hrs_type", getHrsType(Login.getChild(fstNode, "hrs-type")));
				String sDate = Login.getChild(fstNode, "sheet-date");
				if (!sDate.equals(" ")) {
					sDate = sDate.substring(0, 10);
				}
				valuesTime.put("sheet_date", Constants.getFormattedDate(sDate));
				valuesTime.put("billed", Login.getChild(fstNode, "billed"));
				valuesTime.put("posted", Login.getChild(fstNode, "posted"));
				valuesTime.put("line_no", strLineNumber);
				valuesTime.put("Charge_amt", Login.getChild(fstNode, "Charge-amt"));
				valuesTime.put("Rate", Login.getChild(fstNode, "Rate"));
				valuesTime.put("sono", woNo);
				valuesTime.put("unitno", Login.getChild(fstNode, "unit-no"));
				valuesTime.put("StartTime", Login.getChild(fstNode, "start-time"));
				valuesTime.put("StopTime", Login.getChild(fstNode, "stop-time"));
				valuesTime.put("slspnName", Login.getChild(fstNode, "slspn-name"));
				valuesTime.put("Description", Login.getChild(fstNode, "Description"));
				if (isExisting) {
					Constants.serviceDB.update("LaborDetails",
							valuesTime, strWhereTime, strArrWhereTime);
				} else {
					Constants.serviceDB.insert("LaborDetails", null,
							valuesTime);
				}
				valuesTime.clear();
			}

			// Servcost Details
			NodeList nodeSC = docCSS.getElementsByTagName("Servcost");
			int lengthSC = nodeSC.getLength();
			ContentValues valuesSC = new ContentValues();
			// A plain insert is enough because ServCost was emptied at the start of this method.
			for (int i = 0; i < lengthSC; i++) {
				Node fstNode = nodeSC.item(i);
				valuesSC.put("wono", Login.getChild(fstNode, "wo-no"));
				valuesSC.put("qtytd", Login.getChild(fstNode, "qty-td"));
				valuesSC.put("itemno", Login.getChild(fstNode, "item-no"));
				valuesSC.put("serialno", Login.getChild(fstNode, "serial-no"));
				valuesSC.put("cost", Login.getChild(fstNode, "cost"));
				valuesSC.put("lineno", Login.getChild(fstNode, "line-no"));
				Constants.serviceDB.insert("ServCost", null, valuesSC);
				valuesSC.clear();
			}

			// TechTimeSheet Details
			NodeList nodeTT = docCSS.getElementsByTagName("TechTimeSheet");
			int lengthTT = nodeTT.getLength();
			String strWhereTechTime = "line_no=?";
			ContentValues valueTT = new ContentValues();
			for (int i = 0; i < lengthTT; i++) {
				Node fstNode = nodeTT.item(i);
				boolean isExisting = false;
				String strTTLineNumber = Login.getChild(fstNode, "line-no");
				String[] strArrWhereTT = new String[1];
				strArrWhereTT[0] = strTTLineNumber;
				if (Constants.isExisting(strTTLineNumber, "line_no",
						"TechTimeSheet")) {
					isExisting = true;
				}
				valueTT.put("emp_id", Login.getChild(fstNode, "emp-id"));
				valueTT.put("call_type", Login.getChild(fstNode, "call-type"));
				valueTT.put("act_code", Login.getChild(fstNode, "act-code"));
				valueTT.put("hours_bill", Login.getChild(fstNode, "hours-bill"));
				valueTT.put("hours", Login.getChild(fstNode, "hours"));
				valueTT.put("hrs_type_bill",
						getHrsType(Login.getChild(fstNode, "hrs-type-bill")));
				valueTT.put("hrs_type", getHrsType(Login.getChild(fstNode, "hrs-type")));
				String sDate = Login.getChild(fstNode, "sheet-date");
				// " " means no date and is formatted as "". Any other value is cut to its first
				// ten characters before Constants.getFormattedDate is applied.
				valueTT.put("sheet_date",
						Constants.getFormattedDate(sDate.equals(" ")
								? ""
								: sDate.substring(0, 10)));
				valueTT.put("billed", Login.getChild(fstNode, "billed"));
				valueTT.put("posted", Login.getChild(fstNode, "posted"));
				valueTT.put("line_no", strTTLineNumber);
				valueTT.put("Charge_amt", Login.getChild(fstNode, "Charge-amt"));
				valueTT.put("Rate", Login.getChild(fstNode, "Rate"));
				// Technician time rows are tagged with the static current or next order, not with
				// the woNo argument.
				valueTT.put("sono", Constants.strCurrentWono.equals("")
						? Constants.strNextWono
						: Constants.strCurrentWono);
				valueTT.put("StartTime", Login.getChild(fstNode, "start-time"));
				valueTT.put("StopTime", Login.getChild(fstNode, "stop-time"));
				if (isExisting) {
					Constants.serviceDB.update("TechTimeSheet",
							valueTT, strWhereTechTime, strArrWhereTT);
				} else {
					Constants.serviceDB.insert("TechTimeSheet",
							null, valueTT);
				}
				valueTT.clear();
			}

			// SoHistory Details
			NodeList nodeHistory = docCSS.getElementsByTagName("SoHistory");
			int lengthHistory = nodeHistory.getLength();
			// With no history the method returns here. That is safe because SoHistory is the last
			// section, and the finally block still closes the stream.
			if (lengthHistory <= 0) {
				return;
			}
			ContentValues valuesHistory = new ContentValues();
			for (int i = 0; i < lengthHistory; i++) {
				Node fstNode = nodeHistory.item(i);
				String strDocument = Login.getChild(fstNode, "document");
				// History is keyed by document and only ever grows. A document already stored is
				// never updated.
				if (Constants.isExisting(strDocument, "document",
						"HistoryDetails")) {
					continue;
				}
				valuesHistory.put("document", strDocument);
				valuesHistory.put("slspnCode", Login.getChild(fstNode, "slspn-code"));
				valuesHistory.put("problem", Login.getChild(fstNode, "problem"));
				valuesHistory.put("workid", Login.getChild(fstNode, "work-id__1"));
				String sDate = Login.getChild(fstNode, "wodate");
				valuesHistory.put("wodate", Constants.getFormattedDate(sDate.equals(" ")
						? ""
						: sDate.substring(0, 10)));
				valuesHistory.put("invoicedate", Login.getChild(fstNode, "Invoice-date"));
				valuesHistory.put("calltype", Login.getChild(fstNode, "calltype"));
				valuesHistory.put("unitno", Login.getChild(fstNode, "unit-no"));
				valuesHistory.put("sono", Login.getChild(fstNode, "dispno"));
				Constants.serviceDB.insert("HistoryDetails",
						null, valuesHistory);
				valuesHistory.clear();
			}
		} catch (Exception e) {
			System.out.println("SD:getServiceOrderPartsEquipmentTimelineDetails():"
							+ e.toString());
		} finally {
			try {
				if (streamCSS != null) {
					streamCSS.close();
				}
				if (docCSS != null) {
					docCSS = null;
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Get Equipment Details for Work Order.
	 * 
	 * @param soNO
	 */
	protected void getCustomerEquipments(String soNO) {
		if (!Login.isConnected() || soNO.equals("")) {
			return;
		}
		// Update the Equipment Table with current WO and User data
		InputStream streamCSS = null;
		// These locals shadow the shared streamCSS/docCSS fields, so this method leaves the fields
		// untouched. It replaces CustomerEquipment with the equipment of soNO and does nothing
		// when offline or when soNO is empty.
		Document docCSS = null;
		String myUrl = "http://" + Constants.strURL
				+ "/DBS.PPC/ServiceOrders.asmx/GetCustomerEquipments?TechCode=" + Login.strTechCode
				+ "&TechPIN=" + Login.strTechPin + "&sono=" + soNO;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(myUrl);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			// Returning here, or when the document is null, keeps the previous CustomerEquipment
			// rows. Once the table has been cleared, an empty Equipments list leaves it empty.
			if (entity == null) {
				return;
			}
			streamCSS = entity.getContent();
			docCSS = Login.getDocument(streamCSS);
			if (docCSS == null) {
				return;
			}
			docCSS.getDocumentElement().normalize();
			// Clear Equipment Table Contents before update.
			Constants.clearTableContents("CustomerEquipment");
			// For Equipments Part
			NodeList nodeEquip = docCSS.getElementsByTagName("Equipments");
			int lengthEq = nodeEquip.getLength();
			if (lengthEq == 0) {
				return;
			}
			// Equipment Details
			ContentValues values = new ContentValues();
			// warrdate gets the same ten-character cut as in the detail fetch, and every row is
			// tagged with soNO.
			for (int i = 0; i < nodeEquip.getLength(); i++) {
				Node fstNode = nodeEquip.item(i);
				values.put("EquipCode", Login.getChild(fstNode, "equip-code"));
				values.put("unitid", Login.getChild(fstNode, "unitid"));
				values.put("model", Login.getChild(fstNode, "model"));
				values.put("mfg", Login.getChild(fstNode, "mfg"));
				String wDate = Login.getChild(fstNode, "Warrdate");
				if (!wDate.equals(" ")) {
					wDate = wDate.substring(0, 10);
				}
				values.put("WarrDate", Constants.getFormattedDate(wDate));
				values.put("type", Login.getChild(fstNode, "type"));
				values.put("location", Login.getChild(fstNode, "location"));
				values.put("comment", Login.getChild(fstNode, "comment"));
				values.put("Serial", Login.getChild(fstNode, "Serial"));
				values.put("unitno", Login.getChild(fstNode, "unitno"));
				values.put("sono", soNO);
				Constants.serviceDB.insert("CustomerEquipment", null,
						values);
				values.clear();
			}
		} catch (Exception e) {
			System.out.println("getCustomerEquipments():" + e.toString());
		} finally {
			// The finally block runs on the early returns too, so the stream is closed whenever it
			// was opened.
			if (streamCSS != null) {
				try {
					streamCSS.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Get Contact Details for Work Order from the server.
	 * 
	 * @param woNo
	 */
	protected void getContacts(String woNo) {
		// Upserts the contacts of woNo into ContactDetails, keyed by ContactNo, and does nothing
		// for an empty woNo. Contacts that are not in the reply stay in the table, and there is no
		// connectivity check.
		if (woNo.equals("")) {
			return;
		}
		streamCSS = null;
		docCSS = null;
		// Update the Contact Details Table with Current WO Details.
		String myUrl = "http://" + Constants.strURL
				+ "/DBS.PPC/ServiceOrders.asmx/GetContacts?TechCode=" + Login.strTechCode
				+ "&TechPIN=" + Login.strTechPin + "&SoNo=" + woNo;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(myUrl);
			response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				streamCSS = entity.getContent();
			}
			docCSS = Login.getDocument(streamCSS);
			docCSS.getDocumentElement().normalize();
			NodeList nodeCnt = docCSS.getElementsByTagName("Contacts");
			int lengthCnt = nodeCnt.getLength();
			String cNo = "";
			ContentValues valueCnt = new ContentValues();
			String strWhere = "ContactNo=?";
			for (int i = 0; i < lengthCnt; i++) {
				Node fstNode = nodeCnt.item(i);
				boolean isExisting = false;
				// strArrWhere captures the contact number before a blank is replaced by "0". Both
				// the existence check and the update therefore use the raw value.
				cNo = Login.getChild(fstNode, "contact-no");
				String[] strArrWhere = new String[1];
				strArrWhere[0] = cNo;
				// Check local sqlite DB for cNo. If info available then
				// update on sqlite. Else create new one.
				if (Constants.isExisting(cNo, "ContactNo", "ContactDetails")) {
					isExisting = true;
				}
				// A blank contact number is stored as "0", which syncAllData's contact update
				// treats as having no server number.
				if (cNo.equals(" ")) {
					cNo = "0";
				}
				// Line No is only set for new contacts.
				valueCnt.put("ContactNo", cNo);
				// LineNo is written only for new rows, so an existing row keeps the local LineNo
				// that queued transactions use to find it. A blank line number is stored as "0".
				String lNo = Login.getChild(fstNode, "Line-no");
				if (!isExisting) {
					if (lNo.equals(" ")) {
						lNo = "0";
					}
					valueCnt.put("LineNo", lNo);
				}
				valueCnt.put("FName", Login.getChild(fstNode, "F-name"));
				valueCnt.put("LName", Login.getChild(fstNode, "L-name"));
				valueCnt.put("Title", Login.getChild(fstNode, "Title-prefix"));
				valueCnt.put("TelePhone", Login.getChild(fstNode, "Telephone"));
				valueCnt.put("Mobile", Login.getChild(fstNode, "work-mobile1"));
				valueCnt.put("WorkEmail", Login.getChild(fstNode, "work_email"));
				valueCnt.put("CustNo", Login.getChild(fstNode, "Cust-no"));
				valueCnt.put("SoNo", woNo);
				// Existing rows are updated in place and new ones inserted. The ContentValues
				// object is then cleared because it is reused for the next contact.
				if (isExisting) {
					Constants.serviceDB.update("ContactDetails",
							valueCnt, strWhere, strArrWhere);
				} else {
					Constants.serviceDB.insert("ContactDetails",
							null, valueCnt);
				}
				valueCnt.clear();
			}
		} catch (Exception e) {
			System.out.println("SD:getContacts():" + e.toString());
		} finally {
			try {
				if (streamCSS != null) {
					streamCSS.close();
				}
				if (docCSS != null) {
					docCSS = null;
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Get Service Order Details for Current Technician.
	 * 
	 * @param myDate
	 *            String formatted automted system date.
	 */
	protected void getTechServiceOrderDetails(String myDate) {
		// Get Service orders For current technician.
		String myUrl;
		// Rebuilds SoDetails and SoOrders from one response for the technician and date. Both
		// tables are cleared before either is filled. The second try block runs even if the first
		// failed, reusing docSO, and a null document then throws and is caught there. Only the
		// second block's finally closes the stream.
		streamSO = null;
		docSO = null;
		try {
			// Pull the SO orders and details for Current Technician and
			// save it on local DB.
			HttpClient httpClient2 = new DefaultHttpClient();
			// S2000 and the other app type use different service paths and parameter names for the
			// same query.
			if (Constants.strAppType.equals("S2000")) {
				myUrl = "http://" + Constants.strURL
						+ "/ServiceOrders.svc/GetTechServiceOrderDetails?pTechCode=" + Login.strTechCode
						+ "&pTechPIN=" + Login.strTechPin + "&pSlspnCode="
						+ Login.strSlspnCode + "&pStrDate=" + myDate;
			} else {
				myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/GetTechServiceOrderDetails?TechCode=" + Login.strTechCode
						+ "&TechPIN=" + Login.strTechPin + "&SlspnCode="
						+ Login.strSlspnCode + "&strDate=" + myDate;
			}
			HttpGet httpGet2 = new HttpGet(myUrl);
			HttpResponse response2 = httpClient2.execute(httpGet2);
			HttpEntity entity2 = response2.getEntity();
			if (entity2 != null) {
				streamSO = entity2.getContent();
			}
			docSO = Login.getDocument(streamSO);
			docSO.getDocumentElement().normalize();
			// Clear old SO order Details and Details.
			Constants.clearTableContents("SoOrders");
			Constants.clearTableContents("SoDetails");
			String strSDSoNo = "", strStatus = "";
			NodeList nodeLstSOD = docSO.getElementsByTagName("SoDetails");
			int lengthLst = nodeLstSOD.getLength();
			// An empty reply is only logged. The tables have already been cleared, so the
			// technician ends up with no order details.
			if (lengthLst == 0) {
				System.out.println("SD:getTechServiceOrderDetails(): no SoDetails");
			}
			Node fstNodeSOD;
			ContentValues values = new ContentValues();
			for (int i = 0; i < lengthLst; i++) {
				fstNodeSOD = nodeLstSOD.item(i);
				// Update Data into SoDetails Table With current record.
				values.put("latitude", Login.getChild(fstNodeSOD, "Latitude"));
				values.put("longitude", Login.getChild(fstNodeSOD, "Longitude"));
				values.put("SoInfo", Login.getChild(fstNodeSOD, "SoInfo"));
				values.put("customer", Login.getChild(fstNodeSOD, "customer"));
				values.put("addr", Login.getChild(fstNodeSOD, "addr"));
				values.put("addr2", Login.getChild(fstNodeSOD, "addr2"));
				values.put("city", Login.getChild(fstNodeSOD, "city"));
				values.put("terms", Login.getChild(fstNodeSOD, "terms"));
				values.put("contact", Login.getChild(fstNodeSOD, "contact"));
				values.put("problem", Login.getChild(fstNodeSOD, "problem"));
				values.put("comments", Login.getChild(fstNodeSOD, "comments"));
				strSDSoNo = Login.getChild(fstNodeSOD, "Sono");
				values.put("Sono", strSDSoNo);
				strStatus = Login.getChild(fstNodeSOD, "Status-Call");
				// S2000 sends numeric status codes, which are turned into names here. For example,
				// "50" becomes "STARTED". A non-numeric code throws and stops the rest of the
				// SoDetails loop.
				if (!Constants.strAppType.equals("S2000")) {
					values.put("Status_Call", strStatus);
				} else {
					// Update with Status as Per S2000 format.
					strStatus = getStatus(Integer.parseInt(strStatus));
					values.put("Status_Call", strStatus);
				}
				values.put("ServCode", Login.getChild(fstNodeSOD, "ServCode"));
				values.put("custno", Login.getChild(fstNodeSOD, "custno"));
				values.put("calltype", Login.getChild(fstNodeSOD, "calltype"));
				values.put("Telephone", Login.getChild(fstNodeSOD, "Telephone"));
				values.put("Telephone2", Login.getChild(fstNodeSOD, "Telephone2"));
				values.put("serviceComments",
						Login.getChild(fstNodeSOD, "ServiceComments"));
				values.put("billComments",
						Login.getChild(fstNodeSOD, "BillComments"));
				values.put("cause", Login.getChild(fstNodeSOD, "Cause"));
				values.put("complaint", Login.getChild(fstNodeSOD, "Complaint"));
				values.put("component", Login.getChild(fstNodeSOD, "Component"));
				values.put("actcode", Login.getChild(fstNodeSOD, "act-code"));
				values.put("approved_by", Login.getChild(fstNodeSOD, "approved-by"));
				values.put("urgency", Login.getChild(fstNodeSOD, "urgency"));
				values.put("ettc", Login.getChild(fstNodeSOD, "ettc"));
				values.put("slspncode", Login.getChild(fstNodeSOD, "slspncode"));
				values.put("termCode", Login.getChild(fstNodeSOD, "Termcode"));
				values.put("chargecust", Login.getChild(fstNodeSOD, "chargecust"));
				values.put("custpo", Login.getChild(fstNodeSOD, "custpo"));
				values.put("sano", Login.getChild(fstNodeSOD, "sano"));
				values.put("stime", Login.getChild(fstNodeSOD, "stime"));
				String sDate = Login.getChild(fstNodeSOD, "sdate");
				if (!sDate.equals(" ")) {
					sDate = sDate.substring(0, 10);
				}
				values.put("sdate", Constants.getFormattedDate(sDate));
				values.put("divCode", Login.getChild(fstNodeSOD, "divcode"));
				values.put("state", Login.getChild(fstNodeSOD, "st"));
				values.put("zipCode", Login.getChild(fstNodeSOD, "Zipcode"));
				values.put("equipNo", Login.getChild(fstNodeSOD, "Equipno"));
				values.put("lstCntct", Login.getChild(fstNodeSOD, "last-cntct"));
				values.put("lstCntctPhone",
						Login.getChild(fstNodeSOD, "last-cntct-phone"));

				// A blank or empty value is stored as 0, and anything else is parsed as an
				// integer. For example, "12" is stored as 12, while a non-numeric value throws and
				// ends the loop.
				String rsNo = Login.getChild(fstNodeSOD, "RATESHEETNBR");
				values.put(
						"RateSheetNBR",
						(rsNo.equals(" ") || rsNo.equals("")) ? 0 : Integer.parseInt(rsNo));
				String agNo = Login.getChild(fstNodeSOD, "AGREEMENTNBR");
				values.put("AgreementNBR",
						(agNo.equals(" ") || agNo.equals("")) ? 0 : Integer.parseInt(agNo));
				String agSeq = Login.getChild(fstNodeSOD, "AGREEMENTSEQ");
				values.put("AgreementSeq",
						(agSeq.equals(" ") || agSeq.equals("")) ? 0 : Integer.parseInt(agSeq));
				values.put("BillingType",
						Login.getChild(fstNodeSOD, "BILLINGTYPE"));
				values.put("AGRAmount",
						Login.getChild(fstNodeSOD, "AGRAMOUNT"));
				values.put("Qlabor", Login.getChild(fstNodeSOD, "QLABOR"));
				values.put("Qparts", Login.getChild(fstNodeSOD, "QPARTS"));
				values.put("QMisc", Login.getChild(fstNodeSOD, "QMISC"));
				values.put("ProductCode",
						Login.getChild(fstNodeSOD, "PRODUCT"));
				values.put("Description",
						Login.getChild(fstNodeSOD, "DESCRIPTION"));
				values.put("nameAddress1",
						Login.getChild(fstNodeSOD, "NameAddress1"));
				values.put("nameAddress2",
						Login.getChild(fstNodeSOD, "NameAddress2"));
				values.put("approvedValue",
						Login.getChild(fstNodeSOD, "approvedvalue"));

				values.put("shipname",  Login.getChild(fstNodeSOD, "ship-name"));

				values.put("shipst",  Login.getChild(fstNodeSOD, "ship-st"));

				values.put("shipzip",  Login.getChild(fstNodeSOD, "ship-zip"));

				values.put("ChargeName",  Login.getChild(fstNodeSOD, "sort-name"));

				values.put("ChargeAddress",  Login.getChild(fstNodeSOD, "ChargeAddress"));

				values.put("ChargeAddress2",  Login.getChild(fstNodeSOD, "ChargeAddress2"));

				values.put("TermType",  Login.getChild(fstNodeSOD, "TermType"));

				values.put("ChargeCity", Login.getChild(fstNodeSOD, "city1"));

				// Each row starts with isupdate 0, as fresh server data.
				values.put("isupdate", 0);
				Constants.serviceDB.insert("SoDetails", null, values);
				values.clear();
			}
		} catch (Exception e) {
			System.out.println("SD:getTechServiceOrderDetails():SODetails->"
					+ e.toString());
		}
		try {
			// A failure while filling SoDetails does not stop the order list from being rebuilt,
			// because this block has its own catch.
			NodeList nodeLstSOL = docSO.getElementsByTagName("SoOrdersList");
			int lengthLst1 = nodeLstSOL.getLength();
			ContentValues value = new ContentValues();
			Node fstNodeSOL;
			String strSLWoNo;
			for (int i = 0; i < lengthLst1; i++) {
				// Store data to Temperory SOOrderList Table.
				fstNodeSOL = nodeLstSOL.item(i);
				strSLWoNo = Login.getChild(fstNodeSOL, "wo-no");
				// Keep the order in which the records were retrieved.
				value.put("rowOrder", i);
				// rowOrder stores i, the position of the order in the reply, so screens can keep
				// the server's sequence even though SQLite has no fixed row order.
				value.put("SoTime", Login.getChild(fstNodeSOL, "sdesc"));
				value.put("Name", Login.getChild(fstNodeSOL, "Ship-name"));
				value.put("Ettc", Login.getChild(fstNodeSOL, "ettc"));
				value.put("City", Login.getChild(fstNodeSOL, "Ship-city"));
				value.put("Address", Login.getChild(fstNodeSOL, "Ship-address"));
				value.put("SoNo", strSLWoNo);
				value.put("wocomment", Login.getChild(fstNodeSOL, "wocomment"));
				value.put("stime", Login.getChild(fstNodeSOL, "stime"));
				String strDisp = Login.getChild(fstNodeSOL, "dispatched");
				String strStatus = Login.getChild(fstNodeSOL, "status-call");
				// For the other app type, the dispatched flag and status are stored exactly as the
				// server sent them.
				if (!Constants.strAppType.equals("S2000")) {
					value.put("dispatched", strDisp);
					value.put("statuscall", strStatus);
				} else {
					// For S2000 both values come from the numeric code. For example, "40" gives
					// dispatched "true" and "TRAVELING", while "20" gives "false" and
					// "ACKNOWLEDGE".
					int intStatus = Integer.parseInt(strStatus);
					strDisp = getDispatchedValue(intStatus);
					value.put("dispatched", strDisp);
					strStatus = getStatus(intStatus);
					value.put("statuscall", strStatus);
				}
				// CallCompleted stores the raw wo-date, while wodate below stores its first ten
				// characters after formatting.
				value.put("CallCompleted", Login.getChild(fstNodeSOL, "wo-date"));
				value.put("pricelevel", Login.getChild(fstNodeSOL, "price-level"));
				value.put("Custno", Login.getChild(fstNodeSOL, "cust-no"));
				value.put("ChargCustno", Login.getChild(fstNodeSOL, "Charge-cust"));
				value.put("custtypecode", Login.getChild(fstNodeSOL, "custtypecode"));
				value.put("chargetypecode",
						Login.getChild(fstNodeSOL, "chargetypecode"));
				String woDate = Login.getChild(fstNodeSOL, "wo-date");
				if (!woDate.equals(" ")) {
					woDate = woDate.substring(0, 10);
				}
				value.put("wodate", Constants.getFormattedDate(woDate));
				value.put("servcode", Login.getChild(fstNodeSOL, "serv-code"));
				value.put("divcode", Login.getChild(fstNodeSOL, "div-code"));
				// slspncode comes from the login, not from the XML, so every row belongs to the
				// signed-in technician.
				value.put("slspncode", Login.strSlspnCode);
				value.put("wotype", Login.getChild(fstNodeSOL, "type"));
				value.put("lineNo", Login.getChild(fstNodeSOL, "lineno"));
				Constants.serviceDB.insert("SoOrders", null, value);
				value.clear();
			}
		} catch (Exception e) {
			System.out.println("SD:getTechServiceOrderDetails():SOOrdes->"
					+ e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Maps an S2000 status code to the dispatched flag.
	 * 
	 * @param status
	 * @return "true" or "false"
	 */
	private String getDispatchedValue(int status) {
		// Negative codes and the codes 0 to 4, 10, 20 and 30 count as not dispatched. Every other
		// value counts as dispatched. For example, 40, 50, 70 and an unlisted code such as 5 all
		// return "true".
		if (status < 0
				|| (status == 0 || status == 1 || status == 2 ||
						status == 3 || status == 4 || status == 10 ||
						status == 20 || status == 30)) {
			return "false";
		} else {
			return "true";
		}
	}

	/**
	 * Log Details for Technician Activity Log.
	 */
	private void refreshServiceLog() {
		// Merges the technician's activity log for the login date into SoLog. Unseen orders are
		// inserted. For known orders, the Sent, Arrived, Done and Departed times are changed only
		// when the server has a non-blank value that differs from the stored one. A done time for
		// the current order also sets its status to DONE in SoOrders and SoDetails.
		if (Login.isConnected() == false) {
			return;
		}
		String strSoNo, strSNT, strDONE, strARRV, strCOMPL, myUrl;
		streamSO = null;
		docSO = null;
		myUrl = "http://" + Constants.strURL
				+ "/DBS.PPC/ServiceOrders.asmx/GetTechnicianServiceLog?TechCode=" + Login.strTechCode
				+ "&TechPIN=" + Login.strTechPin + "&SlspnCode=" + Login.strSlspnCode
				+ "&TechDate=" + Login.strCurrentDate;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(myUrl);
			HttpEntity entity = httpClient.execute(httpGet).getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
			}
			docSO = Login.getDocument(streamSO);
			docSO.getDocumentElement().normalize();
			NodeList nodeLst = docSO.getElementsByTagName("SoLog");
			int len = nodeLst.getLength();
			Node fstNode;
			ContentValues values = new ContentValues();
			for (int i = 0; i < len; i++) {
				fstNode = nodeLst.item(i);
				strSoNo = Login.getChild(fstNode, "dispno");
				// SoLog rows are keyed by order number alone, so one order keeps a single log row
				// across days.
				if (!Constants.isExisting(strSoNo, "SoNo", "SoLog")) {
					values.put("Custno", Login.getChild(fstNode, "CustNo"));
					values.put("SoName", Login.getChild(fstNode, "name"));
					values.put("SoNo", strSoNo);
					values.put("Notified", Login.getChild(fstNode, "notify"));
					values.put("Acknowledged", Login.getChild(fstNode, "acknowledged"));
					values.put("Sent", Login.getChild(fstNode, "received"));
					values.put("Arrived", Login.getChild(fstNode, "arrived"));
					strDONE = Login.getChild(fstNode, "done");
					values.put("Done", strDONE);
					values.put("Departed", Login.getChild(fstNode, "departed"));
					values.put("ettc", Login.getChild(fstNode, "ettc"));
					values.put("slspncode", Login.strSlspnCode);
					// Each new log row starts as OPEN, unsigned, not updated and dated with the
					// login date.
					values.put("isupdate", 0);
					values.put("Activity", "OPEN");
					values.put("sdate", Login.strCurrentDate);
					values.put("sotype", Login.getChild(fstNode, "Type"));
					values.put("status", Login.getChild(fstNode, "status-call"));
					values.put("territory", Login.getChild(fstNode, "territory"));
					values.put("Signed", "false");
					Constants.serviceDB.insert("SoLog", null, values);
					// Mark the current WO as DONE.

					if (strSoNo.equalsIgnoreCase(Constants.strCurrentWono)
							&& !strDONE.equals(" ")) {
						// A new log row that already carries a done time for the current order
						// switches the in-memory status and both order tables to DONE.
						Constants.strCurrentSOStatus = "DONE";
						updateSODB("statuscall",
								Constants.strCurrentSOStatus,
								Constants.strCurrentWono);
					}
				} else {
					// Update same to SoLog Table.
					// SoNo, Sent, Arrived, Done, Departed
					strSNT = Login.getChild(fstNode, "received");
					// Empty and single-space values mean the server has no timestamp, so the local
					// one is left as it is.
					if (strSNT != null && !strSNT.equals(" ")
							&& !strSNT.equals("")) {
						// Check + Update
						String strCSent = getLogDBValue("Sent",
								"SoNo", strSoNo);
						if (!strCSent.equals(strSNT)) {
							updateServiceLogDB("Sent", strSNT, strSoNo);
						}
					}
					strARRV = Login.getChild(fstNode, "arrived");
					if (strARRV != null && !strARRV.equals(" ")
							&& !strARRV.equals("")) {
						String strCArrived = getLogDBValue("Arrived",
								"SoNo", strSoNo);
						if (!strCArrived.equals(strARRV)) {
							updateServiceLogDB("Arrived", strARRV,
									strSoNo);
						}
					}
					strDONE = Login.getChild(fstNode, "done");
					if (strDONE != null && !strDONE.equals(" ")
							&& !strDONE.equals("")) {
						String strCDone = getLogDBValue("Done",
								"SoNo", strSoNo);
						if (!strCDone.equals(strDONE)) {
							updateServiceLogDB("Done", strDONE, strSoNo);
							// Only a changed done time for the current order rewrites its status.
							// Other orders get only their SoLog row updated.
							if (strSoNo.equals(Constants.strCurrentWono)) {
								updateSODB("statuscall",
										"DONE",
										Constants.strCurrentWono);
							}
						}
					}
					// Allow DONE status update for the current WO if a done
					// value is available and its status is STARTED or DONE.
					if (strSoNo.equals(Constants.strCurrentWono)
							&& !strDONE.equals(" ")) {
						// This runs even when the done time is unchanged, but only while the
						// current status is STARTED or DONE. It makes sure an order with a
						// recorded done time shows as DONE.
						if (Constants.strCurrentSOStatus.equals("STARTED")
								|| Constants.strCurrentSOStatus.equals("DONE")) {
							Constants.strCurrentSOStatus = "DONE";
							updateSODB("statuscall",
									Constants.strCurrentSOStatus,
									Constants.strCurrentWono);
						}
					}
					strCOMPL = Login.getChild(fstNode, "departed");
					if (strCOMPL != null && !strCOMPL.equals(" ")
							&& !strCOMPL.equals("")) {
						String strCDepart = getLogDBValue("Departed",
								"SoNo", strSoNo);
						if (!strCDepart.equals(strCOMPL)) {
							updateServiceLogDB("Departed", strCOMPL,
									strSoNo);
						}
					}
				}

			}
		} catch (Exception e) {
			System.out.println("refreshServiceLog():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Updates one field of the activity log for the given SoNo.
	 * 
	 * @param field
	 * @param newValue
	 * @param SoNo
	 */
	private void updateServiceLogDB(String field, String newValue, String SoNo) {
		// Sets one SoLog column for order SoNo. The column name is joined into the SQL text, so
		// callers pass a fixed column name, and only the value and order number are bound.
		try {
			String strQuery = "UPDATE SoLog SET " + field
					+ "=? WHERE SoNo=?";
			Constants.serviceDB.execSQL(strQuery, new Object[] { newValue, SoNo });
		} catch (SQLiteException e) {
			System.out.println("updateSODB():" + e.toString());
		}

	}

	/**
	 * Get Given field value from list.
	 * 
	 * @param field
	 *            Field in Solog DB
	 * @param conField
	 *            of condition field
	 * @param conValue
	 *            Condition value
	 * @return
	 */
	private String getLogDBValue(String field, String conField, String conValue) {
		// Returns the named column of the first SoLog row where conField matches conValue. It
		// returns "" when no row matches or the query throws. Column names are joined into the
		// SQL, and the value is bound.
		String sRValue = "";
		Cursor c = null;
		try {
			String strCondition = "";
			strCondition = "SELECT " + field + " FROM SoLog"
					+ " WHERE " + conField + "=?";
			c = Constants.serviceDB.rawQuery(strCondition, new String[] { conValue });
			if (c != null && c.moveToFirst()) {
				sRValue = c.getString(c.getColumnIndex(field));
			}
		} catch (SQLiteException e) {
			System.out.println("getCurrentDBValue():" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return sRValue;
	}

	/**
	 * Sets one SoOrders column for order woNO. A change to statuscall is copied to
	 * SoDetails.Status_Call as well, so both tables show the same status.
	 */
	private void updateSODB(String field, String newValue, String woNO) {
		try {
			String strQuery = "UPDATE SoOrders SET " + field
					+ "=? WHERE SoNo=?";
			Constants.serviceDB.execSQL(strQuery, new Object[] { newValue, woNO });
			// for SoDetails Table..
			if (field.equals("statuscall")) {
				strQuery = "UPDATE SoDetails SET Status_Call=? WHERE Sono=?";
				Constants.serviceDB.execSQL(strQuery, new Object[] { newValue, woNO });
			}
		} catch (SQLiteException e) {
			System.out.println("updateSODB():" + e.toString());
		}
	}

	/**
	 * Converts an S2000 integer status to its status name.
	 * 
	 * @param status
	 * @return
	 */
	private String getStatus(int status) {
		// Maps S2000 status codes to the names the rest of the app compares against. Codes with no
		// mapping, such as 60, give "". For example, 70 gives "DONE".
		String strSVal = "";
		if (status == 0) {
			strSVal = "None";
		} else if (status == 1) {
			strSVal = "Open";
		} else if (status == 2) {
			strSVal = "Assigned";
		} else if (status == 3) {
			strSVal = "Reassigned";
		} else if (status == 4) {
			strSVal = "Rescheduled";
		} else if (status == 10) {
			strSVal = "NOTIFY";
		} else if (status == 20) {
			strSVal = "ACKNOWLEDGE";
		} else if (status == 30) {
			strSVal = "No Answer";
		} else if (status == 40) {
			strSVal = "TRAVELING";
		} else if (status == 50) {
			strSVal = "STARTED";
		} else if (status == 70) {
			strSVal = "DONE";
		}
		return strSVal;
	}

	/**
	 * Get Work Orders Items Details and Dates from S2000 solution for the
	 * given WrkOrdNo.
	 * 
	 * @param strWrkOrd
	 */
	protected void getWOItems(String strWrkOrd) {
		// Replaces WOItems with the S2000 items of one work order, fetched by order number alone.
		// An empty order number returns before any request, so the table keeps its earlier
		// contents.
		if (strWrkOrd.equals("")) {
			return;
		}
		streamSO = null;
		docSO = null;
		String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetWOItems?WrkOrdNbr="
				+ strWrkOrd;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(myUrl);
			HttpEntity entity = httpClient.execute(httpGet).getEntity();
			if (entity != null) {
				streamSO = entity.getContent();
			}
			docSO = Login.getDocument(streamSO);
			docSO.getDocumentElement().normalize();
			// The table is emptied only after the response has parsed, so a failed request or
			// parse leaves the previous items in place.
			Constants.clearTableContents("WOItems");
			NodeList nodeLst = docSO.getElementsByTagName("WOItem");
			int len = nodeLst.getLength();
			Node fstNode;
			ContentValues values = new ContentValues();
			String strDate;
			for (int i = 0; i < len; i++) {
				fstNode = nodeLst.item(i);
				// TmpItemNo is a 1-based position in the reply. For example, the third WOItem gets
				// 3.
				values.put("TmpItemNo", (i + 1));
				values.put("WrkOrdNBR", Login.getChild(fstNode, "WRKORDNBR"));
				values.put("WrkOrdItem", Login.getChild(fstNode, "WRKORDITEM"));
				strDate = Login.getChild(fstNode, "ITEMDATE");
				// ITEMDATE gets the same ten-character cut as the other dates. Every key is
				// written again on each pass, so the shared ContentValues never carries a value
				// into the next row.
				if (!strDate.equals(" ")) {
					strDate = strDate.substring(0, 10);
				}
				values.put("WODate", Constants.getFormattedDate(strDate));
				values.put("Technician", Login.getChild(fstNode, "TECHNICIAN"));
				values.put("ItemType", Login.getChild(fstNode, "ITEMTYPE"));
				values.put("ItemTypeDesc",
						Login.getChild(fstNode, "ITEMTYPEDESC"));
				values.put("CallTypeCode",
						Login.getChild(fstNode, "CALLTYPECODE"));
				values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
				values.put("UnitCost", Login.getChild(fstNode, "UNITCOST"));
				values.put("Quantity", Login.getChild(fstNode, "QUANTITY"));
				values.put("UnitSale", Login.getChild(fstNode, "UNITSALE"));
				values.put("TotalSale", Login.getChild(fstNode, "TOTALSALE"));
				values.put("TotalCost", Login.getChild(fstNode, "TOTALCOST"));
				values.put("LaborSale", Login.getChild(fstNode, "LABORSALE"));
				values.put("PartsSale", Login.getChild(fstNode, "PARTSSALE"));
				values.put("LaborCost", Login.getChild(fstNode, "LABORCOST"));
				values.put("PartsCost", Login.getChild(fstNode, "PARTSCOST"));
				values.put("CostType", Login.getChild(fstNode, "COSTTYPE"));
				values.put("LaborProduct",
						Login.getChild(fstNode, "LABORPRODUCT"));
				values.put("PartsProduct",
						Login.getChild(fstNode, "PARTSPRODUCT"));
				values.put("ActLaborHours",
						Login.getChild(fstNode, "ACTLABORHOURS"));
				values.put("SysEqpBNBR", Login.getChild(fstNode, "SYSEQPNBR"));
				values.put("RateSheetNBR",
						Login.getChild(fstNode, "RATESHEETNBR"));
				values.put("RepairNBR", Login.getChild(fstNode, "REPAIRNBR"));
				values.put("PayTypeNBR", Login.getChild(fstNode, "PAYTYPENBR"));
				values.put("SysPartNBR", Login.getChild(fstNode, "SYSPARTNBR"));
				values.put("SerialNBRInt",
						Login.getChild(fstNode, "SERIALNBRINT"));
				values.put("TransferType",
						Login.getChild(fstNode, "TRANSFERTYPE"));
				values.put("TransferToSource",
						Login.getChild(fstNode, "TRANSFERTOSOURCE"));
				values.put("QTaxable", Login.getChild(fstNode, "QTAXABLE"));
				values.put("QCovered", Login.getChild(fstNode, "QCOVERED"));
				Constants.serviceDB.insert("WOItems", null, values);
			}
		} catch (Exception e) {
			System.out.println("S2000.getWOItems():" + e.toString());
		} finally {
			try {
				if (streamSO != null) {
					streamSO.close();
				}
				if (docSO != null) {
					docSO = null;
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Get Contact Details for the given LineNo.
	 * 
	 * @param lineNo
	 * @return
	 */
	private String getContactNo(String lineNo) {
		// Returns the ContactNo of the first ContactDetails row with this LineNo. It returns ""
		// when no row matches or the query fails, and syncAllData then sends "" as the contact
		// number.
		String contactNo = "";
		Cursor c = null;
		try {
			c = Constants.serviceDB.rawQuery("SELECT ContactNo"
					+ " FROM ContactDetails WHERE LineNo=?",
					new String[] { lineNo });
			if (c != null && c.moveToFirst()) {
				contactNo = c.getString(c
						.getColumnIndex("ContactNo"));
			}
		} catch (Exception e) {
			System.out.println("SD:getContactNo():" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return contactNo;
	}

	/**
	 * Get LineNo wrt Sequence No.
	 * 
	 * @param seqNo
	 * @return
	 */
	private String getItemLineNo(String seqNo) {
		// Maps a local Item seqno to the server line number stored in ilineno. It returns "" when
		// the item is missing or the query fails.
		String lineNo = "";
		Cursor c = null;
		try {
			c = Constants.serviceDB.rawQuery("SELECT ilineno" +
					" FROM Item WHERE seqno=?", new String[] { seqNo });
			if (c != null && c.moveToFirst()) {
				lineNo = c.getString(c.getColumnIndex("ilineno"));
				System.out.println("getItemLineNo(): ilineno="+lineNo);
				lineNo = c.getString(c.getColumnIndex("ilineno"));
			}
		} catch (Exception e) {
			System.out.println("SD:getItemLineNo():" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return lineNo;
	}

	/**
	 * Get LienNo WRT Unique LineNo.
	 * @param tableName
	 * @param strLineNo
	 * @return
	 */
	private String getLineNo(String tableName, String strLineNo) {
		String lineNO = "";
		Cursor c = null;
		try {
			c = Constants.serviceDB.rawQuery("SELECT line_no" +
					" FROM " + tableName + " WHERE line_no = ?",
					new String[] { strLineNo });
			if (c != null && c.moveToFirst()) {
				lineNO = c.getString(c.getColumnIndex("line_no"));
			}
		} catch (Exception e) {
			System.out.println("SD:getContactNo():" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return lineNO;
	}

	/**
	 * Check is item is existing
	 * 
	 * @param value
	 * @param WoNo
	 * @return
	 */
	private boolean isItemExisting(String value, String WoNo) {
		// True only when at least one Item row matches both the line number and the order. Any
		// query error counts as not found, so the caller inserts a new row.
		Cursor c = null;
		try {
			c = Constants.serviceDB.rawQuery("SELECT ItemNo"
					+ " FROM Item WHERE ilineno=? AND sono=?",
					new String[] { value, WoNo });
			if (c == null) {
				return false;
			}
			if (!c.moveToFirst()) {
				return false;
			}
		} catch (Exception e) {
			System.out.println("SD:isItemExisting():" + e.toString());
			return false;
		} finally {

			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return true;
	}

	/**
	 * Marks all local items as not yet refreshed from the server.
	 */
	private void updateItemDB() {
		// Marks every Item row as unseen. It must be followed by the upsert loop and then
		// clearItemDB, otherwise the sweep would delete items that the refresh never got to
		// confirm.
		String strQuery = "UPDATE Item SET isupdate='false'";
		try {
			Constants.serviceDB.execSQL(strQuery);
		} catch (SQLiteException se) {
			System.out.println("SD:updateItemDB(): " + se.toString());
		}
	}

	/**
	 * Clearn item data on Item Table where isupdate='false'.
	 */
	private void clearItemDB() {
		// Deletes the items that the last refresh did not confirm. A SQLite error is printed, and
		// the marked rows stay until the next refresh.
		try {
			String strQuery = "DELETE FROM Item WHERE isupdate ='false'";
			Constants.serviceDB.execSQL(strQuery);
		} catch (SQLiteException se) {
			System.out.println("SD:clearItemDB(): " + se.toString());
		}
	}

	/**
	 * Maps a single-letter hour type to its name.
	 * 
	 * @param strType
	 * @return
	 */
	private String getHrsType(String strType) {
		// Maps one-letter hours types to names, ignoring case. For example, "O" gives "OverTime".
		// Blank and unknown values give "".
		String strReturnVal = "";
		if (strType.equalsIgnoreCase("r")) {
			strReturnVal = "Regular";
		} else if (strType.equalsIgnoreCase("o")) {
			strReturnVal = "OverTime";
		} else if (strType.equalsIgnoreCase("d")) {
			strReturnVal = "Double";
		}
		return strReturnVal;
	}
}
