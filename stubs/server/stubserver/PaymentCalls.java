// Part of the replacement for the web service host that can't be had: the invoice totals, payment and deposit calls.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

/**
 * An order's invoice totals come from its lines: parts (PartsLines qty x price, taxed at the order's tax code),
 * labor (its 'SO' TimeLines) and the additional charges 2..10 (Charges). Payments and deposits are Payments rows;
 * a payment applies the part of the order total it does not pay from the deposit held. The signed invoice a post
 * carries is kept in Documents. asmx paths.
 */
final class PaymentCalls {
	private static final String PAID = "SELECT COALESCE(SUM(%s), 0) FROM Payments WHERE sono=? AND kind=?";

	private PaymentCalls() {
	}

	static void register(StubServer s) {
		s.register("GetPaymentAmount", false, PaymentCalls::paymentAmount);
		s.register("GetSoAmount", false, PaymentCalls::soAmount);
		s.register("PostPaymentDetails_String", false, PaymentCalls::postPayment);
		s.register("PostDepositAmount_String", false, PaymentCalls::postDeposit);
	}

	/** Order sono's parts, deposit held, tax, labor (Desc1) and charges 2..10 (every DescN/ExtAmtN, empty when none) and term code. */
	static String paymentAmount(Call c) throws SQLException {
		Xml x = new Xml("DataSet");
		String sono = c.p("sono");
		if (c.tech() == null || c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) == null)
			return x.end();
		BigDecimal parts = parts(c, sono);
		x.open("PaymentDetail").add("GrossAmt", parts).add("Deposit", deposit(c, sono)).add("TaxAmt", tax(c, sono, parts))
				.add("Desc1", "Labor").add("ExtAmt1", labor(c, sono));
		String[] desc = new String[11];
		BigDecimal[] amount = new BigDecimal[11];
		try (ResultSet rs = c.q("SELECT seq, description, amount FROM Charges WHERE sono=? AND seq BETWEEN 2 AND 10", sono)) {
			while (rs.next()) {
				desc[rs.getInt(1)] = rs.getString(2);
				amount[rs.getInt(1)] = rs.getBigDecimal(3);
			}
		}
		for (int n = 2; n <= 10; n++)
			x.add("Desc" + n, desc[n]).add("ExtAmt" + n, amount[n]);
		return x.add("TermCode", c.one("SELECT termcode FROM ServiceOrders WHERE sono=?", sono)).end();
	}

	/** Order sono's deposit held and the amount still owed (total less payments and the deposit they applied). */
	static String soAmount(Call c) throws SQLException {
		Xml x = new Xml("DataSet");
		String sono = c.p("sono");
		if (c.tech() == null || c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) == null)
			return x.end();
		BigDecimal paid = new BigDecimal(c.one(String.format(PAID, "amount + applied"), sono, "Payment"));
		return x.open("Payment").add("Deposit", deposit(c, sono)).add("TotalAmt", total(c, sono).subtract(paid)).end();
	}

	/** Stores a payment on order wono: its amount, the deposit it applies, its charges 2..10 (extamtN) and the signed invoice. */
	static String postPayment(Call c) throws SQLException {
		String tech = c.tech(), sono = c.p("wono");
		boolean ok = tech != null && c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null;
		if (ok) {
			BigDecimal amount = money(c.p("amount")), charged = money(c.p("partsamt")).add(money(c.p("taxamt")));
			for (int n = 1; n <= 10; n++) {
				charged = charged.add(money(c.p("extamt" + n)));
				if (n > 1)
					c.u("UPDATE Charges SET amount=? WHERE sono=? AND seq=?", money(c.p("extamt" + n)), sono, n);
			}
			insert(c, sono, "Payment", c.p("PayemntMethod"), amount, charged.subtract(amount).max(BigDecimal.ZERO), c.p("stryear"),
					c.p("strmonth"), c.p("chname"), tech);
		}
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** Stores a deposit of depositamt on order sono with the signed invoice. */
	static String postDeposit(Call c) throws SQLException {
		String tech = c.tech(), sono = c.p("sono");
		boolean ok = tech != null && c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null;
		if (ok)
			insert(c, sono, "Deposit", c.p("paytype"), money(c.p("depositamt")), BigDecimal.ZERO, c.p("year"), c.p("month"), c.p("name"), tech);
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	private static void insert(Call c, String sono, String kind, String paytype, BigDecimal amount, BigDecimal applied, String year,
			String month, String name, String tech) throws SQLException {
		Integer doc = null;
		byte[] pdf = Base64.getMimeDecoder().decode(c.p("data"));
		if (pdf.length > 0) {
			c.u("INSERT INTO Documents(sono, fromtype, reference, description, filename, userid, data) VALUES(?, 'Service Order', ?,"
					+ " 'Signed invoice', ?, ?, ?)", sono, "INV" + sono, sono + "_FS.pdf", tech, pdf);
			doc = Integer.valueOf(c.one("SELECT MAX(id) FROM Documents"));
		}
		c.u("INSERT INTO Payments(sono, kind, paytype, amount, applied, cardno, expyear, expmonth, zipcode, address, city, state, cvv,"
				+ " cardname, checkno, checkdate, userid, docid) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", sono, kind,
				paytype, amount, applied, c.p("cardno"), year, month, c.p("zipcode"), c.p("address"), c.p("city"), c.p("state"), c.p("cvv"),
				name, c.p("checkno"), c.p("checkdate"), tech, doc);
	}

	/** Parts, labor, charges and tax of the order. */
	private static BigDecimal total(Call c, String sono) throws SQLException {
		BigDecimal parts = parts(c, sono);
		return parts.add(tax(c, sono, parts)).add(labor(c, sono))
				.add(new BigDecimal(c.one("SELECT COALESCE(SUM(amount), 0) FROM Charges WHERE sono=? AND seq BETWEEN 2 AND 10", sono)));
	}

	private static BigDecimal parts(Call c, String sono) throws SQLException {
		return new BigDecimal(c.one("SELECT CAST(COALESCE(SUM(qty * price), 0) AS DECIMAL(12,2)) FROM PartsLines WHERE sono=?", sono));
	}

	private static BigDecimal labor(Call c, String sono) throws SQLException {
		return new BigDecimal(c.one("SELECT COALESCE(SUM(chargeamt), 0) FROM TimeLines WHERE inputtype='SO' AND sono=?", sono));
	}

	/** Parts are taxed at the rate of the order's tax code (Codes 'Tax'), rounded to cents. */
	private static BigDecimal tax(Call c, String sono, BigDecimal parts) throws SQLException {
		String rate = c.one("SELECT t.extra FROM ServiceOrders o JOIN Codes t ON t.kind='Tax' AND t.code=o.taxcode WHERE o.sono=?", sono);
		return parts.multiply(new BigDecimal(rate == null ? "0" : rate)).setScale(2, RoundingMode.HALF_UP);
	}

	/** Deposits taken less the deposit payments applied. */
	private static BigDecimal deposit(Call c, String sono) throws SQLException {
		return new BigDecimal(c.one(String.format(PAID, "amount"), sono, "Deposit"))
				.subtract(new BigDecimal(c.one(String.format(PAID, "applied"), sono, "Payment")));
	}

	/** An amount the app sends ("110.30000305175781", "1.0E7", "" = 0), in cents. */
	private static BigDecimal money(String s) {
		return s.isBlank() ? BigDecimal.ZERO : new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
	}
}
