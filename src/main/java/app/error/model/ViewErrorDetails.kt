/*
 * Error model for the view whose error, type and description strings are all required.
 */
package app.error.model

import app.error.view.ErrorViewType

class ViewErrorDetails(
    method: String,
    viewType: ErrorViewType,
    val error: String,
    val errorType: String,
    val errorDescription: String,
) : ViewErrorInfo(method, viewType)
