/*
 * Ignores both the success and error results of setting RongIM quiet hours.
 */
package com.pack.peopleglutton.ui.user

import io.rong.imlib.RongIMClient

class SetQuietHoursCallback: RongIMClient.OperationCallback() {

        override fun onSuccess() {}

        override fun onError(errorCode: RongIMClient.ErrorCode?) {}
    }
