/*
 * Both urls point into the app's assets and are passed as the url argument of the webViewFragment
 * destination.
 */
package unnamed

import android.app.Activity
import androidx.navigation.findNavController
import com.hv.video.gg.R
import com.velvora.goat.ui.WebViewFragmentArgs

/**
 * Opens the privacy policy and the user agreement, which ship with the app, in the web page screen.
 */
object AgreementNavigator {
    fun openPrivacy(activity: Activity) = open(activity, "file:///android_asset/privacy.html")

    fun openUserAgreement(activity: Activity) = open(activity, "file:///android_asset/user_agreement.html")

    /**
     * The activity's layout must hold the navHostFragment view; findNavController throws
     * IllegalArgumentException when it finds no NavController there.
     */
    private fun open(activity: Activity, url: String) {
        activity.findNavController(R.id.navHostFragment)
            .navigate(R.id.webViewFragment, WebViewFragmentArgs.Builder(url).build().toBundle())
    }
}
