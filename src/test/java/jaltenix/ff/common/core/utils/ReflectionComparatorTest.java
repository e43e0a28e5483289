/*
 * Tests that ReflectionComparator orders objects by what a named getter returns, and that it fails
 * on a getter the compared objects lack.
 */
package jaltenix.ff.common.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jaltenix.ff.common.core.exceptions.FlexInternalException;
import jaltenix.ff.common.core.externalprocess.EnvironmentKeyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReflectionComparatorTest {

  @Test
  @SuppressWarnings("unchecked")
  void sortsByTheGetter() {
    List<EnvironmentKeyValue> list = new ArrayList<EnvironmentKeyValue>();
    list.add(new EnvironmentKeyValue("b", "1", false));
    list.add(new EnvironmentKeyValue("a", "2", false));
    // Sorting by getKey puts key a first even though it was added second.
    Collections.sort(list, new ReflectionComparator("getKey"));
    assertEquals("a", list.get(0).getKey());
  }

  @Test
  void missingGetterFails() {
    // String has no getNothing method, so compare must throw FlexInternalException.
    assertThrows(FlexInternalException.class, () -> new ReflectionComparator("getNothing").compare("a", "b"));
  }
}
