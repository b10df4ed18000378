package app.res

typealias IdRes = ru.ixtalin.app.R.id
