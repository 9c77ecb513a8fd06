// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.math;

import java.util.Random;

public class RandomEx {
	private static final Random RANDOM = new Random();

	// 0 to n-1
	public static int random(int n){
		return RANDOM.nextInt(n);
	}
}
