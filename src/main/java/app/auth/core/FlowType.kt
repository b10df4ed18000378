/*
 * The kinds of auth flow; AuthMetaInfo.createDefault uses INTERNAL.
 */
package app.auth.core

enum class FlowType {
    INTERNAL,
    FAST_LOGIN,
    REGISTRATION,
    SILENT_LOGIN,
    BY_LOGIN
}
