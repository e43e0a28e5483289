package jaltenix.ff.common.core.properties;

import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * A class to get to the properties. Instances of this class should be cached, this is not a singleton.
 */
public class FlexProperties {

  //-----------------
  // CONSTANTS
  //-----------------
  /**
   * The class name.
   */
  private static final String CLZ_NAM = FlexProperties.class.getName();

  /**
   * The {@link FlexLogger}.
   */
  private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

  //-----------------
  // FIELDS
  //-----------------
  /**
   * Properties Name.
   */
  private String mName;

  /**
   * Properties Loader Type.
   */
  private PropertiesLoaderType mPropertiesLoaderType;

  /**
   * Properties Loader.
   */
  private FlexPropertiesLoader mLoader;

  //-----------------
  // CONSTRUCTOR(S)
  //-----------------

  /**
   * Generic Constructor.
   *
   * @param pName the name of property; it is the file name or table name depending on the type.
   * @param pPropertiesLoaderType The Properties Loader Type.
   */
  public FlexProperties(final String pName, final PropertiesLoaderType pPropertiesLoaderType) {
    super();
    mName = pName;
    mPropertiesLoaderType = pPropertiesLoaderType;
    // Loaders are shared per name and type, so every FlexProperties with the same pair sees the
    // same data and the same reload timer.
    this.mLoader = FlexPropertiesLoader.getInstance(pName, pPropertiesLoaderType);
    LOG.logFiner("init()", "Using Loader {0} for {1}.", mLoader, mName);
  }

  //-----------------
  // PUBLIC / PROTECTED METHODS
  //-----------------
  /**
   * <p>Gets property retrieved by the key name.</p>
   * @param pKey key
   * @return Returns value.
   */
  private String getInternal(final String pKey) {
    return getInternal(pKey, null);
  }

  /**
   * <p>Gets property retrieved by the key name.  If the key is absent then it returns the
   * default value.
   * @param pKey key
   * @param pDefault default value.
   * @return Returns value.
   */
  private String getInternal(final String pKey, final String pDefault) {
    String value = null;
    // This may trigger a reload at most every five minutes; it returns null while no load has
    // succeeded, and every key then falls to the default.
    Map<String, String> data = this.mLoader.getData();
    if (data != null) {
      value = data.get(pKey);
    }

    // An empty stored value counts as absent, so the default is used in its place.
    if (FlexCommonUtils.isEmpty(value)) {
      value = pDefault;
    }
    // With neither a value nor a default, this throws MissingResourceException naming the class
    // and the key instead of returning null.
    if (FlexCommonUtils.isEmpty(value)) {
      throw new MissingResourceException("Can't find property for " + mName + ", key " + pKey,
              getClass()
              .getName(), pKey);
    }
    return value;
  }

  /**
   * <p>Gets property retrieved by the key name.</p>
   * @param pKey key
   * @return Returns value.
   */
  public String getString(final String pKey) {
    return getInternal(pKey);
  }

  /**
   * <p>Gets property retrieved by the key name.  If the key is absent then it returns the
   * default value.
   * @param pKey key
   * @param pDefault default value.
   * @return Returns value.
   */
  public String getString(final String pKey, final String pDefault) {
    return getInternal(pKey, pDefault);
  }

  /**
   * <p>Gets property retrieved by the key name.</p>
   * @param pKey key
   * @return Returns value as int.
   */
  public int getInteger(final String pKey) {
    // A value that is not a plain integer throws NumberFormatException; a missing key throws
    // MissingResourceException.
    return Integer.parseInt(getInternal(pKey));
  }

  /**
   * <p>Gets property retrieved by the key name.  If the key is absent then it returns the
   * default value.
   *
   * @param pKey key
   * @param pDefault default value.
   * @return Returns value as int.
   */
  public int getInteger(final String pKey, final Integer pDefault) {
    // The default is turned into a string so it goes through the same emptiness check and parsing
    // as a stored value; a null default means a missing key throws.
    String defaultStr = null;
    if (pDefault != null) {
      defaultStr = pDefault.toString();
    }

    return Integer.parseInt(getInternal(pKey, defaultStr));
  }

  /**
   * <p>Method to split the property into a List of String representation according to pattern.
   *</p>
   * @param pKey key
   * @return Split string to the list according to the pattern.
   */

  public List<String> getList(final String pKey) {
    return FlexCommonUtils.toList(getInternal(pKey));
  }

  /**
   * <p>Method to split the property into a List of String representation according to pattern.
   * If the key is absent then the default list is used.
   *</p>
   * @param pKey key
   * @param pDefault default value.
   * @return Split string to the list according to the pattern.
   */

  public List<String> getList(final String pKey, final List<String> pDefault) {

    String defaultStr = null;
    if (pDefault != null) {
      // The default list is joined into a string and split again by toList, so it passes through
      // the same format as a stored value.
      defaultStr = FlexCommonUtils.toString(pDefault);
    }

    return FlexCommonUtils.toList(getInternal(pKey, defaultStr));
  }

  /**
   * Force Reload.
   */
  public void forceReload() {
    // The data is not reloaded here; the reload happens on the next read, and it applies to every
    // FlexProperties sharing this loader.
    this.mLoader.forceReload();
  }

}
