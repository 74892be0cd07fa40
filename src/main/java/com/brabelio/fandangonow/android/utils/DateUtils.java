/*
 * Static helpers that parse server date strings into epoch milliseconds, format durations and
 * dates for display, and build localized rental countdown text. The three convertFrom parsers
 * return -1 when parsing fails, while getEpisodeAiredDate lets ParseException reach the caller.
 * Calendar-based helpers use the device's default time zone and locale, so results can shift
 * between devices in different zones. Rental text always comes from the three-argument
 * getRentalTimeRemaining; the other two overloads feed it a format string that takes an integer
 * count followed by a unit string.
 */
package com.brabelio.fandangonow.android.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.brabelio.fandangonow.android.R;
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Day-first numeric date used by both getDate overloads, formatted with the default locale.
     */
    static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Z here is the RFC 822 zone pattern, which needs a numeric offset such as +0000.
     */
    static final String ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * Same layout with the trailing Z quoted as literal text, so no zone is read and the parser
     * applies the default time zone.
     */
    static final String ISO_8601_DATE_FORMAT_IGNORE_Z = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    static final String SERVER_EPISODE_AIRED_DATE_FORMAT = "yyyy-MM-dd";
    static final String PROPER_EPISODE_AIRED_DATE_FORMAT = "MMM d, yyyy";
    /**
     * The a letter expects an AM/PM marker next to the 24-hour HH field, and z expects a time zone
     * name, so input must carry both.
     */
    static final String CAMPAIGN_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss a z";

    @SuppressWarnings("SimpleDateFormatConstructor")
    public static long convertFromCampaignDate(String dateTime) {
        // -1 is the result whenever parse throws ParseException, so callers must test for it
        // before treating the value as a time.
        long millis = -1L;

        // A new formatter is made on each call because SimpleDateFormat keeps mutable parse state.
        DateFormat formatter = new SimpleDateFormat(CAMPAIGN_DATE_FORMAT);
        try {
            Date dateServer = formatter.parse(dateTime);
            millis = dateServer.getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    @SuppressWarnings("SimpleDateFormatConstructor")
    public static long convertFromISO8601DateGMT(String dateTime) {
        // Same -1 failure result as convertFromCampaignDate.
        long millis = -1L;

        DateFormat formatter = new SimpleDateFormat(ISO_8601_DATE_FORMAT);
        // Every Z in the string becomes an explicit +0000 offset, the RFC 822 form the Z pattern
        // letter reads. Text that already carries an offset passes through unchanged.
        dateTime = dateTime.replace("Z", "+0000");
        try {
            Date dateServer = formatter.parse(dateTime);
            millis = dateServer.getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    @SuppressLint("SimpleDateFormat")
    public static long convertFromISO8601DateIgnoreZ(String dateTime) {
        long millis = -1L;

        // Because Z is matched as literal text, input ending in a numeric offset such as +0100
        // fails to parse and yields -1.
        DateFormat formatter = new SimpleDateFormat(ISO_8601_DATE_FORMAT_IGNORE_Z);
        try {
            Date dateServer = formatter.parse(dateTime);
            millis = dateServer.getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    /**
     * Despite its name, tSecs is read as milliseconds and divided by 1000 before any splitting.
     */
    public static String convertSecondsToFormat(long tSecs) {
        double hours;
        double minutes;
        double seconds;
        double secondsLeft;
        // Whole seconds reduced modulo one day, so full days are dropped: 90,000,000 ms becomes
        // 3,600 s and prints 1:00:00.
        double daySeconds = Math.floor(tSecs / 1000f) % (24 * 3600f);
        double remainderSeconds = daySeconds % 3600f;

        hours = Math.floor(daySeconds / 3600f);
        minutes = Math.floor(remainderSeconds / 60f);
        secondsLeft = remainderSeconds % 60f;
        seconds = Math.floor(secondsLeft);

        // Under one hour the hour field is left out: 125,000 ms gives 02:05, while 3,725,000 ms
        // takes the other branch and gives 1:02:05.
        if (hours < 1) {
            return String.format(Locale.ENGLISH, "%02d:%02d", (int) minutes, (int) seconds);
        } else {
            return String.format(Locale.ENGLISH, "%01d:%02d:%02d", (int) hours, (int) minutes, (int) seconds);
        }
    }


    /**
     * @param tSecs   time in milliseconds
     * @param seconds - If true return total seconds under 60
     * @return the time as "N sec" or "N min"
     */
    @SuppressWarnings("SameParameterValue")
    public static String convertSecondsToMinutes(long tSecs, boolean seconds) {
        double totalSeconds, totalMinutes;
        int resultValue;
        String resultUnit;
        totalSeconds = Math.floor(tSecs / 1000f);
        totalMinutes = Math.floor(totalSeconds / 60f);

        // With seconds true, values under a minute show as seconds, so 45,000 ms gives 45 sec;
        // otherwise minutes are truncated, so 150,000 ms gives 2 min and 45,000 ms with seconds
        // false gives 0 min.
        if (totalSeconds < 60 && seconds) {
            resultValue = (int) Math.floor(totalSeconds);
            resultUnit = "sec";
        } else {
            resultValue = (int) Math.floor(totalMinutes);
            resultUnit = "min";
        }
        return String.format(Locale.ENGLISH, "%s %s", resultValue, resultUnit);
    }

    /**
     * Matches a full English day name in any letter case; abbreviations, other languages and null
     * all leave -1.
     */
    public static int dayOfWeekStringToInt(String day) {
        int dayOfWeek = -1;
        if ("sunday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.SUNDAY;
        } else if ("monday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.MONDAY;
        } else if ("tuesday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.TUESDAY;
        } else if ("wednesday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.WEDNESDAY;
        } else if ("thursday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.THURSDAY;
        } else if ("friday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.FRIDAY;
        } else if ("saturday".equalsIgnoreCase(day)) {
            dayOfWeek = Calendar.SATURDAY;
        }

        return dayOfWeek;
    }

    public static long daysBetween(
            final Date startDate,
            final Date endDate) {

        // Both ends are cut to midnight first, so the count ignores the time of day.
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        // Steps the start forward one calendar day until it is no longer before the end; the
        // result is 0 when the end is on or before the start, and the loop runs once per day
        // counted.
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Uses the default time zone, so one instant can print as different days on devices in
     * different zones.
     */
    public static String getDate(long milliSeconds) {
        SimpleDateFormat
                formatter =
                new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Returns a new Calendar, in the default time zone, at the start of the given date's day;
     * daysBetween relies on both ends being cut this way.
     */
    public static Calendar getDatePart(
            Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);                            // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

    /**
     * Gives Calendar.SUNDAY through Calendar.SATURDAY, the same values dayOfWeekStringToInt
     * returns.
     */
    public static int getDayOfTheWeek() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_WEEK);
    }

    @SuppressWarnings("SimpleDateFormatConstructor")
    public static String getEpisodeAiredDate(String dateTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(SERVER_EPISODE_AIRED_DATE_FORMAT);
        // Throws ParseException when the text does not begin with a yyyy-MM-dd date; the output
        // uses the default locale's short month name, an unpadded day and the full year.
        Date date = formatter.parse(dateTime);

        SimpleDateFormat formatterNew = new SimpleDateFormat(PROPER_EPISODE_AIRED_DATE_FORMAT);
        return formatterNew.format(date);
    }

    public static String getRentalTimeRemaining(long milliSeconds, Resources resources) {
        // The resource string becomes the format, so it must accept an integer count and then a
        // unit string.
        return getRentalTimeRemaining(milliSeconds, resources,
                resources.getString(R.string.rental_time_remaining));
    }

    public static boolean isThisWeek(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
        calendar.set(Calendar.MINUTE, 0);                 // set minute in hour
        calendar.set(Calendar.SECOND, 0);                 // set second in minute
        calendar.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        // After clearing the time, moving to the locale's first day of the week gives the start of
        // the current week; adding seven days gives the start of the next.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        Date startDate = calendar.getTime();
        calendar.add(Calendar.DATE, 7);
        Date endDate = calendar.getTime();

        // Both bounds are strict comparisons.
        return milliSeconds > startDate.getTime() && milliSeconds < endDate.getTime();
    }

    public static boolean isToday(long milliSeconds) {
        Calendar sameDateCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        sameDateCal.setTime(new Date(milliSeconds));
        // Year plus day-of-year in the default zone, so the same day in another year never
        // matches.
        return currentCal.get(Calendar.YEAR) == sameDateCal.get(Calendar.YEAR) && currentCal.get(Calendar.DAY_OF_YEAR) == sameDateCal.get(Calendar.DAY_OF_YEAR);
    }


    public static long makeDateLong(int month,
                                    int day,
                                    int year) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, day);
        // month is 1-based for callers while Calendar months are 0-based; the calendar is lenient,
        // so a day past the month's end rolls into the next month instead of failing.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal.getTime().getTime();
    }

    public static String getRentalTimeRemaining(DetailResponse.Right right, Resources resources) {
        String rentalTime;
        String prefix;
        long remainingTime = right.getTimeLeftToActivateInMS();
        long timeLeftToViewInMS = right.getTimeLeftToViewInMS();
        // When more activation time is left than viewing time, the countdown shows the activation
        // time with the start prefix; otherwise it shows the viewing time with the remaining
        // prefix.
        if (remainingTime > timeLeftToViewInMS) {
            prefix = resources.getString(R.string.rental_time_to_start);
        } else {
            prefix = resources.getString(R.string.rent_time_remaining);
            remainingTime = timeLeftToViewInMS;
        }
        // Zero or negative remaining time gives an empty string.
        if (remainingTime > 0) {
            // The prefix follows a fixed %d %s pattern, so the text reads count, unit, then
            // prefix.
            rentalTime = getRentalTimeRemaining(remainingTime, resources, "%d %s " + prefix);
        } else {
            rentalTime = "";
        }
        return rentalTime;
    }

    public static String getDate(Calendar calendar) {
        // Formats the calendar's instant with the default time zone, not the calendar's own zone.
        DateFormat dateformat = new SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.getDefault());

        return dateformat.format(calendar.getTime());
    }

    public static String getRentalTimeRemaining(long milliSeconds, Resources resources, String format) {
        if (milliSeconds > 0) {
            double totalSeconds = Math.floor(milliSeconds / 1000f);

            // For 90,061,000 ms: 90,061 s gives 1 whole day and 3,661 s left in the last day, so 1
            // hour and 1 minute.
            int days = (int) Math.floor(totalSeconds / 3600f / 24f);
            double remainderSeconds = totalSeconds % (365 * (24 * 3600f));
            remainderSeconds = remainderSeconds % (24 * 3600f);

            int hours = (int) Math.floor(remainderSeconds / 3600f);

            remainderSeconds = remainderSeconds % 3600f;
            int minutes = (int) (Math.floor(remainderSeconds / 60f));

            // Counts of at least getRentalViewingPeriod() divided by 24 days show in days; below
            // that, days fold into hours, so the example above shows 25 hours when that threshold
            // is 2.
            if (days >= ConfigurationProperties.getRentalViewingPeriod() / 24) {
                String dayString = resources.getString(R.string.day);
                // The plural unit is chosen only for counts above 1.
                if (days > 1) {
                    dayString = resources.getString(R.string.days);
                }
                return String.format(format, days, dayString);
            } else if (hours > 0 || days > 0) {
                hours = hours + days * 24;
                String hourString = resources.getString(R.string.hour);
                if (hours > 1) {
                    hourString = resources.getString(R.string.hours);
                }
                return String.format(format, hours, hourString);
            } else if (minutes > 0) {
                String minuteString = resources.getString(R.string.minute);
                return String.format(format, minutes, minuteString);
            }
        }
        return "";
    }
}
