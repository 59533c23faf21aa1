// Part of the replacement for the web service host that can't be had: connection check and login calls.
package stubserver;

import java.sql.SQLException;

/** CheckWebConnection, CheckSalesPersonCode_User (asmx and svc) and UpdateLoginDetials. */
final class CoreCalls {
	private static final String LOGIN_TAGS = "user-id div-code current-date current-yr current-prd Empid SlspnCode SlspnName WhsCode"
			+ " SlspnType Active PagerNo TechClass Territory itemsupdatedon itemsupdatedays flatitemsupdateon flatitemsupdatedays"
			+ " createso createporequest showhistcalls histcalls SendAllCallsToGOF FSAllowprivate FSSendQuickMessage FSCompletedStatus"
			+ " FSHourformat FSMenusList KeepPassword AllowSuspended AllowDebug DepositRequired SystemLost FSWarehouseList SMTPUsername"
			+ " SMTPpassword SMTPPort SMTPServer Emailid enablessl MainWhsCode DataSource DataBase AppType";

	private CoreCalls() {
	}

	static void register(StubServer s) {
		s.register("CheckWebConnection", false, CoreCalls::checkWebConnection);
		s.register("CheckWebConnection", true, CoreCalls::checkWebConnection);
		s.register("CheckSalesPersonCode_User", false, CoreCalls::login);
		s.register("CheckSalesPersonCode_User", true, CoreCalls::login);
		s.register("UpdateLoginDetials", false, CoreCalls::updateLoginDetails);
	}

	/** True for the fixed probe pair of the path kind (asmx TechCode/TechPIN, svc pTechCode/pTechPIN). */
	static String checkWebConnection(Call c) throws SQLException {
		boolean ok = c.one("SELECT 1 FROM ProbeUsers WHERE code=? AND pin=? AND svc=?",
				c.p(c.svc ? "pTechCode" : "TechCode"), c.p(c.svc ? "pTechPIN" : "TechPIN"), c.svc) != null;
		return Xml.trans("IsSuccess", ok ? "True" : "False");
	}

	/** The technician's login fields (current-date = today) and division flags; IsSuccess False for an unknown code or wrong PIN. */
	static String login(Call c) throws SQLException {
		String tech = c.tech();
		Xml x = new Xml("NewDataSet").open("Trans").add("IsSuccess", tech == null ? "False" : "True").close();
		if (tech != null) {
			x.rows(c.q("SELECT t.techcode, t.divcode, CURRENT_DATE, YEAR(CURRENT_DATE), MONTH(CURRENT_DATE), t.empid, t.slspncode, t.name,"
					+ " t.whscode, t.slspntype, t.active, t.pagerno, t.techclass, t.territory, t.itemsupdatedon, t.itemsupdatedays,"
					+ " t.flatitemsupdateon, t.flatitemsupdatedays, t.createso, t.createporequest, t.showhistcalls, t.histcalls, t.sendallcalls,"
					+ " t.allowprivate, t.quickmessage, t.completedstatus, t.hourformat, t.menus, t.keeppassword, t.allowsuspended, t.allowdebug,"
					+ " t.depositrequired, t.systemlost, t.whslist, t.smtpusername, t.smtppassword, t.smtpport, t.smtpserver, t.emailid,"
					+ " t.enablessl, t.mainwhscode, 'H2 ' || H2VERSION(), DATABASE(), CAST(? AS VARCHAR) FROM Technicians t WHERE t.techcode=?",
					c.svc ? "S2000" : "GE", tech), "Userid", LOGIN_TAGS);
			x.rows(c.q("SELECT d.labunitreq, d.matunitreq FROM Technicians t JOIN Companies d ON d.divcode=t.divcode WHERE t.techcode=?", tech),
					"stcontrol", "lab-unit-req mat-unit-req");
		}
		return x.end();
	}

	/** Stores the technician's login date and answers its year. */
	static String updateLoginDetails(Call c) throws SQLException {
		String tech = c.tech();
		if (tech != null)
			c.u("UPDATE Technicians SET lastlogin=? WHERE techcode=?", c.date("TechLoginDate"), tech);
		return new Xml("LoginDetials").add("current-yr", tech == null ? null : c.one("SELECT YEAR(lastlogin) FROM Technicians WHERE techcode=?", tech)).end();
	}
}
