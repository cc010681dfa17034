/*
 * Static helpers for file paths: a recursive walk that counts files, a relative path between two
 * paths, removal of '..' parts, home directory lookup, and locating a resource on disk or through
 * class loaders. Paths are split on both '/' and '\'. decodePath serves resolveResourcePath and
 * decodeUrlPath, expanding a leading '~' to the home directory and URL-decoding the rest.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedList;

public abstract class PathUtils
{
	/**
	 * Returns the number of files visited; directories are not counted. The filter applies at
	 * every level, so a filter that rejects directories stops descent. A path that is neither a
	 * file nor a directory, or a directory that cannot be read, gives 0.
	 */
	public static int visitFiles(File file, FileVisitor visitor, FileFilter fileFilter)
	{
		int count = 0;
		if (file.isFile())
		{
			visitor.visit(file);
			count = 1;
		}
		else if (file.isDirectory())
		{
			File[] files = (fileFilter == null) ? file.listFiles(): file.listFiles(fileFilter);
			// A directory that cannot be read lists as null and is skipped.
			for (File child : (files == null) ? new File[0] : files)
			{
				count += visitFiles(child, visitor, fileFilter);
			}
		}
		return count;
	}

	public static String getRelativePath(File file, File resource)
	{
		return getRelativePath(file.getAbsolutePath(), resource.getAbsolutePath());
	}

	public static String getRelativePath(String filePath, String resourcePath)
	{
		int i;
		// Both paths are normalized first, then their leading parts are compared up to the first
		// difference, at index i.
		String[] fileParts = StringUtils.splitAndTrim(normalizePath(filePath), "[\\\\/]");
		String[] resourceParts = StringUtils.splitAndTrim(normalizePath(resourcePath), "[\\\\/]");
		for (i = 0; i < Math.min(fileParts.length, resourceParts.length); i++)
		{
			if (!fileParts[i].equals(resourceParts[i]))
			{
				break;
			}
		}
		// The file's last part counts as a name, not a directory, hence the -1. Example: from
		// a/b/c.txt to a/d/e.txt, i = 1, giving one '../', then the 3 - 1 = 2 resource parts from
		// index 1 joined by '/'.
		return new StringBuilder(StringUtils.repeat("../", fileParts.length - 1 - i))
			.append(StringJoiner.joinRange(i, resourceParts.length - i, Character.valueOf('/'), resourceParts)).toString();
	}

	public static String normalizePath(String path)
	{
		if (!StringUtils.isBlank(path))
		{
			LinkedList<String> linkedList = new LinkedList<String>();
			for (String entry: StringUtils.splitAndTrim(path, "[\\\\/]"))
			{
				// A '..' drops the last kept part, and one with nothing left to drop is discarded:
				// a/b/../c becomes a/c, and ../x becomes x.
				if (! ("..".equals(entry)))
				{
					linkedList.add(entry);
				}
				else if (linkedList.size() > 0)
				{
					linkedList.removeLast();
				}
			}
			// A leading '/' is put back after joining; a blank path skips all of this and comes
			// back unchanged.
			path = (path.charAt(0) == '/')
				? StringJoiner.join("/", linkedList).insert(0, '/').toString()
				: StringJoiner.join("/", linkedList).toString();
		}
		return path;

	}
	public static String getUserHome()
	{
		return System.getProperty("user.home");
	}

	public static String resolveFromHome(String path)
	{
		// No separator is added: a home of /home/u and a path of /x give /home/u/x.
		return new StringBuilder(String.valueOf(getUserHome())).append(path).toString();
	}
	public static String resolveResource(String s)
	{
		return resolveResourcePath(s, ClassAnchor.class.getClassLoader(), CharsetUtils.getDefaultCharsetName());
	}
	public static String resolveResourcePath(String resPath, ClassLoader cl, String charset)
	{
		String ret;
		resPath = decodePath(resPath, charset);
		if (!StringUtils.isEmpty(resPath))
		{
			// A path that exists on disk wins. Otherwise the given loader, the thread's context
			// loader and the system loader are tried in that order, and the first URL found is
			// decoded as UTF-8. The result is null when none finds it, or when decoding leaves
			// nothing.
			if (!new File(resPath).exists())
			{
				URL resUrl = cl.getResource(resPath);
				if (resUrl == null)
				{
					resUrl = Thread.currentThread().getContextClassLoader().getResource(resPath);
				}
				if (resUrl == null)
				{
					resUrl = ClassLoader.getSystemResource(resPath);
				}
				ret = (resUrl != null) ?  decodePath(resUrl.getPath(), "UTF-8"): null;
			}
			else
			{
				ret = resPath;
			}
		}
		else ret = null;
		return ret;
	}
	public static String decodeUrlPath(String s)
	{
		return decodePath(s, CharsetUtils.getDefaultCharsetName());
	}
	public static String decodePath(String s, String charset)
	{
		String decoded;
		if (!StringUtils.isEmpty(s))
		{
			if (s.charAt(0) == '~')
			{
				s = new StringBuilder(String.valueOf(getUserHome())).append(s.substring(1)).toString();
			}
			try
			{
				// URLDecoder turns '+' into a space and %xx escapes into bytes of the charset. An
				// unknown charset gives null, and a malformed escape throws
				// IllegalArgumentException.
				decoded = URLDecoder.decode(s, charset);
			}
			catch (UnsupportedEncodingException e)
			{
				decoded = null;
			}
		}

		else decoded = null;

		return decoded;
	}
}
