/*
 * Attaches a suppressed exception with Throwable.addSuppressed when the SDK level is 19 or above
 * or unknown, and defers to the base implementation otherwise.
 */
package app.compat

@PublishedApi
internal abstract class SuppressionCompat : PlatformImplementations() {

    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        return sdkInt == null || sdkInt >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersion {
        // Android SDK level, or null when it cannot be read
        @JvmField
        val sdkInt = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            buildClass.getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }.takeIf { it != null && it > 0 }
    }
}
