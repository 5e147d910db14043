/*
 * Computes SHA-1 digests of byte arrays or of strings encoded as UTF-8. Each call asks the JCA for
 * a fresh MessageDigest, so no digest state is shared between calls or threads.
 */
package app.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.StringUtils;

public class ShaDigest {
  /**
   * The JCA name "SHA" is the standard alias for SHA-1.
   */
  private static MessageDigest sha1Instance() {
    return newDigest("SHA");
  }

  static MessageDigest newDigest(String algorithm) {
    MessageDigest digest = null;
    try {
      digest = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      // Turns the checked lookup failure into an unchecked exception that carries only the
      // message, so callers need no throws clause.
      throw new RuntimeException(e.getMessage());
    }
    return digest;
  }

  public static byte[] sha1(byte[] data) {
    return sha1Instance().digest(data);
  }

  public static byte[] sha1OfString(String text) {
    return sha1(toBytes(text));
  }

  private static byte[] toBytes(String text) {
    return StringUtils.getBytesUtf8(text);
  }
}
