/*
 * Checks StringsKeyPOJO equality through two subclasses: the keys must match in the same order and
 * the classes must be the same, and equal keys give equal hash codes.
 */
package jaltenix.ff.common.core.pojos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class StringsKeyPOJOTest {

  /**
   * Two subclasses that only pass keys up, so that a difference in class alone can be tested.
   */
  static class FirstKey extends StringsKeyPOJO {
    FirstKey(String... pKeys) {
      super(pKeys);
    }
  }

  static class SecondKey extends StringsKeyPOJO {
    SecondKey(String... pKeys) {
      super(pKeys);
    }
  }

  @Test
  void equalOnlyWithTheSameKeysInOrderAndClass() {
    assertEquals(new FirstKey("a", "b"), new FirstKey("a", "b"));
    assertEquals(new FirstKey("a", "b").hashCode(), new FirstKey("a", "b").hashCode());
    assertNotEquals(new FirstKey("a", "b"), new FirstKey("b", "a"));
    assertNotEquals(new FirstKey("a", "b"), new SecondKey("a", "b"));
  }
}
