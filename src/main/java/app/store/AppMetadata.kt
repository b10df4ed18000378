/*
 * Keeps the app Context and the metadata Bundle in a process-wide singleton and derives lazily
 * computed settings from them. Both lateinit fields must be assigned before the first read of a
 * derived value, or that read throws. autotestFlag is the exception, since it checks
 * initialisation first. Each lazy value is computed once, so later changes to context or metadata
 * are not picked up.
 */
package app.store

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle

@SuppressLint("StaticFieldLeak")
object AppMetadata {
    @Volatile
    lateinit var context: Context
    lateinit var metadata: Bundle
    val packageName by lazy { context.packageName }
    val versionName by lazy {
        context.packageManager?.run {
            // Throws IllegalStateException if the package manager or its versionName is null.
            getPackageInfo(context.packageName, 0)
        }?.versionName ?: throw IllegalStateException("Please specify version name!") //no version -> crash
    }
    val isStandaloneMessenger by lazy { metadata.getBoolean("com.vk.STANDALONE_MESSENGER", false) }
    val isDynamicBuild by lazy { metadata.getBoolean("com.vk.IS_DYNAMIC_BUILD", false) }
    /**
     * Yields -1 when the key is absent.
     */
    val appIdentifier by lazy { metadata.getInt("com.vk.bugtracker.android.appIdentifier", -1) }
    /**
     * A missing or unrecognised store name falls back to GOOGLE.
     */
    val storeType by lazy { metadata.getString("com.vk.APP_STORE_NAME")?.let { StoreType.fromSerializeName(it) } ?: StoreType.getDefaultStore() }

    // Без метаданных считаем, что это не автотест
    val autotestFlag by lazy { if (::metadata.isInitialized) metadata.getBoolean("com.vk.is.autotest", false) else false }
    val isAutotest get() = autotestFlag
    /**
     * Pinning stays on when the key is absent.
     */
    val isSslPinning by lazy { metadata.getBoolean("com.vk.network.is_ssl_pinning", true) }

}
