package com.brabelio.fandangonow.android.data.model

import java.io.Serializable

/**
 * Stores which of the three sales-tax display options, coded 1 to 3, is selected; it starts at no
 * display.
 */
class SalesTaxSettings : Serializable {
    var selectedOption = TAX_SETTING_NO_DISPLAY

    companion object {
        const val TAX_SETTING_NO_DISPLAY = 1
        const val TAX_SETTING_DISPLAY_MESSAGE = 2
        const val TAX_SETTING_DISPLAY_ESTIMATE = 3
    }
}
