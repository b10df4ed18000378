/*
 * Shows text in the presenter's view, or the presenter's url when the text is blank.
 */
package app.browser.bridge

internal class SetViewTextAction(
    private val bridge: WebBridge,
    private val text: String
) : Function0<Unit> {
    override fun invoke() {
        bridge.presenter?.let { appPresenter ->
            val textToDisplay = if (text.isBlank()) appPresenter.url ?: return else text
            appPresenter.view.showMessage(textToDisplay)
        }
    }
}
