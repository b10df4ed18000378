/*
 * Holds a day, a 1-based month and a year as a parcelable value. It converts to Calendar, Date and
 * millis through a default-time-zone Calendar and formats as dd.MM.yyyy or in a localized long
 * form. parse and EMPTY use -1 for unknown parts.
 */
package app.date

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SimpleDate(
    val day: Int,
    val month: Int,
    val year: Int,
) : Parcelable {

    fun formatLocalized(context: Context): String {
        val dfs = DateFormatSymbols()
        // The resource month names replace the locale's, so "MMMM" prints the app's names.
        dfs.months = context.resources.getStringArray(R.array.months)
        val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        sdf.dateFormatSymbols = dfs
        return sdf.format(this.toDate2())
    }

    fun toCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        // Calendar months are 0-based, so month 3 is set as 2 (March). Hour, minute and second
        // keep the current time from getInstance, so toMillis differs between calls.
        calendar.set(year, month - 1, day)
        return calendar
    }

    fun toDate2(): Date {
        return Date(toMillis())
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toMillis(): Long {
        return toCalendar().timeInMillis
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleDate) return false
        if (day != other.day) return false
        if (month != other.month) return false
        if (year != other.year) return false
        return true
    }

    override fun hashCode(): Int {
        return 31 * (31 * Integer.hashCode(day) + Integer.hashCode(month)) + Integer.hashCode(year)
    }

    override fun toString(): String {
        // Day and month below 10 get a leading zero: day 5, month 3, year 2021 gives "05.03.2021".
        return day.let { if (it < 10) "0$it" else it }.toString() + "." +
                month.let { if (it < 10) "0$it" else it } + "." +
                year
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(day)
        dest.writeInt(month)
        dest.writeInt(year)
    }

    companion object {
        val EMPTY = SimpleDate(-1, -1, -1)

        fun parse(dateString: String): SimpleDate {
            // missing or non-numeric parts become -1
            val parts = dateString.split(".").map { it.toIntOrNull() ?: -1 }
            // "12.5" gives 12, 5, -1, and "ab.3.2020" gives -1, 3, 2020.
            return SimpleDate(parts.getOrNull(0) ?: -1, parts.getOrNull(1) ?: -1, parts.getOrNull(2) ?: -1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleDate> {
            override fun createFromParcel(source: Parcel): SimpleDate {
                // Reads in the same day, month, year order that writeToParcel writes.
                return SimpleDate(source.readInt(), source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<SimpleDate?> {
                return arrayOfNulls(size)
            }
        }
    }
}
