/*
 * Compresses a file into zip, gzip or zlib (deflate) output written beside it, packs a directory's
 * contents into an .apk archive, and unpacks gzip and zip files. Each routine opens a file input
 * stream and a wrapping output stream, pushes the bytes through copyStream, then closes both in a
 * finally block through the closeQuietly overloads. Zip output goes through addToZip, which writes
 * one entry per file or directory and recurses into children. ZipBuilder gathers addToZip's
 * arguments for a single call against a stream it was given. Of the members, only addToZip and
 * ZipBuilder's setRecursive, setFile(File) and execute are public.
 */
package com.sina.mgp.framework.storage.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File压缩工具
 */
public final class FileCompressor {
	/**
	 * Each suffix is appended to the source's absolute path to name the output, e.g. /data/a.txt
	 * gives /data/a.txt.zip, .gz or .zlib, and a directory /data/res packs to /data/res.apk.
	 */
	private static String zipSuffix = ".zip";
	private static String apkSuffix = ".apk";
	private static String gzipSuffix = ".gz";
	private static String zlibSuffix = ".zlib";
	

	/**
	 * 输入流向  输出流里面进行写入操作. 返回实际写入长度
	 * @param input
	 * @param output
	 * @return
	 * @throws IOException
	 */
	private static int copyStream(InputStream input, OutputStream output) throws IOException {
		// Reads 2048-byte chunks until read returns -1 and writes exactly the count read, so a
		// short read never writes stale buffer bytes; a 5000-byte input reads 2048, 2048 and 904
		// and returns 5000. Neither stream is closed here, since callers own both.
		byte[] buffer = new byte[2048];
		int totalCnt = 0;

		while (true) {
			int readCnt = input.read(buffer, 0, buffer.length);
			if (readCnt == -1)
				break;
			totalCnt += readCnt;
			output.write(buffer, 0, readCnt);
		}

		return totalCnt;
	}

	/**
	 * The builder writes into the caller's stream but never closes it.
	 */
	private static ZipBuilder builder(ZipOutputStream output) {
		return new ZipBuilder(output);
	}

	/**
	 * 把文件夹中的内容打包成 apk 文件, 不是文件夹时直接返回原路径
	 * @param file
	 * @return 打包后的文件路径
	 * @throws IOException
	 */
	private static String zipDirectoryToApk(File file) throws IOException {
		// Children are added with a null entry name, so each lands at the archive root under its
		// own name rather than under the folder's name, e.g. res/a.png becomes entry a.png and
		// res/drawable/x.png becomes drawable/x.png.
		String path;
		if (!file.isDirectory()) {
			path = file.getAbsolutePath();
		} else {
			path = file.getAbsolutePath() + apkSuffix;
			ZipOutputStream zipOutput = null;
			try {
				zipOutput = openZipStream(path);
				File[] files = file.listFiles();
				for (File child : files)
					addToZip(zipOutput, child, null, null, true);
			} finally {
				closeQuietly(zipOutput);
			}
		}
		return path;
	}

	/**
	 * Entry name and comment start as null, so addToZip falls back to the file's name and sets no
	 * comment; recursive starts as true. Since the stream is kept, execute can be called again
	 * after setFile to add more entries to the same archive.
	 */
	public static final class ZipBuilder {
		private final ZipOutputStream zipStream;

		private File file;
		private String entryName;
		private String comment;
		private boolean recursive = true;

		private ZipBuilder(ZipOutputStream output) {
			this.zipStream = output;
		}

		private ZipBuilder setFile(String file) {
			this.file = new File(file);
			return this;
		}

		private ZipBuilder setFile(String directory, String file) {
			this.file = new File(directory, file);
			return this;
		}

		private ZipBuilder setEntryName(String entryName) {
			this.entryName = entryName;
			return this;
		}

		private ZipBuilder setComment(String comment) {
			this.comment = comment;
			return this;
		}

		public final ZipBuilder setRecursive() {
			this.recursive = true;
			return this;
		}

		public final ZipBuilder setFile(File file) {
			this.file = file;
			return this;
		}

		/**
		 * A file must be set first; with none, addToZip's exists() check throws
		 * NullPointerException.
		 */
		public final void execute() throws IOException {
			addToZip(zipStream, file, entryName, comment, recursive);
		}
	}

	/**
	 * 把文件打包存在到 zip文件中
	 * @param file
	 * @throws IOException
	 */
	private static void zipFile(File file) throws IOException {

		// For a directory, the folder itself becomes the first entry (name/) and, because
		// recursion is on, everything below it is stored under that prefix.
		String zipPath = file.getAbsolutePath() + zipSuffix;
		ZipOutputStream zipOutput = null;
		try {
			zipOutput = openZipStream(zipPath);
			builder(zipOutput).setFile(file).setRecursive().execute();
		} finally {
			closeQuietly(zipOutput);
		}
	}
	
	/**
	 * 压缩文件和文件夹
	 * 
	 * @param filename
	 * @throws IOException
	 */
	private static void zipFile(String filename) throws IOException {
		// Same steps as zipFile(File), after wrapping the name in a File.
		File file = new File(filename);

		String zipPath = file.getAbsolutePath() + zipSuffix;
		ZipOutputStream zipOutput = null;
		try {
			zipOutput = openZipStream(zipPath);
			builder(zipOutput).setFile(file).setRecursive().execute();
		} finally {
			closeQuietly(zipOutput);
		}
	}


	/**
	 * 对gz文件进行解压缩
	 * @param file  用于读取  需要解压缩的文件内容
	 * @throws IOException
	 */
	private static void gunzipFile(File file) throws IOException {

		// The output name drops the last extension, e.g. /sd/log.txt.gz becomes /sd/log.txt.
		String filepath = file.getAbsolutePath();
		int index = filepath.lastIndexOf(".");
		String outpath;
		if (index != -1)
			outpath = filepath.substring(0, index);
		else
			outpath = filepath;

		File f = new File(outpath);

		f.createNewFile();
		FileInputStream fileInput = null;
		GZIPInputStream input = null;
		FileOutputStream output = null;
		try {
			// The gzip header is read before the output is opened, so a bad one leaves it untouched.
			fileInput = new FileInputStream(file);
			//读取 gzip 格式的文件流并且复制到 输出流
			input = new GZIPInputStream(fileInput);
			//打开一个文件进行输出
			output = new FileOutputStream(f);
			copyStream(input, output);
		} finally {
			// Streams are closed in the reverse of their opening order, and closeQuietly ignores
			// null, so a failure partway still closes whatever was opened.
			closeQuietly(output);
			closeQuietly(input);
			closeQuietly(fileInput);
		}
	}
	
	/**
	 * 解压gz文件
	 * 
	 * @param filename
	 * @throws IOException
	 */
	private static void gunzipFile(String filename) throws IOException {

		// Same steps as gunzipFile(File), after wrapping the name in a File.
		File file = new File(filename);

		String filepath = file.getAbsolutePath();
		int index = filepath.lastIndexOf(".");
		String outpath;
		if (index != -1)
			outpath = filepath.substring(0, index);
		else
			outpath = filepath;

		File f = new File(outpath);

		f.createNewFile();

		FileInputStream fileInput = null;
		GZIPInputStream input = null;
		FileOutputStream output = null;
		try {
			fileInput = new FileInputStream(file);
			input = new GZIPInputStream(fileInput);
			output = new FileOutputStream(f);
			copyStream(input, output);
		} finally {
			closeQuietly(output);
			closeQuietly(input);
			closeQuietly(fileInput);
		}
	}

	/**
	 * 对gz文件进行压缩
	 * @param file
	 * @throws IOException
	 */
	private static void gzipFile(File file) throws IOException {
		//检测是否为文件夹 
		if (file.isDirectory())
			throw new IOException("Cant gzip a folder");
		//打开读取文件  的输入流
		FileInputStream input = new FileInputStream(file);
		//打开写入的 输出流
		GZIPOutputStream output = new GZIPOutputStream(new FileOutputStream(file.getAbsolutePath() + gzipSuffix));
		//把读取的输入流复写到 输出流
		try {
			copyStream(input, output);
		} finally {
			// Closing the GZIPOutputStream first writes the gzip trailer (CRC and length) and then
			// closes the file underneath it.
			closeQuietly(output);
			closeQuietly(input);
		}
	}
	/**
	 * gzip 方式压缩文件
	 * @param filepath
	 * @throws IOException
	 */
	private static void gzipFile(String filepath) throws IOException {

		// gzip holds a single stream, so a directory is refused before any file is opened.
		File file = new File(filepath);

		if (file.isDirectory())
			throw new IOException("Cant gzip a folder");

		FileInputStream input = new FileInputStream(file);
		GZIPOutputStream output = new GZIPOutputStream(new FileOutputStream(file.getAbsolutePath() + gzipSuffix));

		try {
			copyStream(input, output);
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
	}

	/**
	 * 是否为空和null
	 * @param value
	 * @return
	 */
	private static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * 是否以分隔符'/'结尾
	 * @param value
	 * @param separator
	 * @return
	 */
	private static boolean endsWithSeparator(String value, char separator) {
		// True only when the last character is '/'; an empty string gives false.
		return value.length() != 0 && (value.charAt(value.length() - 1) == '/');
	}
	
	/**
	 * 添加数据到 zip文件
	 * @param output
	 * @param file
	 * @param entryName
	 * @param comment
	 * @param recursive
	 * @throws IOException
	 */
	public static void addToZip(ZipOutputStream output, File file, String entryName, String comment, boolean recursive)
			throws IOException {

		// Writes an entry for this file and, when recursive is set and it is a directory, one for
		// every descendant. The output stays open for the caller. For example, a directory res
		// holding a.png with a null name gives the entries "res/" and "res/a.png".
		if (!file.exists())
			throw new FileNotFoundException(file.toString());

		if (entryName == null)
			entryName = file.getName();
		//把开头的'/' 全部删除 
		while (entryName.length() != 0 && entryName.charAt(0) == '/')
			entryName = entryName.substring(1);

		boolean directory = file.isDirectory();
		// 如果是文件路径 也未分割目录才添加'/'
		if (directory && !endsWithSeparator(entryName, '/'))
			entryName += '/';

		ZipEntry entry = new ZipEntry(entryName);
		entry.setTime(file.lastModified());

		if (comment != null)
			entry.setComment(comment);
		//目录条目的大小和CRC都为0
		if (directory) {
			// A directory entry carries no data, so its size and CRC are zero.
			entry.setSize(0);
			entry.setCrc(0);
		}
		
		//添加到 输出流里面
		output.putNextEntry(entry);

		//上面赋予了头信息 下面是开始写入 文件字节流
		if (!directory) {
			//把文件的输入流 输入到 输出流
			FileInputStream input = new FileInputStream(file);
			try {
				//拷贝输入流
				copyStream(input, output);
			} finally {
				closeQuietly(input);
			}
		}
		//放到压缩包
		output.closeEntry();

		if (!recursive || !file.isDirectory())
			return;
		//条目名为空时子项不加前缀
		boolean top = isNullOrEmpty(entryName);

		// listFiles gives null when the path can't be listed, so an empty or unreadable directory
		// ends after its own entry.
		File[] files = file.listFiles();
		if (files == null || files.length == 0)
			return;

		// The parent's name already ends in '/', so "res/" plus "drawable" gives "res/drawable",
		// which gains its own '/' in the recursive call.
		for (File child : files)
			//文件夹进行递归
			addToZip(output, child, (top ? "" : entryName) + child.getName(), comment, recursive);
	}
	
	/**
	 * 返回打开的zip 输出流
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	private static ZipOutputStream openZipStream(String path) throws FileNotFoundException {
		File file = new File(path);
		return openZipStream(file);
	}

	/**
	 * 根据文件返回 zip 输出流
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 */
	private static ZipOutputStream openZipStream(File file) throws FileNotFoundException {
		// FileOutputStream creates or truncates the target, and throws FileNotFoundException if it
		// can't be opened.
		return new ZipOutputStream(new FileOutputStream(file));
	}

	/**
	 * zlib 压缩path
	 * @param path
	 * @throws IOException
	 */
	private static void deflateFile(String path) throws IOException {

		File file = new File(path);

		if (file.isDirectory())
			throw new IOException("Cant zlib a folder");

		FileInputStream input = new FileInputStream(file);
		// Deflater's default mode writes a zlib header and checksum around the deflate data, at
		// the highest compression level.
		Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
		DeflaterOutputStream output = new DeflaterOutputStream(new FileOutputStream(file.getAbsolutePath()
						+ zlibSuffix), def);

		try {
			copyStream(input, output);
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
	}

	/**
	 * 解压zip包
	 * @param fileName
	 * @param destinationDirectory
	 * @throws IOException
	 */
	private static void extractZip(String fileName, String destinationDirectory)
			throws IOException {
		extractZip(new File(fileName), new File(destinationDirectory));
	}

	private static void extractZip(File sourceFile, File destinationFolder)
			throws IOException {
		// Each entry must resolve inside this folder: a name such as "../a" is refused.
		String root = (destinationFolder != null ? destinationFolder : new File("")).getCanonicalPath();
		// With no destination, the root is the canonical current directory. The trailing separator
		// makes the prefix match whole folder names, so root /out/ does not accept /outside/x.
		if (!root.endsWith(File.separator))
			root += File.separator;
		//获取一个zip文件
		ZipFile zip = new ZipFile(sourceFile);

		try {
			Enumeration<?> enu = zip.entries();

			while (enu.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enu.nextElement();

				String name = zipEntry.getName();

				File file;
				if (destinationFolder != null)
					file = new File(destinationFolder, name);
				else
					file = new File(name);
				// Here, an entry "../etc/x" resolves to /etc/x/, which does not start with /out/,
				// so extraction stops with an IOException. Entries extracted before it stay on
				// disk.
				if (!(file.getCanonicalPath() + File.separator).startsWith(root))
					throw new IOException("Entry outside the destination: " + name);

				if (zipEntry.isDirectory()) {
					// mkdirs also returns false when the directory already exists, so that case is
					// an error only if the path still isn't a directory.
					if (!file.mkdirs()) {
						if (!file.isDirectory()) {
							throw new IOException("Error creating directory: " + file);
						}
					}
				} else {
					File parent = file.getParentFile();

					// Parent folders are created here because the archive may list a file before
					// its directory entry, or have no directory entry at all.
					if (parent != null && !parent.exists() && !parent.mkdirs()) {
						if (!file.isDirectory()) {
							throw new IOException("Error creating directory: " + parent);
						}
					}
				
					//获取文件 流的输入和输出
					InputStream input = zip.getInputStream(zipEntry);
					FileOutputStream output = null;

					try {
						output = new FileOutputStream(file);
						copyStream(input, output);
					} finally {
						closeQuietly(output);
						closeQuietly(input);
					}
				}
			}
		} finally {
			// Closing the ZipFile in finally releases the archive even when an entry fails
			// partway.
			closeQuietly(zip);
		}
	}

	/**
	 * zlib 压缩文件
	 * @param file
	 * @throws IOException
	 */
	private static void deflateFile(File file) throws IOException {
		if (file.isDirectory())
			throw new IOException("Cant zlib a folder");

		FileInputStream input = new FileInputStream(file);
		Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
		DeflaterOutputStream output = new DeflaterOutputStream(new FileOutputStream(file.getAbsolutePath()
						+ zlibSuffix), def);

		try {
			copyStream(input, output);
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
	}

	/**
	 * Unlike the stream overloads, this one drops the exception without printing it.
	 */
	private static void closeQuietly(ZipFile zip) {
		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
			}
		}
	}

	private static void closeQuietly(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void closeQuietly(OutputStream output) {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
