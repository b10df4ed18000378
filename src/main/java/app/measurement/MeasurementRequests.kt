package app.measurement

import android.net.Uri
import android.view.InputEvent

/** Registers one attribution source, with the input event that it came from, if any. */
class ElementsTracker(val source: Uri, val inputEvent: InputEvent?)

typealias SourcesRequest = android.adservices.measurement.SourceRegistrationRequest

typealias WebSourceRequest = android.adservices.measurement.WebSourceRegistrationRequest

typealias WebTriggerRequest = android.adservices.measurement.WebTriggerRegistrationRequest
