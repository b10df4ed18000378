package sidpassword

import android.os.Bundle
import app.auth.flow.AskPasswordBottomSheet
import com.vk.auth.ui.password.askpassword.AskPasswordSidState

/**
 * The ask-password sheet for a sid: the user of the sid, when known, is shown over the password.
 */
internal class AskPasswordSidBottomSheet : AskPasswordBottomSheet() {
    companion object {
        fun createBundle(data: AskPasswordSidState): Bundle = createArguments(data)
    }
}
