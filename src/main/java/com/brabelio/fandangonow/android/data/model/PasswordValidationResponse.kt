/*
 * Carries a single validity flag, which reads false unless set otherwise.
 */
package com.brabelio.fandangonow.android.data.model

data class PasswordValidationResponse(
        val valid: Boolean = false
)
