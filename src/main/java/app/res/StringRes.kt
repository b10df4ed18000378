package app.res

typealias StringRes = ru.ixtalin.app.R.string
