/*
 * Returns the MD5 digest of a string's bytes, in the platform default charset, as a 32-character
 * lowercase hex string. md5Short keeps characters 8 to 23, a 16-character slice. md5 returns null
 * if the digest cannot be computed.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Utils {

	public static String md5Short(String s) {
        return md5(s).substring(8,24);
    }
	
	public static String md5Upper(String input) {
		return md5(input).toUpperCase();
	}

	public static String md5(String input) {

		byte[] source = input.getBytes();

		String s = null;

		try {

			MessageDigest md = MessageDigest.getInstance("MD5");

			md.reset();
			md.update(source);
			byte[] b = md.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Pads single-digit bytes, e.g. 0x0A gives "a" and is written as "0a", keeping two
				// characters per byte.
				if(Integer.toHexString(0xFF & b[i]).length()==1) {
					buf.append(0);
				}
				buf.append(Integer.toHexString(0xFF & b[i]));

			}

			s = buf.toString();

		} catch (Exception e) {

		}

		return s;
	}

	public static String md5Lower(String input) {
		return md5(input).toLowerCase();
	}
	
	
}
