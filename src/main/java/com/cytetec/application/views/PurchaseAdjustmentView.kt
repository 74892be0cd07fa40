/*
 * Builds one row for a purchase adjustment: it inflates the adjustment layout into itself, then
 * fills a title and an amount TextView from the given Adjustment. A null adjustment leaves the
 * inflated layout as it is.
 */
package com.cytetec.application.views

import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.brabelio.fandangonow.android.data.model.Adjustment
import com.cytetec.application.R
import java.util.Locale

class PurchaseAdjustmentView(context: Context, adjustment: Adjustment?) : LinearLayout(context) {

  init {
    inflate(context, R.layout.adjustment_view, this)
    if (adjustment != null) {
      val adjustmentTitle = findViewById<TextView>(R.id.adjustment_label)!!
      val adjustmentAmount = findViewById<TextView>(R.id.adjustment_applied)!!

      if (TextUtils.isEmpty(adjustment.description)) {
        adjustment.typeAdj?.let {
          // Any other type, or a null type, leaves the title as the layout set it.
          when (it) {
            "mgo-promotion" -> adjustmentTitle.text = context.resources.getString(R.string.purchase_credit_applied)
            "brabelio-gift-card" -> adjustmentTitle.text = context.resources.getString(R.string.purchase_gift_card_applied)
          }
        }
      } else {
        adjustmentTitle.text = adjustment.description
      }

      // Locale.US fixes the decimal point, so an amount of 4.5 shows as "$-4.50"; a null amount
      // throws.
      adjustmentAmount.text = String.format(Locale.US, "$-%.2f", adjustment.amount!!)
    }
  }
}
