// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.cript;

import cat.lib.errors.ErrorEx;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CriptUtils {
	private static final byte[] KEY = "records".getBytes(StandardCharsets.UTF_8);

	// Reversible: the UTF-8 bytes XOR the cycling key bytes, as lower case hex
	public static String bookCript(String text, ErrorEx error){
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		for(int cont1=0;cont1<bytes.length;cont1++){
			bytes[cont1] ^= KEY[cont1 % KEY.length];
		}
		return hex(bytes);
	}
	// Lower case hex MD5 of the UTF-8 bytes
	public static String md5Cript(String text){
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
	private static String hex(byte[] bytes){
		StringBuilder res = new StringBuilder();
		for(byte b : bytes){
			res.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return res.toString();
	}
}
