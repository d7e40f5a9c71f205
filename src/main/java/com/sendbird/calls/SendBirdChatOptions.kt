package com.sendbird.calls

/**
 * The chat channel a dialed call is tied to; none by default.
 */
class SendBirdChatOptions(var channelUrl: String? = null)
