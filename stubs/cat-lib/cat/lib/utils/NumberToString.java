// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.utils;

import java.util.Locale;

public class NumberToString {
	// Plain digits
	public static String toString(int value){
		return String.valueOf(value);
	}
	// Grouped digits with the given decimals: 1234 gives "1,234"
	public static String toNumber(int value, int decimals){
		return String.format(Locale.US, "%,." + decimals + "f", (double) value);
	}
}
