/*
 * Checks FILE properties against a real file in a temporary folder: typed reads, defaults for
 * missing or empty values, forced reload and a missing file. properties() writes the given lines
 * to app.properties and opens it.
 */
package jaltenix.ff.common.core.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jaltenix.ff.common.core.utils.FlexFileUtils;

import java.io.File;
import java.util.List;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlexPropertiesTest {
  @TempDir
  File mDir;

  private FlexProperties properties(String... pLines) {
    File file = new File(mDir, "app.properties");
    FlexFileUtils.write(file, List.of(pLines));
    return new FlexProperties(file.getPath(), PropertiesLoaderType.FILE);
  }

  @Test
  void readsTypedValuesFromAFile() {
    FlexProperties props = properties("host=example.org", "port=8080", "names=a, b ,c");
    assertEquals("example.org", props.getString("host"));
    assertEquals(8080, props.getInteger("port"));
    // The list value is split at commas, and each item is trimmed.
    assertEquals(List.of("a", "b", "c"), props.getList("names"));
  }

  @Test
  void missingOrEmptyValuesTakeTheDefault() {
    FlexProperties props = properties("blank=");
    assertEquals("d", props.getString("missing", "d"));
    assertEquals("d", props.getString("blank", "d"));
    assertEquals(7, props.getInteger("missing", 7));
    assertEquals(List.of("x", "y"), props.getList("missing", List.of("x", "y")));
    // Without a default, a missing key throws MissingResourceException instead of giving null.
    assertThrows(MissingResourceException.class, () -> props.getString("missing"));
  }

  @Test
  void forceReloadShowsAChangedFileAndAFailedReloadKeepsTheData() {
    FlexProperties props = properties("host=old");
    assertEquals("old", props.getString("host"));

    File file = new File(mDir, "app.properties");
    FlexFileUtils.write(file, List.of("host=new"));
    // The modification time is moved ten seconds ahead, so the change counts as newer than the
    // last load. Without forceReload, the old value is still served.
    file.setLastModified(file.lastModified() + 10000);
    assertEquals("old", props.getString("host"));
    props.forceReload();
    assertEquals("new", props.getString("host"));

    file.delete();
    // With the file deleted the reload fails, and the data loaded before is kept.
    props.forceReload();
    assertEquals("new", props.getString("host"));
  }

  @Test
  void missingFileGivesDefaults() {
    FlexProperties props = new FlexProperties(new File(mDir, "none.properties").getPath(), PropertiesLoaderType.FILE);
    assertEquals("d", props.getString("host", "d"));
    assertThrows(MissingResourceException.class, () -> props.getString("host"));
  }
}
