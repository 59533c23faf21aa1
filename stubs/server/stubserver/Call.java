// Part of the replacement for the web service host that can't be had: one request to the stub server.
package stubserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** A call: its parameters (query string and form body), raw body, database and path kind. */
public final class Call {
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
	public final boolean svc;
	public final String body;
	public final Connection db;
	private final Map<String, String> params;

	Call(boolean svc, Map<String, String> params, String body, Connection db) {
		this.svc = svc;
		this.params = params;
		this.body = body;
		this.db = db;
	}

	/** The parameter's value, "" if absent; the name is matched ignoring case. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The date parameter (MM/dd/yyyy as the app sends it, or yyyy-MM-dd...); today when blank. */
	public LocalDate date(String name) {
		String v = p(name).trim();
		if (v.isEmpty())
			return LocalDate.now();
		return v.contains("/") ? LocalDate.parse(v, US_DATE) : LocalDate.parse(v.substring(0, 10));
	}

	/** The technician code when TechCode/TechPIN (svc: pTechCode/pTechPIN) name a technician, else null. */
	public String tech() throws SQLException {
		return one("SELECT techcode FROM Technicians WHERE UPPER(techcode)=UPPER(?) AND pin=?",
				p(svc ? "pTechCode" : "TechCode"), p(svc ? "pTechPIN" : "TechPIN"));
	}

	/** Runs a query with the given parameters; the caller closes the result (Xml.rows does). */
	public ResultSet q(String sql, Object... args) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		ps.closeOnCompletion();
		bind(ps, args);
		return ps.executeQuery();
	}

	/** Runs an update and returns the row count. */
	public int u(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			bind(ps, args);
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row as text, or null when there is no row. */
	public String one(String sql, Object... args) throws SQLException {
		try (ResultSet rs = q(sql, args)) {
			return rs.next() ? Xml.text(rs.getObject(1)) : null;
		}
	}

	private static void bind(PreparedStatement ps, Object... args) throws SQLException {
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
	}
}
