// Part of the replacement for the web service host that can't be had: the calls of today's schedule screen.
package stubserver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** getInvoiceDetails (an order's invoice, its amounts computed from the order's lines) and ReOrderTechCalls. asmx paths. */
final class ScheduleCalls {
	private static final String PARTS = "COALESCE((SELECT SUM(l.qty * l.price) FROM PartsLines l WHERE l.sono=o.sono), 0)";
	private static final String INVOICE = "SELECT document, name, slspncode, invoicedate, CAST(parts + labor AS DECIMAL(12,2)), CAST(tax AS DECIMAL(12,2)),"
			+ " CAST(charges AS DECIMAL(12,2)), CAST(parts + labor + tax + charges AS DECIMAL(12,2)) FROM (SELECT h.document, b.name, h.slspncode,"
			+ " h.invoicedate, " + PARTS + " parts, COALESCE((SELECT SUM(t.chargeamt) FROM TimeLines t WHERE t.inputtype='SO' AND t.sono=o.sono), 0) labor,"
			+ " ROUND(" + PARTS + " * COALESCE((SELECT CAST(x.extra AS DECIMAL(8,4)) FROM Codes x WHERE x.kind='Tax' AND x.code=o.taxcode), 0), 2) tax,"
			+ " COALESCE((SELECT SUM(a.amount) FROM Charges a WHERE a.sono=o.sono), 0) charges FROM History h JOIN ServiceOrders o ON o.sono=h.sono"
			+ " LEFT JOIN Customers b ON b.custno=o.chargecust WHERE h.sono=? ORDER BY h.invoicedate DESC LIMIT 1)";

	private ScheduleCalls() {
	}

	static void register(StubServer s) {
		s.register("getInvoiceDetails", false, ScheduleCalls::invoiceDetails);
		s.register("ReOrderTechCalls", false, ScheduleCalls::reOrderTechCalls);
	}

	/** The invoice of order strWoNo: gross = parts + labor, tax on the parts at the order's tax rate, additional charges; none if not invoiced. */
	static String invoiceDetails(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q(INVOICE, c.p("strWoNo")), "Invoice", "Document ship-name Slspn-code Invoice-date Gross-amt Tax-Amt add-charges Total");
		return x.end();
	}

	/**
	 * CallsList (wono^lineno^type~...) holds one pair per Up/Down move, the call moved up first: each pair in turn swaps the
	 * schedule places of the technician's two visits on TechDate it names; false if one is not such a visit.
	 */
	static String reOrderTechCalls(Call c) throws SQLException {
		String tech = c.tech();
		List<Integer> visits = new ArrayList<Integer>();
		for (String call : c.p("CallsList").split("~")) {
			String[] f = (call + "^^").split("\\^", -1);
			try (ResultSet rs = c.q("SELECT s.lineno FROM Schedule s JOIN ServiceOrders o ON o.sono=s.sono JOIN Technicians t ON t.slspncode=s.slspncode"
					+ " WHERE t.techcode=? AND s.sdate=? AND s.sono=? AND CAST(s.lineno AS VARCHAR)=? AND o.type=?", tech, c.date("TechDate"), f[0], f[1], f[2])) {
				if (!rs.next())
					return Xml.trans("ReturnValue", "False");
				visits.add(rs.getInt(1));
			}
		}
		for (int i = 0; i + 1 < visits.size(); i += 2) {
			int up = Integer.parseInt(c.one("SELECT seq FROM Schedule WHERE lineno=?", visits.get(i)));
			int down = Integer.parseInt(c.one("SELECT seq FROM Schedule WHERE lineno=?", visits.get(i + 1)));
			c.u("UPDATE Schedule SET seq=? WHERE lineno=?", Math.min(up, down), visits.get(i));
			c.u("UPDATE Schedule SET seq=? WHERE lineno=?", Math.max(up, down), visits.get(i + 1));
		}
		return Xml.trans("ReturnValue", "True");
	}
}
