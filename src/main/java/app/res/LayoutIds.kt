package app.res

typealias LayoutIds = ru.ixtalin.app.R.layout
