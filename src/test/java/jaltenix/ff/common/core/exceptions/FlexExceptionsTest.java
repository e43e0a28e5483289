/*
 * Checks how the code and the message form getMessage for both Flex exception kinds: "code:
 * message", or an empty string when neither is given.
 */
package jaltenix.ff.common.core.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FlexExceptionsTest {

  @Test
  void codePrefixesTheMessage() {
    assertEquals("E1: bad", new FlexRuntimeException("E1", "bad").getMessage());
    FlexCheckedException checked = new FlexCheckedException("E1", "bad");
    assertEquals("E1: bad", checked.getMessage());
    // getPlainMessage leaves the code out.
    assertEquals("bad", checked.getPlainMessage());
  }

  @Test
  void neitherCodeNorMessageGivesEmpty() {
    assertEquals("", new FlexRuntimeException().getMessage());
    assertEquals("", new FlexCheckedException().getMessage());
  }
}
