package app.scope

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Work of a screen's presenter, disposed when [fragment] is destroyed. */
fun scopeOf(fragment: Fragment): CompositeDisposable {
    val scope = CompositeDisposable()
    fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) scope.dispose()
    })
    return scope
}
