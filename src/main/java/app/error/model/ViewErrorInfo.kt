/*
 * Open base class holding the method and view type that the error subclasses share.
 */
package app.error.model

import app.error.view.ErrorViewType

open class ViewErrorInfo(
    val method: String,
    val viewType: ErrorViewType,
)
