// Part of the replacement for the web service host that can't be had: the schedule, status and order detail calls.
package stubserver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * The technician's day (GetTechServiceOrderDetails), the status calls that move an order along (they set
 * ServiceOrders.status, stamp the visit's time in Schedule and add a StatusLog row), the service logs and the
 * details of one order (parts, equipment, time lines, history, customer equipment, contacts). asmx paths.
 */
final class OrderCalls {
	private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH.mm");
	private static final String ORDER_JOINS = " FROM Schedule s JOIN ServiceOrders o ON o.sono=s.sono"
			+ " LEFT JOIN Customers c ON c.custno=o.custno LEFT JOIN Customers b ON b.custno=o.chargecust";
	private static final String DAY = " WHERE s.slspncode=? AND s.sdate=? ORDER BY s.seq, s.lineno";
	private static final String EQUIP_LIST = "(SELECT LISTAGG(x.equipcode, ',') WITHIN GROUP (ORDER BY x.equipcode) FROM OrderEquipment x WHERE x.sono=o.sono)";
	static final String SO_DETAILS = "SELECT c.latitude, c.longitude, o.type || ' ' || o.sono, b.name, c.addr, c.addr2, c.city,"
			+ " t.description, o.contact, o.problem, o.comments, o.sono, o.status, o.servcode, o.custno, o.calltype, c.telephone,"
			+ " c.telephone2, o.servicecomments, o.billcomments, o.cause, o.complaint, o.component, o.actcode, o.approvedby, o.urgency,"
			+ " o.ettc, s.slspncode, o.termcode, o.chargecust, o.custpo, o.sano, s.stime, s.sdate, o.divcode, b.st, b.zip, " + EQUIP_LIST + ","
			+ " o.lastcntct, o.lastcntctphone, o.ratesheetnbr, o.agreementnbr, o.agreementseq, o.billingtype, o.agramount, o.qlabor,"
			+ " o.qparts, o.qmisc, o.product, o.description, d.nameaddress1, d.nameaddress2, o.approvedvalue, c.name, c.st, c.zip,"
			+ " b.sortname, b.addr, b.addr2, t.extra, b.city" + ORDER_JOINS
			+ " LEFT JOIN Companies d ON d.divcode=o.divcode LEFT JOIN Codes t ON t.kind='Terms' AND t.code=o.termcode" + DAY;
	static final String SO_DETAILS_TAGS = "Latitude Longitude SoInfo customer addr addr2 city terms contact problem comments Sono"
			+ " Status-Call ServCode custno calltype Telephone Telephone2 ServiceComments BillComments Cause Complaint Component act-code"
			+ " approved-by urgency ettc slspncode Termcode chargecust custpo sano stime sdate divcode st Zipcode Equipno last-cntct"
			+ " last-cntct-phone RATESHEETNBR AGREEMENTNBR AGREEMENTSEQ BILLINGTYPE AGRAMOUNT QLABOR QPARTS QMISC PRODUCT DESCRIPTION"
			+ " NameAddress1 NameAddress2 approvedvalue ship-name ship-st ship-zip sort-name ChargeAddress ChargeAddress2 TermType city1";
	static final String SO_LIST = "SELECT o.sono, m.description, c.name, c.city, c.addr, o.ettc, o.wocomment, s.stime, s.dispatched,"
			+ " o.status, o.wodate, c.pricelevel, o.custno, o.chargecust, c.custtypecode, b.custtypecode, o.servcode, o.divcode, o.type,"
			+ " s.lineno" + ORDER_JOINS + " LEFT JOIN Codes m ON m.kind='Time' AND m.code=s.stime" + DAY;
	static final String SO_LIST_TAGS = "wo-no sdesc Ship-name Ship-city Ship-address ettc wocomment stime dispatched status-call"
			+ " wo-date price-level cust-no Charge-cust custtypecode chargetypecode serv-code div-code type lineno";
	private static final String LOG = "SELECT s.slspncode, s.sono, o.status, FORMATDATETIME(s.sdate, 'MM/dd/yyyy'), s.notified, s.notified,"
			+ " s.acknowledged, s.received, s.arrived, s.done, s.departed, c.name, o.type, c.territory, o.custno, o.ettc" + ORDER_JOINS;
	private static final String LOG_TAGS = "slspn-code dispno status-call Date notified notify acknowledged received arrived done departed"
			+ " name Type territory CustNo ettc";
	private static final String EQUIPMENT = "SELECT e.equipcode, e.unitid, e.model, e.mfg, e.warrdate, e.type, e.location, e.comment,"
			+ " e.serial, e.equipcode FROM Equipment e";
	private static final String EQUIPMENT_TAGS = "equip-code unitid model mfg Warrdate type location comment Serial unitno";
	private static final String TIME = "SELECT t.lineno, t.empid, t.calltype, t.actcode, t.hoursbill, t.hours, t.hrstypebill, t.hrstype,"
			+ " t.sheetdate, t.billed, t.posted, t.chargeamt, t.rate";
	private static final String TIME_TAGS = "line-no emp-id call-type act-code hours-bill hours hrs-type-bill hrs-type sheet-date billed"
			+ " posted Charge-amt Rate";

	private OrderCalls() {
	}

	static void register(StubServer s) {
		s.register("GetTechServiceOrderDetails", false, OrderCalls::techServiceOrderDetails);
		s.register("UpdateScheduleStatus", false, OrderCalls::updateScheduleStatus);
		s.register("CreateSoLog", false, OrderCalls::createSoLog);
		s.register("UpdateTechStatus", false, OrderCalls::updateTechStatus);
		s.register("UpdateTechCallDone", false, OrderCalls::updateTechCallDone);
		s.register("GetTechnicianServiceLog", false, OrderCalls::technicianServiceLog);
		s.register("GetServiceLog", false, OrderCalls::serviceLog);
		s.register("GetServiceOrderPartsEquipmentTimelineDetails", false, OrderCalls::partsEquipmentTimeline);
		s.register("GetCustomerEquipments", false, OrderCalls::customerEquipments);
		s.register("GetContacts", false, OrderCalls::contacts);
	}

	/** The orders of SlspnCode on strDate in schedule order: SoDetails records, then SoOrdersList records. */
	static String techServiceOrderDetails(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String tech = c.tech();
		if (tech != null) {
			String slspn = slspn(c, tech);
			LocalDate day = c.date("strDate");
			x.rows(c.q(SO_DETAILS, slspn, day), "SoDetails", SO_DETAILS_TAGS);
			x.rows(c.q(SO_LIST, slspn, day), "SoOrdersList", SO_LIST_TAGS);
		}
		return x.end();
	}

	/** NOTIFY or ACKNOWLEDGE (type) of order wono on visit lineno; the acknowledge time is the 5th field of data. */
	static String updateScheduleStatus(Call c) throws SQLException {
		String tech = c.tech(), sono = c.p("wono");
		String[] data = c.p("data").split("\\|");
		boolean ok = tech != null && setStatus(c, sono, c.p("type"),
				c.one("SELECT lineno FROM Schedule WHERE sono=? AND CAST(lineno AS VARCHAR)=?", sono, c.p("lineno")),
				time(data.length > 4 ? data[4] : ""), tech);
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** Adds status to the order's status log (unless it is already the last entry). */
	static String createSoLog(Call c) throws SQLException {
		String tech = c.tech(), sono = c.p("Wono");
		boolean ok = tech != null && c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null;
		if (ok)
			log(c, sono, c.p("status"), tech, c.p("strReason"));
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** Technician status (result: Lunch, LunchReturn) and/or the status of order currso (changestatus: *SO, ARRV, COMPL, CONT, ...). */
	static String updateTechStatus(Call c) throws SQLException {
		String tech = c.tech(), result = c.p("result"), sono = c.p("currso"), time = time(c.p("cmbtime"));
		boolean ok = tech != null && !(result.isEmpty() && sono.isEmpty());
		if (ok && !result.isEmpty())
			ok = c.u("UPDATE Technicians SET status=?, statustime=? WHERE techcode=?"
					+ " AND EXISTS(SELECT 1 FROM StatusCodes WHERE code=? AND statuscall IS NULL)", result, time, tech, result) > 0;
		if (ok && !sono.isEmpty())
			ok = setStatus(c, sono, c.p("changestatus"), visit(c, tech, sono, c.date("strDate")), time, tech);
		return Xml.trans("ReturnValue", ok ? "True" : "False");
	}

	/** Marks order currso DONE at cmbtime. */
	static String updateTechCallDone(Call c) throws SQLException {
		String tech = c.tech(), sono = c.p("currso");
		boolean ok = tech != null && setStatus(c, sono, "DONE", visit(c, tech, sono, c.date("strDate")), time(c.p("cmbtime")), tech);
		return Xml.trans("ReturnValue", ok ? "True" : "False");
	}

	/** The SoLog records of SlspnCode's visits on TechDate. */
	static String technicianServiceLog(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String tech = c.tech();
		if (tech != null)
			x.rows(c.q(LOG + DAY, slspn(c, tech), c.date("TechDate")), "SoLog", LOG_TAGS);
		return x.end();
	}

	/** The SoLog records of every visit to order ServiceNo, of order type Type when one is given. */
	static String serviceLog(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String type = c.p("Type").trim();
		if (c.tech() != null)
			x.rows(c.q(LOG + " WHERE s.sono=? AND o.type=COALESCE(?, o.type) ORDER BY s.sdate, s.lineno", c.p("ServiceNo"),
					type.isEmpty() ? null : type), "SoLog", LOG_TAGS);
		return x.end();
	}

	/** Order ServiceNo's parts lines, equipment, labor lines, serial costs and customer history, and SlspnCode's time sheet on sdate. */
	static String partsEquipmentTimeline(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String tech = c.tech(), sono = c.p("ServiceNo");
		if (tech == null)
			return x.end();
		x.rows(c.q("SELECT l.lineno, l.sono, l.itemno, i.sortname, l.description, l.price, i.mfgcode, l.qty, l.unitno, l.purchasecode,"
				+ " l.flatrateno, l.whscode, i.costmethod, CAST(l.qty * l.price AS DECIMAL(12,2)),"
				+ " COALESCE((SELECT SUM(k.qtyonhand) FROM Stock k WHERE k.itemno=l.itemno AND k.whscode=l.whscode), 0), l.memo, i.uomcode,"
				+ " i.unit FROM PartsLines l LEFT JOIN Items i ON i.itemno=l.itemno WHERE l.sono=? ORDER BY l.lineno", sono), "Parts",
				"line-no wo-no item-no Sort-name Description price mfg-code qtyshipped unit-no purchase-code FlatRateNumber whs-code"
						+ " cost-method Extended SOH memo uom-code itemunit");
		x.rows(c.q(EQUIPMENT + " JOIN OrderEquipment x ON x.equipcode=e.equipcode WHERE x.sono=? ORDER BY e.equipcode", sono),
				"Equipments", EQUIPMENT_TAGS);
		x.rows(c.q(TIME + ", t.unitno, t.starttime, t.stoptime, h.name, COALESCE(t.comment, a.description) FROM TimeLines t"
				+ " LEFT JOIN Technicians h ON h.slspncode=t.empid LEFT JOIN Codes a ON a.kind='Activity' AND a.code=t.actcode"
				+ " WHERE t.inputtype='SO' AND t.sono=? ORDER BY t.lineno", sono), "Timelines",
				TIME_TAGS + " unit-no start-time stop-time slspn-name Description");
		try (ResultSet rs = c.q("SELECT sono, itemno, serials, cost, lineno FROM PartsLines WHERE sono=? AND serials<>'' ORDER BY lineno", sono)) {
			while (rs.next())
				for (String serial : rs.getString(3).split(";"))
					x.open("Servcost").add("wo-no", rs.getString(1)).add("qty-td", 1).add("item-no", rs.getString(2)).add("serial-no", serial)
							.add("cost", rs.getBigDecimal(4)).add("line-no", rs.getInt(5)).close();
		}
		x.rows(c.q(TIME + ", t.starttime, t.stoptime FROM TimeLines t WHERE t.inputtype='emp' AND t.empid=? AND t.sheetdate=? ORDER BY t.lineno",
				slspn(c, tech), c.date("sdate")), "TechTimeSheet", TIME_TAGS + " start-time stop-time");
		x.rows(c.q("SELECT h.document, h.slspncode, o.problem, o.servicecomments, o.wodate, FORMATDATETIME(h.invoicedate, 'MM/dd/yyyy'),"
				+ " o.calltype, " + EQUIP_LIST + ", CAST(? AS VARCHAR) FROM History h JOIN ServiceOrders o ON o.sono=h.sono"
				+ " WHERE o.custno=(SELECT custno FROM ServiceOrders WHERE sono=?) AND h.sono<>? ORDER BY h.invoicedate DESC", sono, sono, sono),
				"SoHistory", "document slspn-code problem work-id__1 wodate Invoice-date calltype unit-no dispno");
		return x.end();
	}

	/** The equipment of order sono's customer. */
	static String customerEquipments(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q(EQUIPMENT + " WHERE e.custno=(SELECT custno FROM ServiceOrders WHERE sono=?) ORDER BY e.equipcode", c.p("sono")),
					"Equipments", EQUIPMENT_TAGS);
		return x.end();
	}

	/** The contacts of order SoNo's customer (Line-no = contact-no, outside the app's own 0..999). */
	static String contacts(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q("SELECT k.contactno, k.contactno, k.fname, k.lname, k.title, k.telephone, k.mobile, k.email, k.custno FROM Contacts k"
					+ " WHERE k.custno=(SELECT custno FROM ServiceOrders WHERE sono=?) ORDER BY k.contactno", c.p("SoNo")), "Contacts",
					"contact-no Line-no F-name L-name Title-prefix Telephone work-mobile1 work_email Cust-no");
		return x.end();
	}

	/** Sets order sono to the status of code, stamps that status's time on the visit (if any) and logs it; false for an unknown code or order. */
	static boolean setStatus(Call c, String sono, String code, String visit, String time, String tech) throws SQLException {
		try (ResultSet rs = c.q("SELECT statuscall, logcol, dispatch FROM StatusCodes WHERE code=? AND statuscall IS NOT NULL", code)) {
			if (!rs.next() || c.u("UPDATE ServiceOrders SET status=? WHERE sono=?", rs.getString(1), sono) == 0)
				return false;
			if (visit != null && rs.getString(2) != null)
				c.u("UPDATE Schedule SET " + rs.getString(2) + "=?, dispatched=dispatched OR ? WHERE lineno=?", time, rs.getBoolean(3), visit);
			log(c, sono, rs.getString(1), tech, "");
			return true;
		}
	}

	private static void log(Call c, String sono, String status, String tech, String reason) throws SQLException {
		if (!status.equals(c.one("SELECT status FROM StatusLog WHERE sono=? ORDER BY id DESC LIMIT 1", sono)))
			c.u("INSERT INTO StatusLog(sono, status, userid, reason) VALUES(?, ?, ?, ?)", sono, status, tech, reason);
	}

	/** The technician's visit to the order nearest to the date, or null. */
	private static String visit(Call c, String tech, String sono, LocalDate date) throws SQLException {
		return c.one("SELECT s.lineno FROM Schedule s JOIN Technicians t ON t.slspncode=s.slspncode WHERE t.techcode=? AND s.sono=?"
				+ " ORDER BY ABS(DATEDIFF('DAY', s.sdate, ?)) LIMIT 1", tech, sono, date);
	}

	/** The SlspnCode parameter, or the technician's own code when it is blank. */
	static String slspn(Call c, String tech) throws SQLException {
		String s = c.p("SlspnCode");
		return s.isEmpty() ? c.one("SELECT slspncode FROM Technicians WHERE techcode=?", tech) : s;
	}

	/** The time the app sent (H.mm), or the current GMT time when it sent none ("" or "0"). */
	static String time(String t) {
		return t.isBlank() || t.equals("0") ? LocalTime.now(ZoneOffset.UTC).format(HHMM) : t;
	}
}
