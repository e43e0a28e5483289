/*
 * Static helpers for file-system work built on java.io and Commons IO FileUtils: creating,
 * deleting, copying and renaming files and directory trees; reading and writing whole files as
 * bytes, lines or key=value maps; zipping a tree into one archive and unpacking an archive into a
 * folder; and turning a glob into a regex. Most I/O failures are rethrown as the unchecked
 * FlexRuntimeException, while zip and unZipJar report theirs as the checked FlexCheckedException.
 * The text helpers share one format: write puts the platform line separator between lines and read
 * splits on line breaks, and writeAsMap and readAsMap build on that pair. Tree deletion goes
 * through listFiles and isSymbolicLink so that links are removed rather than followed.
 */
package jaltenix.ff.common.core.utils;

import jaltenix.ff.common.core.exceptions.FlexCheckedException;
import jaltenix.ff.common.core.exceptions.FlexInvalidArgumentException;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class FlexFileUtils {
  private static final String CLZ_NAM = FlexFileUtils.class.getName();
  private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);
  /**
   * Platform separator, "\n" on Unix and "\r\n" on Windows, read once at class load; only write
   * uses it, so files written on one platform carry that platform's breaks.
   */
  private static final String LINE_SEP = System.getProperty("line.separator");

  private FlexFileUtils() {
  }

  /**
   * mkdirs also creates any missing parents, so a nested path such as out/a/b is built in one
   * call; a path that already exists returns at once without creating anything.
   */
  public static void ensureDirectory(File directory) {
    if ( !directory.exists() ) {
      LOG.logFinest("ensureDirectory", "Creating " + directory);
      boolean result = directory.mkdirs();
      if ( !result ) {
        // mkdirs returns false when any level cannot be created, and that failure surfaces here as
        // a plain RuntimeException.
        throw new RuntimeException(directory + " does not exist and unable to create.");
      }
    }
  }
 
  /**
   * Recursive delete that never follows a symbolic link, so a link at the top is left in place
   * along with everything it points to, and a link inside is removed without what it points to; a
   * missing path is a no-op, and a plain file is logged and left alone.
   */
  public static void deleteDirectory(File directory) {
    if ( isSymbolicLink(directory) ) {
      LOG.logInfo("deleteDirectory", "Symbolic link found, not deleting " + directory);
      return;
    }
    
    if ( !directory.exists() ) {
      LOG.logFinest("deleteDirectory", "Directory does not exist - " + directory);
      return;
    }
    
    // A path that exists but is not a directory falls through to the else branch and is only
    // logged; use delete to remove plain files.
    if ( directory.isDirectory() ) {
      // listFiles throws instead of returning null, so an unreadable directory stops the walk here
      // before anything inside it is removed.
      File[] files = listFiles(directory);
      for ( File file : files ) {
        if ( isSymbolicLink(file) ) {
          if ( !file.delete() ) {
            throw new FlexRuntimeException("Unable to delete - " + file);
          }
        } else if ( file.isDirectory() ) {
          deleteDirectory(file);
        } else {
          deleteFile(file);
        }
      }
      // Runs only after every child has been removed, because File.delete succeeds only on an
      // empty directory.
      if ( !directory.delete() ) {
        throw new FlexRuntimeException("Unable to delete - " + directory);
      }
    } else {
      LOG.logInfo("deleteDirectory", directory + "is not directory.");
    }
  }
  
  /**
   * Only for non-directories; a directory is rejected up front so that trees always go through
   * deleteDirectory and its symbolic-link handling.
   */
  public static void deleteFile(File file) {
    if ( file.isDirectory() ) {
      throw new FlexInvalidArgumentException("file", file);
    }
    
    if ( !file.delete() ) {
      throw new FlexRuntimeException("Unable to delete - " + file);
    }
  }
  
  /**
   * Dispatches on the current type of the path, so a missing path goes to deleteFile and fails
   * there with FlexRuntimeException, not silently.
   */
  public static void delete(File fileOrDirectory) {
    if ( fileOrDirectory.isDirectory() ) {
      deleteDirectory(fileOrDirectory);
    } else {
      deleteFile(fileOrDirectory);
    }
  }
  
  public static boolean isSymbolicLink(File file) {
    // On Windows links are never reported, so deleteDirectory there recurses into every
    // subdirectory it finds.
    if ( FlexCommonUtils.isWindows() ) {
      return false;
    }
    try {
      return FileUtils.isSymlink(file);
    } catch ( IOException e ) {
      throw new FlexRuntimeException("IOException in isSymbolicLink", e);
    }
  }
    
  private static File[] listFiles(File directory) {
    // File.listFiles returns null when the path is not a directory or cannot be read; turning that
    // into an exception lets callers loop over the result without a null check.
    File[] files = directory.listFiles();
    
    if ( files == null ) {
      throw new FlexRuntimeException("Unable to read directory - " + directory);
    }
    return files;
  }

  /**
   * Same null-to-exception rule as listFiles, but it returns bare names rather than File objects.
   */
  public static String[] list(File directory) {
    String[] files = directory.list();
    
    if ( files == null ) {
      throw new FlexRuntimeException("Unable to read directory - " + directory);
    }
    return files;
  }

  public static void copyFile(File srcFile, File destFile) {
    try {
      FileUtils.copyFile(srcFile, destFile);
      LOG.logFine("copyFile", "Copied File " + srcFile + " to " + destFile);
    } catch ( IOException ioe ) {
      throw new FlexRuntimeException("Exception during copy from " + srcFile + " to " + destFile, ioe);
    }
  }
  
  private static void close(Closeable c) {
    FlexCommonUtils.close(c);
  }
  
  public static void copyDirectory(File srcDir, File destDir) {
    LOG.logInfo("copyDirectory", "Copy contents from " + srcDir + " to " + destDir);
    // The source must already be an existing directory; a missing source or a plain file is
    // rejected before anything is created.
    if ( !srcDir.exists() || !srcDir.isDirectory() ) {
      throw new FlexInvalidArgumentException("srcDir", srcDir);
    }
    if ( destDir.exists() && !destDir.isDirectory() ) {
      throw new FlexInvalidArgumentException("destDir", destDir);
    }
    // Creating the destination first guarantees that the following listFiles sees a directory and
    // does not throw.
    ensureDirectory(destDir);
    File[] files = listFiles(destDir);
    // The copy only goes into an empty destination, so nothing already there is mixed with or
    // overwritten by the source contents.
    if ( files.length > 0 ) {
      throw new FlexRuntimeException(destDir + " must be empty for copy.");
    }
    
    try {
      FileUtils.copyDirectory(srcDir, destDir);
      LOG.logFine("copyDirectory", "Copied Directory " + srcDir + " to " + destDir);
    } catch ( IOException ioe ) {
      throw new FlexRuntimeException("Exception during copy from " + srcDir + " to " + destDir, ioe);
    }
  }
  
  /**
   * File.renameTo only reports success as a boolean, and its behaviour across file systems depends
   * on the platform; any false result becomes an exception here.
   */
  public static void rename(File from, File to) {
    boolean rename = from.renameTo(to);
    if ( !rename ) {
      throw new FlexRuntimeException("Rename from " +from + " to " + to + " failed.");
    }
  }
  
  public static byte[] readBytesFromFile(File file) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    FileInputStream fi = null;
    try {
      int bytesRead = -1;
      // The file is read in 1024-byte chunks until read returns -1, so any length works, including
      // an empty file that yields an empty array.
      byte[] readBuffer = new byte[1024];
      fi = new FileInputStream(file);
      bytesRead = fi.read(readBuffer);
      while ( bytesRead != -1 ) {
        output.write(readBuffer, 0, bytesRead);
        bytesRead = fi.read(readBuffer);
      }
    } catch ( Exception e ) {
      throw new FlexRuntimeException("Exception reading file " + file, e);
    } finally {
      FlexCommonUtils.closeInputStream(fi);
    }
    return(output.toByteArray());
  }
  
  public static void writeBytesToFile(File file, byte[] pData) {
     FileOutputStream fos = null;
     try {
       // Creating the stream truncates an existing file, so the file ends up holding exactly
       // pData.
       fos = new FileOutputStream(file);
       fos.write(pData);
     } catch ( Exception e ) {
      throw new FlexRuntimeException("Exception writing to file " + file, e);
    } finally {
      FlexCommonUtils.closeOutputStream(fos);
    }
  }
  
  public static List<String> read(File file) {
    List<String> data = new ArrayList<String>();

    FileInputStream fi = null;
    InputStreamReader isr = null;
    BufferedReader bfr = null;

    try {
      fi = new FileInputStream(file);
      // No charset is given, so bytes are decoded with the platform default, matching the encoding
      // used by write.
      isr = new InputStreamReader(fi);
      bfr = new BufferedReader(isr);  

      // readLine strips the line terminator, so each list element is one line without its "\n" or
      // "\r\n"; an empty file yields an empty list.
      String line = bfr.readLine();

      while ( line != null ) {
        data.add(line);
        line = bfr.readLine();
      }
    } catch ( IOException ioe ) {
      throw new FlexRuntimeException("Exception reading file - " + file, ioe);
    } finally {
      // Closed outermost-first; each close goes through FlexCommonUtils, so the three calls
      // together cover the case where construction stopped halfway.
      close(bfr);
      close(isr);
      close(fi);
    }

    return(data);
  }
  
  /**
   * Lines are joined with nothing between them, so a file holding "a" and "b" on two lines returns
   * "ab".
   */
  public static String readFileAsString(File file) {
    StringBuffer contents = new StringBuffer();
    List<String> lines = read(file);
    for (String line : lines) {
      contents.append(line);
    }
    return (contents.toString());
  }
  
  public static Map<String, String> readAsMap(File file) {
    Map<String, String> m = new HashMap<String, String>();

    List<String> data = read(file);

    for (String s : data) {
      // Blank lines are skipped; every non-empty line must contain '=', since split[1] is read
      // without a length check.
      if (FlexCommonUtils.isNotEmpty(s)) {
        // The limit of 2 splits only at the first '=', so "url=a=b" maps key "url" to value "a=b";
        // a repeated key keeps the value from its last line.
        String[] split = s.split("=", 2);
        m.put(split[0], split[1]);
      }
    }
    return(m);
  }

  public static void write(File file, List<String> data) {
    FileOutputStream fo = null;
    OutputStreamWriter osw = null;
    BufferedWriter bfw = null;

    try {
      fo = new FileOutputStream(file);
      // Encodes with the platform default charset, the same one read decodes with.
      osw = new OutputStreamWriter(fo);
      bfw = new BufferedWriter(osw);  

      boolean firstLine = true;
      for ( String line : data ) {
        // The separator goes between lines, not after each one, so the file has no trailing line
        // break and read returns exactly the lines written; an empty list gives an empty file.
        if ( !firstLine ) {
          bfw.write(LINE_SEP);
        }
        firstLine = false;
        bfw.write(line);
      }
    } catch ( IOException ioe ) {
      throw new FlexRuntimeException("Exception writing file - " + file, ioe);
    } finally {
      // The buffered writer is flushed before the underlying streams close, otherwise text still
      // held in its buffer would never reach the file.
      flushAndClose(bfw);
      close(osw);
      close(fo);
    }
  }
  
  /**
   * Writes one key=value line per entry in the map's iteration order; values containing '=' come
   * back intact through readAsMap, but a key containing '=' would be split at its own '='.
   */
  public static void writeAsMap(File file, Map<String, String> map) {
    List<String> data = new ArrayList<String>();
    
    Iterator<String> keysIt = map.keySet().iterator();
    while ( keysIt.hasNext() ) {
      String key = keysIt.next();
      data.add(key + "=" + map.get(key));
    }
    write(file, data);
  }
  
  /**
   * A flush or close failure is only logged as a warning and not rethrown, so write returns
   * normally even then.
   */
  private static void flushAndClose(BufferedWriter bfw) {
    try {
      if ( bfw != null ) {
        bfw.flush();
        close(bfw);
      }
    } catch ( IOException e ) {
      LOG.logWarning("flushAndClose", "Exception during flush and close, ignore.", e);
    }
  }

  /**
   * Unlike list, the result of File.list is passed through unchanged, so callers may get null for
   * a path that is not a readable directory.
   */
  public static String[] getListOfFilesMatchingExt(String pDirectory, String pExtension) {
    ExtensionFileFilter fileFilter = new ExtensionFileFilter(pExtension);
    File folder = new File(pDirectory);
    return folder.list(fileFilter);
  }

  public static File[] getListOfFilesMatchingExt(File sourceFolder, String pExtension) {
    ExtensionFileFilter extensionFilter = new ExtensionFileFilter(pExtension);
    return sourceFolder.listFiles(extensionFilter);
  }

  /**
   * Adds entries depth-first, each directory before its own contents; directories are included in
   * the list as well as files.
   */
  protected static void listAllFiles(File dir, List<File> fileList) throws FlexCheckedException {
    File[] files = dir.listFiles(); // no need to use extension filter as we want to list all files
    for (File file : files) {
      fileList.add(file);
      if (file.isDirectory()) {
        listAllFiles(file, fileList);
      }
    }
  }

  public static void zip(File pSourceDirectory, String pTargetFile) throws FlexCheckedException {
    FileOutputStream fos = null;
    ZipOutputStream zos = null;
    FileInputStream fis = null;
    byte[] buffer = new byte[1024];
    ZipEntry zipentry = null;
    List<File> files = new ArrayList<File>();
    try {
      // The inner try turns any failure while writing into FlexCheckedException, and the outer
      // catch rethrows that unchanged while wrapping anything thrown by the finally block's
      // closeEntry or finish under a separate "in close" message.
      try {
        fos = new FileOutputStream(pTargetFile);
        zos = new ZipOutputStream(fos);

        if (pSourceDirectory.isDirectory()) {
          // A directory source is flattened into a list of every file and subdirectory beneath it,
          // while a single file source becomes the only list item.
          listAllFiles(pSourceDirectory, files);
        } else {
          files.add(pSourceDirectory);
        }

        for (File file : files) {
          // Directories get no entries of their own, so empty directories are not stored in the
          // archive.
          if (!file.isDirectory()) {
            String zipFilePath;
            if (file == pSourceDirectory) {
              zipFilePath = file.getName();
            } else {
              // The entry name is the canonical path relative to the source, found by skipping the
              // source path plus one separator: for source /data/src and file /data/src/a/b.txt it
              // is "a/b.txt".
              zipFilePath = file.getCanonicalPath().substring(pSourceDirectory.getCanonicalPath().length() + 1, file.getCanonicalPath().length());
            }
            zipFilePath = zipFilePath.replace("\\", "/"); // zip entries always use forward slashes
            zipentry = new ZipEntry(zipFilePath);
            zos.putNextEntry(zipentry);
            fis = new FileInputStream(file);
            int length = fis.read(buffer);
            while (length > 0) {
              zos.write(buffer, 0, length);
              length = fis.read(buffer);
            }
            // Each input stream is closed once its entry is copied, so only one file is open at a
            // time; the finally block closes fis again in case a failure came mid-file.
            close(fis);
          }
        }
      } catch (Exception ex) {
        throw new FlexCheckedException("Error zipping file : " + pTargetFile, ex);
      } finally {
        try {
          if (zos != null) {
            zos.closeEntry();
            zos.finish();
          }
        } finally {
          close(zos);
          close(fis);
          close(fos);
        }
      }
    } catch (FlexCheckedException flex) {
      throw flex;
    } catch (Exception ex) {
      throw new FlexCheckedException("Error zipping file in close : " + pTargetFile, ex);
    }
  }

  public static void unZipJar(String pJarFile, String pInputFolder, String pOutputFolder) throws FlexCheckedException {
    // The archive path is the input folder and file name joined with the platform separator.
    String zipFile = pInputFolder + File.separator + pJarFile;
    byte[] buffer = new byte[1024];
    ensureDirectory(new File(pOutputFolder));

    String outputPath;
    try {
      // The canonical form of the output folder is the reference every entry's resolved path is
      // checked against.
      outputPath = new File(pOutputFolder).getCanonicalPath();
    } catch (IOException e) {
      throw new FlexCheckedException("Unable to resolve output folder(" + pOutputFolder + ")", e);
    }

    ZipInputStream zis;
    ZipEntry ze;
    try {
      zis = new ZipInputStream(new FileInputStream(zipFile));
      ze = zis.getNextEntry();
    } catch (FileNotFoundException e) {
      throw new FlexCheckedException("Unable to open jar file(" + zipFile + ")", e);
    } catch (IOException e) {
      throw new FlexCheckedException("Unable to read entry from jar file(" + zipFile + ")", e);
    }
    while (ze != null) {
      String fileName = ze.getName();
      File newFile = new File(pOutputFolder + File.separator + fileName);
      boolean inside;
      try {
        // Canonical resolution collapses ".." and links, so an entry named "../x.txt" resolves
        // beside the output folder rather than inside it and is rejected below before anything is
        // written.
        inside = isInsideFolder(outputPath, newFile.getCanonicalPath());
      } catch (IOException e) {
        close(zis);
        throw new FlexCheckedException("Unable to resolve output file(" + newFile + ")", e);
      }
      if (!inside) {
        close(zis);
        throw new FlexCheckedException("Entry(" + fileName + ") in jar file(" + zipFile
            + ") is outside of the output folder(" + pOutputFolder + ")");
      }

      // create all non exists folders, and the entry itself when it is a folder
      try {
        // For a file entry only its parent folders are created; for a directory entry the
        // directory itself is created, since it gets no output stream.
        ensureDirectory(ze.isDirectory() ? newFile : new File(newFile.getParent()));
      } catch (RuntimeException e) {
        close(zis);
        throw e;
      }

      FileOutputStream fos = null;
      try {
        if (!ze.isDirectory()) {
          fos = new FileOutputStream(newFile);
          int len;
          // ZipInputStream.read returns -1 at the end of the current entry, so this loop copies
          // exactly one entry's bytes before getNextEntry moves on.
          while ((len = zis.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
          }
          close(fos);
        }
        // getNextEntry returns null after the last entry, which ends the outer loop.
        ze = zis.getNextEntry();
      } catch (FileNotFoundException e) {
        close(zis);
        throw new FlexCheckedException("Unable to open output file(" + newFile + ")", e);
      } catch (IOException e) {
        close(fos);
        close(zis);
        throw new FlexCheckedException("Unable to read input file(" + zipFile + ") or write to output file("
            + newFile + ")", e);
      }
    }
    try {
      zis.closeEntry();
      close(zis);
    } catch (IOException e) {
      throw new FlexCheckedException("Unable to close the input file(" + zipFile + ")", e);
    }
  }

  /**
   * Compares paths as strings, so both arguments must already be canonical for the test to mean
   * anything.
   */
  private static boolean isInsideFolder(String folderPath, String path) {
    if (path.equals(folderPath)) {
      return true;
    }
    // A separator is appended before the prefix test so that a sibling sharing the start of the
    // name does not pass: with folder /out, /outside/a fails while /out/a passes.
    String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
    return path.startsWith(prefix);
  }

  /**
   * Translates a glob pattern to java regex.
   * @param line the pattern to translate
   */
  public static String convertGlobToRegEx(String line) {
    // Surrounding whitespace is trimmed before translation. Worked example: "*.{java,txt}" becomes
    // ".*\.(java|txt)", since '*' gives ".*", '.' is escaped, the braces become a group and the
    // comma inside them becomes '|'.
    line = line.trim();
    int strLen = line.length();
    StringBuilder sb = new StringBuilder(strLen);
    // Escape any regex special characters that are not glob special characters
    // Tracks whether the previous character was an unescaped backslash
    boolean escaping = false;
    // Counts open brace groups so that ',' and '}' are treated as alternation and group end only
    // inside braces; outside any group they stay literal.
    int inCurlies = 0;
    for (char currentChar : line.toCharArray()) {
      switch (currentChar) {
        case '$':
        case '+':
        case '.':
        case '(':
        case ')':
        case '|':
        case '^':
        case '@':
        case '%':
          // Characters special to regex but not to glob are always emitted escaped, so "a+b"
          // matches the literal text "a+b".
          sb.append('\\').append(currentChar);
          escaping = false;
          break;
        case '\\':
          if (escaping) {
            sb.append("\\\\");
            escaping = false;
          } else {
            // A single backslash emits nothing by itself; it only marks the next character as
            // literal, so "\*" becomes "\*" in the regex and "\a" becomes just "a".
            escaping = true;
          }
          break;
        case '{':
          if (escaping) {
            sb.append("\\{");
          } else {
            sb.append('(');
            inCurlies++;
          }
          escaping = false;
          break;
        case '}':
          if (inCurlies > 0 && !escaping) {
            sb.append(')');
            inCurlies--;
          } else if (escaping) {
            sb.append("\\}");
          } else {
            sb.append("}");
          }
          escaping = false;
          break;
        case ',':
          if (inCurlies > 0 && !escaping) {
            sb.append('|');
          } else if (escaping) {
            sb.append("\\,");
          } else {
            sb.append(",");
          }
          escaping = false;
          break;
        case '*':
          if (escaping) {
            sb.append("\\*");
            escaping = false;
          } else {
            // An unescaped '*' matches any run of characters, path separators included, since it
            // becomes ".*".
            sb.append(".*");
          }
          escaping = false;
          break;
        case '?':
          if (escaping) {
            sb.append("\\?");
          } else {
            // An unescaped '?' matches exactly one character of any kind.
            sb.append('.');
          }
          escaping = false;
          break;
        default:
          // Any other character, including '[' and ']', is copied as-is, so glob character classes
          // pass straight through as regex classes.
          escaping = false;
          sb.append(currentChar);
      }
    }
    return sb.toString();
  }

}
