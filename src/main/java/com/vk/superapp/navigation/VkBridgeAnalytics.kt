package com.vk.superapp.navigation

/**
 * Analytics of one web app's screen.
 */
class VkBridgeAnalytics(val appId: Long)
