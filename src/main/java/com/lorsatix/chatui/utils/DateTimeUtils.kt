/*
 * Converts between ISO-8601 instant strings, epoch milliseconds, "yyyy-MM-dd" strings and display
 * text, using the device's default zone and locale. The methods pair up: getCurrentTimestamp
 * writes the form getFormattedTime reads, and the numeric getFormattedInputDate writes the form
 * that the string overload and getInputDateInMillis read. Failures are logged and returned as an
 * empty string or 0.
 */
package com.lorsatix.chatui.utils

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAccessor

object DateTimeUtils {

    private const val TAG = "DateTimeUtils"

    /**
     * For example, "2019-07-01T10:13:51.8044207Z" in a UTC zone gives "10:13 AM", and text that is
     * not an ISO-8601 instant gives an empty string.
     */
    @JvmStatic
    fun getFormattedTime(timestamp: String?): String {
        return try {
            val instant: Instant = Instant.parse(timestamp)
            val ldt: LocalDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
            ldt.format(DateTimeFormatter.ofPattern(H_MM_A))
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            ""
        }
    }

    @JvmStatic
    fun getCurrentTimestamp(millisecond: Long): String =
        Instant.ofEpochMilli(millisecond).toString()


    /**
     * "2019-07-01" becomes "July 01, 2019" in an English locale.
     */
    @JvmStatic
    fun getFormattedInputDate(date: String): String {
        return try {
            val dateTimeFormatter =
                DateTimeFormatter.ofPattern(YYYY_MM_DD).withZone(ZoneId.systemDefault())
            val inputDate: TemporalAccessor = dateTimeFormatter.parse(date)
            val formattedDate = DateTimeFormatter.ofPattern(MMMM_DD_YYYY).withZone(
                ZoneId.systemDefault()
            )
            formattedDate.format(inputDate)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            ""
        }
    }

    /**
     * Parses to local midnight in the default zone. A failure returns 0, which is the same value
     * as the epoch itself.
     */
    @JvmStatic
    fun getInputDateInMillis(date: String): Long =
        try {
            SimpleDateFormat(YYYY_MM_DD,
                Locale.getDefault()).parse(date)?.time ?: 0L
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            0L
        }

    /**
     * Month is 1-based, so (2019, 7, 1) gives "July 01, 2019". An impossible date such as month 13
     * makes LocalDate.of throw and gives an empty string.
     */
    @JvmStatic
    fun getFormattedDisplayInputDate(year: Int, month: Int, day: Int): String {
        return try {
            val dateTimeFormatter =
                DateTimeFormatter.ofPattern(MMMM_DD_YYYY).withZone(ZoneId.systemDefault())
            LocalDate.of(year, month, day).format(dateTimeFormatter)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            ""
        }
    }

    @JvmStatic
    fun getFormattedInputDate(year: Int, month: Int, day: Int): String {
        return try {
            val dateTimeFormatter =
                DateTimeFormatter.ofPattern(YYYY_MM_DD).withZone(ZoneId.systemDefault())
            LocalDate.of(year, month, day).format(dateTimeFormatter)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            ""
        }
    }

    private const val YYYY_MM_DD = "yyyy-MM-dd"
    private const val MMMM_DD_YYYY = "MMMM dd, yyyy"
    private const val H_MM_A = "h:mm a"
}
