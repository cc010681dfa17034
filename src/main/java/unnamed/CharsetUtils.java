/*
 * Holds charset name constants, the UTF-8 Charset resolved once at class load, and getCharset,
 * which keeps recent Charset lookups in a three-slot round-robin cache.
 */
package unnamed;

import java.nio.charset.Charset;

public final class CharsetUtils
{

	public static final String UTF8_NAME = "UTF-8";

	public static final String GBK_NAME = "GBK";

	public static final String GB2312_NAME = "GB2312";

	public static final int CODE_1 = 1;

	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final Charset UTF8;

	private static final Charset[] charsetCache = new Charset[3];
	private static int nextSlot = 0;
	static
	{
		UTF8 = Charset.forName(UTF8_NAME);

	}
	public static String getDefaultCharsetName()
	{
		return Charset.defaultCharset().name();
	}
	public static Charset getCharset(String name)
	{

		// A hit needs the given name to equal the charset's canonical name(); any other spelling
		// misses and is looked up again.
		for (int i = 0; i < charsetCache.length; i++)
		{
			if ((charsetCache[i] != null) && charsetCache[i].name().equals(name))
			{
				return charsetCache[i];
			}
		}
		// Charset.forName throws for an unknown or illegal name before any slot or counter
		// changes. From a fresh start, slots fill 0, 1, 2 and the fourth new name overwrites slot
		// 0.
		charsetCache[nextSlot] = Charset.forName(name);
		nextSlot++;
		if (nextSlot == charsetCache.length)
		{
			nextSlot = 0;
			// the charset just stored sits in the last slot
			return charsetCache[charsetCache.length - 1];
		}
		else
		{
			return charsetCache[nextSlot - 1];		
		}
	}

}
