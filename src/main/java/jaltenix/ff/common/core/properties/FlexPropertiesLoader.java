package jaltenix.ff.common.core.properties;

import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to Cache Properties Data.
 * This is an abstract class. Please extend this class for implementing diff type of Loaders.
 */
public abstract class FlexPropertiesLoader {
  
  //-----------------
  // CONSTANTS
  //-----------------
  
  private static final String CLZ_NAM = FlexPropertiesLoader.class.getName();

  /**
   * The {@link FlexLogger}.
   */
  private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);
  
  /**
   * Five minutes in milliseconds, 5 * 60 * 1000 = 300000.
   */
  private static final long FIVE_MINS = 5 * 60 * 1000;
  //-----------------
  // STATICS
  //-----------------
  
  private static Map<PropertiesCacheKey, FlexPropertiesLoader> sCache = new HashMap<PropertiesCacheKey, FlexPropertiesLoader>();

  
  //-----------------
  // FIELDS
  //-----------------
  
  private String mName;
  
  private PropertiesLoaderType mPropertiesLoaderType;
  
  private long mLastCheckedOn = -1;
  
  private PropertiesDataHolder mData;

  //-----------------
  // CONSTRUCTOR(S)
  //-----------------

  /**
   * Protected Constructor for Sub-Classes.
   */
  protected FlexPropertiesLoader() {
    super();
  }

  //-----------------
  // PUBLIC / PROTECTED METHODS
  //-----------------

  /**
   * Get Or Create Loader.
   * @param pName name
   * @param pPropertiesLoaderType Loader Type.
   * @return Loader.
   */
  static synchronized FlexPropertiesLoader getInstance(final String pName, final PropertiesLoaderType pPropertiesLoaderType) {
    // One loader per name and type pair, created on first request and kept for the life of the
    // class.
    PropertiesCacheKey key = new PropertiesCacheKey(pName, pPropertiesLoaderType);
    FlexPropertiesLoader loader = sCache.get(key);
    if (loader == null) {
      String loaderClazzName = FlexPropertiesFileLoader.class.getName();
      // The database loader is created by class name at runtime, so that class must be on the
      // classpath whenever DATABASE is used; every other type gets the file loader.
      if (pPropertiesLoaderType.equals(PropertiesLoaderType.DATABASE)) {
        loaderClazzName = "jaltenix.ff.adfext.common.model.services.DBPropertiesLoader";
      }
      // Reflection needs the subclass to have an accessible no-argument constructor; the name and
      // type are set right after construction.
      loader = (FlexPropertiesLoader) FlexCommonUtils.createInstance(loaderClazzName);
      loader.mName = pName;
      loader.mPropertiesLoaderType = pPropertiesLoaderType;
      sCache.put(key, loader);

    }
    return loader;
  }

  protected PropertiesDataHolder getPropertiesDataHolder() {
    return this.mData;
  }

  /**
  * Get the name.
  * @return name.
  */
  protected String getName() {
    return this.mName;
  }
  
  /**
   * Check Timer Expired.
   * @return True if timer expired else false.
   */
  private boolean checkTimerExpired() {
    // A negative time means the data was never loaded or a reload was forced.
    if (this.mLastCheckedOn < 0) {
      return true;
    }
    long elapsedTime = System.currentTimeMillis() - this.mLastCheckedOn;
    if (elapsedTime >= FIVE_MINS) {
      return true;
    }
    return false;
  }

  /**
   * Force reload.
   */
  public synchronized void forceReload() {
    this.mLastCheckedOn = -1;
  }

  /**
   * Return the Data, reloading it when the timer expired.
   * @return Map of String.
   */
  public synchronized Map<String, String> getData() {
    // The staleness check, the reload and the read happen under one lock, so callers never see a
    // half-finished load.
    if (checkTimerExpired()) {
      internalLoad();
    }
    Map<String, String> propertiesData = null;
    if (this.mData != null) {
      propertiesData = this.mData.getData();
    }
    return propertiesData;
  }

  /**
   * Load the data and reset the timer.
   */
  private void internalLoad() {
    final String methodName = "internalLoad";
    // The timer is reset before loading, so a failing load is not retried until the next
    // five-minute window.
    this.mLastCheckedOn = System.currentTimeMillis();
    PropertiesDataHolder data = null;
    try {
      data = checkAndLoad();
    } catch (Exception e) {
      LOG.logWarning(methodName, "Properties load failure.", e);
      data = this.mData;
    }
    // On failure the earlier data is kept; getData returns null only while no load has succeeded.
    this.mData = data;
  }

  /**
   * Check and load.
   * @return Data Holder
   */
  protected abstract PropertiesDataHolder checkAndLoad();
}
