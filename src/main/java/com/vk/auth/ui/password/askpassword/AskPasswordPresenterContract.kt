/*
 * Makes the ask-password presenter an ApiErrorHandler, adding no members of its own.
 */
package com.vk.auth.ui.password.askpassword

import auth.errors.ApiErrorHandler

interface AskPasswordPresenterContract : ApiErrorHandler
