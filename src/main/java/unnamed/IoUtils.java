package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * <code>IoUtils</code> 用来处理IO操作。
 */
public abstract class IoUtils {

    /**
     * Size of every read buffer in this class: 8 * 1024 = 8192 bytes or chars per read call.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Returns true if, and only if, the two streams contain the same bytes and end at the same
     * position.
     * 
     * @param i1 第1个输入流
     * @param i2 第2个输入流
     * @return <code>true</code> 如果两个输入流相等
     * @throws IOException
     */
    public static boolean streamsEqual(InputStream i1, InputStream i2) throws IOException {
        // Reads one byte at a time from each stream and leaves both open and partly consumed. If
        // i2 ends first, its -1 never equals a byte from i1 (0..255), so the loop exits and false
        // is returned.
        int c1;
        do {
            c1 = i1.read();
            // i1 is exhausted, so the streams are equal only if i2 ends at exactly the same
            // position.
            if (c1 == -1) {
                return i2.read() == -1;
            }
        } while (c1 == i2.read());

        return false;
    }

    /**
     * 写字符到<code>Writer</code>。
     * 
     * @param output 输出
     * @param content 要写的的字符串内容
     * @throws IOException
     */
    public static void write(Writer output, CharSequence content) throws IOException {
        // A null writer or null content makes this a silent no-op. Every call flushes, so the
        // content reaches the underlying target even if the writer is never closed.
        if (content != null && output != null) {
            output.write(content.toString());
            output.flush();
        }
    }
    
    /**
     * 写字符到<code>Writer</code>，然后关闭<code>Writer</code>。
     * 
     * @param output 输出
     * @param content 要写的的字符串内容
     * @throws IOException
     */
    public static void writeAndClose(Writer output, CharSequence content) throws IOException {
        // The writer is closed even when writing fails. Close errors are swallowed, so only write
        // or flush failures reach the caller.
        try {
            write(output, content);
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * 写字节到<code>OutputStream</code>。
     * 
     * @param output 输出
     * @param input 输入
     * @throws IOException
     */
    public static void copy(OutputStream output, InputStream input) throws IOException {
        // Null arguments are ignored. Neither stream is flushed or closed here; that is left to
        // the caller or to copyAndClose.
        if (output != null && input != null) {
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while (-1 != (len = input.read(buf))) {
                output.write(buf, 0, len);
            }
        }
    }
    
    /**
     * 写字节到<code>OutputStream</code>，然后关闭输入和输出。
     * 
     * @param output 输出
     * @param input 输入
     * @throws IOException
     */
    public static void copyAndClose(OutputStream output, InputStream input) throws IOException {
        try {
            copy(output, input);
            // Flushing inside the try lets a flush failure propagate, whereas a failure in
            // closeQuietly below would be swallowed.
            output.flush();
        } finally {
            // Both are closed even if copying failed, output first, then input.
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * 写字符到<code>Writer</code>。
     * 
     * @param output 输出
     * @param input 输入
     * @throws IOException
     */
    public static void copy(Writer output, Reader input) throws IOException {
        // Same contract as the byte version: nulls are ignored, and nothing is flushed or closed.
        if (output != null && input != null) {
            char[] buf = new char[BUFFER_SIZE];
            int len;
            while (-1 != (len = input.read(buf))) {
                output.write(buf, 0, len);
            }
        }
    }

    
    /**
     * 写字符到<code>Writer</code>，然后关闭输入和输出。
     * 
     * @param output 输出
     * @param input 输入
     * @throws IOException
     */
    public static void copyAndClose(Writer output, Reader input) throws IOException {
        try {
            copy(output, input);
            // As in the byte version, a flush failure propagates instead of being swallowed by
            // closeQuietly below.
            output.flush();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * 将数据写到输出流。
     */
    public static void write(OutputStream stream, byte[] data) throws IOException {
        // A null stream or null data does nothing. There is no flush here, so buffered streams
        // reach their target only on flush or close.
        if (null != stream && null != data) {
            stream.write(data);
        }
    }

    /**
     * 将数据写到输出流并关闭。
     */
    public static void writeAndClose(OutputStream stream, byte[] data) throws IOException {
        try {
            write(stream, data);
            // A flush failure propagates here; closeQuietly below would swallow it.
            if (null != stream) {
                stream.flush();
            }
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * 从Reader读取数据然后放在字符序列中。不关闭Reader。
     * 
     * @param input 输入
     * @return 字符序列
     * @throws IOException
     */
    public static StringBuilder readToBuilder(Reader input) throws IOException {
        // input must not be null. The reader is read to its end but left open.
        StringBuilder builder = new StringBuilder();

        char[] buf = new char[BUFFER_SIZE];
        int len;

        while (-1 != (len = input.read(buf))) {
            builder.append(buf, 0, len);
        }

        return builder;
    }

    /**
     * 从Reader读取数据然后放在字符序列中。然后再将Reader关闭。
     * 
     * @param input 输入
     * @return 字符串
     * @throws IOException
     */
    public static String readToString(Reader input) throws IOException {
        // The reader is closed whether reading succeeds or fails.
        try {
            return readToBuilder(input).toString();
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * 关闭资源。
     * 
     * @param closeable 资源
     * @return 如果关闭时出错，返回false，否则（包括资源为null时）返回true。
     */
    public static boolean closeQuietly(Closeable closeable) {
        // Returns false only for an IOException from close, and null counts as success. Unchecked
        // exceptions are not caught.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                return false;
            }
        }

        return true;
    }

    /**
     * 刷新资源。
     * 
     * @param flushable 刷新资源
     */
    public static void flushQuietly(Flushable flushable) {
        if (null != flushable) {
            try {
                // Flush failures are dropped without any result, unlike closeQuietly.
                flushable.flush();
            } catch (IOException ignored) {
                // ignored
            }
        }
    }

    /**
     * 获取缓存输入资源
     * 
     * @param stream 输入资源
     * @return 缓存输入资源
     */
    public static BufferedInputStream buffered(InputStream stream) {
        // An already buffered stream is returned as is, so repeated calls never stack buffers.
        return (stream instanceof BufferedInputStream) ? (BufferedInputStream) stream
                : new BufferedInputStream(stream);
    }

    /**
     * 获取缓存输出资源
     * 
     * @param stream 输出资源
     * @return 缓存输出资源
     */
    public static BufferedOutputStream buffered(OutputStream stream) {
        return (stream instanceof BufferedOutputStream) ? (BufferedOutputStream) stream
                : new BufferedOutputStream(stream);
    }

    /**
     * 获取缓存<code>Reader</code>
     * 
     * @param reader 需要被缓存的<code>Reader</code>
     * @return 缓存后的<code>Reader</code>
     */
    public static BufferedReader buffered(Reader reader) {
        return (reader instanceof BufferedReader) ? (BufferedReader) reader : new BufferedReader(
                reader);
    }

    /**
     * 获取缓存<code>Writer</code>
     * 
     * @param writer 需要被缓存的<code>Writer</code>
     * @return 缓存后的<code>Writer</code>
     */
    public static BufferedWriter buffered(Writer writer) {
        return (writer instanceof BufferedWriter) ? (BufferedWriter) writer : new BufferedWriter(
                writer);
    }

    /**
     * Returns an <code>InputStream</code> for reading data from the specified resource or file.
     * The stream is always buffered.
     * 
     * @param filename 要打开的文件名
     * @return the input stream
     * @throws FileNotFoundException if the file does not exist or could not be opened for reading
     */
    public static InputStream openInputStream(String filename) throws FileNotFoundException {
        // A resource with this name takes precedence. The file system is tried only when no
        // resource is found.
        InputStream stream = ObjectStore.openResource(filename);
        if (null == stream) {
            File file = ObjectStore.toFile(filename);
            if (null != file)
                stream = new FileInputStream(file);
        }

        return buffered(stream);
    }

    /**
     * Returns an <code>InputStream</code> for reading data from the specified file. The stream is
     * always buffered.
     * 
     * @param file 要打开的文件
     * @return the input stream
     * @throws FileNotFoundException if the file does not exist or could not be opened for reading
     */
    public static InputStream openInputStream(File file) throws FileNotFoundException {
        return buffered(new FileInputStream(file));
    }

    /**
     * Returns a <code>Reader</code> for reading text from the specified file. The data is decoded
     * using {@link CharsetUtils#UTF8}.
     * 
     * @param filename 文件名
     * @return the reader
     * @throws FileNotFoundException if the file does not exist or could not be opened for reading
     */
    public static Reader openReader(String filename) throws FileNotFoundException {
        // Always UTF-8; use the overload with a charset for other encodings.
        return new InputStreamReader(openInputStream(filename), CharsetUtils.UTF8);
    }

    /**
     * Returns a <code>Reader</code> for reading text from the specified file. The data is decoded
     * using the specified character set.
     * 
     * @param filename 文件名
     * @param charset 字符集
     * @return the reader
     * @throws FileNotFoundException if the file does not exist or could not be opened for reading
     */
    public static Reader openReader(String filename, String charset) throws FileNotFoundException {
        return new InputStreamReader(openInputStream(filename), CharsetUtils.getCharset(charset));
    }

    /**
     * Returns a <code>Reader</code> for reading text from the specified file. The data is decoded
     * using {@link CharsetUtils#UTF8}.
     * 
     * @param file 文件
     * @return the reader
     * @throws FileNotFoundException if the file does not exist or could not be opened for reading
     */
    public static Reader openReader(File file) throws FileNotFoundException {
        return new InputStreamReader(openInputStream(file), CharsetUtils.UTF8);
    }

    /**
     * Returns a <code>Reader</code> for reading text from the specified file. The data is decoded
     * using the specified character set.
     * 
     * @param file input file
     * @param charset character set used to decode the file's contents
     * @return the reader
     * @throws FileNotFoundException if the file does not exist or could not be opened for reading
     */
    public static Reader openReader(File file, String charset) throws FileNotFoundException {
        return new InputStreamReader(openInputStream(file), CharsetUtils.getCharset(charset));
    }

    /**
     * Returns a <code>OutputStream</code> for writing data to the specified file. The stream is
     * always buffered.
     * 
     * @param filename output filename
     * @return the output stream
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular
     *             file, does not exist but cannot be created, or cannot be opened for any other
     *             reason
     */
    public static OutputStream openOutputStream(String filename) throws FileNotFoundException {
        return openOutputStream(ObjectStore.toFile(filename));
    }

    /**
     * Returns a <code>OutputStream</code> for writing data to the specified file. The stream is
     * always buffered.
     * 
     * @param output output file
     * @return the output stream
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular
     *             file, does not exist but cannot be created, or cannot be opened for any other
     *             reason
     */
    public static OutputStream openOutputStream(File output) throws FileNotFoundException {
        // FileOutputStream truncates an existing file when it is opened.
        return buffered(new FileOutputStream(output));
    }

    /**
     * Returns a <code>Writer</code> for writing text to the specified file. The data is encoded
     * using {@link CharsetUtils#UTF8}.
     * 
     * @param filename 文件名
     * @return the writer
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular
     *             file, does not exist but cannot be created, or cannot be opened for any other
     *             reason
     */
    public static Writer openWriter(String filename) throws FileNotFoundException {
        return openWriter(ObjectStore.toFile(filename));
    }

    /**
     * Returns a <code>Writer</code> for writing text to the specified file. The data is encoded
     * using the specified character set.
     * 
     * @param filename output file
     * @param charset character set used to encode the file's contents
     * @return the writer
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular
     *             file, does not exist but cannot be created, or cannot be opened for any other
     *             reason
     */
    public static Writer openWriter(String filename, String charset) throws FileNotFoundException {
        return openWriter(ObjectStore.toFile(filename), charset);
    }

    /**
     * Returns a <code>Writer</code> for writing text to the specified file. The data is encoded
     * using {@link CharsetUtils#UTF8}.
     * 
     * @param file output file
     * @return the writer
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular
     *             file, does not exist but cannot be created, or cannot be opened for any other
     *             reason
     */
    public static Writer openWriter(File file) throws FileNotFoundException {
        return new OutputStreamWriter(openOutputStream(file), CharsetUtils.UTF8);
    }

    /**
     * Returns a <code>Writer</code> for writing text to the specified file. The data is encoded
     * using the specified character set.
     * 
     * @param file output file
     * @param charset character set used to encode the file's contents
     * @return the writer
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular
     *             file, does not exist but cannot be created, or cannot be opened for any other
     *             reason
     */
    public static Writer openWriter(File file, String charset) throws FileNotFoundException {
        return new OutputStreamWriter(openOutputStream(file), CharsetUtils.getCharset(charset));
    }

    /**
     * Reads the given file with one character set and writes its content back to the same file
     * with another character set.
     */
    public static void copyFile(File file, String fromCharset, String toCharset)
            throws IOException {
        // The whole file is read into memory and the reader is closed before the writer is opened.
        // Opening the writer first would truncate the file and leave nothing to read.
        String content = IoUtils.readToString(IoUtils.openReader(file, fromCharset));
        IoUtils.writeAndClose(IoUtils.openWriter(file, toCharset), content);
    }
}
