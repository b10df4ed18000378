package app.extensions

import androidx.recyclerview.widget.RecyclerView

// Runs the action now, or retries it on the next frame while a layout is being computed.
public fun RecyclerView.safeDoActionWhileNotComputingLayout(action: () -> Unit) {
    if (!isComputingLayout) {
        action()
    } else {
        // Reposts itself until layout finishes, so the action may run on a later frame.
        post {
            safeDoActionWhileNotComputingLayout(action)
        }
    }
}

public fun RecyclerView.doActionSafely(action: () -> Unit) =  safeDoActionWhileNotComputingLayout( action )
