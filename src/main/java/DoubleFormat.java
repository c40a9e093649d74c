import java.util.Locale;

/**
 * Formats a number with a fixed count of decimals and always a '.', e.g. (0.2, 2) gives "0.20".
 */
public class DoubleFormat {
	public static String toString(double val, int digits) {
		return String.format(Locale.US, "%." + digits + "f", val);
	}
}
