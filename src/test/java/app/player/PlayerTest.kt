/*
 * Tests for the player module's disk cache, event delivery and home-key handling, all run under
 * Robolectric. CacheHolder is reached through one shared object, so tearDown releases it after
 * every test and no cache carries into the next one. The data-source test streams a file through
 * CacheDataSourceFactory, then asks CacheHolder for the cache of the same context and size. That
 * ties the factory to the shared cache. The sink test queues events before any delegate exists.
 * The home-key tests feed close-system-dialogs intents to HomeButtonReceiver against a
 * PlayerPlugin's players and its active one.
 */
package app.player

import io.flutter.plugin.common.EventChannel
import android.content.Intent
import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * getCache returns the same instance across calls, so without this release a cache filled in
     * one test would still hold its bytes when the next test runs.
     */
    @After
    fun tearDown() = CacheHolder.release()

    @Test
    fun theDiskCacheIsSharedUntilReleased() {
        // 1 shl 20 is 1,048,576 bytes. The same size is passed in every call so the sameness
        // checks compare identical requests.
        val cache = CacheHolder.getCache(context, 1 shl 20)
        assertSame(cache, CacheHolder.getCache(context, 1 shl 20))

        CacheHolder.release()
        // After release, the next request must build a new cache instead of handing back the
        // released one.
        assertNotSame(cache, CacheHolder.getCache(context, 1 shl 20))
    }

    @Test
    fun theDataSourceReadsThroughTheUpstreamAndFillsTheCache() {
        // Writes bytes 0 to 999 through toByte(), so values above 127 wrap to negative. Only an
        // exact match with what is read back matters.
        val file = File(context.filesDir, "clip.bin").apply { writeBytes(ByteArray(1000) { it.toByte() }) }
        // FileDataSource.Factory is the upstream the cached source falls back to, and that
        // upstream fills the cache as bytes pass through.
        val source = CacheDataSourceFactory(context, 1 shl 20, 1 shl 16, FileDataSource.Factory()).createDataSource()

        source.open(DataSpec(Uri.fromFile(file)))
        val read = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(256)
        // Reads until read reports a negative count. A 256-byte buffer needs at least four calls
        // for 1000 bytes, since 1000 = 3 × 256 + 232.
        while (true) {
            val n = source.read(buffer, 0, buffer.size)
            if (n < 0) break
            read.write(buffer, 0, n)
        }
        source.close()

        assertArrayEquals(file.readBytes(), read.toByteArray())
        // A cacheSpace of 1000 shows every byte read went into the cache CacheHolder holds for
        // this context and size.
        assertEquals(1000L, CacheHolder.getCache(context, 1 shl 20)!!.cacheSpace)
    }

    @Test
    fun eventsWaitForTheSinkAndNothingFollowsTheEndOfStream() {
        val received = ArrayList<String>()
        // Both calls happen before setDelegate, so the sink must hold them and replay them in
        // order once a delegate arrives.
        val sink = BufferingEventSink()
        sink.success("buffering")
        sink.error("E1", "failed", "details")

        sink.setDelegate(object : EventChannel.EventSink {
            override fun success(event: Any) {
                received.add("event $event")
            }

            override fun error(code: String, message: String, details: Any) {
                received.add("error $code $message")
            }

            override fun endOfStream() {
                received.add("end")
            }
        })
        sink.success("ready")
        sink.endOfStream()
        // Sent after endOfStream, so the expected list has no "event late" entry. Nothing may
        // follow the end.
        sink.success("late")

        assertEquals(listOf("event buffering", "error E1 failed", "event ready", "end"), received)
    }

    @Test
    fun theHomeKeyMarksOnlyTheActivePlayer() {
        val plugin = PlayerPlugin()
        val idle = PlayerController()
        // Only this controller is active. idle stays inactive so the test can show the flag is not
        // spread to every player.
        val playing = PlayerController().apply { setActive(true) }
        plugin.players.addAll(listOf(idle, playing))
        plugin.active = playing
        val receiver = HomeButtonReceiver(plugin)

        // A reason other than "homekey" must leave the flag unset.
        receiver.onReceive(context, closeDialogs("recentapps"))
        assertFalse(playing.homeButtonPressed)

        receiver.onReceive(context, closeDialogs("homekey"))
        assertTrue(playing.homeButtonPressed)
        // idle is in the players list but is not the active player, so it stays unmarked.
        assertFalse(idle.homeButtonPressed)
    }

    @Test
    fun anIgnoredHomeKeyMarksNoPlayer() {
        // With ignoreHomeButton set, the receiver must not mark even the active, playing
        // controller.
        val plugin = PlayerPlugin().apply { ignoreHomeButton = true }
        val playing = PlayerController().apply { setActive(true) }
        plugin.players.add(playing)
        plugin.active = playing

        HomeButtonReceiver(plugin).onReceive(context, closeDialogs("homekey"))

        assertFalse(playing.homeButtonPressed)
    }

    /**
     * Builds the intent the receiver is given. Only the "reason" extra changes between calls.
     */
    private fun closeDialogs(reason: String) =
        Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", reason)
}
