package activityresult

import android.content.Intent

/**
 * Receives the results of activities the screen started.
 */
interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
