package app.common

/**
 * The only data this action carries is its AuthType.
 */
class TypedAction(val type: AuthType) : ActionBase()
