package jaltenix.ff.common.core.userprofile;

import jaltenix.ff.common.core.pojos.BasePOJO;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Flex User Profile.
 * This class holds information about the current user.
 *
 */
public class FlexUserProfile extends BasePOJO implements Serializable {

  //---------------
  // CONSTANTS
  //---------------
  /**
   * Serial Version.
   */
  private static final long serialVersionUID = -321281210971993645L;

  //---------------
  // FIELDS
  //---------------
  /**
   * User Id.
   */
  private String mUserID;
  
  /**
   * First Name.
   */
  private String mFirstName;
  
  /**
   * Last Name.
   */
  private String mLastName;
  
  
  /**
   * User Locale.
   */
  private Locale mUserLocale = Locale.US;
  
  /**
   * User TimeZone.
   */
  private TimeZone mUserTimeZone = TimeZone.getDefault();
  
  
  /**
   * User Date Format.
   */
  private String mUserDateFormat = "MM/dd/yyyy";
  
  /**
   * User Time Format.
   */
  private String mUserTimeFormat = "hh:mm a";
  

  //---------------
  // PUBLIC / PROTECTED METHOD(S)
  //---------------

  /**
   * Set userId.
   * @param pUserID userId.
   */
  public void setUserID(final String pUserID) {
    String userID = pUserID;
    if (FlexCommonUtils.isNotEmpty(userID)) {
      // User ids are stored in lower case, using the default locale; null or empty ids are stored
      // unchanged.
      userID = userID.toLowerCase();
    }
    this.mUserID = userID;
  }

  /**
   * Get User Id.
   * @return userId.
   */
  public String getUserID() {
    return this.mUserID;
  }


  /**
   * Set First Name.
   * @param pFirstName first name.
   */
  protected void setFirstName(final String pFirstName) {
    this.mFirstName = pFirstName;
  }


  /**
   * Get First name.
   * @return first name.
   */
  protected String getFirstName() {
    return this.mFirstName;
  }


  /**
   * Set Last Name.
   * @param pLastName last name.
   */
  protected void setLastName(final String pLastName) {
    this.mLastName = pLastName;
  }


  /**
   * Get Last Name.
   * @return last name.
   */
  protected String getLastName() {
    return this.mLastName;
  }

  /**
   * Set User Locale.
   * @param pUserLocale user locale..
   */
  public void setUserLocale(final Locale pUserLocale) {
    this.mUserLocale = pUserLocale;
  }


  /**
   * Get User Locale..
   * @return the user locale or default to Locale.US if none set.
   */
  public Locale getUserLocale() {
    // Locale.US is only the initial value; a null passed to the setter is returned as null.
    return this.mUserLocale;
  }

  /**
   * Set User TimeZone.
   * @param pUserTimeZone user timezone..
   */
  public void setUserTimeZone(final TimeZone pUserTimeZone) {
    this.mUserTimeZone = pUserTimeZone;
  }


  /**
   * Get User TimeZone..
   * @return the user timezone or default if none set.
   */
  public TimeZone getUserTimeZone() {
    // The initial value is the JVM default zone at construction time; a null passed to the setter
    // is returned as null.
    return this.mUserTimeZone;
  }

  /**
   * Set User Date Format.
   * @param pUserDateFormat user date format.
   */
  public void setUserDateFormat(final String pUserDateFormat) {
    this.mUserDateFormat = pUserDateFormat;
  }


  /**
   * Get User Date Format.
   * @return the user date format or default to "MM/dd/yyyy" if none set.
   */
  public String getUserDateFormat() {
    // Used as a SimpleDateFormat pattern; "MM/dd/yyyy" is only the initial value.
    return this.mUserDateFormat;
  }

  /**
   * Set User Time Format.
   * @param pUserTimeFormat user time format.
   */
  public void setUserTimeFormat(final String pUserTimeFormat) {
    this.mUserTimeFormat = pUserTimeFormat;
  }


  /**
   * Get User Time Format.
   * @return the user time format or default to "hh:mm a" if none set.
   */
  public String getUserTimeFormat() {
    // "hh" gives a 12-hour clock from 01 to 12, and "a" adds the AM/PM marker.
    return this.mUserTimeFormat;
  }

}
