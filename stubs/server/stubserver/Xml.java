// Part of the replacement for the web service host that can't be had: writes the stub server's plain XML answers.
package stubserver;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds an answer: elements without namespaces, values escaped and written with no
 * surrounding whitespace, a null or empty value as an empty element.
 */
public final class Xml {
	private final StringBuilder sb = new StringBuilder();
	private final Deque<String> open = new ArrayDeque<String>();

	public Xml(String root) {
		open(root);
	}

	public Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		open.push(tag);
		return this;
	}

	public Xml close() {
		sb.append("</").append(open.pop()).append('>');
		return this;
	}

	/** Writes {@code <tag>value</tag>}, or {@code <tag/>} for null or "". */
	public Xml add(String tag, Object value) {
		String s = text(value);
		if (s.isEmpty())
			sb.append('<').append(tag).append("/>");
		else
			sb.append('<').append(tag).append('>').append(esc(s)).append("</").append(tag).append('>');
		return this;
	}

	/** Writes the current row as a {@code record} element whose children are the columns, named by the space-separated {@code tags} in column order. */
	public Xml row(ResultSet rs, String record, String tags) throws SQLException {
		String[] names = tags.trim().split("\\s+");
		if (names.length != rs.getMetaData().getColumnCount())
			throw new IllegalArgumentException(record + ": " + names.length + " tags for " + rs.getMetaData().getColumnCount() + " columns");
		open(record);
		for (int i = 0; i < names.length; i++)
			add(names[i], rs.getObject(i + 1));
		return close();
	}

	/** Writes every remaining row as in {@link #row}, closes the result set and returns the number of rows. */
	public int rows(ResultSet rs, String record, String tags) throws SQLException {
		int n = 0;
		try (ResultSet r = rs) {
			for (; r.next(); n++)
				row(r, record, tags);
		}
		return n;
	}

	/** Closes every open element and returns the document. */
	public String end() {
		while (!open.isEmpty())
			close();
		return sb.toString();
	}

	/** The answer {@code <Trans><tag>value</tag></Trans>}. */
	public static String trans(String tag, Object value) {
		return new Xml("Trans").add(tag, value).end();
	}

	/** Dates as yyyy-MM-dd, timestamps as yyyy-MM-ddTHH:mm:ss, decimals without exponent, booleans as true/false. */
	public static String text(Object v) {
		if (v == null)
			return "";
		if (v instanceof Timestamp)
			return ((Timestamp) v).toLocalDateTime().withNano(0).toString();
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		return v.toString();
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
