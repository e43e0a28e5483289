package jaltenix.ff.common.core.properties;

import jaltenix.ff.common.core.pojos.BasePOJO;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties Data Holder.
 */
public class PropertiesDataHolder extends BasePOJO {

  //-----------------
  // CONSTANTS
  //-----------------
  private static final long serialVersionUID = 747926049544396415L;

  //-----------------
  // FIELDS
  //-----------------
  
  /**
   * Name.
   */
  private String mName;
  
  /**
   * Last Refreshed TimeStamp.
   */
  private long mLastRefreshedOn = -1;
  
  /**
   * Properties Data.
   */
  private Map<String, String> mData = new HashMap<String, String>();
  
  
  //-----------------
  // PUBLIC / PROTECTED METHODS
  //-----------------
  /**
   * Set Name.
   * @param pName name
   */
  public void setName(final String pName) {
    this.mName = pName;
  }
  
  
  /**
   * Get Name.
   * @return name.
   */
  public String getName() {
    return this.mName;
  }
  
  /**
   * Set Last Refreshed On.
   * @param pLastRefreshedOn current time.
   */
  public void setLastRefreshedOn(final long pLastRefreshedOn) {
    // -1 is the default until a time is set.
    this.mLastRefreshedOn = pLastRefreshedOn;
  }
  
  
  /**
   * Get Last Refreshed On.
   * @return last refreshed.
   */
  public long getLastRefreshedOn() {
    return this.mLastRefreshedOn;
  }
  
  /**
   * Set Data.
   * @param pData data.
   */
  public void setData(final Map<String, String> pData) {
    // Null is accepted here; getData replaces it lazily.
    this.mData = pData;
  }
  
  
  /**
   * Get Data.
   * @return data.
   */
  public Map<String, String> getData() {
    // Callers always get a map, never null; an empty map is created if none is set.
    if (this.mData == null) {
      this.mData = new HashMap<String, String>();
    }
    return this.mData;
  }

}
