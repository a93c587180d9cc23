package Decoder;

import java.util.Base64;

/**
 * Stand-in for the Decoder package's BASE64Encoder (a copy of the JDK's old Base64 encoder): hands
 * on to java.util.Base64, on one line.
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
