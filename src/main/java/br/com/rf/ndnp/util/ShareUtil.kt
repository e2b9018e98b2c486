package br.com.rf.ndnp.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

import br.com.rf.ndnp.R

/**
 * Share chooser and feedback e-mail. The older Java screens call share(activity, subject, text,
 * title) statically.
 */
object ShareUtil {

    fun share(activity: Activity) {
        share(
            activity,
            activity.getString(R.string.share_msg_subject),
            activity.getString(R.string.share_msg_text),
            activity.getString(R.string.share_msg_title)
        )
    }

    @JvmStatic
    fun share(activity: Activity, subject: String, text: String, title: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, title))
    }

    /**
     * Opens the mail app on the contact address, with the app version in the subject.
     */
    fun sendEmail(activity: Activity) {
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.preference_email_contact)))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.preference_email_subject, version))
        activity.startActivity(intent)
    }
}
