package jaltenix.ff.common.core.utils;

import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Static helpers; each call makes its own calendar or formatter, so no such object is shared
 * between calls or threads.
 */
public class FlexDateTimeUtils {

  //-------------------------------------------------
  // ENUMS
  //-------------------------------------------------
  /**
   * DateTimeComponent Enumeration.
   *
   * <p>Enumeration for various date time component of interest</p>
   */
  public enum DateTimeComponent {

    /**
     * Enumeration for Era.
     */
    ERA(Calendar.ERA),

    /**
     * Enumeration for Year.
     */
    YEAR(Calendar.YEAR),

    /**
     * Enumeration for Month.
     */
    MONTH(Calendar.MONTH),

    /**
     * Enumeration for Week Of Year.
     */
    WEEK_OF_YEAR(Calendar.WEEK_OF_YEAR),

    /**
     * Enumeration for Week Of Month.
     */
    WEEK_OF_MONTH(Calendar.WEEK_OF_MONTH),

    /**
     * Enumeration for Date.
     */
    DATE(Calendar.DATE),

    /**
     * Enumeration for Day Of The Year.
     */
    DAY_OF_YEAR(Calendar.DAY_OF_YEAR),

    /**
     * Enumeration for Day Of The Week.
     */
    DAY_OF_WEEK(Calendar.DAY_OF_WEEK),

    /**
     * Enumeration for AM/PM.
     */
    AM_PM(Calendar.AM_PM),

    /**
     * Enumeration for Hour.
     */
    HOUR12(Calendar.HOUR),

    /**
     * Enumeration for Hour Of The Day.
     */
    HOUR24(Calendar.HOUR_OF_DAY),


    /**
     * Enumeration for Minutes.
     */
    MINUTE(Calendar.MINUTE),

    /**
     * Enumeration for Seconds.
     */
    SECOND(Calendar.SECOND),

    /**
     * Enumeration for Milli Seconds.
     */
    MILLISECOND(Calendar.MILLISECOND);



    /**
     * Calendar Value.
     */
    private int mValue;


    /**
     * constructor.
     * @param pValue calendar field value.
     */
    private DateTimeComponent(final int pValue) {
      // Holds the matching java.util.Calendar field constant, which is passed to Calendar get, set
      // and add.
      mValue = pValue;
    }

    /**
     * Get calendar field value.
     * @return calendar field value.
     */
    public int getValue() {
      return mValue;
    }
  }

  /**
   * Day Enum with a very easy way to get the Calendar.Day of the WeekKey.
   *
   * <p>Meant to be more to the point.
   */
  public enum Day {

    /**
     * Enumeration for Sunday.
     */
    SUNDAY(Calendar.SUNDAY),

    /**
     * Enumeration for Monday.
     */
    MONDAY(Calendar.MONDAY),

    /**
     * Enumeration for Tuesday.
     */
    TUESDAY(Calendar.TUESDAY),


    /**
     * Enumeration for Wednesday.
     */
    WEDNESDAY(Calendar.WEDNESDAY),

    /**
     * Enumeration for Thursday.
     */
    THURSDAY(Calendar.THURSDAY),

    /**
     * Enumeration for Friday.
     */
    FRIDAY(Calendar.FRIDAY),

    /**
     * Enumeration for Saturday.
     */
    SATURDAY(Calendar.SATURDAY);

    /**
     * Day.
     */
    private int mDay;

    /**
     * Constructor.
     * @param pDay day
     */
    private Day(final int pDay) {
      mDay = pDay;
    }

    /**
     * Is weekend.
     * @return true is weekend.
     */
    public boolean isWeekend() {
      // Only Saturday and Sunday count as weekend; every other day is a weekday.
      if ((mDay == Calendar.SUNDAY) || (mDay == Calendar.SATURDAY)) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * Is week day.
     * @return true is week day.
     */
    public boolean isWeekday() {
      return !isWeekend();
    }

    /**
     * To calendar day.
     * @return calendar day.
     */
    public int toCalendarDay() {
      return mDay;
    }

    /**
     * From Calendar day.
     * @param calDay day value.
     * @return Day.
     */
    public static Day fromCalendarDay(final int calDay) {
      // Maps Calendar.SUNDAY..SATURDAY (1..7) to the enum; any other value throws.
      switch (calDay) {
        case Calendar.SUNDAY: {
          return Day.SUNDAY;
        }
        case Calendar.MONDAY: {
          return Day.MONDAY;
        }
        case Calendar.TUESDAY: {
          return Day.TUESDAY;
        }
        case Calendar.WEDNESDAY: {
          return Day.WEDNESDAY;
        }
        case Calendar.THURSDAY: {
          return Day.THURSDAY;
        }
        case Calendar.FRIDAY: {
          return Day.FRIDAY;
        }
        case Calendar.SATURDAY: {
          return Day.SATURDAY;
        }
        default: {
          // This is a programmer error trying to pass in bad value like -1.
          throw new FlexRuntimeException("Invalid calendar day " + calDay);
        }
      }
    }
  }


  /**
   * Month Enum with a very easy way to get the Calendar.Month.
   *
   * <p>Meant to be more to the point.
   */
  public enum Month {

    /**
     * Enumeration for JANUARY.
     */
    JANUARY(Calendar.JANUARY),

    /**
     * Enumeration for FEBRUARY.
     */
    FEBRUARY(Calendar.FEBRUARY),

    /**
     * Enumeration for MARCH.
     */
    MARCH(Calendar.MARCH),

    /**
     * Enumeration for APRIL.
     */
    APRIL(Calendar.APRIL),

    /**
     * Enumeration for MAY.
     */
    MAY(Calendar.MAY),

    /**
     * Enumeration for JUNE.
     */
    JUNE(Calendar.JUNE),

    /**
     * Enumeration for JULY.
     */
    JULY(Calendar.JULY),

    /**
     * Enumeration for AUGUST.
     */
    AUGUST(Calendar.AUGUST),

    /**
     * Enumeration for SEPTEMBER.
     */
    SEPTEMBER(Calendar.SEPTEMBER),

    /**
     * Enumeration for OCTOBER.
     */
    OCTOBER(Calendar.OCTOBER),

    /**
     * Enumeration for NOVEMBER.
     */
    NOVEMBER(Calendar.NOVEMBER),

    /**
     * Enumeration for DECEMBER.
     */
    DECEMBER(Calendar.DECEMBER);

    /**
     * Month.
     */
    private int mMonth;

    /**
     * Constructor.
     * @param pMonth month
     */
    private Month(final int pMonth) {
      mMonth = pMonth;
    }

    /**
     * To calendar month.
     * @return calendar month.
     */
    public int toCalendarMonth() {
      return mMonth;
    }

    /**
     * From calendar month.
     * @param calMonth calendar month.
     * @return Month.
     */
    public static Month fromCalendarMonth(final int calMonth) {
      // Calendar months are zero-based: JANUARY is 0 and DECEMBER is 11.
      switch (calMonth) {
        case Calendar.JANUARY: {
          return Month.JANUARY;
        }
        case Calendar.FEBRUARY: {
          return Month.FEBRUARY;
        }
        case Calendar.MARCH: {
          return Month.MARCH;
        }
        case Calendar.APRIL: {
          return Month.APRIL;
        }
        case Calendar.MAY: {
          return Month.MAY;
        }
        case Calendar.JUNE: {
          return Month.JUNE;
        }
        case Calendar.JULY: {
          return Month.JULY;
        }
        case Calendar.AUGUST: {
          return Month.AUGUST;
        }
        case Calendar.SEPTEMBER: {
          return Month.SEPTEMBER;
        }
        case Calendar.OCTOBER: {
          return Month.OCTOBER;
        }
        case Calendar.NOVEMBER: {
          return Month.NOVEMBER;
        }
        case Calendar.DECEMBER: {
          return Month.DECEMBER;
        }
        default: {
          // This is a programmer error trying to pass in bad value like -1.
          throw new FlexRuntimeException("Invalid calendar month " + calMonth);
        }
      }
    }
  }

  //-------------------------------------------------
  // PUBLIC / PROTECTED METHODS
  //-------------------------------------------------

  /**
   * Current Date.
   *
   * @return Gets Current Date.
   */
  public static java.util.Date currentUtilDate() {
    return new java.util.Date(System.currentTimeMillis());
  }

  /**
   * Date in the future.
   *
   * <p>Checks if the given Date is in the future.
   *
   * @param pDate Date to check.
   * @return true - if the given date is in the future, false - otherwise.
   */
  public static boolean inFuture(final java.util.Date pDate) {
    final java.util.Date date = new java.util.Date();
    // Compares against the current instant; a null argument throws NullPointerException.
    return date.before(pDate);
  }

  /**
   * Date in the past.
   *
   * <p>Checks if the date passed in as a parameter is in the past.
   *
   * @param pDate Date to check.
   * @return true - if the given date is in the past, false - otherwise.
   */
  public static boolean inPast(final java.util.Date pDate) {
    // A date equal to the current instant is neither in the past nor in the future.
    return pDate.before(new java.util.Date());
  }

  /**
   * Get the value for the date component.
   *
   * @param pDate Date.
   * @param pType The type.
   * @param pTimeZone The time zone.
   * @return retrieves the value of the type.
   */
  public static int getValue(final java.util.Date pDate, final DateTimeComponent pType
          , final TimeZone pTimeZone) {
    final GregorianCalendar gc = new GregorianCalendar();
    // Non-lenient, so setting an out-of-range field value throws IllegalArgumentException instead
    // of rolling over.
    gc.setLenient(false);
    // The zone is set before the time, so fields are read in the given zone; the same instant can
    // be a different day in another zone.
    gc.setTimeZone(pTimeZone);
    gc.setTime(pDate);
    return gc.get(pType.getValue());
  }

  /**
   * Add a value to the date component.
   *
   * @param pDate date.
   * @param pType type.
   * @param pAmount amount to add
   * @param pTimeZone time zone.
   */
  public static void addValue(final java.util.Date pDate, final DateTimeComponent pType
          , final int pAmount, final TimeZone pTimeZone) {
    final GregorianCalendar gc = new GregorianCalendar();
    gc.setLenient(false);
    gc.setTimeZone(pTimeZone);
    gc.setTime(pDate);
    // add carries into larger fields and clamps the day; Jan 31 plus one month gives the last day
    // of February.
    gc.add(pType.getValue(), pAmount);
    // The caller's Date is changed in place; nothing is returned.
    pDate.setTime(gc.getTimeInMillis());
  }

  /**
   * Set a value to the date component.
   *
   * @param pDate date.
   * @param pType type.
   * @param pValue value to set.
   * @param pTimeZone time zone.
   */
  public static void setValue(final java.util.Date pDate, final DateTimeComponent pType
          , final int pValue, final TimeZone pTimeZone) {
    final GregorianCalendar gc = new GregorianCalendar();
    gc.setLenient(false);
    gc.setTimeZone(pTimeZone);
    gc.setTime(pDate);
    // Non-lenient set: setting DATE to 31 on an April date throws when the time is computed.
    gc.set(pType.getValue(), pValue);
    // The caller's Date is changed in place.
    pDate.setTime(gc.getTimeInMillis());
  }

  /**
   * Convert java.util.Date to javax.xml.datatype.XMLGregorianCalendar.
   *
   * @param pDate Date to convert.
   * @return The XML Gregorian Calendar.
   */
  public static XMLGregorianCalendar toXMLGregorianCalendar(final Date pDate) {
    final GregorianCalendar gc = new GregorianCalendar();
    // The calendar uses the JVM default zone and locale, which set the timezone offset of the XML
    // value.
    gc.setTimeInMillis(pDate.getTime());
    // This builds on a JDK-internal implementation class rather than going through
    // DatatypeFactory.
    return new XMLGregorianCalendarImpl(gc);
  }

  /**
   * Converts XMLGregorianCalendar to java.util.Date.
   *
   * @param pXCal XMLGregorianCalendar to convert.
   * @return The Date.
   */
  public static Date toUtilDate(final XMLGregorianCalendar pXCal) {
    return pXCal.toGregorianCalendar().getTime();
  }

  /**
   * Gets the Current XMLGregorianCalendar.
   *
   * @return current XML Gregorian Calendar.
   */
  public static XMLGregorianCalendar currentXMLGregorianCalendar() {
    return toXMLGregorianCalendar(new Date());
  }

  /**
   * Converts an XML Gregorian Calendar to a String representation using the given format.
   *
   * @param pXCal The XML Gregorian Calendar.
   * @param pFormat format.
   * @param pTimeZone time zone.
   * @return The formatted string for the date.
   */
  public static String dateToString(final XMLGregorianCalendar pXCal
          , final String pFormat, final TimeZone pTimeZone) {
    return dateToString(toUtilDate(pXCal), pFormat, pTimeZone);
  }

  /**
   * Converts a Date to a String representation using the given format.
   *
   * @param pDate Date.
   * @param pFormat format.
   * @param pTimeZone time zone.
   * @return Returns the date to a string.
   */
  public static String dateToString(final Date pDate, final String pFormat
          , final TimeZone pTimeZone) {
    final SimpleDateFormat df = new SimpleDateFormat();
    // Strict parsing rejects impossible dates such as "02/30/2020" for "MM/dd/yyyy".
    df.setLenient(false);
    df.applyPattern(pFormat);
    df.setTimeZone(pTimeZone);
    return df.format(pDate);
  }

  /**
   * Converts a String representation of a date to a java.util.Date.
   * @param pDate the date string to be converted to Date.
   * @param pFormat the format of the date string.
   * @param pTimeZone TimeZone associated with the string.
   * @return java.util.Date.
   */
  public static Date stringToDate(final String pDate, final String pFormat
          , final TimeZone pTimeZone) {
    Date date = null;
    final SimpleDateFormat df = new SimpleDateFormat();
    df.setLenient(false);
    df.setTimeZone(pTimeZone);
    // The pattern must be a SimpleDateFormat pattern; an invalid one throws
    // IllegalArgumentException.
    df.applyPattern(pFormat);
    try {
      date = df.parse(pDate);
    } catch (ParseException e) {
      // The ParseException is rethrown as an unchecked FlexRuntimeException carrying the input,
      // the pattern and the zone.
      throw new FlexRuntimeException("Parse Exception " + pDate + " : " + pFormat + " : "
              + pTimeZone);
    }
    return date;
  }

  /**
   * Calculates the difference between two Dates (second minus first).
   *
   * @param pFirstDate The first date.
   * @param pSecondDate The second date.
   * @param pTimeUnit the unit in which you want the diff
   * @return diff between two dates in the given time unit
   */
  public static long diff(final Date pFirstDate, final Date pSecondDate
          , final TimeUnit pTimeUnit) {
    // The result is negative when the second date is earlier; conversion truncates, so 90000 ms in
    // MINUTES gives 1.
    long millis = pSecondDate.getTime() - pFirstDate.getTime();
    return pTimeUnit.convert(millis, TimeUnit.MILLISECONDS);
  }

  /**
   * Get the year.
   *
   * @param pDate Date.
   * @param pTimeZone The time zone.
   * @return Returns the year.
   */
  public static int getYear(final Date pDate, final TimeZone pTimeZone) {
    return getValue(pDate, DateTimeComponent.YEAR, pTimeZone);
  }

  /**
   * Add years.
   *
   * @param pDate Date.
   * @param pYears Years to add.
   * @param pTimeZone The time zone.
   */
  public static void addYears(final Date pDate, final int pYears, final TimeZone pTimeZone) {
    addValue(pDate, DateTimeComponent.YEAR, pYears, pTimeZone);
  }

  /**
   * Set the year.
   *
   * @param pDate Date.
   * @param pValue Year to set.
   * @param pTimeZone The time zone.
   */
  public static void setYear(final Date pDate, final int pValue, final TimeZone pTimeZone) {
    setValue(pDate, DateTimeComponent.YEAR, pValue, pTimeZone);
  }

  /**
   * Get the month.
   *
   * @param pDate Date.
   * @param pTimeZone The time zone.
   * @return Returns the month.
   */
  public static Month getMonth(final Date pDate, final TimeZone pTimeZone) {
    int month = getValue(pDate, DateTimeComponent.MONTH, pTimeZone);
    // Calendar MONTH is always 0..11 here, so the conversion cannot fail.
    return Month.fromCalendarMonth(month);
  }

  /**
   * Add months.
   *
   * @param pDate Date..
   * @param pMonths Months to add.
   * @param pTimeZone The time zone.
   */
  public static void addMonths(final Date pDate, final int pMonths, final TimeZone pTimeZone) {
    addValue(pDate, DateTimeComponent.MONTH, pMonths, pTimeZone);
  }

  /**
   * Set the month.
   *
   * @param pDate date
   * @param pValue value.
   * @param pTimeZone The time zone.
   */
  public static void setMonth(final Date pDate, final Month pValue, final TimeZone pTimeZone) {
    setValue(pDate, DateTimeComponent.MONTH, pValue.toCalendarMonth(), pTimeZone);
  }

  /**
   * Get the date of month.
   *
   * @param pDate date
   * @param pTimeZone The time zone.
   * @return Returns the date.
   */
  public static int getDate(final Date pDate, final TimeZone pTimeZone) {
    return getValue(pDate, DateTimeComponent.DATE, pTimeZone);
  }

  /**
   * Set the date of month.
   *
   * @param pDate date.
   * @param pValue The date.
   * @param pTimeZone The time zone.
   */
  public static void setDate(final Date pDate, final int pValue, final TimeZone pTimeZone) {
    setValue(pDate, DateTimeComponent.DATE, pValue, pTimeZone);
  }

  /**
   * Get the day of the week.
   *
   * @param pDate The date.
   * @param pTimeZone The time zone.
   * @return Day of the week.
   */
  public static Day getDayOfWeek(final Date pDate, final TimeZone pTimeZone) {
    int dayOfWeek = getValue(pDate, DateTimeComponent.DAY_OF_WEEK, pTimeZone);
    // DAY_OF_WEEK is always 1..7 here, so the conversion cannot fail.
    return Day.fromCalendarDay(dayOfWeek);
  }

  /**
   * Add days.
   *
   * @param pDate date.
   * @param pDays day to add.
   * @param pTimeZone time zone.
   */
  public static void addDays(final Date pDate, final int pDays, final TimeZone pTimeZone) {
    addValue(pDate, DateTimeComponent.DATE, pDays, pTimeZone);
  }

  /**
   * Get the week of the month.
   *
   * @param pDate date.
   * @param pTimeZone time zone.
   * @return Returns the week of the month.
   */
  public static int getWeekOfMonth(final Date pDate, final TimeZone pTimeZone) {
    return getValue(pDate, DateTimeComponent.WEEK_OF_MONTH, pTimeZone);
  }

  /**
   * Add weeks.
   *
   * @param pDate data.
   * @param pWeeks weeks to add.
   * @param pTimeZone time zone.
   */
  public static void addWeeks(final Date pDate, final int pWeeks, final TimeZone pTimeZone) {
    // Each week adds seven days and carries across month and year boundaries.
    addValue(pDate, DateTimeComponent.WEEK_OF_YEAR, pWeeks, pTimeZone);
  }

  /**
   * Get the hour in the 24 hour time representation.
   *
   * @param pDate date.
   * @param pTimeZone time zone.
   * @return Returns the hour, 0 -> 23.
   */
  public static int getHour24(final Date pDate, final TimeZone pTimeZone) {
    return getValue(pDate, DateTimeComponent.HOUR24, pTimeZone);
  }

  /**
   * Get the hour in the 12 hour time representation.
   *
   * @param pDate date.
   * @param pTimeZone time zone.
   * @return Returns the hour, 0 -> 11.
   */
  public static int getHour12(final Date pDate, final TimeZone pTimeZone) {
    // Calendar.HOUR runs 0..11, so both noon and midnight give 0.
    return getValue(pDate, DateTimeComponent.HOUR12, pTimeZone);
  }

  /**
   * Add hours.
   *
   * @param pDate date.
   * @param pHours hours to add.
   * @param pTimeZone time zone.
   */
  public static void addHours(final Date pDate, final int pHours, final TimeZone pTimeZone) {
    // HOUR_OF_DAY arithmetic carries into the date, so adding 25 hours moves to the next day.
    addValue(pDate, DateTimeComponent.HOUR24, pHours, pTimeZone);
  }

  /**
   * Set the hour in a 24 hour time format.
   *
   * @param pDate date.
   * @param pValue The value of the hour, 0 -> 23.
   * @param pTimeZone time zone.
   */
  public static void setHour24(final Date pDate, final int pValue, final TimeZone pTimeZone) {
    setValue(pDate, DateTimeComponent.HOUR24, pValue, pTimeZone);
  }

  /**
   * Set the hour in the 12 hour time format.
   *
   * @param pDate date.
   * @param pValue The value of the hour, 0 -> 11.
   * @param pTimeZone time zone.
   */
  public static void setHour12(final Date pDate, final int pValue, final TimeZone pTimeZone) {
    // Only the 12-hour value changes; the AM/PM half of the day stays as it was.
    setValue(pDate, DateTimeComponent.HOUR12, pValue, pTimeZone);
  }

  /**
   * Get the minutes.
   *
   * @param pDate date.
   * @param pTimeZone time zone.
   * @return Returns the minutes, 0 -> 59.
   */
  public static int getMinutes(final Date pDate, final TimeZone pTimeZone) {
    return getValue(pDate, DateTimeComponent.MINUTE, pTimeZone);
  }

  /**
   * Add minutes.
   *
   * @param pDate date.
   * @param pMinutes minutes to add.
   * @param pTimeZone time zone.
   */
  public static void addMinutes(final Date pDate, final int pMinutes, final TimeZone pTimeZone) {
    addValue(pDate, DateTimeComponent.MINUTE, pMinutes, pTimeZone);
  }

  /**
   * Set the minutes.
   *
   * @param pDate date.
   * @param pValue The value of the minutes, 0 -> 59.
   * @param pTimeZone time zone.
   */
  public static void setMinute(final Date pDate, final int pValue, final TimeZone pTimeZone) {
    setValue(pDate, DateTimeComponent.MINUTE, pValue, pTimeZone);
  }

}
