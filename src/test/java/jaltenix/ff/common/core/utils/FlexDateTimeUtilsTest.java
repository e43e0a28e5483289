/*
 * Checks FlexDateTimeUtils on a fixed instant that falls on different calendar days in UTC and New
 * York. It also covers strict parsing, differences, XMLGregorianCalendar conversion and range
 * checks of the Day and Month enums.
 */
package jaltenix.ff.common.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FlexDateTimeUtilsTest {
  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  private static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");

  /** 2020-01-01T02:00:00Z, still 31 December 2019 in New York. */
  private static final long NEW_YEAR_2AM_UTC = 1577844000000L;

  @Test
  void componentsAreReadAndChangedInTheGivenZone() {
    Date date = new Date(NEW_YEAR_2AM_UTC);
    assertEquals(1, FlexDateTimeUtils.getDate(date, UTC));
    assertEquals(31, FlexDateTimeUtils.getDate(date, NEW_YORK));
    assertEquals(FlexDateTimeUtils.Month.DECEMBER, FlexDateTimeUtils.getMonth(date, NEW_YORK));

    // Adding a day moves the Date in place by exactly 24 hours, since no daylight change lies in
    // between.
    FlexDateTimeUtils.addDays(date, 1, NEW_YORK);
    assertEquals(NEW_YEAR_2AM_UTC + TimeUnit.DAYS.toMillis(1), date.getTime());
    // After the added day the instant is 21:00 on 1 January in New York, and setting hour 23 there
    // gives 04:00 UTC on 2 January.
    FlexDateTimeUtils.setHour24(date, 23, NEW_YORK);
    assertEquals("2020-01-02 04:00", FlexDateTimeUtils.dateToString(date, "yyyy-MM-dd HH:mm", UTC));
  }

  @Test
  void stringsAreParsedStrictly() {
    Date date = FlexDateTimeUtils.stringToDate("02/29/2020", "MM/dd/yyyy", UTC);
    assertEquals("2020-02-29", FlexDateTimeUtils.dateToString(date, "yyyy-MM-dd", UTC));
    // 30 February is refused, not rolled over into March.
    assertThrows(FlexRuntimeException.class, () -> FlexDateTimeUtils.stringToDate("02/30/2020", "MM/dd/yyyy", UTC));
  }

  @Test
  void diffIsSecondMinusFirstInTheUnit() {
    // 90000 ms is 90 seconds, which truncates to 1 minute. Swapping the dates gives -90 seconds.
    assertEquals(1, FlexDateTimeUtils.diff(new Date(0L), new Date(90000L), TimeUnit.MINUTES));
    assertEquals(-90, FlexDateTimeUtils.diff(new Date(90000L), new Date(0L), TimeUnit.SECONDS));
  }

  @Test
  void xmlGregorianCalendarRoundTrip() {
    Date date = new Date(NEW_YEAR_2AM_UTC + 123L);
    assertEquals(date, FlexDateTimeUtils.toUtilDate(FlexDateTimeUtils.toXMLGregorianCalendar(date)));
  }

  @Test
  void badCalendarValuesFail() {
    // 0 is not a Calendar day, and 12 is not a Calendar month, since Calendar months run from 0 to
    // 11.
    assertThrows(FlexRuntimeException.class, () -> FlexDateTimeUtils.Day.fromCalendarDay(0));
    assertThrows(FlexRuntimeException.class, () -> FlexDateTimeUtils.Month.fromCalendarMonth(12));
  }
}
