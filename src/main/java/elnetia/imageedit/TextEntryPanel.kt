/*
 * Builds a full-size dimmed overlay for typing text, with the field centred, cancel at the top
 * start and done at the top end. Done passes the field's current text to onDone and cancel calls
 * onCancel. Neither removes the panel nor hides the keyboard, so callers pair showKeyboard and
 * hideKeyboard with showing and dismissing it.
 */
package elnetia.imageedit

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import elnetia.resources.EditStringRes
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme

/**
 * Text entry over the photo: a dimmed full-size panel with cancel and done at the top and the text
 * field in the middle. Done hands over the typed text.
 */
internal class TextEntryPanel(
    context: Context,
    onDone: (String) -> Unit,
    onCancel: () -> Unit,
) : FrameLayout(context) {

    val editText: EditText

    init {
        val theme = ElneTiaCoreTheme.getInstance(context)
        // An alpha of 0xB3 is 179 of 255, about 70% opaque black.
        setBackgroundColor(Color.argb(0xB3, 0, 0, 0))
        // Touches on the panel do not reach the photo below.
        isClickable = true
        val pad = DimensionUtils.dp(context, 16f).toInt()

        editText = EditText(context).apply {
            background = null
            setTextColor(theme.currentPrimaryColor)
            // For example, a bigFontSize of 16 gives 24 sp text.
            textSize = theme.bigFontSize * 1.5f
            gravity = Gravity.CENTER
        }
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        val cancel = TextView(context).apply {
            setText(EditStringRes.cancel)
            setTextColor(Color.WHITE)
            textSize = theme.bigFontSize
            setPadding(pad, pad, pad, pad)
            setOnClickListener { onCancel() }
        }
        addView(cancel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))

        val done = TextView(context).apply {
            setText(EditStringRes.confirm)
            setTextColor(theme.currentPrimaryColor)
            textSize = theme.bigFontSize
            setPadding(pad, pad, pad, pad)
            // The text is passed as typed, untrimmed, and may be empty.
            setOnClickListener { onDone(editText.text.toString()) }
        }
        addView(done, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun showKeyboard() {
        // The field takes focus first, because the input method shows only for a focused view.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is closed through the field's window token.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
