// Stand-in for Anko's dialog helpers (org.jetbrains.anko: alert, positiveButton, negativeButton):
// an AppCompat AlertDialog with the given message, title and buttons.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

class AlertBuilder(context: Context, message: CharSequence, title: CharSequence?) {

    /**
     * Anko's alert builds a framework android.app.AlertDialog, but this stub builds AppCompat's,
     * so the context must have an AppCompat theme.
     */
    private val builder = AlertDialog.Builder(context).setMessage(message).setTitle(title)

    fun positiveButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder.() -> Unit)? = null
): AlertBuilder = AlertBuilder(this, message, title).apply { init?.invoke(this) }

fun Context.alert(
    message: Int,
    title: Int? = null,
    init: (AlertBuilder.() -> Unit)? = null
): AlertBuilder = alert(getText(message), title?.let { getText(it) }, init)
