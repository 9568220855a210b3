/*
 * Ignores both the success and error results of removing RongIM quiet hours.
 */
package com.pack.peopleglutton.ui.user

import io.rong.imlib.RongIMClient

class RemoveQuietHoursCallback: RongIMClient.OperationCallback() {

        override fun onSuccess() {}

        override fun onError(errorCode: RongIMClient.ErrorCode?) {}
    }
