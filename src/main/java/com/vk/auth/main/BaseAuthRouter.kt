package com.vk.auth.main

/**
 * The router of an auth host; AuthRouter adds the screens of the sign-in and sign-up flow.
 */
interface BaseAuthRouter
