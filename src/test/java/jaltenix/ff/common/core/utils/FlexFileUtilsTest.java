/*
 * Exercises FlexFileUtils on files in a temporary folder: reading and writing lines and maps,
 * copying and deleting folders, listing by extension, zip round trips, refusing zip entries that
 * leave the target folder, and converting globs to regular expressions. file() creates the parent
 * folders before writing, so nested paths work.
 */
package jaltenix.ff.common.core.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.ff.common.core.exceptions.FlexCheckedException;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlexFileUtilsTest {
  @TempDir
  File mDir;

  private File file(String pPath, String... pLines) {
    File file = new File(mDir, pPath);
    FlexFileUtils.ensureDirectory(file.getParentFile());
    FlexFileUtils.write(file, List.of(pLines));
    return file;
  }

  @Test
  void writesAndReadsLinesAndMaps() {
    assertEquals(List.of("one", "two"), FlexFileUtils.read(file("src/sub/a.txt", "one", "two")));
    File map = new File(mDir, "m.map");
    // A value containing colon, slashes, question mark and equals sign must come back unchanged.
    FlexFileUtils.writeAsMap(map, Map.of("url", "http://h/?a=b"));
    assertEquals(Map.of("url", "http://h/?a=b"), FlexFileUtils.readAsMap(map));
  }

  @Test
  void copiesIntoAnEmptyFolderOnlyAndDeletesTrees() throws Exception {
    file("src/sub/a.txt", "one");
    File copy = new File(mDir, "copy");
    FlexFileUtils.copyDirectory(new File(mDir, "src"), copy);
    assertEquals(List.of("one"), FlexFileUtils.read(new File(copy, "sub/a.txt")));
    // A second copy into the folder, which is no longer empty, throws.
    assertThrows(FlexRuntimeException.class, () -> FlexFileUtils.copyDirectory(new File(mDir, "src"), copy));

    // A symbolic link inside the copy points back at src. Deleting the copy must remove the link
    // without following it, so src keeps its file.
    Files.createSymbolicLink(new File(copy, "link").toPath(), new File(mDir, "src").toPath());
    FlexFileUtils.delete(copy);
    assertFalse(copy.exists());
    assertTrue(new File(mDir, "src/sub/a.txt").exists());
  }

  @Test
  void listsFilesByExtension() {
    file("a.txt");
    file("b.txt");
    file("c.log");
    String[] names = FlexFileUtils.getListOfFilesMatchingExt(mDir.getPath(), ".txt");
    Arrays.sort(names);
    assertArrayEquals(new String[] {"a.txt", "b.txt"}, names);
    assertEquals(2, FlexFileUtils.getListOfFilesMatchingExt(mDir, ".txt").length);
  }

  @Test
  void zipAndUnzipKeepTheContent() throws Exception {
    file("src/sub/a.txt", "zipped");
    FlexFileUtils.zip(new File(mDir, "src"), new File(mDir, "src.zip").getPath());
    // unZipJar takes the archive name and its folder separately, then the output folder.
    FlexFileUtils.unZipJar("src.zip", mDir.getPath(), new File(mDir, "out").getPath());
    assertEquals(List.of("zipped"), FlexFileUtils.read(new File(mDir, "out/sub/a.txt")));
  }

  @Test
  void unzipRefusesAnEntryOutsideTheFolder() throws Exception {
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(mDir, "evil.zip")))) {
      // The entry name climbs one level above the out folder with "..", so it would land in mDir.
      // unZipJar must throw and write nothing there.
      zos.putNextEntry(new ZipEntry("../evil.txt"));
      zos.write('x');
      zos.closeEntry();
    }
    File out = new File(mDir, "out");
    assertThrows(FlexCheckedException.class, () -> FlexFileUtils.unZipJar("evil.zip", mDir.getPath(), out.getPath()));
    assertFalse(new File(mDir, "evil.txt").exists());
  }

  @Test
  void globsBecomeRegularExpressions() {
    assertTrue("notes.txt".matches(FlexFileUtils.convertGlobToRegEx("*.txt")));
    // The pattern must match the whole name, so an extra trailing suffix fails.
    assertFalse("notes.txt.bak".matches(FlexFileUtils.convertGlobToRegEx("*.txt")));
    // Braces become alternatives, so {a,b}* takes names starting with a or b.
    assertTrue("bx".matches(FlexFileUtils.convertGlobToRegEx("{a,b}*")));
    assertFalse("cx".matches(FlexFileUtils.convertGlobToRegEx("{a,b}*")));
    // An escaped comma is a literal comma, not an alternative separator.
    assertTrue(",abc".matches(FlexFileUtils.convertGlobToRegEx("\\,*")));
  }
}
