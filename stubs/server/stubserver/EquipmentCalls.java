// Part of the replacement for the web service host that can't be had: the equipment calls.
package stubserver;

import java.sql.SQLException;
import java.util.Base64;

/**
 * New equipment numbers (GetUnitNoUnitId), adding and editing a customer's equipment (AddUpdateEquipmantDetails),
 * an order's equipment list (UpdateSOEquipment) and equipment pictures (SaveImageToEquipment_String, kept in
 * Documents). asmx paths, which S2000 uses too.
 */
final class EquipmentCalls {
	private EquipmentCalls() {
	}

	static void register(StubServer s) {
		s.register("GetUnitNoUnitId", false, EquipmentCalls::unitNoUnitId);
		s.register("AddUpdateEquipmantDetails", false, EquipmentCalls::addUpdate);
		s.register("UpdateSOEquipment", false, EquipmentCalls::updateSoEquipment);
		s.register("SaveImageToEquipment_String", false, EquipmentCalls::saveImage);
	}

	/** The next free code and unit id: E and U followed by one more than the highest number either uses. */
	static String unitNoUnitId(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null) {
			String n = c.one("SELECT COALESCE(MAX(n), 1000) + 1 FROM (SELECT CAST(SUBSTRING(equipcode, 2) AS INT) n FROM Equipment"
					+ " WHERE REGEXP_LIKE(equipcode, '^E[0-9]{1,9}$') UNION ALL SELECT CAST(SUBSTRING(unitid, 2) AS INT) FROM Equipment"
					+ " WHERE REGEXP_LIKE(unitid, '^U[0-9]{1,9}$'))");
			x.open("UnitDetails").add("UnitNo", "E" + n).add("UnitId", "U" + n);
		}
		return x.end();
	}

	/** strAction a adds the equipment to customer strCustno and order strSoNumber (false if the code is taken); any other action edits it. */
	static String addUpdate(Call c) throws SQLException {
		String code = c.p("strunitno");
		Object installed = c.p("InstallDate").isBlank() ? null : c.date("InstallDate");
		boolean ok = c.tech() != null && !code.isEmpty();
		if (ok && c.p("strAction").equals("a")) {
			ok = c.one("SELECT 1 FROM Equipment WHERE equipcode=?", code) == null;
			if (ok) {
				c.u("INSERT INTO Equipment(equipcode, syseqpnbr, custno, unitid, mfg, model, serial, type, location, installdate)"
						+ " SELECT ?, COALESCE(MAX(syseqpnbr), 7000) + 1, ?, ?, ?, ?, ?, ?, ?, ? FROM Equipment", code, c.p("strCustno"),
						c.p("strunitid"), c.p("strBrand"), c.p("strModel"), c.p("strserial"), c.p("strSystem"), c.p("strLocation"), installed);
				c.u("MERGE INTO OrderEquipment KEY(sono, equipcode) SELECT sono, ? FROM ServiceOrders WHERE sono=?", code, c.p("strSoNumber"));
			}
		} else if (ok)
			ok = c.u("UPDATE Equipment SET mfg=?, model=?, serial=?, type=?, location=?, installdate=? WHERE equipcode=?", c.p("strBrand"),
					c.p("strModel"), c.p("strserial"), c.p("strSystem"), c.p("strLocation"), installed, code) > 0;
		return new Xml("Equipment").add("status", ok).end();
	}

	/** Replaces order SoNo's equipment with the known codes in the comma-separated unitno. */
	static String updateSoEquipment(Call c) throws SQLException {
		String sono = c.p("SoNo");
		boolean ok = c.tech() != null && c.one("SELECT 1 FROM ServiceOrders WHERE sono=?", sono) != null;
		if (ok) {
			c.u("DELETE FROM OrderEquipment WHERE sono=?", sono);
			for (String code : c.p("unitno").split(","))
				c.u("INSERT INTO OrderEquipment SELECT ?, equipcode FROM Equipment WHERE equipcode=?", sono, code);
		}
		return new Xml("SOEQUP").add("Status", ok).end();
	}

	/** Stores the Base64 picture strData of equipment UnitNo as Equipment_<UnitNo>.png under order WoNumber. */
	static String saveImage(Call c) throws SQLException {
		boolean ok = c.tech() != null && c.one("SELECT 1 FROM Equipment WHERE equipcode=?", c.p("UnitNo")) != null;
		if (ok)
			c.u("INSERT INTO Documents(sono, equipcode, fromtype, description, filename, userid, data) VALUES(?, ?, ?, ?, ?, ?, ?)",
					c.p("WoNumber"), c.p("UnitNo"), c.p("FromType"), (c.p("Brand") + " " + c.p("Model")).trim(),
					c.p("filename") + "_" + c.p("UnitNo") + ".png", c.p("UserID"), Base64.getMimeDecoder().decode(c.p("strData")));
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}
}
