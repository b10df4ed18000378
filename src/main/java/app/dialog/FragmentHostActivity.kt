package app.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import q0.n_2

abstract class FragmentHostActivity : i.b_2() {

    companion object
    {
        fun createIntent(context: Context, activityClass: Class<*>, fragmentClass: Class<*>, args: Bundle): Intent {
            // The extras "fragmentClass" and "args" carry the fragment class and its argument
            // bundle.
            val intent = Intent(context, activityClass).putExtra("fragmentClass", fragmentClass)
                .putExtra("args", args)
            // Starting an activity from the application context, outside any activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context.applicationContext == context)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            return intent
        }

        fun startForResult(fragment: n_2, activityClass: Class<*>, fragmentClass: Class<*>, args: Bundle, requestCode: Int) {
            val context = fragment.t4()
            fragment.startActivityForResult(createIntent(context, activityClass, fragmentClass, args), requestCode)
        }
    }
}
