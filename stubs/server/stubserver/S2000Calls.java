// Part of the replacement for the web service host that can't be had: the S2000 (svc) calls.
package stubserver;

import java.io.StringReader;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The S2000 app type's svc methods: the day's orders with numeric status codes, an order's details, status updates
 * (ASSIGNS bodies), the work order lines (WoItems; WOITEMS bodies insert, update and delete them) and the pricing and
 * master data of the Register screen.
 */
final class S2000Calls {
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
	/** The S2000 number of an order's status (DONE and COMPL are both 70); 0 for a status without one. */
	private static final String STATUS = " COALESCE((SELECT MIN(k.s2000) FROM StatusCodes k WHERE k.statuscall=o.status), 0),";
	/** WOITEM tags stored as sent, by column. */
	private static final String[] ITEM = ("itemtype ITEMTYPE technician TECHNICIAN syseqpnbr SYSEQPNBR repairnbr REPAIRNBR"
			+ " paytypenbr PAYTYPENBR quantity QUANTITY unitsale UNITSALE totalsale TOTALSALE unitcost UNITCOST totalcost TOTALCOST"
			+ " description DESCRIPTION syspartnbr SYSPARTNBR transfertype TRANSFERTYPE transfertosource TRANSFERTOSOURCE"
			+ " serialnbrint SERIALNBRINT qcovered QCOVERED qtaxable QTAXABLE").split(" ");

	private S2000Calls() {
	}

	static void register(StubServer s) {
		s.register("GetTechServiceOrderDetails", true, S2000Calls::techServiceOrderDetails);
		s.register("GetServiceOrderPartsEquipmentTimelineDetails", true, c -> OrderCalls.partsEquipmentTimeline(
				asmx(c, "ServiceNo", "pWrkOrdNbr", "SlspnCode", "pSlspnCode", "sdate", "pSchdDate")));
		s.register("UpdateStatus", true, S2000Calls::updateStatus);
		s.register("GetWOItems", true, S2000Calls::woItems);
		s.register("SaveRegisterItems", true, S2000Calls::saveRegisterItems);
		list(s, "GetGenericMasterData", "SELECT c, d, k FROM (SELECT id n, code c, description d, kind k FROM Codes WHERE kind"
				+ " IN('ITEMTYPE', 'TRANSFERTYPE', 'PRODCODE', 'REPAIRS', 'STOCKLOC', 'FLATRATEUSAGE') UNION ALL"
				+ " SELECT 1000000, slspncode, name, 'EMPLOYEE' FROM Technicians) ORDER BY n, c", "Master", "ID DESCRIPTION TYPE");
		s.register("GetCustEquipments", true, S2000Calls::custEquipments);
		list(s, "GetMarkups", "SELECT markuptable, description, tabletype, multiplier FROM Markups ORDER BY markuptable", "Markup",
				"MARKUPTABLE DESCRIPTION TABLETYPE MULTIPLIER");
		list(s, "GetMarkupTiers", "SELECT markuptable, breakpoint, tiernbr, multiplier FROM MarkupTiers ORDER BY markuptable, tiernbr",
				"MarkupTier", "MARKUPTABLE BREAKPOINT TIERNBR MULTIPLIER");
		list(s, "GetRatesheets", "SELECT ratesheetnbr, description, laborrate, stockpartsmarkup, miscpartsmarkup, misclabormarkup,"
				+ " tripchgamt, tripchgdesc, tripchgproduct, tripoption FROM RateSheets ORDER BY ratesheetnbr", "Ratesheet",
				"RATESHEETNBR DESCRIPTION LABORRATE STOCKPARTSMARKUP MISCPARTSMARKUP MISCLABORMARKUP TRIPCHGAMT TRIPCHGDESC"
						+ " TRIPCHGPRODUCT TRIPOPTION");
		list(s, "GetMiscItems", "SELECT miscitemnbr, description, unitcost, unitsale, product, qtaxable, qmarkupexempt FROM MiscItems"
				+ " ORDER BY miscitemnbr", "MiscItem", "MISCITEMNBR DESCRIPTION UNITCOST UNITSALE PRODUCT QTAXABLE QMARKUPEXEMPT");
		list(s, "GetPayTypes", "SELECT paytypenbr, description, costmultiplier, salemultiplier, unitcost, unitsale, gpspaytype"
				+ " FROM PayTypes ORDER BY paytypenbr", "PayType",
				"PAYTYPENBR DESCRIPTION COSTMULTIPLIER SALEMULTIPLIER UNITCOST UNITSALE GPSPAYTYPE");
		list(s, "GetFlatRates", "SELECT f.flatratenbr, f.groupno, f.brand, f.repairno, f.description, f.estrepairhrs,"
				+ " f.prirepair - i.cost - f.techpay, i.cost, f.techpay, f.partssale, f.laborsale, NULL, f.prirepair, f.techpay, NULL"
				+ " FROM FlatRates f LEFT JOIN Items i ON i.itemno=f.itemno ORDER BY f.flatratenbr", "FlatRate",
				"FLATRATENBR GROUPTYPE BRAND REPAIR DESCRIPTION ESTREPAIRHRS ESTGRMARGIN ESTPARTSCOST ESTLABORCOST PARTSSALE1"
						+ " LABORSALE1 SALESTAX1 TOTALSALE1 TECHPAY1 ADDLLABORHOURS");
		list(s, "GetParts", "SELECT i.syspartnbr, i.itemno, i.sortname, i.description, NULL, i.mfgcode, NULL, NULL, i.costmethod='4',"
				+ " FALSE, FALSE, FALSE, NULL, NULL, i.cost, k.cost, i.exchcost, NULL, i.price, i.price, i.price, i.exchprice, NULL,"
				+ " NULL, NULL, NULL, k.qty, NULL, k.alloc, NULL, NULL, NULL, k.qty, i.vendorcode, i.price, NULL, NULL, i.unit,"
				+ " COALESCE(k.qty, 0) > 0, i.markupexempt FROM Items i LEFT JOIN (SELECT itemno, SUM(qtyonhand) qty, SUM(qtyalloc)"
				+ " alloc, AVG(cost) cost FROM Stock GROUP BY itemno) k ON k.itemno=i.itemno ORDER BY i.syspartnbr", "Part",
				"SYSPARTNBR PARTNBR AKANBR DESCRIPTION MFGPARTNBR MFGNBR MODELNBR EQPTYPE QSERIALIZED QLOTTED QALLOWFRACTIONS"
						+ " QAUTOGENEQP BINLOCATION DEFPROD STANDARDCOST AVERAGECOST EXCHANGECOST USEDCOST LEVEL1PRICE LEVEL2PRICE"
						+ " LEVEL3PRICE EXCHPRICE USEDPRICE AGRMINPRICE REIMBURSEAMT BADINVVALUE QTYONHAND QTYONORDER QTYALLOCATED"
						+ " LOSTKWARNLEV MINSTOCKQTY REORDERQTY TOTALQTY VENDORNBR LASTPRICE WARRMONTHS BARCODEQTY UNITSNBR QINSTOCK"
						+ " QMARKUPEXEMPT");
		list(s, "GetSerialNbrs", "SELECT k.id, NULL, i.syspartnbr, k.serialno, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL,"
				+ " k.qtyonhand > 0 FROM Stock k JOIN Items i ON i.itemno=k.itemno WHERE k.serialno<>'' ORDER BY k.id", "SerNbr",
				"SERIALNBRINT SYSEQPNBR SYSPARTNBR SERIALNBR TYPE TRANSNBR TRANSNBR2 TRANSNBR3 REFTYPE REFNBR REFNBR2 REFNBR3 QINSTOCK");
	}

	/** A method that answers every row of a query as a record. */
	private static void list(StubServer s, String method, String sql, String record, String tags) {
		s.register(method, true, c -> {
			Xml x = new Xml("NewDataSet");
			x.rows(c.q(sql), record, tags);
			return x.end();
		});
	}

	/** The call with the svc parameters renamed to the asmx ones (pairs of asmx name, svc name), for the asmx handlers. */
	private static Call asmx(Call c, String... names) {
		Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		p.put("pTechCode", c.p("pTechCode"));
		p.put("pTechPIN", c.p("pTechPIN"));
		for (int i = 0; i < names.length; i += 2)
			p.put(names[i], c.p(names[i + 1]));
		return new Call(true, p, c.body, c.db);
	}

	/** The orders of pSlspnCode on pStrDate as the asmx method gives them, with the S2000 status numbers. */
	static String techServiceOrderDetails(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		Call a = asmx(c, "SlspnCode", "pSlspnCode");
		String tech = a.tech();
		if (tech != null) {
			String slspn = OrderCalls.slspn(a, tech);
			LocalDate day = c.date("pStrDate");
			x.rows(c.q(OrderCalls.SO_DETAILS.replace(" o.status,", STATUS), slspn, day), "SoDetails", OrderCalls.SO_DETAILS_TAGS);
			x.rows(c.q(OrderCalls.SO_LIST.replace(" o.status,", STATUS), slspn, day), "SoOrdersList", OrderCalls.SO_LIST_TAGS);
		}
		return x.end();
	}

	/** Sets each ASSIGN's order to the status of its LASTSTATUS number (70: COMPL, what the app means by it) on that visit. */
	static String updateStatus(Call c) throws Exception {
		boolean ok = true;
		for (Element a : records(c.body, "ASSIGN")) {
			String sono = v(a, "WRKORDNBR"), tech = c.one("SELECT techcode FROM Technicians WHERE slspncode=?", v(a, "TECHNICIAN"));
			String code = c.one("SELECT code FROM StatusCodes WHERE s2000=? ORDER BY code", v(a, "LASTSTATUS"));
			ok &= tech != null && code != null && OrderCalls.setStatus(c, sono, code,
					c.one("SELECT lineno FROM Schedule WHERE sono=? AND CAST(lineno AS VARCHAR)=?", sono, v(a, "ASSIGNMENTNBR")),
					OrderCalls.time(""), tech);
		}
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** The lines of order WrkOrdNbr in entry order; each line keeps its position, the app's TMPITEMSNO, for later deletes. */
	static String woItems(Call c) throws SQLException {
		String sono = c.p("WrkOrdNbr");
		c.u("UPDATE WoItems w SET tmpitemno=(SELECT COUNT(*) FROM WoItems v WHERE v.sono=w.sono AND v.wrkorditem<=w.wrkorditem)"
				+ " WHERE sono=?", sono);
		Xml x = new Xml("NewDataSet");
		x.rows(c.q("SELECT w.sono, w.wrkorditem, w.itemdate, w.technician, w.itemtype, t.description, o.calltype, w.description,"
				+ " w.unitcost, w.quantity, w.unitsale, w.totalsale, w.totalcost, w.laborsale, w.partssale, w.laborcost, w.partscost,"
				+ " w.costtype, w.laborproduct, w.partsproduct, w.actlaborhours, w.syseqpnbr, w.ratesheetnbr, w.repairnbr,"
				+ " w.paytypenbr, w.syspartnbr, w.serialnbrint, w.transfertype, w.transfertosource, w.qtaxable, w.qcovered"
				+ " FROM WoItems w JOIN ServiceOrders o ON o.sono=w.sono LEFT JOIN Codes t ON t.kind='ITEMTYPE'"
				+ " AND t.code=CAST(w.itemtype AS VARCHAR) WHERE w.sono=? ORDER BY w.wrkorditem", sono), "WOItem",
				"WRKORDNBR WRKORDITEM ITEMDATE TECHNICIAN ITEMTYPE ITEMTYPEDESC CALLTYPECODE DESCRIPTION UNITCOST QUANTITY UNITSALE"
						+ " TOTALSALE TOTALCOST LABORSALE PARTSSALE LABORCOST PARTSCOST COSTTYPE LABORPRODUCT PARTSPRODUCT ACTLABORHOURS"
						+ " SYSEQPNBR RATESHEETNBR REPAIRNBR PAYTYPENBR SYSPARTNBR SERIALNBRINT TRANSFERTYPE TRANSFERTOSOURCE QTAXABLE"
						+ " QCOVERED");
		return x.end();
	}

	/**
	 * Applies each WOITEM: I adds a line at position TMPITEMSNO, U changes line WRKORDITEM (tags it leaves out or blank
	 * keep their value), D deletes the line at position TMPITEMSNO. The product (LABORPRODUCT) is the labor product of
	 * labor and agreement lines and the parts product of the others; sale and cost split by type as the app does.
	 * Answers IsSuccess True only when there were WOITEMs and each of them was applied.
	 */
	static String saveRegisterItems(Call c) throws Exception {
		List<Element> items = records(c.body, "WOITEM");
		boolean ok = !items.isEmpty();
		for (Element w : items) {
			String sono = v(w, "WRKORDNBR"), action = w.getAttribute("ACTION"), id;
			if (action.equals("D")) {
				ok &= c.u("DELETE FROM WoItems WHERE sono=? AND tmpitemno=?", sono, v(w, "TMPITEMSNO")) > 0;
				continue;
			}
			if (action.equals("I")) {
				c.u("INSERT INTO WoItems(sono, tmpitemno, ratesheetnbr) SELECT sono, ?, ratesheetnbr FROM ServiceOrders WHERE sono=?",
						v(w, "TMPITEMSNO"), sono);
				id = c.one("SELECT MAX(wrkorditem) FROM WoItems WHERE sono=?", sono);
			} else
				id = c.one("SELECT wrkorditem FROM WoItems WHERE sono=? AND CAST(wrkorditem AS VARCHAR)=?", sono, v(w, "WRKORDITEM"));
			if (id == null) {
				ok = false;
				continue;
			}
			String date = v(w, action.equals("I") ? "WODATE" : "ITEMDATE"), product = v(w, "LABORPRODUCT");
			int type = Integer.parseInt(v(w, "ITEMTYPE"));
			List<Object> args = new ArrayList<Object>();
			StringBuilder sql = new StringBuilder("UPDATE WoItems SET itemdate=COALESCE(?, itemdate)");
			args.add(date == null ? null : LocalDate.parse(date, US_DATE));
			for (int i = 0; i < ITEM.length; i += 2) {
				sql.append(", ").append(ITEM[i]).append("=COALESCE(?, ").append(ITEM[i]).append(')');
				args.add(v(w, ITEM[i + 1]));
			}
			sql.append(", laborproduct=?, partsproduct=? WHERE wrkorditem=?");
			args.add(type == 0 || type == 6 ? product : null);
			args.add(type == 0 ? null : product);
			args.add(id);
			c.u(sql.toString(), args.toArray());
			c.u("UPDATE WoItems SET laborsale=CASE WHEN itemtype=0 THEN totalsale ELSE 0 END, partssale=CASE WHEN itemtype IN(1, 3)"
					+ " THEN totalsale ELSE 0 END, laborcost=CASE WHEN itemtype=0 THEN quantity*unitcost ELSE 0 END,"
					+ " partscost=CASE WHEN itemtype IN(1, 3) THEN quantity*unitcost ELSE 0 END,"
					+ " totalcost=COALESCE(totalcost, quantity*unitcost) WHERE wrkorditem=?", id);
		}
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** The equipment of the customers that Technician visits on AssignDate. */
	static String custEquipments(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		x.rows(c.q("SELECT e.syseqpnbr, e.equipcode || ' ' || COALESCE(t.description, e.type), e.custno, NULL, NULL, e.serial, e.type,"
				+ " e.model, e.mfg, YEAR(e.installdate), e.installdate, e.location, NULL, NULL, e.installdate, e.warrdate,"
				+ " CAST(? AS VARCHAR), NULL, NULL, NULL, NULL, e.unitid, e.comment FROM Equipment e"
				+ " LEFT JOIN Codes t ON t.kind='EquipType' AND t.code=e.type WHERE e.custno IN(SELECT o.custno FROM Schedule s"
				+ " JOIN ServiceOrders o ON o.sono=s.sono WHERE s.slspncode=? AND s.sdate=?) ORDER BY e.syseqpnbr",
				c.p("Technician"), c.p("Technician"), c.date("AssignDate")), "CusEquip",
				"SYSEQPNBR EQUIPLONGNAME CUSTOMERNBR PARENTNBR SYSPARTNBR SERIALNBR EQPTYPE MODELNBR MFGNBR YEAROFMFG INSTALLDATE"
						+ " INSTALLLOC DATEREPLACED DATEREMOVED WARRSTARTS WARREXPIRES TECHNICIAN QKEEPFULL KFACTOR CAPACITY QCOMP4HW"
						+ " ALTEQPNBR TEXT");
		return x.end();
	}

	/** The record elements of an XML body. */
	private static List<Element> records(String body, String tag) throws Exception {
		NodeList n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body)))
				.getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < n.getLength(); i++)
			list.add((Element) n.item(i));
		return list;
	}

	/** The trimmed text of the record's child tag, or null when it is missing or blank. */
	private static String v(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		String s = n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
		return s.isEmpty() ? null : s;
	}
}
