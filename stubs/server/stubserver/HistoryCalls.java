// Part of the replacement for the web service host that can't be had: history, purchase orders and questionnaires.
package stubserver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

/** A customer's invoice history and one invoice's lines, an order's purchase orders, its questions and answers. asmx paths. */
final class HistoryCalls {
	private HistoryCalls() {
	}

	static void register(StubServer s) {
		s.register("GetSoHistoryDetails", false, HistoryCalls::soHistory);
		s.register("GetInvoiceHistoryDetails", false, HistoryCalls::invoice);
		s.register("GetPurchaseOrderByServiceOrderNumber", false, HistoryCalls::purchaseOrders);
		s.register("GetSOQuestionary", false, HistoryCalls::questions);
		s.register("AddUpdateDeleteSoQuestionary", false, HistoryCalls::answer);
	}

	/** The invoices of the order's customer: of the last iDays days (Type days) or the last iDays calls (Type calls). */
	static String soHistory(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() == null || c.p("iDays").trim().isEmpty())
			return x.end();
		int n = Integer.parseInt(c.p("iDays").trim());
		boolean days = c.p("Type").equalsIgnoreCase("days");
		x.rows(c.q("SELECT FORMATDATETIME(o.wodate, 'MM/dd/yyyy'), h.slspncode, FORMATDATETIME(h.invoicedate, 'MM/dd/yyyy'), h.document, o.calltype,"
				+ " (SELECT LISTAGG(e.equipcode, ',') WITHIN GROUP (ORDER BY e.equipcode) FROM OrderEquipment e WHERE e.sono=o.sono),"
				+ " o.servicecomments, h.sono FROM History h JOIN ServiceOrders o ON o.sono=h.sono"
				+ " WHERE o.custno=(SELECT custno FROM ServiceOrders WHERE sono=?) AND h.invoicedate>=? ORDER BY h.invoicedate DESC LIMIT ?",
				c.p("SONumber"), days ? LocalDate.now().minusDays(n) : LocalDate.of(1900, 1, 1), days ? Integer.MAX_VALUE : n),
				"SoHistory", "wodate slspn-code Invoice-date document calltype unit-no work-id__1 dispno");
		return x.end();
	}

	/** One invoice: its order's parts and labour lines, the extra charges and the totals. */
	static String invoice(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String sono = c.tech() == null ? null : c.one("SELECT sono FROM History WHERE document=?", c.p("InvoiceNo"));
		if (sono == null)
			return x.end();
		x.rows(c.q("SELECT itemno, whscode, qty, description, price, unitno, memo FROM PartsLines WHERE sono=? ORDER BY lineno", sono),
				"Parts", "item-no whs-code qtyshipped Description price unit-no memo");
		x.rows(c.q("SELECT empid, sheetdate, actcode, hoursbill, hrstypebill, hours, hrstype, rate, chargeamt, posted FROM TimeLines"
				+ " WHERE inputtype='SO' AND sono=? ORDER BY lineno", sono), "Labour",
				"emp-id sheet-date act-code hours-bill hrs-type-bill hours hrs-type Rate Charge-amt posted");
		x.open("Amounts");
		for (int i = 2; i <= 10; i++) {
			try (ResultSet rs = c.q("SELECT description, amount FROM Charges WHERE sono=? AND seq=?", sono, i)) {
				boolean has = rs.next();
				x.add("distr-desc__" + i, has ? rs.getString(1) : null).add("extra-charge__" + i, has ? rs.getBigDecimal(2) : null);
			}
		}
		String[] tags = { "GrossAmt", "TotalLabor", "AdditionalCharges", "TaxAmt", "TotalInvoice", "work-id__1", "work-id__2" };
		try (ResultSet rs = c.q("SELECT h.grossamt, h.labor, h.addcharges, h.taxamt, h.total, o.servicecomments, o.billcomments"
				+ " FROM History h JOIN ServiceOrders o ON o.sono=h.sono WHERE h.document=?", c.p("InvoiceNo"))) {
			rs.next();
			for (int i = 0; i < tags.length; i++)
				x.add(tags[i], rs.getObject(i + 1));
		}
		return x.end();
	}

	static String purchaseOrders(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q("SELECT pono, FORMATDATETIME(requestdate, 'MM/dd/yyyy'), vendorname, itemno, whscode, qtyord, via, qtyreceived"
					+ " FROM PurchaseOrders WHERE sono=? ORDER BY pono", c.p("SearchServiceOrderNumber")), "Table",
					"po-no request-date vendor-name item-no whs-code qty-orig-ord via qty-received");
		return x.end();
	}

	/** The questions of the order's service (bill) type, then one answer record per question in the same order. */
	static String questions(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() == null)
			return x.end();
		String sql = "SELECT q.seqno, q.servcode, q.controltype, q.question, a.sono, a.answer FROM Questions q"
				+ " LEFT JOIN Answers a ON a.sono=? AND a.servcode=q.servcode AND a.seqno=q.seqno"
				+ " WHERE q.servcode=(SELECT servcode FROM ServiceOrders WHERE sono=?) ORDER BY q.seqno";
		try (ResultSet rs = c.q(sql, c.p("sono"), c.p("sono"))) {
			while (rs.next())
				x.open("SOQuestions").add("seq-no", rs.getInt(1)).add("serv-code", rs.getString(2)).add("control-type", rs.getString(3))
						.add("question", rs.getString(4)).close();
		}
		try (ResultSet rs = c.q(sql, c.p("sono"), c.p("sono"))) {
			while (rs.next()) {
				x.open("SOAnswers").add("seq-no", rs.getInt(1)).add("serv-code", rs.getString(2)).add("wo-no", c.p("sono"));
				if (rs.getString(5) != null)
					x.add("answer", rs.getString(6));
				x.close();
			}
		}
		return x.end();
	}

	/** Stores the answer; the app sends action a for new and changed answers alike. */
	static String answer(Call c) throws SQLException {
		if (c.tech() == null)
			return Xml.trans("IsSuccess", "False");
		c.u("MERGE INTO Answers KEY(sono, servcode, seqno) VALUES(?, ?, ?, ?)", c.p("wono"), c.p("servcode"),
				Integer.parseInt(c.p("seqno")), c.p("answer"));
		return Xml.trans("IsSuccess", "True");
	}
}
