// Part of the replacement for the web service host that can't be had: customer lookup, new orders, their schedule, contacts.
package stubserver;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The lookup lists CustomerEquipService downloads, the customer search and details, the Create SO
 * checks and addSoEntry, the new order's schedule and the contact writes. asmx paths.
 */
final class CustomerCalls {
	/** A column starts with the parameter (ignoring case); an empty parameter matches everything. */
	private static final String PREFIX = "LEFT(UPPER(COALESCE(%s, '')), LENGTH(?))=UPPER(?)";

	private CustomerCalls() {
	}

	static void register(StubServer s) {
		list(s, "GetRequestDetails", "SELECT reqcode, problem, ettc, calltype FROM RequestCodes ORDER BY reqcode", "Request",
				"reqcode problem ettc calltype");
		list(s, "GetCallDetails", codes(true), "Calltype", "calltype description servcode", "CallType");
		list(s, "GetServTypeDetails", codes(false), "ServType", "ServCode Des", "ServType");
		list(s, "GetCompanytDetails", "SELECT divcode, name, location FROM Companies ORDER BY divcode", "Company", "div-code name Location");
		list(s, "GetUrgencyDetails", codes(true), "UrgentDetails", "Urgency Description HoldCode", "Urgency");
		list(s, "GetScheduleTimeDetails", codes(false), "ScheduleTime", "time timeofcall", "Time");
		s.register("GetAllCodes", false, c -> {
			Xml x = new Xml("NewDataSet");
			if (c.tech() != null) {
				x.rows(c.q(codes(false), "Component"), "Component", "CompCode CompDesc");
				x.rows(c.q(codes(false), "Action"), "Action", "ActionCode ActionDesc");
				x.rows(c.q(codes(false), "Complaint"), "Complaint", "CompCode CompDesc");
				x.rows(c.q(codes(false), "Cause"), "Cause", "CauseCode CauseDesc");
			}
			return x.end();
		});
		s.register("GetCustomers", false, CustomerCalls::customers);
		s.register("GetCustomerdetails", false, CustomerCalls::customerDetails);
		s.register("getEquipmentDetails", false, c -> {
			Xml x = new Xml("NewDataSet");
			if (c.tech() != null)
				x.rows(c.q("SELECT equipcode, unitid, model, mfg, type, location, serial FROM Equipment WHERE custno=? ORDER BY equipcode",
						c.p("CustNo")), "Equip", "equip-code unitid Model mfg Type Location Serial");
			return x.end();
		});
		s.register("ValidateCodes", false, CustomerCalls::validateCodes);
		s.register("ValidateOtherCodes", false, c -> valid(c, c.p("Type").equalsIgnoreCase("div")
				&& c.one("SELECT divcode FROM Companies WHERE divcode=?", c.p("Code").trim()) != null));
		s.register("ValidateUnit", false, c -> {
			boolean ok = true;
			for (String unit : c.p("UnitNo").split(","))
				ok &= c.one("SELECT equipcode FROM Equipment WHERE equipcode=? AND custno=?", unit.trim(), c.p("CustNo").trim()) != null;
			return valid(c, ok);
		});
		s.register("ValidateTime", false, c -> valid(c, time(c, c.p("strTimeDesc")) != null));
		s.register("addSoEntry", false, CustomerCalls::addSoEntry);
		s.register("GetNewServiceOrderDetails", false, CustomerCalls::newServiceOrderDetails);
		s.register("AddUpdateTechSchedule", false, CustomerCalls::addUpdateTechSchedule);
		s.register("AddUpdateContactDetails", false, CustomerCalls::addUpdateContact);
	}

	/** A list of every row of the query, for a known technician. */
	private static void list(StubServer s, String method, String sql, String record, String tags, Object... args) {
		s.register(method, false, c -> {
			Xml x = new Xml("NewDataSet");
			if (c.tech() != null)
				x.rows(c.q(sql, args), record, tags);
			return x.end();
		});
	}

	/** The codes of a kind, with their extra column when asked. */
	private static String codes(boolean extra) {
		return "SELECT code, description" + (extra ? ", extra" : "") + " FROM Codes WHERE kind=? ORDER BY id";
	}

	/** Customers whose name (or sort name), address and city begin with custname, custAddress, custCity; 100 at most. */
	static String customers(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String name = c.p("custname"), address = c.p("custAddress"), city = c.p("custCity");
		if (c.tech() != null)
			x.rows(c.q("SELECT c.sortname, c.addr, c.addr2, c.city, c.notes, c.contact, c.chargecust, c.telephone, c.custno, c.st, c.zip,"
					+ " c.balance, c.status, c.termcode, t.description, t.extra FROM Customers c"
					+ " LEFT JOIN Codes t ON t.kind='Terms' AND t.code=c.termcode WHERE (" + String.format(PREFIX, "c.name") + " OR "
					+ String.format(PREFIX, "c.sortname") + ") AND " + String.format(PREFIX, "c.addr") + " AND " + String.format(PREFIX, "c.city")
					+ " ORDER BY c.custno LIMIT 100", name, name, name, name, address, address, city, city), "Table",
					"sortname address address2 city Notes contact ChargeCust telephone custno state Zipcode blance status term-code termdesc"
							+ " termstatus");
		return x.end();
	}

	/** What Create SO starts from: customer CustNo's charge-to, contact, codes and defaults (DivCode when it has no division). */
	static String customerDetails(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			given(x, c.q("SELECT c.custno, c.chargecust, c.contact, CONCAT_WS(' ', k.fname, k.lname), k.telephone, c.reqcodes, c.comment, c.calltype,"
					+ " c.servcode, c.territory, COALESCE(c.divcode, ?), c.viacode, c.taxcode, c.termcode FROM Customers c LEFT JOIN Contacts k"
					+ " ON k.contactno=(SELECT MIN(contactno) FROM Contacts WHERE custno=c.custno) WHERE c.custno=?", c.p("DivCode"),
					c.p("CustNo")), "CustomerDetails", "Cust-no charge-cust Contact Pcontact PContactPhone request-code cust-comment"
							+ " call-type servcode territory divcode via-code Tax-code term-code");
		return x.end();
	}

	/** Code (trimmed) is a request code, call type, bill type or urgency (Type reqcode, calltype, serv, Urg); a blank request code or urgency passes. */
	static String validateCodes(Call c) throws SQLException {
		String code = c.p("Code").trim(), type = c.p("Type");
		String kind = type.equalsIgnoreCase("calltype") ? "CallType" : type.equalsIgnoreCase("serv") ? "ServType"
				: type.equalsIgnoreCase("Urg") ? "Urgency" : null;
		boolean req = type.equalsIgnoreCase("reqcode");
		if (code.isEmpty())
			return valid(c, req || "Urgency".equals(kind));
		return valid(c, (req ? c.one("SELECT reqcode FROM RequestCodes WHERE reqcode=?", code)
				: c.one("SELECT code FROM Codes WHERE code=? AND kind=?", code, kind)) != null);
	}

	/** Creates a WO with the next order number for the customer, its equipment (UnitNo) and codes; answers the number. */
	static String addSoEntry(Call c) throws SQLException {
		String tech = c.tech(), custno = c.p("CustNo").trim(), sono = null;
		if (tech != null && c.one("SELECT custno FROM Customers WHERE custno=?", custno) != null) {
			sono = c.one("SELECT CAST(MAX(CAST(sono AS INT)) + 1 AS VARCHAR) FROM ServiceOrders");
			String reqcodes = c.p("RequestCode");
			c.u("INSERT INTO ServiceOrders(sono, custno, chargecust, type, status, divcode, calltype, servcode, urgency, termcode, taxcode,"
					+ " territory, shipvia, whscode, reqcodes, problem, wocomment, contact, lastcntct, lastcntctphone, ettc) VALUES(?, ?, ?, 'WO',"
					+ " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, (SELECT LISTAGG(problem, ', ') WITHIN GROUP (ORDER BY reqcode) FROM RequestCodes"
					+ " WHERE POSITION(',' || reqcode || ',', ?)>0), ?, ?, ?, ?, ?)", sono, custno, blank(c.p("ChargeCust")), c.p("StausCall"),
					blank(c.p("Division")), blank(c.p("CallType")), blank(c.p("BillType")), blank(c.p("Urgency")), blank(c.p("Terms")),
					blank(c.p("Tax")), blank(c.p("Territory")), blank(c.p("ShipVia")), blank(c.p("WhsCode")), blank(reqcodes),
					"," + reqcodes + ",", blank(c.p("Comment")), blank(c.p("RequestBy")), blank(c.p("LastContact")),
					blank(c.p("ContactPhone")), c.p("ETTC").isBlank() ? "0" : c.p("ETTC").trim());
			for (String unit : c.p("UnitNo").split(","))
				if (!unit.isBlank())
					c.u("INSERT INTO OrderEquipment VALUES(?, ?)", sono, unit.trim());
		}
		return new Xml("NewSO").add("status", sono != null).add("WoNo", sono).end();
	}

	/** What Add SO Schedule starts from: the asking technician, order SoNo's comment and its customer's ship-to. */
	static String newServiceOrderDetails(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String tech = c.tech();
		if (tech != null)
			given(x, c.q("SELECT (SELECT slspncode FROM Technicians WHERE techcode=?), o.sono, o.wocomment, c.addr, c.name, c.city, c.st,"
					+ " c.zip, c.latitude, c.longitude FROM ServiceOrders o LEFT JOIN Customers c ON c.custno=o.custno WHERE o.sono=?", tech,
					c.p("SoNo")), "SODetails", "slspn-code wo-no wo-comment ship-address__1 ship-name ship-city ship-st ship-zip num-lat num-lng");
		return x.end();
	}

	/** Schedules order WoNumber for technician intialtech on sDate at the time sTime describes (moves an existing visit that day). */
	static String addUpdateTechSchedule(Call c) throws SQLException {
		String sono = c.p("WoNumber"), slspn = c.p("intialtech"), time = time(c, c.p("sTime"));
		boolean ok = c.tech() != null && time != null && c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null
				&& c.one("SELECT slspncode FROM Technicians WHERE slspncode=?", slspn) != null;
		if (ok) {
			c.u("UPDATE ServiceOrders SET wocomment=?, ettc=COALESCE(?, ettc) WHERE sono=?", blank(c.p("comments")), blank(c.p("nettc")), sono);
			if (c.u("UPDATE Schedule SET stime=? WHERE sono=? AND slspncode=? AND sdate=?", time, sono, slspn, c.date("sDate")) == 0)
				c.u("INSERT INTO Schedule(sono, slspncode, sdate, stime, seq) SELECT ?, ?, ?, ?, COALESCE(MAX(seq), 0) + 1 FROM Schedule"
						+ " WHERE slspncode=? AND sdate=?", sono, slspn, c.date("sDate"), time, slspn, c.date("sDate"));
		}
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** Adds a contact to customer CustNo (ModeType "") or edits contact contactno (Edit); answers its number. EMail is the mobile. */
	static String addUpdateContact(Call c) throws SQLException {
		String no = null, custno = c.p("CustNo");
		String[] f = { blank(c.p("Title")), blank(c.p("FName")), blank(c.p("LName")), blank(c.p("TelePhone")), blank(c.p("EMail")),
				blank(c.p("WorkEmail")) };
		if (c.tech() != null && c.p("ModeType").equalsIgnoreCase("Edit")) {
			no = c.one("SELECT contactno FROM Contacts WHERE CAST(contactno AS VARCHAR)=?", c.p("contactno").trim());
			if (no != null)
				c.u("UPDATE Contacts SET title=?, fname=?, lname=?, telephone=?, mobile=?, email=? WHERE CAST(contactno AS VARCHAR)=?",
						f[0], f[1], f[2], f[3], f[4], f[5], no);
		} else if (c.tech() != null && c.one("SELECT custno FROM Customers WHERE custno=?", custno) != null) {
			c.u("INSERT INTO Contacts(title, fname, lname, telephone, mobile, email, custno) VALUES(?, ?, ?, ?, ?, ?, ?)", f[0], f[1], f[2],
					f[3], f[4], f[5], custno);
			no = c.one("SELECT MAX(contactno) FROM Contacts");
		}
		return new Xml("Trans").add("IsSuccess", no == null ? "False" : "True").add("ReturnValue", no).end();
	}

	/** The Codes 'Time' code whose description is the text, or null. */
	private static String time(Call c, String description) throws SQLException {
		return c.one("SELECT code FROM Codes WHERE kind='Time' AND description=?", description.trim());
	}

	private static String valid(Call c, boolean ok) throws SQLException {
		return Xml.trans("ReturnValue", c.tech() != null && ok);
	}

	/** The trimmed value, or null when blank. */
	private static String blank(String s) {
		return s.isBlank() ? null : s.trim();
	}

	/** The first row as a record that leaves out blank values (the app would take an empty element for a space). */
	private static void given(Xml x, ResultSet rs, String record, String tags) throws SQLException {
		String[] names = tags.split(" ");
		try (ResultSet r = rs) {
			if (!r.next())
				return;
			x.open(record);
			for (int i = 0; i < names.length; i++)
				if (!Xml.text(r.getObject(i + 1)).isBlank())
					x.add(names[i], r.getObject(i + 1));
			x.close();
		}
	}
}
