package ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the library's own activities.
 */
open class BaseActivity : AppCompatActivity()
