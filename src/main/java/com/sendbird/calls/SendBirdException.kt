/*
 * An exception that carries a numeric error code next to its message. The companion factories take
 * their message text from SendBirdError's table.
 */
package com.sendbird.calls

class SendBirdException : Exception {
    var errorCode: Int
        private set

    constructor(message: String, errorCode: Int) : super(message) {
        this.errorCode = errorCode
    }

    companion object {
        /**
         * Returns a RuntimeException rather than a SendBirdException, so callers get no errorCode.
         */
        fun notInitializedException(): RuntimeException {
            return RuntimeException("SendBirdCall instance not initialized.")
        }
        fun fromCode(code: Int): SendBirdException {
            return SendBirdException(SendBirdError.getMessage(code), code)
        }
        fun invalidParameter(invalidParameter: String): SendBirdException {
            return SendBirdException(SendBirdError.getMessageWithParam(1800300, invalidParameter), 1800300)
        }
        /**
         * A non-empty message is appended in parentheses; for example, code 1800207 with "db"
         * gives "An internal server error has occurred. (db)". An unlisted code gives the message
         * alone.
         */
        fun fromCodeAndMessage(code: Int, message: String?): SendBirdException {
            var errMessage = SendBirdError.getMessage(code)
            if (message != null && message.isNotEmpty()) {
                errMessage = if (errMessage.isNotEmpty()) "$errMessage ($message)" else message
            }
            return SendBirdException(errMessage, code)
        }
    }
}
