// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.files;

public class FileUtils {
	// Joins with exactly one "/"
	public static String concatFolder(String folder, String name){
		return folder.replaceAll("/+$", "") + "/" + name.replaceAll("^/+", "");
	}
}
