/*
 * Action description that holds only the AuthType it is for.
 */
package app.common

import app.auth.core.AuthType

class TypedAction(val type: AuthType) : ActionBase()
