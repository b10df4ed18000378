/*
 * Ignores its list and calls CodeReaderHandler.onPermissionGranted for the host.
 */
package app.bridge2

import handlers.CodeReaderHandler

class PermissionGrantedHandler(private val host: CodeReaderHandler) : (List<*>) -> Unit {
    override fun invoke(result: List<*>) {
        CodeReaderHandler.onPermissionGranted(host)
    }
}
