/*
 * Encrypts and decrypts strings with AES in CBC mode and Bouncy Castle's default PKCS7 padding,
 * keyed by the MD5 digest of PASSWORD. encrypt prepends the input's MD5 hex digest, and decrypt
 * strips and checks it, so the two work as a pair; the Base64 variants wrap them for text
 * transport. transform is the streaming loop for both directions.
 */
package com.renlavan.book.share.push;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class AESUtil {

	public static final String PASSWORD = "PLACEHOLDER_AES_PASSWORD";

	private static final String HEX = "0123456789ABCDEF";

	private static AESUtil aesUtil = null;

	private AESUtil() {

	}

	/**
	 * Returns one shared instance, created on the first call; it holds no cipher state, as each
	 * call builds its own.
	 */
	public static synchronized AESUtil getInstance(String key) {
		if (aesUtil == null) {
			aesUtil = new AESUtil();
		}
		return aesUtil;
	}

	public byte[] encrypt(String input) throws Exception {
		// decrypt reads the first 32 characters as this digest; a 3-character input becomes 35
		// bytes, padded to 48 bytes of ciphertext.
		byte[] bytes = (MD5.getHashStringMD5(input) + input).getBytes("UTF-8");

		// MD5 yields 16 bytes, so this is an AES-128 key.
		byte[] keyMD5 = DigestUtils.md5(PASSWORD.getBytes("UTF-8"));

		PaddedBufferedBlockCipher aes = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new AESFastEngine()));
		CipherParameters ivAndKey = new KeyParameter(keyMD5);
		aes.init(true, ivAndKey);

		return transform(aes, bytes);
	}

	public synchronized String encryptBase64(String input)
			throws Exception {
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(encrypt(input));
	}

	public String decrypt(byte[] input) throws Exception {

		byte[] keyMD5 = DigestUtils.md5(PASSWORD.getBytes("UTF-8"));

		PaddedBufferedBlockCipher aes = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new AESFastEngine()));
		CipherParameters ivAndKey = new KeyParameter(keyMD5);
		aes.init(false, ivAndKey);

		byte[] outData = transform(aes, input);

		String newStr = new String(outData, "UTF-8");
		// The length check ensures content follows the 32-character digest; short text or a digest
		// mismatch gives null, while corrupt ciphertext usually throws from doFinal's padding
		// check instead.
		if (!StringUtils.isBlank(newStr) & newStr.length() > 32) {

			String md5Str = newStr.substring(0, 32);
			String content = newStr.substring(32);
			String md5Str2 = MD5.getHashStringMD5(content);

			if (md5Str.equals(md5Str2)) {
				return content;
			}
		}
		
		return null;

	}

	public synchronized String decryptBase64(InputStream input)
			throws Exception {
		BASE64Decoder base64decoder = new BASE64Decoder();
		byte[] ciphertext = base64decoder.decodeBuffer(input);
		return this.decrypt(ciphertext);
	}

	public static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		} else {
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++) {
				appendHex(result, buf[i]);
			}
			return result.toString();
		}
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift keeps negative bytes in range: byte -1 gives indexes 15 and 15,
		// so "FF", and 10 gives "0A".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static byte[] toByte(String hexString) {
		// Character pairs parse as base-16 in either case, so "0aFF" yields {10, -1}; an odd
		// trailing character is dropped and a non-hex pair throws NumberFormatException.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		}
		return result;
	}

	private byte[] transform(BufferedBlockCipher blockCipher, byte[] inputBytes)
			throws Exception {

		ByteArrayInputStream input = new ByteArrayInputStream(inputBytes);
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		byte[] inBuffer = new byte[1024];
		byte[] outBuffer = new byte[blockCipher.getOutputSize(inBuffer.length)];

		for (int inLen = input.read(inBuffer); inLen > -1; inLen = input
				.read(inBuffer)) {
			int outLen = blockCipher.processBytes(inBuffer, 0, inLen,
					outBuffer, 0);
			if (outLen > 0) {
				output.write(outBuffer, 0, outLen);
			}
		}
		// processBytes may hold back the last block; doFinal flushes it, adding padding when
		// encrypting or removing it when decrypting, so 40 input bytes encrypt to 48.
		int outLen = blockCipher.doFinal(outBuffer, 0);
		if (outLen > 0) {
			output.write(outBuffer, 0, outLen);
		}

		return output.toByteArray();
	}

	public static void main(String[] args) {
		AESUtil aesUtil = AESUtil.getInstance(PASSWORD);
		try {
			String str = "wo men @#$%^&*()_+ \" ' :;o men @#$%^&*()_+ \" ' :;o men @#$%^&*()_+ \" ' :;o men @#$%^&*()_+ \" ' :;";

			byte[] en = aesUtil.encrypt(str);
			System.out.println("encrypt :" + new String(en, "utf-8"));

			String de = aesUtil.decrypt(en);
			System.out.println("decrypt :" + de);

			String enB64 = aesUtil.encryptBase64(str);
			System.out.println("encrypt base64 :" + enB64);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Map ByteArrayInputStream(String text) {
		return null;
	}

}
