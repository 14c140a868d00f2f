/*
 * Provides static file helpers for the statistics logs: appending text, deleting, and reading back
 * a whole file as one string. Errors are printed and swallowed rather than thrown.
 */
package com.sina.mgp.sdk.statistics;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * FileUtils 打点记录写日志文件类
 */

public class FileUtils {

	/**
	 * Joins dirPath and fileName with no separator, so dirPath must end with one, as getLogPath's
	 * result does. The file is opened in append mode and created if it is absent.
	 */
	public static void appendFile(String string, String dirPath, String fileName) {
		File dirFile = new File(dirPath);
		if (!dirFile.exists())
			dirFile.mkdirs();
		try {
			String location = dirPath + fileName;
			FileWriter fw = new FileWriter(location, true);

			try {
				fw.write(string);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("FileUtils", "appendFile error:" + e.getStackTrace());
		}

	}

	/**
	 * A plain file is deleted. For a directory, its contents are removed recursively but the
	 * directory itself remains. A missing path has no listing, so nothing happens.
	 */
	public static void deleteFiles(File srcFile) {
		if (srcFile.exists() && !srcFile.isDirectory()) {
			srcFile.delete();
		} else {
			File[] files = srcFile.listFiles();
			int length = files != null ? files.length : 0;
			for (int i = 0; i < length; i++) {
				if (files[i].isDirectory())
					deleteFiles(files[i]);
				files[i].delete();
			}
		}
	}

	public static void deleteFiles(String srcFileName) {
		deleteFiles(new File(srcFileName));
	}

	public static String readString(Context context, String filePath,
			String fileName) {
		StringBuffer sb = new StringBuffer();
		File file = new File(filePath, fileName);
		if (file.exists() && file.length() > 0) {
			BufferedReader br;
			try {
				FileReader fr = new FileReader(file.getAbsolutePath());
				br = new BufferedReader(fr);
				String mReadline = "";
				try {
					while ((mReadline = br.readLine()) != null) {
						// Line breaks are dropped, so a two-line file "a" and "b" comes back as
						// "ab".
						sb.append(mReadline);
					}
				} finally {
					br.close();
					fr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns "" when the file is missing or empty, or when reading fails before any line is
		// appended.
		return sb.toString();
	}
}
