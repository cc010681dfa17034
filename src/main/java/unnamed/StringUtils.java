package unnamed;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <code>StringUtils</code>提供字符串相关操作。
 */
public abstract class StringUtils {

    /**
     * 重复一个字符序列并返回结果字符串。
     * 
     * @param sequence 要重复的字符序列
     * @param count 重复的次数，&lt;= 0将返回空字符串。
     * @return 重复的序列
     */
    public static String repeat(CharSequence sequence, int count) {
        // A null or empty sequence, or count <= 0, yields "". Example: repeat("ab", 3) gives
        // "ababab" with a capacity of 2 * 3 = 6.
        if (isEmpty(sequence) || count <= 0)
            return "";

        StringBuilder builder = new StringBuilder(sequence.length() * count);
        for (int i = 0; i < count; i++) {
            builder.append(sequence);
        }
        return builder.toString();
    }

    /**
     * 重复一个字符并返回结果字符串。
     * 
     * <p>
     * If <code>count</code> is non-positive or <code>c</code> is <code>'\0'</code>, this method
     * returns an empty string.
     * 
     * @param c 用来重复的字符
     * @param count 重复的次数，如果&lt;= 0将返回空字符串。
     * @return 重复的字符组成的字符串
     */
    public static String repeat(char c, int count) {
        // The '\0' character is treated like a zero count and yields "".
        if (c == 0 || count < 1) {
            return "";
        }

        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * 将字符串首字母大写。
     * 
     * @param sequence 要首字母大写的字符序列
     * @return 首字母大写的字符串
     */
    public static String capitalize(final CharSequence sequence) {
        String result = null;
        if (sequence == null) {
            result = null;
        } else {
            int length = sequence.length();
            if (length == 0) {
                result = "";
            } else {
                char firstChar = sequence.charAt(0);
                // A sequence already starting with an upper-case char is returned unchanged as a
                // String. Characters after the first are never touched.
                if (Character.isUpperCase(firstChar)) {
                    result = sequence.toString();
                } else {
                    result = new StringBuilder(length).append(Character.toUpperCase(firstChar))
                            .append(sequence.subSequence(1, length)).toString();
                }
            }
        }
        return result;
    }

    /**
     * 首字母小写
     * 
     * @param sequence 字符序列
     * @return 首字母小写的字符串
     */
    public static String uncapitalize(CharSequence sequence) {
        String result = null;
        if (sequence == null) {
            result = null;
        } else {
            int length = sequence.length();
            if (length == 0) {
                result = "";
            } else {
                char firstChar = sequence.charAt(0);
                // Mirrors capitalize: only the first character can change.
                if (Character.isLowerCase(firstChar)) {
                    result = sequence.toString();
                } else {
                    result = new StringBuilder(length).append(Character.toLowerCase(firstChar))
                            .append(sequence.subSequence(1, length)).toString();
                }
            }
        }
        return result;
    }

    /**
     * 不区分大小写地比较两个字符串是否相等。
     */
    public static boolean equalsIgnoreCaseNullSafe(String s1, String s2) {
        // Two nulls are equal; null and non-null are not.
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    /**
     * 比较两个字符串是否相等。
     */
    public static boolean equalsNullSafe(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * 判断字符串是否以指定字符开头。
     */
    public static boolean startsWithChar(String str, char c) {
        return str == null || str.length() == 0 ? false : str.charAt(0) == c;
    }

    /**
     * 判断字符串是否以指定字符结尾。
     */
    public static boolean endsWithChar(String str, char c) {
        return str == null || str.length() == 0 ? false : str.charAt(str.length() - 1) == c;
    }

    /**
     * 判断字符序列是否为空。
     * 
     * @param sequence 字符序列
     * @return 如果为空或者null，返回true，否则返回false。
     */
    public static boolean isEmpty(CharSequence sequence) {
        // Whitespace-only sequences are not empty; see isBlank for that case.
        return sequence == null || sequence.length() == 0;
    }

    /**
     * 判断字符序列是否为空白。
     * 
     * @param sequence 字符序列
     * @return 如果字符序列为null或空白，返回true，否则返回false
     */
    public static boolean isBlank(CharSequence sequence) {
        if (sequence == null) {
            return true;
        }

        // An empty sequence has no non-whitespace char and so counts as blank.
        int strLen = sequence.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(sequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去除字符序列前后的空白。
     * 
     * @param sequence 字符序列
     * @return 返回去除前后空白后的字符串
     */
    public static String trim(final CharSequence sequence) {
        String result = null;
        if (sequence == null) {
            result = null;
        } else if (sequence instanceof String) {
            result = ((String) sequence).trim();
        } else {
            int length = sequence.length();
            if (length == 0) {
                result = sequence.toString();
            } else {
                int start = 0;
                int end = length - 1;
                for (; start < length; start++) {
                    if (!Character.isWhitespace(sequence.charAt(start))) {
                        break;
                    }
                }

                for (; end > start; end--) {
                    if (!Character.isWhitespace(sequence.charAt(end))) {
                        break;
                    }
                }

                // Only possible when every char is whitespace. For "   ", start reaches 3 and end
                // stays at 2, because end never moves below start.
                if (start > end) {
                    result = "";
                } else if (start == 0 && end == length - 1) {
                    result = sequence.toString();
                } else {
                    result = sequence.subSequence(start, end + 1).toString();
                }
            }

        }
        return result;

    }

    /**
     * 按逗号分隔字符串。
     * 
     * @param str 字符串
     * @return 按逗号分隔字符串
     */
    public static String[] splitByComma(String str) {
        return splitAndTrim(str, ",");
    }

    /**
     * 按指定符号分隔字符串，去除各部分前后空白并忽略空白部分。
     * 
     * @param seperator 分隔符（正则表达式）
     */
    public static String[] splitAndTrim(String str, String seperator) {
        if (str == null)
            return null;

        // The separator is a regular expression, so chars such as '.' or '|' need escaping.
        // String.split also drops trailing empty parts.
        String[] array = str.split(seperator);
        List<String> list = new LinkedList<String>();
        for (String tmpStr : array) {
            // Blank parts are skipped, so "a, ,b," gives ["a", "b"]. Null input returns null, not
            // an empty array.
            if (!isBlank(tmpStr)) {
                list.add(trim(tmpStr));
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 将数字左边填充0，以达到指定长度。
     * 
     * 例如:<code>StringUtils.padNumber(1, 3)</code>将返回<code>"001"</code>
     * 
     * @param num 要填充的数字
     * @param width 填充后的长度
     * @return 填充后的数字
     */
    public static String padNumber(int num, int width) {
        // The cast selects the CharSequence overload, which never truncates: padNumber(12345, 3)
        // gives "12345".
        return padLeft((CharSequence) String.valueOf(num), width, '0');
    }

    /**
     * 将数字的十六进制表示左边填充0，以达到指定长度。
     * 
     * @param num 要填充的数字
     * @param width 填充后的长度
     * @return 填充后的数字的十六进制表示
     */
    public static String padHex(int num, int width) {
        // Negative numbers give all 8 hex digits of their two's complement, e.g. padHex(-1, 4)
        // gives "ffffffff".
        return padLeft((CharSequence) Integer.toHexString(num), width, '0');
    }

    /**
     * 将数字的二进制表示左边填充0，以达到指定长度。
     * 
     * @param num 要填充的数字
     * @param width 填充后的长度
     * @return 填充后的数字的二进制表示
     */
    public static String padBinary(int num, int width) {
        return padLeft((CharSequence) Integer.toBinaryString(num), width, '0');
    }

    /**
     * 将数字左边填充0，以达到指定长度。比指定长度长时只保留末尾的<code>width</code>位，
     * 见<code>{@link #padLeft(String,int,char)}</code>。
     * 
     * @param num 要填充的数字
     * @param width 填充后的长度
     * @return 填充后的数字
     */
    public static String padNumberString(int num, int width) {
        // Selects the String overload, which keeps only the last width chars:
        // padNumberString(12345, 3) gives "345", and padNumberString(7, 3) gives "007".
        return padLeft(String.valueOf(num), width, '0');
    }

    /**
     * 将数字的十六进制表示左边填充0，以达到指定长度。比指定长度长时只保留末尾的<code>width</code>位，
     * 见<code>{@link #padLeft(String,int,char)}</code>。
     * 
     * @param num 要填充的数字的十六进制表示
     * @param width 填充后的长度
     * @return 填充后的数字的十六进制表示
     */
    public static String padHexString(int num, int width) {
        // Keeps only the low digits: padHexString(-1, 4) gives "ffff".
        return padLeft(Integer.toHexString(num), width, '0');
    }

    /**
     * 将数字二进制表示左边填充0，以达到指定长度。比指定长度长时只保留末尾的<code>width</code>位，
     * 见<code>{@link #padLeft(String,int,char)}</code>。
     * 
     * @param num 要填充的数字的二进制表示
     * @param width 填充后的长度
     * @return 填充后的数字的二进制表示
     */
    public static String padBinaryString(int num, int width) {
        return padLeft(Integer.toBinaryString(num), width, '0');
    }

    /**
     * 将字符串左边填充指定字符，以达到指定大小。
     * 
     * <p>
     * The last <code>width</code> characters are returned if the input string is longer than
     * <code>width</code>.
     * 
     * 例如:<code>StringUtils.padLeft(&quot;abc&quot;, 6, 'x')</code>
     * 将返回<code>"xxxabc"</code>, <code>StringUtils.padLeft(&quot;abcdef&quot;, 3, 'x')</code>
     * 将返回<code>"def"</code>
     * 
     * @param str 要填充的字符串
     * @param width 字符串填充后的大小
     * @param padChar 填充的字符
     * @return 填充指定字符后的字符串
     */
    public static String padLeft(String str, int width, char padChar) {
        String result = null;
        if (str == null) {
            result = null;
        } else {
            int currentWidth = str.length();
            if (currentWidth == width) {
                result = str;
            } else if (currentWidth < width) {
                // The missing width is filled on the left: "abc" padded to 6 with 'x' gets 6 - 3 =
                // 3 pad chars.
                result = repeat(padChar, width - currentWidth) + str;
            } else {
                // Longer input keeps its last width chars: "abcdef" at width 3 becomes "def".
                result = str.substring(currentWidth - width, currentWidth);
            }
        }
        return result;

    }

    /**
     * Pads a CharSequence on the left with a specified character up to a specified length. For
     * example: <code>StringUtils.padLeft("abc", 6, 'x')</code>
     * will return <code>"xxxabc"</code>; sequences that are already long enough are returned
     * unchanged.
     * 
     * 将字符序列填充指定的字符、指定的大小。
     * 
     * @param sequence 要填充的字符序列
     * @param width 字符序列被填充后的大小
     * @param padChar 填充的字符
     * @return 字符序列填充指定字符后的字符串
     */
    public static String padLeft(CharSequence sequence, int width, char padChar) {
        String result = null;
        if (sequence == null) {
            result = null;
        } else {
            int currentWidth = sequence.length();
            // Unlike padLeft(String, ...), longer sequences are returned whole, and a non-positive
            // width returns the sequence unchanged.
            if (currentWidth >= width) {
                result = sequence.toString();
            } else {
                result = new StringBuilder().append(repeat(padChar, width - currentWidth))
                        .append(sequence).toString();
            }
        }
        return result;
    }

    /**
     * 将字符序列右边填充指定的字符，以达到指定的大小。
     * 
     * 例如:<code>StringUtils.padRight(&quot;abc&quot;, 6, 'x')</code>
     * 将返回<code>"abcxxx"</code>；已经足够长的字符序列原样返回。
     * 
     * @param sequence 要填充的字符序列
     * @param width 字符序列被填充后的大小
     * @param padChar 填充的字符
     * @return 字符序列填充指定字符后的字符串
     */
    public static String padRight(CharSequence sequence, int width, char padChar) {
        String result = null;
        if (sequence == null) {
            result = null;
        } else {
            int currentWidth = sequence.length();
            // Longer sequences are returned whole. "abc" padded to 6 gets 3 pad chars appended on
            // the right.
            if (currentWidth >= width) {
                result = sequence.toString();
            } else {
                result = new StringBuilder().append(sequence)
                        .append(repeat(padChar, width - currentWidth)).toString();
            }
        }
        return result;
    }

    /**
     * 忽略前后空白后，如果字符序列被指定的两个字符包围，则返回true
     * 。例如，<code>StringUtils.isWrappedTrimmed(sequence, '(', ')')</code>仅当去除空白后的字符序列以<code>(</code>
     * 开始并以<code>)</code>结尾的，那么将返回true，否则返回false。 如果字符序列是null，将返回false。
     * 
     * <pre>
     * StringUtils.isWrappedTrimmed(null, *, *);
     * StringUtils.isWrappedTrimmed(&quot;&quot;, *, *);
     * StringUtils.isWrappedTrimmed(&quot;(a)&quot;, '(', ')');
     * StringUtils.isWrappedTrimmed(&quot;?a?&quot;, '?', '?');
     * StringUtils.isWrappedTrimmed(&quot;?a&quot;, '?', '?');
     * StringUtils.isWrappedTrimmed(&quot;a?&quot;, '?', '?');
     * StringUtils.isWrappedTrimmed(&quot;?a)&quot;, '?', '?');
     * StringUtils.isWrappedTrimmed(&quot;(a?&quot;, '?', '?');
     * StringUtils.isWrappedTrimmed(&quot;?a?&quot;, '?', '?');
     * StringUtils.isWrappedTrimmed(&quot;??&quot;, '?', '?');
     * </pre>
     * 
     * @param sequence 要检查的字符序列，可以为null
     * @param leftChar 字符序列的左侧字符
     * @param rightChar 字符序列的右侧字符
     * @return 如果字符序列被指定的两个字符包围，则返回true，否则返回false
     */
    public static boolean isWrappedTrimmed(CharSequence sequence, char leftChar, char rightChar) {
        boolean result = false;
        if (sequence != null) {
            int length = sequence.length();
            // The two wrap chars must sit at different positions, so at least two chars are
            // needed.
            if (length < 2) {
                return false;
            }

            int start = 0;
            int end = length - 1;
            while (start < length && Character.isWhitespace(sequence.charAt(start))) {
                start++;
            }

            // Only leading whitespace is skipped before the left char is checked. Trailing
            // whitespace is skipped only after it matches.
            if (start < length && sequence.charAt(start) == leftChar) {

                while (end > start && Character.isWhitespace(sequence.charAt(end))) {
                    end--;
                }

                // start < end keeps a single char from serving as both sides: " ( " is false, and
                // " () " is true.
                if (start < end && sequence.charAt(end) == rightChar) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 如果字符序列被指定的两个字符包围，则返回true
     * 。例如，<code>StringUtils.isWrapped(sequence, '(', ')')</code>仅当字符序列以<code>(</code>
     * 开始并以<code>)</code>结尾的，那么将返回true，否则返回false。 如果字符序列是null，将返回false。
     * 
     * <pre>
     * StringUtils.isWrapped(null, *, *);
     * StringUtils.isWrapped(&quot;&quot;, *, *);
     * StringUtils.isWrapped(&quot;(a)&quot;, '(', ')');
     * StringUtils.isWrapped(&quot;?a?&quot;, '?', '?');
     * StringUtils.isWrapped(&quot;?a&quot;, '?', '?');
     * StringUtils.isWrapped(&quot;a?&quot;, '?', '?');
     * StringUtils.isWrapped(&quot;?a)&quot;, '?', '?');
     * StringUtils.isWrapped(&quot;(a?&quot;, '?', '?');
     * StringUtils.isWrapped(&quot;?a?&quot;, '?', '?');
     * StringUtils.isWrapped(&quot;??&quot;, '?', '?');
     * </pre>
     * 
     * @param sequence 要检查的字符序列，可以为null
     * @param leftChar 字符序列的左侧字符
     * @param rightChar 字符序列的右侧字符
     * @return 如果字符序列被指定的两个字符包围，则返回true，否则返回false
     */
    public static boolean isWrapped(CharSequence sequence, char leftChar, char rightChar) {
        boolean result = false;
        if (sequence != null) {
            int length = sequence.length();
            // Needs two distinct positions: "?" is false for ('?', '?'), and "??" is true. No
            // whitespace is skipped here.
            if (length > 1) {
                if (sequence.charAt(0) == leftChar && sequence.charAt(length - 1) == rightChar) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 获取字符序列集中的最大长度。 例如，如果字符序列为<code>["a", "ab", "abc", "abcd",
     * "abcde"]</code>，那么无论顺序如何，此方法都将返回5。null被忽略。
     * 
     * @param charSequences 字符序列集
     * @return 字符序列中的最大长度。
     */
    public static int maxLength(Collection<? extends CharSequence> charSequences) {
        // A null or empty collection, or only null elements, gives 0.
        int maxLength = 0;
        if (charSequences != null) {
            for (CharSequence sequence : charSequences) {
                if (sequence != null) {
                    maxLength = Math.max(maxLength, sequence.length());
                }
            }
        }
        return maxLength;
    }

    /**
     * 获取字符序列集中的最大长度。 例如，如果字符序列为<code>["a", "ab", "abc", "abcd", "abcde"]</code>
     * ，那么无论顺序如何，此方法都将返回5。null被忽略。
     * 
     * @param charSequences 字符序列集
     * @return 字符序列中的最大长度。
     */
    public static <T extends CharSequence> int maxLength(T[] charSequences) {
        int maxLength = 0;
        if (charSequences != null) {
            for (CharSequence sequence : charSequences) {
                if (sequence != null) {
                    maxLength = Math.max(maxLength, sequence.length());
                }
            }
        }
        return maxLength;
    }

    /**
     * 调用toString, 如果obj不为空。否则返回空字符串。
     */
    public static String toStringOrEmpty(Object obj) {
        return toStringOrDefault(obj, "");
    }

    /**
     * 调用toString。如果obj为null，则返回默认值。
     */
    public static String toStringOrDefault(Object obj, String defaultValue) {
        return obj != null ? obj.toString() : defaultValue;
    }

    /**
     * 调用toString，如果结果不是空白字符串则返回它。否则返回空字符串。
     */
    public static String toStringIfNotBlank(Object obj) {
        return toStringIfNotBlank(obj, "");
    }

    /**
     * 调用toString，如果结果不是空白字符串则返回它。否则返回默认值。
     */
    public static String toStringIfNotBlank(Object obj, String defaultValue) {
        if (obj != null) {
            String str = obj.toString();
            if (!isBlank(str)) {
                return str;
            }
        }
        return defaultValue;
    }

    /**
     * 删除第一个字符。
     * 
     * @param sequence 要删除的第一个字符的字符序列
     * @return 删除第一个字符的字符串
     */
    public static String dropFirst(CharSequence sequence) {

        // Null stays null, and sequences of length 0 or 1 give "".
        return sequence == null ? null
                : sequence.length() > 1 ? sequence.subSequence(1, sequence.length()).toString()
                        : "";

    }

    /**
     * 删除第一个前置字符。
     */
    public static String removeLeadingChar(String str, char c) {
        // Removes at most one occurrence: "//a" with '/' gives "/a". Null and empty strings are
        // returned as is.
        return (!isEmpty(str) && c == str.charAt(0)) ? str.substring(1) : str;
    }

    /**
     * 判断字符串是否包含在给定的字符串数组中。
     */
    public static boolean contains(String[] values, String str) {
        // A blank str is never found, even if the array holds the same blank value. Matching is
        // case-sensitive, and null elements never match.
        if (values == null || values.length == 0 || isBlank(str))
            return false;

        for (String s : values) {
            if (str.equals(s))
                return true;
        }

        return false;
    }

    private static Pattern EMAIL_PATTERN = Pattern
            .compile("^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

    /**
     * 判断字符或字符串是否为电子邮箱格式。
     * 
     * <pre>
     * StringUtils.isEmail(&quot;abc@def.com&quot;) == true;
     * StringUtils.isEmail(&quot;abc@def$aoe&quot;) == false;
     * StringUtils.isEmail(&quot;abcdef.com&quot;) == false;
     * </pre>
     * 
     * @param email 电子邮箱地址
     * @return 如果该字符串是电子邮箱地址，返回true，否则返回false
     */
    public final static synchronized boolean isEmail(CharSequence email) {
        // The whole input must match, not a substring. The last label must be 2 to 4 letters or 1
        // to 3 digits, so a longer last label fails.
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 将用给定的字符分隔的单词转换为驼峰命名法：删除分隔符，并将其后的字符转为大写。
     * 
     * <pre>
     * StringUtils.toCamelCase(&quot;&quot;, &#39;_&#39;)    = &quot;&quot;
     * StringUtils.toCamelCase(&quot;ABC&quot;, &#39;_&#39;) = &quot;ABC&quot;
     * StringUtils.toCamelCase(&quot;a_bc&quot;, &#39;_&#39;) = &quot;aBc&quot;
     * </pre>
     * 
     * @param sequence 要转换的字符序列
     * @param separator 用于分隔单词组的分隔符字符（例如'_'）
     * @return 转换后以驼峰表示的字符串
     */
    public static String toCamelCase(final CharSequence sequence, char separator) {
        StringBuilder builder = new StringBuilder();
        // sequence must not be null. Chars not following a separator keep their case: "ABC" stays
        // "ABC".
        int sequenceLength = sequence.length();
        for (int i = 0; i < sequenceLength; i++) {
            char chr = sequence.charAt(i);

            if (chr == separator) {
                // Consume this character and output the next one in uppercase.
                // Note that if there are multiple underscores following each
                // other then only the char after the last underscore is
                // capitalised, the underscores between do not appear in the
                // output.
                do {
                    ++i;
                    // A trailing separator is dropped with nothing appended: "a_" gives "a", and
                    // "a__b" gives "aB".
                    if (i >= sequenceLength)
                        return builder.toString();
                    chr = sequence.charAt(i);
                } while (chr == separator);
                // A leading separator capitalises the first letter: "_a" gives "A".
                builder.append(Character.toUpperCase(chr));
            } else {
                builder.append(chr);
            }
        }

        return builder.toString();
    }


    /**
     * 将全角的字符串转换为半角（全角空格保持不变）。
     * @param str 要转换的字符串
     * @return 转换后的字符串
     */
    public static String toHalfWidth(String str) {

        if (null == str || str.length() == 0)
            return str;

        StringBuilder s = new StringBuilder(str);

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Must come before isFullWidth, which also accepts 12288; this char is left as is.
            if (c == 12288) {
                continue;
            }
            if (isFullWidth(c)) {
                // Subtracting 65248 maps 65281..65374 onto 33..126, e.g. 65313 becomes 65.
                s.setCharAt(i, (char) (c - 65248));
            }
        }

        return s.toString();
    }

    /**
     * 判断一个字符是否是全角字符。
     * @param c 字符
     * @return 如果是全角字符返回true，否则返回false
     */
    public static boolean isFullWidth(char c) {
        if (c == 12288) // 全角空格
            return true;
        // Both bounds are exclusive, so the accepted range is 65281 to 65374.
        return c > 65280 && c < 65375;
    }
}
