/*
 * Sealed root shared by the TimedRequest and PayloadRequest hierarchies.
 */
package app.common

sealed class ObjectBase
