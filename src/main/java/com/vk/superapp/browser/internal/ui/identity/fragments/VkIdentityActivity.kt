package com.vk.superapp.browser.internal.ui.identity.fragments

import app.dialog.FragmentHostActivity

/**
 * Hosts the identity screens that IdentityLauncher opens for a result.
 */
class VkIdentityActivity : FragmentHostActivity()
