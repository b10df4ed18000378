package app.res

typealias BooleanResIds = ru.ixtalin.app.R.bool
