/*
 * The exchange login screen's view contract, adding nothing to LoginView.
 */
package exchange

import base.LoginView

interface ExchangeLoginView : LoginView
