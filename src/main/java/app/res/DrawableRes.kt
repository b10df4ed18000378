package app.res

typealias DrawableRes = ru.ixtalin.app.R.drawable
