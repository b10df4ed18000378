package app.res

typealias AttrRes = ru.ixtalin.app.R.attr
