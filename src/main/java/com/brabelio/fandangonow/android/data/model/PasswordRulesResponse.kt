/*
 * Holds password rules: lines of text to display, plus failure rules that each pair a pattern with
 * its message.
 */
package com.brabelio.fandangonow.android.data.model

import java.io.Serializable

data class PasswordRulesResponse(
        val displayRules: ArrayList<String> = ArrayList(),
        val failureRules: ArrayList<FailureRule> = ArrayList()
) : Serializable {
    companion object {
        class FailureRule : Serializable {
            val failureRegex = ""
            val failureMessage = ""
        }
    }
}
