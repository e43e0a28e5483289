package jaltenix.ff.common.core.utils;

import jaltenix.ff.common.core.exceptions.FlexInternalException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for strings, lists, instances, the platform and closing of streams.
 */
public class FlexCommonUtils {
  private static final String CLZ_NAM = FlexCommonUtils.class.getName();
  private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

  /**
   * Separator of the items of a list value.
   */
  private static final String LIST_SEP = ",";

  /**
   * Private, so no instance can be made.
   */
  private FlexCommonUtils() {
  }

  /**
   * @return true for null or "".
   */
  public static boolean isEmpty(String pValue) {
    return pValue == null || pValue.length() == 0;
  }

  public static boolean isNotEmpty(String pValue) {
    return !isEmpty(pValue);
  }

  /**
   * Same length and equal elements in order; null arrays and null elements are allowed.
   */
  public static boolean areEqual(String[] pFirst, String[] pSecond) {
    return Arrays.equals(pFirst, pSecond);
  }

  /**
   * Splits a comma separated value, so " a, b ,c" gives "a", "b" and "c".
   */
  public static List<String> toList(String pValue) {
    List<String> list = new ArrayList<String>();
    // split drops trailing empty items: "a,b," gives "a" and "b", "a,,b" keeps an empty middle
    // item, "" gives one empty item, and null throws.
    for ( String item : pValue.split(LIST_SEP) ) {
      list.add(item.trim());
    }
    return list;
  }

  /**
   * Joins the items with the separator that toList splits at.
   */
  public static String toString(List<String> pList) {
    // A comma inside an item is not escaped, so toList on the result splits that item.
    return String.join(LIST_SEP, pList);
  }

  public static String quote(String pValue) {
    // null gives "\"null\"". Quotes inside the value are not escaped.
    return "\"" + pValue + "\"";
  }

  /**
   * Creates an instance through the public no-argument constructor of the named class.
   */
  public static Object createInstance(String pClassName) {
    try {
      // The class needs a public no-argument constructor. A failure in that constructor is wrapped
      // too.
      return Class.forName(pClassName).getConstructor().newInstance();
    } catch ( Exception e ) {
      throw new FlexInternalException("Unable to create instance of " + quote(pClassName), e);
    }
  }

  public static boolean isWebLogic() {
    return System.getProperty("weblogic.Name") != null;
  }

  public static boolean isGlassfish() {
    // Either property marks GlassFish.
    return System.getProperty("GlassFish_Platform") != null || System.getProperty("glassfish.version") != null;
  }

  public static boolean isTomcat() {
    return System.getProperty("catalina.home") != null;
  }

  public static boolean isWindows() {
    // The JVM always sets os.name.
    return System.getProperty("os.name").startsWith("Windows");
  }

  /**
   * Sleeps, ignoring an interrupt.
   */
  public static void sleep(long pMillis) {
    try {
      // The interrupt status stays cleared after the catch, and the sleep may end early.
      Thread.sleep(pMillis);
    } catch ( InterruptedException e ) {
      LOG.logFine("sleep", "Ignoring interrupted exception in sleep");
    }
  }

  /**
   * Closes when not null; a failure is logged, not thrown.
   */
  public static void close(Closeable pCloseable) {
    if ( pCloseable != null ) {
      try {
        pCloseable.close();
      } catch ( IOException e ) {
        // Logged at warning with the exception, then ignored.
        LOG.logWarning("close", "Exception during close, ignore.", e);
      }
    }
  }

  public static void closeInputStream(InputStream pInputStream) {
    close(pInputStream);
  }

  public static void closeOutputStream(OutputStream pOutputStream) {
    close(pOutputStream);
  }

}
