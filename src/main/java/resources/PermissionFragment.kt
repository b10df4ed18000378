package resources

/** The styleables, under the name VkAuthTintTextView reads them by. */
typealias PermissionFragment = ru.ixtalin.app.R.styleable
