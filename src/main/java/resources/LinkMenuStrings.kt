package resources

/** Strings of the link menu, under the name LinkActionDialog reads them by. */
typealias LinkMenuStrings = ru.ixtalin.app.R.string
