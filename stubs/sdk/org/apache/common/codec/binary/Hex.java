package org.apache.common.codec.binary;

import org.apache.common.codec.DecoderException;

/**
 * Stand-in for Hex of the app's renamed copy of commons-codec: hands on to commons-codec's Hex.
 */
public class Hex {

	public static char[] encodeHex(byte[] data) {
		return org.apache.commons.codec.binary.Hex.encodeHex(data);
	}

	public static byte[] decodeHex(char[] data) throws DecoderException {
		try {
			return org.apache.commons.codec.binary.Hex.decodeHex(data);
		} catch (org.apache.commons.codec.DecoderException e) {
			throw new DecoderException(e.getMessage(), e);
		}
	}
}
