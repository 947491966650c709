package com.norbelix.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.View

/**
 * Appends the comma-separated timings of a sample ("0:35, 1:23.5", each "[h:]m:ss[.f]") to
 * [builder], joined by [separator] ("0:35 and 1:23.5"). Each timing gets [appearance]; when
 * [onTimingClicked] is given it is also a link that reports the timing in ms (1:23.5 -> 83500).
 */
fun appendTimings(
    builder: SpannableStringBuilder,
    timings: String,
    separator: String,
    appearance: TextAppearanceSpan,
    onTimingClicked: ((Long) -> Unit)?
): SpannableStringBuilder {
    val parts = timings.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    parts.forEachIndexed { index, timing ->
        if (index > 0) {
            builder.append(" ").append(separator).append(" ")
        }
        val start = builder.length
        builder.append(timing)
        // One span object can only cover one range, so each timing gets a copy of the appearance.
        builder.setSpan(
            TextAppearanceSpan(appearance.family, appearance.textStyle, appearance.textSize,
                appearance.textColor, appearance.linkTextColor),
            start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val timeMs = parseTimingMs(timing)
        if (onTimingClicked != null && timeMs != null) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onTimingClicked(timeMs)
                }
            }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

/**
 * "1:23.5" -> 83500; null when the text is not a timing.
 */
internal fun parseTimingMs(timing: String): Long? {
    var seconds = 0.0
    for (field in timing.split(":")) {
        val value = field.toDoubleOrNull() ?: return null
        if (value < 0) return null
        seconds = seconds * 60 + value
    }
    return Math.round(seconds * 1000)
}
