package Gb

/** Strings of the progress dialog: R.string under the name ProgressDialogWrapper reads. */
typealias a_2 = ru.ixtalin.app.R.string
