/*
 * Computes the MD5 of a file's contents as lowercase hex, streaming the file so a large file is
 * never held in memory all at once.
 */
package com.tortemex.transmission.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要工具类.
 */
public class FileDigest {

	/**
	 * 文件内容的 MD5，小写十六进制；读取失败时返回 null.
	 * @param file 文件.
	 * @return 32 位小写十六进制摘要.
	 */
	public static String digest(File file) {
		FileInputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads in 8 KB chunks, and only the len bytes actually read are fed to the digest.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			byte[] bytes = md.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes negative bytes print as two hex digits, so 16 digest
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so a missing algorithm is treated as a
			// programming error rather than returned as null.
			throw new RuntimeException(e);
		} catch (IOException e) {
			Log.e("transmission_sdk", "" + e);
			// Any read failure, including a missing file, yields null, so callers must check for
			// it.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("transmission_sdk", "" + e);
				}
			}
		}
	}
}
