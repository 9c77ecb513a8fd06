// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.utils;

import java.util.Locale;

public class StringUtils {
	public static String toLowerCase(String text){
		return (text != null) ? text.toLowerCase(Locale.ROOT) : null;
	}
	public static boolean isEmpty(String text){
		return text == null || text.isEmpty();
	}
	public static boolean isNotEmpty(String text){
		return !isEmpty(text);
	}
	// Replaces every occurrence, case sensitive
	public static String substString(String text, String search, String replace){
		return substString(text, search, replace, (byte) 1, 0, true);
	}
	// From index start, every occurrence when all, else the first; mode 1 is case sensitive, 0 ignores case
	public static String substString(String text, String search, String replace, byte mode, int start, boolean all){
		StringBuilder res = new StringBuilder();
		int last = 0;
		int cont1 = start;
		while(cont1 + search.length() <= text.length()){
			if(text.regionMatches(mode == 0, cont1, search, 0, search.length())){
				res.append(text, last, cont1).append(replace);
				cont1 += search.length();
				last = cont1;
				if(!all){
					break;
				}
			}else{
				cont1++;
			}
		}
		return res.append(text.substring(last)).toString();
	}
}
