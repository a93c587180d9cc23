package com.renlavan.mylib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.renlavan.book.share.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers: the log file LogUtil appends to, the storage check before pictures are saved,
 * and bitmaps as bytes for upload.
 */
public class FileUtils {

	/** Name of the log file in the app's files directory. */
	public static final String LOG_FILE = "log.txt";

	/**
	 * Appends one line to the log file.
	 */
	public static void writeFile(String text) throws IOException {
		File file = new File(MainApplication.getInstance().getFilesDir(), LOG_FILE);
		FileWriter writer = new FileWriter(file, true);
		try {
			writer.write(text);
			writer.write("\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * Whether external storage is mounted, so a picture can be written there.
	 */
	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
