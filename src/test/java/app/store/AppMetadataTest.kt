/*
 * Checks that AppMetadata reads the store type, version name and flags from the test application's
 * manifest meta-data. It also checks that StoreType parsing falls back to GOOGLE for names it does
 * not know.
 */
package app.store

import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppMetadataTest {

    @Test
    fun readsTheStoreAndFlagsFromTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        // AppMetadata is filled by hand here. Both context and metadata are set before any
        // property is read.
        AppMetadata.context = app
        AppMetadata.metadata = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData

        assertEquals(StoreType.GOOGLE, AppMetadata.storeType)
        assertEquals("1.0", AppMetadata.versionName)
        assertFalse(AppMetadata.isAutotest)
        assertTrue(AppMetadata.isSslPinning)
    }

    @Test
    fun anUnknownStoreNameFallsBackToTheDefaultStore() {
        assertEquals(StoreType.HUAWEI, StoreType.fromSerializeName("huawei"))
        // An unknown name yields GOOGLE rather than an error or null.
        assertEquals(StoreType.GOOGLE, StoreType.fromSerializeName("elsewhere"))
    }
}
