package de.calbezo.shared;

import java.nio.charset.StandardCharsets;

import lombok.experimental.UtilityClass;

import org.springframework.util.DigestUtils;

@UtilityClass
public class LongKeyHasher {

  private static final int MAX_KEY_LENGTH = 100;

  /**
   * Keys longer than {@link #MAX_KEY_LENGTH} chars are shortened by replacing their tail
   * with the MD5 hash of the whole key.
   *
   * @param originalKey the typical data base key
   *
   * @return the key, trimmed and hashed if it was too long
   *
   */
  public static String hashKeyIfTooLong(final String originalKey) {
    String validatedKey = originalKey;
    if (validatedKey.length() > MAX_KEY_LENGTH) {
      String keyHash = DigestUtils.md5DigestAsHex(validatedKey.getBytes(StandardCharsets.UTF_8));
      // MD5 hex is always 32 chars, so 68 chars of the key are kept. A 150-char key becomes its
      // first 68 chars plus the hash, exactly 100. Keys of 100 or fewer chars stay unchanged.
      String keptOriginalKey = validatedKey.substring(0, MAX_KEY_LENGTH - keyHash.length());
      validatedKey = keptOriginalKey + keyHash;
    }

    return validatedKey;
  }
}
