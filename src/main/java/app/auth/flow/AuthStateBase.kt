/*
 * Sealed root type for auth states; TokenRefresh is one of its subclasses.
 */
package app.auth.flow

sealed class AuthStateBase
