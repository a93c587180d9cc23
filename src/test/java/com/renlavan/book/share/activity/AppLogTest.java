package com.renlavan.book.share.activity;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.push.AESUtil;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FileUtils;

/**
 * The app's log: LogUtil appends each line AES-encrypted and Base64-encoded, followed by the
 * logged-in reader's id, to the log file, and AESUtil reads a line back.
 */
public class AppLogTest extends AppTestCase {

	/** What MainActivity.getSerVersion logs at the start. */
	private static final String VERSION_REQUEST = "{\"libcode\":\"SDLL\",\"appsystem\":\"android\"}";

	/** Whether a line of the log file, less the suffix, decrypts to text. */
	private static boolean logged(String text, String suffix) throws Exception {
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), FileUtils.LOG_FILE);
		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.endsWith(suffix)) {
				String encrypted = line.substring(0, line.length() - suffix.length());
				if (text.equals(AESUtil.getInstance(null).decryptBase64(
						new ByteArrayInputStream(encrypted.getBytes("UTF-8"))))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theStartsLogLinesCarryTheReadersIdAndDecryptBack() throws Exception {
		loginAs("reader1");
		Robolectric.buildActivity(MainActivity.class).setup();

		assertTrue(logged(VERSION_REQUEST, AppUtility.user.getUserId()));
	}

	@Test
	public void withNobodyLoggedInALineIsTheEncryptedTextAlone() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();

		assertTrue(logged(VERSION_REQUEST, ""));
	}
}
