package jaltenix.ff.common.core.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names that end with the given extension. Only a FilenameFilter, so that
 * File.listFiles is not ambiguous.
 */
public class ExtensionFileFilter implements FilenameFilter {
  private String mExtension;

  public ExtensionFileFilter(String pExtension) {
    mExtension = pExtension;
  }

  @Override
  public boolean accept(File pDirectory, String pName) {
    // This is a plain, case-sensitive suffix match. ".txt" does not match "a.TXT", and "txt"
    // without the dot also matches "atxt".
    return pName.endsWith(mExtension);
  }
}
