package Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * Stand-in for the Decoder package's BASE64Decoder (a copy of the JDK's old Base64 decoder): reads
 * the whole stream and hands it on to java.util.Base64's MIME decoder, which skips line breaks.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return Base64.getMimeDecoder().decode(out.toByteArray());
	}
}
