/*
 * Converts between an int and its 4-byte big-endian form; Integer.MAX_VALUE becomes {127, -1, -1,
 * -1} and back, and bytesToInt reads only the first four bytes.
 */
package com.renlavan.book.share.push;

public class CharactorUtil {

	public static int bytesToInt(byte[] bytes) {
		int addr = bytes[3] & 0xFF;
		// Masks undo sign extension of negative bytes.
		addr |= ((bytes[2] << 8) & 0xFF00);
		addr |= ((bytes[1] << 16) & 0xFF0000);
		addr |= ((bytes[0] << 24) & 0xFF000000);
		return addr;
	}

	public static byte[] intToByte(int i) {

		byte[] bytes = new byte[4];
		bytes[3] = (byte) (i & 0xFF);
		bytes[2] = (byte) ((i & 0xFF00) >> 8);
		bytes[1] = (byte) ((i & 0xFF0000) >> 16);
		bytes[0] = (byte) ((i & 0xFF000000) >> 24);
		return bytes;
	}

	public static void main(String[] args) {

		int i = Integer.MAX_VALUE;

		byte[] bb = intToByte(i);

		for (int j = 0; j < bb.length; j++) {
			System.out.println(bb[j]);
		}

		int j = bytesToInt(bb);

		System.out.println(j);

	}
}
