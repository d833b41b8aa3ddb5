/*
 * Checks that a key of 100 characters passes unchanged and a longer one becomes its first 68
 * characters plus its 32-character MD5 hex, 100 in all.
 */
package de.calbezo.shared;

import org.junit.jupiter.api.Test;
import org.springframework.util.DigestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LongKeyHasherTest {

  @Test
  void onlyKeysOverTheLimitAreHashed() {
    String limit = "k".repeat(100);
    assertEquals(limit, LongKeyHasher.hashKeyIfTooLong(limit));

    String tooLong = limit + "x";
    String hashed = LongKeyHasher.hashKeyIfTooLong(tooLong);
    assertEquals(100, hashed.length());
    assertEquals("k".repeat(68) + DigestUtils.md5DigestAsHex(tooLong.getBytes()), hashed);
  }
}
