package com.galbevel.sdk.utils;

import android.media.AmrInputStream;

import com.galbevel.sdk.gcloud.GCloudLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers of the voice SDK. Paths may be local paths or URLs; names are taken after the last
 * "/".
 */
public class GFileUtils {

	public static boolean isFolderExist(String dir) {
		return dir != null && new File(dir).isDirectory();
	}

	public static boolean makeDirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).isFile();
	}

	/** True when the file is gone afterwards (also for null or a missing file). */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return true;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	public static String getFileName(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileNameWithoutExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The extension without its dot ("amr"), or "" when there is none. */
	public static String getFileExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}

	/** A size for people: B, KB, MB or GB. */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	public static boolean renameFile(String from, String to) {
		deleteFile(to);
		return new File(from).renameTo(new File(to));
	}

	public static boolean copyFile(String from, String to) {
		try {
			return writeFile(to, new FileInputStream(from));
		} catch (IOException e) {
			GCloudLog.e("copyFile " + from + " failed: " + e);
			return false;
		}
	}

	/** Writes the stream to the file (replacing it) and closes the stream. */
	public static boolean writeFile(String path, InputStream in) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			GCloudLog.e("writeFile " + path + " failed: " + e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Encodes a wav file's PCM (8 kHz mono 16-bit, after its 44-byte header) into an AMR-NB file
	 * with the system's AMR encoder.
	 */
	public static boolean systemWavToAmr(String wavPath, String amrPath) {
		InputStream pcm = null;
		AmrInputStream amr = null;
		OutputStream out = null;
		try {
			pcm = new FileInputStream(wavPath);
			pcm.skip(44);
			amr = new AmrInputStream(pcm);
			out = new FileOutputStream(amrPath);
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
			byte[] frame = new byte[32];
			// read gives 0 while the encoder has no frame ready, and -1 at the end of the audio.
			for (int n; (n = amr.read(frame)) >= 0;) {
				out.write(frame, 0, n);
			}
			return true;
		} catch (IOException e) {
			GCloudLog.e("systemWavToAmr " + wavPath + " failed: " + e);
			return false;
		} finally {
			close(amr);
			close(pcm);
			close(out);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			GCloudLog.e("close failed: " + e);
		}
	}
}
