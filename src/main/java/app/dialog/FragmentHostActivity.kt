/*
 * Base activity that hosts a single fragment chosen through intent extras. createIntent packs the
 * fragment class and an argument Bundle, and onCreate unpacks them and adds the fragment over the
 * content view. startForResult builds that intent from a fragment's context and launches it for a
 * result.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class FragmentHostActivity : AppCompatActivity() {

    /**
     * Shows the fragment named by the "fragmentClass" extra, with the "args" extra as its
     * arguments; after a re-creation the fragment manager restores it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a first start, so a restored fragment is not added a second time.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val fragmentClass = intent.getSerializableExtra("fragmentClass") as Class<out Fragment>
            // newInstance throws if the class lacks an accessible no-argument constructor.
            val fragment = fragmentClass.newInstance()
            fragment.arguments = intent.getBundleExtra("args")
            // commitNow adds the fragment synchronously, before onCreate returns.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNow()
        }
    }

    companion object
    {
        fun createIntent(context: Context, activityClass: Class<*>, fragmentClass: Class<*>, args: Bundle): Intent {
            val intent = Intent(context, activityClass).putExtra("fragmentClass", fragmentClass)
                .putExtra("args", args)
            // An application context has no task to join, and Android requires NEW_TASK when
            // starting an activity from a non-activity context.
            if (context.applicationContext == context)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            return intent
        }

        fun startForResult(fragment: Fragment, activityClass: Class<*>, fragmentClass: Class<*>, args: Bundle, requestCode: Int) {
            val context = fragment.requireContext()
            fragment.startActivityForResult(createIntent(context, activityClass, fragmentClass, args), requestCode)
        }
    }
}
