package auth.code

import auth.codeinput.CodeFieldSwitcher
import auth.verification.CodeState

internal class CodeStateRenderer(
    private val codeViewDelegate: CodeFieldSwitcher
) {
    private var codeState: CodeState? = null

    fun setCodeState(codeState: CodeState) {
        val oldCodeState = this.codeState
        // The typed code is cleared and focus moved back only when a previous, different state is
        // replaced by a non-idle one. The first state never clears input.
        if (oldCodeState != null && oldCodeState != codeState && codeState !is CodeState.IdleCodeState) {
            codeViewDelegate.setCode("")
            codeViewDelegate.focusActiveField()
        }
        this.codeState = codeState
        if (codeState is CodeState.IdleCodeState) return

        // The state's index is used as the code length; a known length gets the per-digit field.
        codeViewDelegate.setActiveField(useNewField = codeState.getIndex() > 0, digitsNumber = codeState.getIndex())
    }
}
