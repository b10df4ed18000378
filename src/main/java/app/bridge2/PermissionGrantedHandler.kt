package app.bridge2

class PermissionGrantedHandler(private val host: CameraHandler) : (List<*>) -> Unit {
    override fun invoke(result: List<*>) {
        // The result list is ignored; any invocation counts as granted.
        CameraHandler.onPermissionGranted(host)
    }
}
