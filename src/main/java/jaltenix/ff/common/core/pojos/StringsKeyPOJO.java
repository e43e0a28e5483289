package jaltenix.ff.common.core.pojos;

import jaltenix.ff.common.core.utils.FlexCommonUtils;

/**
 * POJO with the equals() and hashCode() are implemented based on a certain set of keys.
 * A set of keys must be passed in as constructor parameters.
 * 
 */
public abstract class StringsKeyPOJO extends BasePOJO {

  //==========================================================================
  // CONSTANTS
  //==========================================================================
  
  private static final long serialVersionUID = 6018728842498268876L;
  
  //==========================================================================
  // FIELDS
  //==========================================================================
  
  /**
   * Keys for equals() / hashCode() computation.
   */
  private String[] mKeys;
  
  /**
   * Cached hashCode value.
   */
  private int mHashCode = -1;
  
  //==========================================================================
  // CONSTRUCTOR(S)
  //==========================================================================
  
  /**
   * Constructor for string key POJO.
   */
  public StringsKeyPOJO(final String... pKeys) {
    // The array is kept as passed, not copied, so changing its elements afterwards changes
    // equality and leaves the cached hash stale.
    super();
    this.mKeys = pKeys;
  }
  
  //==========================================================================
  // PUBLIC / PROTECTED METHODS
  //==========================================================================
  
  //--------------------------------------------------------------------------
  // equals() and hashCode()
  //--------------------------------------------------------------------------
  
  /**
   * Override equals.
   * 
   * @param pObj object to compare against.
   * @return true - equals, false - otherwise.
   */
  @Override
  public final boolean equals(final Object pObj) {
    // Exact class match means two different subclasses with the same keys are never equal, even
    // though they can share a hash code.
    if (pObj != null && this.getClass().equals(pObj.getClass())) {
      final StringsKeyPOJO other = (StringsKeyPOJO) pObj;
      // Keys are compared in order, so the same keys in a different order are not equal.
      return FlexCommonUtils.areEqual(this.mKeys, other.mKeys);
    }
    else {
      return false;
    }
  }
  
  /**
   * Override hashCode.
   * 
   * @return int hash code.
   */
  @Override
  public final int hashCode() {
    // -1 marks "not yet computed"; a key string whose hash really is -1 is rebuilt on every call
    // but gives the same result.
    if (this.mHashCode == -1) {
      final StringBuilder sb = new StringBuilder("");
      boolean first = true;
      // Keys are joined with '_', so keys "a" and "b" hash as "a_b"; a null key appends "null".
      for (final String key : this.mKeys) {
        if (first) {
          first = false;
        }
        else {
          sb.append('_');
        }
        sb.append(key);
      }
      // Computed once and cached, so keys must not change after the first hashCode() call.
      this.mHashCode = sb.toString().hashCode();
    }
    return this.mHashCode;
  }
  
}
