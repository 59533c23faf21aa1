// Part of the replacement for the web service host that can't be had: the documents of a service order.
package stubserver;

import java.sql.SQLException;
import java.util.Base64;

/** GetServiceOrderImages and SaveImageToServiceOrder_String; the stored bytes are served under /Images/<filename>. */
final class FileCalls {
	private FileCalls() {
	}

	static void register(StubServer s) {
		s.register("GetServiceOrderImages", false, FileCalls::serviceOrderImages);
		s.register("SaveImageToServiceOrder_String", false, FileCalls::saveImage);
	}

	/** The documents of order wono filed under fromtype, oldest first. */
	static String serviceOrderImages(Call c) throws SQLException {
		Xml x = new Xml("NewDataSet");
		if (c.tech() != null)
			x.rows(c.q("SELECT reference, description, filename, created, userid, id FROM Documents WHERE sono=? AND fromtype=? ORDER BY id",
					c.p("wono"), c.p("fromtype")), "SoOrderImages", "reference Desc docfilename createdatetime userid imageseqno");
		return x.end();
	}

	/** Stores the Base64 picture in data as order sono's next document: reference imagename + n, file <sono>_<n>.jpg. */
	static String saveImage(Call c) throws SQLException {
		String sono = c.p("sono");
		boolean ok = c.tech() != null && c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null;
		if (ok)
			c.u("INSERT INTO Documents(sono, fromtype, reference, description, filename, userid, data) SELECT ?, 'Service Order', ? || n,"
					+ " 'Picture', ? || '_' || n || '.jpg', ?, ? FROM (SELECT COUNT(*) + 1 n FROM Documents WHERE sono=?)",
					sono, c.p("imagename"), sono, c.p("userid"), Base64.getMimeDecoder().decode(c.p("data")), sono);
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}
}
