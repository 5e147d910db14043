package app.common.codec.support.text;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 bytes of a string, for ShaDigest.
 */
public class StringBytes {

	/** null gives null. */
	public static byte[] getBytes(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}
}
