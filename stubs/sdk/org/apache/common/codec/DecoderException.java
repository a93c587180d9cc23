package org.apache.common.codec;

/**
 * Stand-in for DecoderException of the app's renamed copy of commons-codec: thrown by a
 * Decoder_2 that cannot decode its input.
 */
public class DecoderException extends Exception {

	public DecoderException(String message) {
		super(message);
	}

	public DecoderException(String message, Throwable cause) {
		super(message, cause);
	}
}
