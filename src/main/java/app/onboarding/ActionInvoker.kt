/*
 * Callback that passes one fixed menu action to the owner's presenter.
 */
package app.onboarding

class ActionInvoker(private val owner: AppBottomSheetPresenter, private val action: MenuAction) :
    Function0<Unit> {
    override fun invoke() {
        owner.presenter.handleAction(action)
    }
}
