// Part of the replacement for the web service host that can't be had: the item master, stock and parts line calls.
package stubserver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * The master lists MasterItemService stores (GetFaltRateItems, GetMaster_ItemDetails), the stock look-ups of the
 * Parts screen (GetItemFromMainWarehouse, AllItemFromMainWarehouse) and the parts line uploads (AddItemDetailsServer,
 * DeleteWoLine), which write PartsLines, the order's Parts. asmx paths.
 */
final class PartsCalls {
	private static final String QTY = "COALESCE((SELECT SUM(k.qtyonhand) FROM Stock k WHERE k.itemno=i.itemno AND k.whscode=?), 0)";
	private static final String PREFIX = " WHERE UPPER(i.itemno) LIKE UPPER(?) || '%'";

	private PartsCalls() {
	}

	static void register(StubServer s) {
		s.register("GetFaltRateItems", false, PartsCalls::flatRateItems);
		s.register("GetMaster_ItemDetails", false, PartsCalls::masterItemDetails);
		s.register("GetItemFromMainWarehouse", false, PartsCalls::itemFromMainWarehouse);
		s.register("AllItemFromMainWarehouse", false, PartsCalls::allItemFromMainWarehouse);
		s.register("AddItemDetailsServer", false, PartsCalls::addItemDetailsServer);
		s.register("DeleteWoLine", false, PartsCalls::deleteWoLine);
	}

	/** Every flat rate. */
	static String flatRateItems(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q("SELECT groupno, brand, repairno, description, itemno, prirepair, addrepair, afterhourspri, afterhoursadd, svcagrpri,"
					+ " svcagradd FROM FlatRates ORDER BY flatratenbr"), "FlatRateItems",
					"Group-no Brand repair-no repair-desc Item-no PriRepair AddRepair AfterHoursPri AfterHoursAdd SvcAgrmentPri SvcAgrmentAdd");
		return x.end();
	}

	/** The items with their stock in Whscode, the equipment types, makers, activity codes, comments, models, locations and the serials in Whscode. */
	static String masterItemDetails(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String whs = c.p("Whscode");
		if (c.tech() == null)
			return x.end();
		x.rows(c.q("SELECT i.itemno, CAST(? AS VARCHAR), " + QTY + ", i.cost, i.vendorcode, i.costmethod, i.type, i.uomcode, i.prodgroup,"
				+ " i.description, i.sortname, i.pricinggrp, i.priceuom, i.unit, i.price, i.mfgcode, i.billtype FROM Items i ORDER BY i.itemno",
				whs, whs), "ItemMaster", "Item-no Whs-code Qtyonhand cost vendor-code cost-method Type uom-code Prod-group desc sort-name"
						+ " pricing-grp Price-uom unit price mfg-code Billtype");
		x.rows(codes(c, "code, description", "EquipType"), "EqpTypes", "sys s-desc");
		x.rows(codes(c, "code, description", "Mfg"), "MfgCodes", "mfgcode mfg-desc");
		x.rows(codes(c, "code, description, extra", "Activity"), "ActivityCodes", "actcode Description type");
		x.rows(codes(c, "code, description, extra", "Comment"), "WoComments", "comment-code comment comment-type");
		x.rows(codes(c, "code", "Model"), "Model", "model");
		x.rows(codes(c, "code", "Location"), "Location", "location");
		x.rows(c.q("SELECT itemno, whscode, serialno, cost, qtyonhand, qtyalloc, qtyonpps FROM Stock WHERE serialno<>'' AND whscode=? ORDER BY id",
				whs), "ItemWhsServe", "item-no whs-code serial-no Cost qty-on-hand qty-alloc qty-on-pps");
		return x.end();
	}

	private static ResultSet codes(Call c, String columns, String kind) throws SQLException {
		return c.q("SELECT " + columns + " FROM Codes WHERE kind=? ORDER BY id", kind);
	}

	/** The items whose number begins with strColvalue that warehouse WhsCode (blank: the technician's main one) stocks. */
	static String itemFromMainWarehouse(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		String tech = c.tech(), whs = c.p("WhsCode");
		if (tech == null)
			return x.end();
		if (whs.isEmpty())
			whs = c.one("SELECT mainwhscode FROM Technicians WHERE techcode=?", tech);
		x.rows(c.q("SELECT i.itemno, " + QTY + ", i.description, i.sortname, i.price, i.mfgcode FROM Items i" + PREFIX
				+ " AND EXISTS(SELECT 1 FROM Stock k WHERE k.itemno=i.itemno AND k.whscode=?) ORDER BY i.itemno", whs, c.p("strColvalue"), whs),
				"Parts", "item-no Qtyonhand description sort-name price mfg-code");
		return x.end();
	}

	/** The stock of the items whose number begins with strItemno, one record per item and warehouse. */
	static String allItemFromMainWarehouse(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q("SELECT i.itemno, k.whscode, SUM(k.qtyonhand), i.cost, i.vendorcode, i.costmethod, i.type, i.uomcode, i.prodgroup,"
					+ " i.description, i.sortname, i.pricinggrp, i.priceuom, i.price, i.mfgcode, i.unit, i.billtype, i.price FROM Items i"
					+ " JOIN Stock k ON k.itemno=i.itemno" + PREFIX + " GROUP BY i.itemno, k.whscode ORDER BY i.itemno, k.whscode",
					c.p("strItemno")), "Parts", "item-no Whscode Qtyonhand Cost vendorcode costmethod type UomCode Prodgroup description"
							+ " sort-name pricinggrp Priceuom price mfg-code itemunit Billtype LstPrice");
		return x.end();
	}

	/** Adds a line to order Sono (ModeType "") or updates its line lineno (ModeType edit); answers the line number, blank when nothing was stored. */
	static String addItemDetailsServer(Call c) throws SQLException {
		String sono = c.p("Sono"), line = null;
		Object[] values = {c.p("itemno"), c.p("itemdesc"), c.p("shipedqty"), num(c.p("netprice")), c.p("whscode"), c.p("itemunit"),
				c.p("memo"), c.p("purchasecode"), c.p("serailinfo").replaceAll("\\^[^;]*;?", ";").replaceAll(";$", ""), c.p("flatrateno"), sono};
		if (c.tech() != null && c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null) {
			if (!c.p("ModeType").equalsIgnoreCase("edit")) {
				c.u("INSERT INTO PartsLines(itemno, description, qty, price, whscode, unitno, memo, purchasecode, serials, flatrateno, sono, cost)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, (SELECT cost FROM Items WHERE itemno=?))", append(values, c.p("itemno")));
				line = c.one("SELECT MAX(lineno) FROM PartsLines WHERE sono=?", sono);
			} else if (c.u("UPDATE PartsLines SET itemno=?, description=?, qty=?, price=?, whscode=?, unitno=?, memo=?, purchasecode=?,"
					+ " serials=COALESCE(NULLIF(?, ''), serials), flatrateno=? WHERE sono=? AND CAST(lineno AS VARCHAR)=?",
					append(values, c.p("lineno"))) > 0)
				line = c.p("lineno");
		}
		return new Xml("NewDataSet").open("Item").add("Lineno", line).end();
	}

	/** Removes line LineNo of order strSoNo. */
	static String deleteWoLine(Call c) throws SQLException {
		boolean ok = c.tech() != null
				&& c.u("DELETE FROM PartsLines WHERE sono=? AND CAST(lineno AS VARCHAR)=?", c.p("strSoNo"), c.p("LineNo")) > 0;
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	private static String num(String s) {
		return s.isBlank() ? null : s;
	}

	private static Object[] append(Object[] values, Object last) {
		Object[] all = Arrays.copyOf(values, values.length + 1);
		all[values.length] = last;
		return all;
	}
}
