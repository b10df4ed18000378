package screens

import navigation.FlowScreen

/**
 * The router opens code, dialog, error and password screens from the screen that their caller
 * made: a fragment with its tag and arguments.
 */
typealias ScreenData = FlowScreen.Screen

typealias ErrorScreenData = FlowScreen.Screen

typealias PasswordScreenData = FlowScreen.Screen
