/*
 * Text helpers. getInitial returns the first letter of the pinyin for a name's first character,
 * using pinyin4j. The two matchers test for a non-empty string of only lowercase ASCII letters, or
 * of only ASCII letters.
 */
package unnamed;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.UnsupportedEncodingException;

public class StringUtil {
	
	private static final String LOWER_PATTERN = "[a-z]+";
	private static final String LETTERS_PATTERN = "[a-zA-Z]+";
	
	public static String getInitial(String cn) {
		if(TextUtils.isEmpty(cn)) {
			return cn;
		}
		
		String result;
		try {
			String[] pieces = PinyinHelper.toHanyuPinyinStringArray(cn.charAt(0));
			// A character with several readings uses the first one listed.
			result = pieces[0].charAt(0) + "";
		} catch(Exception e) {
			// Any exception from the lookup, or from indexing its result, lands here. The fallback
			// uses the first character of the name's ISO8859-1 bytes re-decoded as GB2312;
			// convertCharset returns the name unchanged if a charset is unsupported.
			result = convertCharset(cn, "ISO8859-1", "GB2312").substring(0, 1);
		}
		return result;
	}
	
	public static boolean isLowerCase(String text) {
		return !TextUtils.isEmpty(text) && text.matches(LOWER_PATTERN);
	}
	
	public static boolean isLetters(String letters) {
		return !TextUtils.isEmpty(letters) && letters.matches(LETTERS_PATTERN);
	}
	
	private static String convertCharset(String source, String srcCharset, String desCharset) {
		try {
			return new String(source.getBytes(srcCharset), desCharset);
		} catch(UnsupportedEncodingException e) {}
		return source;
	}
}
