/*
 * Reads the success field of a user info response, returned untyped as Any? and possibly null.
 */
package com.ixvoro.iptv.framework.data.repository.personal_account

import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.UserInfoResponse
import kotlin.jvm.internal.Lambda

private object PersonalAccountResponseSuccessLambda : Lambda<Any?>(1), (UserInfoResponse) -> Any? {

    override operator fun invoke(p1: UserInfoResponse): Any? = p1.success
}
