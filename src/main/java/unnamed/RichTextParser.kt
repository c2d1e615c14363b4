/*
 * Builds one styled CharSequence from a list of rich messages. Each part is appended with its own
 * colour span, then a single size span, plus a bold span if requested, covers the whole text.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.velvora.goat.model.RichMessage

/** Joins rich messages into one text: each part in its own colour, all at the size given. */
object RichTextParser {
    @JvmStatic
    fun parse(context: Context, messages: List<RichMessage>, textSize: Int, bold: Boolean): CharSequence {
        val text = SpannableStringBuilder()
        for (message in messages) {
            val start = text.length
            // A null content appends nothing, so its colour span covers an empty range.
            text.append(message.content ?: "")
            // parseColor throws on a null or malformed colour string, and such parts keep the
            // default colour.
            val color = runCatching { Color.parseColor(message.color) }.getOrNull()
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over the next part that is appended
            // right after it.
            if (color != null) text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // AbsoluteSizeSpan built without dip=true takes textSize in pixels.
        text.setSpan(AbsoluteSizeSpan(textSize), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
