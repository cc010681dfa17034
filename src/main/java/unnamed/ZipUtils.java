/*
 * Unzips a stream entry by entry, reading each entry fully into memory and handing its name and
 * bytes to an EntryWriter, which decides where they go. FileEntryWriter, the default, writes under
 * a base directory and rejects any name whose canonical path leaves it. extract applies the same
 * check to the directory entries it creates itself. extractFirst writes every file entry,
 * optionally all under one fixed name, and returns the path of the last one.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * 从输入流中解压并写到指定的目录；
	 * @param is 输入流；
	 * @param toPath 解压到的路径；
	 * @param writer 写数据接口；
	 * @throws IOException
	 */
	public static void extract(InputStream is, String toPath, EntryWriter writer) throws IOException {
		// Closing the zip stream in finally also closes the caller's stream, even when a writer
		// throws.
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		ZipEntry ze;
		try {
			while ((ze = zis.getNextEntry()) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// this loop collects one entry.
				while ((count = zis.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
				}
				String filename = ze.getName();
				byte[] bytes = baos.toByteArray();
				// Directory entries become folders under toPath after the containment check, and
				// only file entries reach the writer.
				if(ze.isDirectory()) {
					File file = new File(toPath, filename);
					if (!isInside(new File(toPath), file)) {
						throw new IOException("Entry is outside of the target dir: " + filename);
					}
					ObjectStore.mkdirs(file);
				} else {
					writer.writeEntry(filename, bytes);
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * 解压指定的压缩文件到指定的目录；
	 * @param filename 需要解压的文件名；
	 * @param toPath 解压到的路径；
	 * @throws IOException
	 */
	public static void extract(String filename, String toPath) throws IOException {
		InputStream is = IoUtils.openInputStream(filename);
		extract(is, toPath, new FileEntryWriter(toPath));
	}

	public static String extractFirst(String filename, String toPath, String writeEntryFilename) throws IOException {
		InputStream is = IoUtils.openInputStream(filename);
		return extractFirst(is, toPath, new FileEntryWriter(toPath), writeEntryFilename);
	}
	
	/**
	 * 解压指定输入流中的所有条目；如果指定了写入文件名，所有条目都以该名称写入；
	 * @param is 输入流；
	 * @param toPath 解压到的路径；
	 * @param writer 写数据接口；
	 * @param wirteFilename 写入的文件名，为空时使用条目名；
	 * @return 最后写入的条目的绝对路径，没有条目时为空字符串；
	 * @throws IOException 
	 */
	public static String extractFirst(InputStream is, String toPath, EntryWriter writer, String wirteFilename) throws IOException {
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		String filepath = "";
		ZipEntry ze;
		try {
			while ((ze = zis.getNextEntry()) != null) {
				// A directory entry is no file to write; the writer makes the folders of the
				// entries inside it.
				if (ze.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				while ((count = zis.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
				}
				String filename = ze.getName();
				// With a fixed name and FileEntryWriter, each later entry truncates and overwrites
				// the earlier file, so only the last entry's bytes remain.
				if (!TextUtils.isEmpty(wirteFilename)) {
					filename = wirteFilename;
				}
				byte[] bytes = baos.toByteArray();
				writer.writeEntry(filename, bytes);
				// The returned path is rebuilt from toPath rather than obtained from the writer,
				// so it matches where a FileEntryWriter for the same toPath wrote.
				File file = new File(toPath, filename);
				filepath = file.getAbsolutePath();
			}
		} finally {
			zis.close();
		}
		return filepath;
	}
	
	public static interface EntryWriter {
		public void writeEntry(String name, byte[] bytes) throws IOException;
	}

	private static boolean isInside(File base, File file) throws IOException {
		// Canonicalizing both sides resolves "." and "..", so base /out with entry ../etc/x gives
		// /etc/x and fails. The trailing separator on the prefix keeps a sibling such as /out2
		// from passing as inside /out.
		String basePath = new File(base, ".").getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * 默认的解压写类；
	 */
	static class FileEntryWriter implements EntryWriter {

		private File dir ;

		public FileEntryWriter(String path){
			dir = new File(path);
			ObjectStore.mkdirs(dir);
		}

		@Override
		public void writeEntry(String name, byte[] bytes) throws IOException {
			try {
				File file = new File(dir,name);
				if (!isInside(dir, file)) {
					throw new IOException("Entry is outside of the target dir: " + name);
				}
				ObjectStore.createParentDirs(file);
				IoUtils.writeAndClose(IoUtils.openOutputStream(file), bytes);
			} catch (IOException e) {
				// A failed or rejected entry is logged and stops the extraction; the caller gets
				// the exception.
				e.printStackTrace();
				throw e;
			}
		}

	}

}
