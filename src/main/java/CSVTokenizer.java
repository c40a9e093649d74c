import java.util.NoSuchElementException;

/**
 * Splits one CSV line at commas. A field in double quotes may hold commas, and "" stands for one
 * quote there. An empty field comes back as "", so n commas give n+1 tokens.
 */
public class CSVTokenizer {
	String line;
	int pos = 0;
	boolean done = false;

	public CSVTokenizer(String _line) {
		line = _line;
	}

	public boolean hasMoreTokens() {
		return !done;
	}

	public String nextToken() {
		if (done) {
			throw new NoSuchElementException();
		}
		StringBuffer sb = new StringBuffer();
		boolean quoted = false;
		while (pos < line.length()) {
			char c = line.charAt(pos++);
			if (c == '"') {
				// A quote inside a quoted field followed by another quote is one literal quote.
				if (quoted && pos < line.length() && line.charAt(pos) == '"') {
					sb.append('"');
					pos++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				return sb.toString();
			} else {
				sb.append(c);
			}
		}
		done = true;
		return sb.toString();
	}
}
