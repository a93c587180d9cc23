package org.apache.common.codec.digest;

/**
 * Stand-in for DigestUtils of the app's renamed copy of commons-codec: hands on to commons-codec's
 * DigestUtils.
 */
public class DigestUtils {

	public static byte[] md5(byte[] data) {
		return org.apache.commons.codec.digest.DigestUtils.md5(data);
	}
}
