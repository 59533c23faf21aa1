// Part of the replacement for the web service host that can't be had: the labor, time sheet and work notes uploads.
package stubserver;

import java.sql.SQLException;
import java.time.LocalDate;

/**
 * AddUpdateTimeSheetLine (an order's labor line, strInputtype SO, or the technician's own time, emp) and
 * UpdateCallNotes (the order's notes and codes). GetServiceOrderPartsEquipmentTimelineDetails and
 * GetTechServiceOrderDetails read back what they store. asmx paths.
 */
final class LaborCalls {
	private static final String LINE = "inputtype=?, sono=?, empid=?, calltype=(SELECT calltype FROM ServiceOrders WHERE sono=?), actcode=?,"
			+ " hours=?, hoursbill=?, hrstype=?, hrstypebill=?, rate=?, chargeamt=?, unitno=?, starttime=?, stoptime=?";

	private LaborCalls() {
	}

	static void register(StubServer s) {
		s.register("AddUpdateTimeSheetLine", false, LaborCalls::addUpdateTimeSheetLine);
		s.register("UpdateCallNotes", false, LaborCalls::updateCallNotes);
	}

	/**
	 * Add stores a new line dated dtCreateDate; Edit changes line iLineNo unless it is billed or posted. Answers the
	 * line number, or status false for an unknown order or line.
	 */
	static String addUpdateTimeSheetLine(Call c) throws SQLException {
		String tech = c.tech(), type = c.p("strInputtype"), sono = type.equals("SO") ? c.p("strSONO") : null, line = null;
		Object[] v = { type, sono, c.p("strEmployee"), sono, c.p("strActCode"), c.p("dlWorkHrs"), c.p("dlBillHrs"), c.p("strType"),
				c.p("strBLType"), c.p("dlChargeRate"), c.p("dlChargeAmount"), c.p("strUnitNo"), c.p("strStartTime"), c.p("strStopTime"),
				c.p("strCurStatus").equalsIgnoreCase("Add") ? c.date("dtCreateDate") : c.p("iLineNo") };
		if (tech != null && (sono == null || c.one("SELECT sono FROM ServiceOrders WHERE sono=?", sono) != null))
			line = v[14] instanceof LocalDate ? c.one("SELECT lineno FROM FINAL TABLE(INSERT INTO TimeLines SET " + LINE + ", sheetdate=?)", v)
					: c.u("UPDATE TimeLines SET " + LINE + " WHERE CAST(lineno AS VARCHAR)=? AND NOT billed AND NOT posted", v) > 0
							? c.p("iLineNo") : null;
		return new Xml("TimeLine").add("status", line != null).add("LineNo", line).end();
	}

	/** Stores the seven notes fields of order wono as sent (blank = none). */
	static String updateCallNotes(Call c) throws SQLException {
		boolean ok = c.tech() != null && c.u("UPDATE ServiceOrders SET servicecomments=NULLIF(TRIM(?), ''), billcomments=NULLIF(TRIM(?), ''),"
				+ " approvedby=NULLIF(TRIM(?), ''), complaint=NULLIF(TRIM(?), ''), component=NULLIF(TRIM(?), ''), cause=NULLIF(TRIM(?), ''),"
				+ " actcode=NULLIF(TRIM(?), '') WHERE sono=?", c.p("servicecomments"), c.p("billcomments"), c.p("approvedby"),
				c.p("Complaint"), c.p("Component"), c.p("Cause"), c.p("Action"), c.p("wono")) > 0;
		return new Xml("CallNotes").add("Status", ok).end();
	}
}
