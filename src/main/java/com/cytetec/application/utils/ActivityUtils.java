/*
 * Shows or hides the soft keyboard for a view, and keeps in private preferences what the user
 * tried before signing in: a favourite id, or a title and offer to buy. The title and offer are
 * written together as JSON through the shared Gson instance and read back as raw JSON strings. The
 * reset clears only that pair, not the favourite. Each getter returns an empty string for a null
 * context or an unset key, so callers test for emptiness rather than null.
 */
package com.cytetec.application.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.cytetec.application.di.AppComponent;

/**
 * Keyboard helpers, plus storage for an action the user tried before signing in. The
 * "com.cytetec.application" preferences file is the same one ManifestPermissionUtils keeps denial
 * counts in.
 */
public class ActivityUtils {

  /**
   * Preference keys inside the shared file; the purchase pair uses two keys that are always
   * written and removed together.
   */
  private static final String PURCHASE_TRIED_PRE_SIGN_IN = "PURCHASE_TRIED_PRE_SIGN_IN";
  private static final String OFFER_TRIED_PRE_SIGN_IN = "OFFER_TRIED_PRE_SIGN_IN";
  private static final String FAVORITE_SELECTED_PRE_SIGN_IN = "FAVORITE_SELECTED_PRE_SIGN_IN";

  /**
   * Hides using the view's window token with no flags; a null view, context or input method
   * service makes this a no-op.
   */
  public static void dismissKeyboard(View v) {
    if (v != null && v.getContext() != null) {
      InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    }
  }

  public static String getFavoriteSelectedPreSignIn(Context context) {
    String result = "";
    if (context != null) {
      final SharedPreferences prefs = context.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
      result = prefs.getString(FAVORITE_SELECTED_PRE_SIGN_IN, "");
    }
    return result;
  }

  public static String getOfferToPurchaseBeforeSignIn(Context c) {
    String offerTried = "";
    if (c != null) {
      SharedPreferences settings = c.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
      offerTried = settings.getString(OFFER_TRIED_PRE_SIGN_IN, "");
    }
    return offerTried;
  }

  public static String getTitleToPurchaseBeforeSignIn(Context c) {
    String purchaseTried = "";
    if (c != null) {
      SharedPreferences settings = c.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
      purchaseTried = settings.getString(PURCHASE_TRIED_PRE_SIGN_IN, "");
    }
    return purchaseTried;
  }

  /**
   * Unlike the other methods, this one needs a non-null context; it removes both purchase keys in
   * one edit and leaves the favourite key alone.
   */
  public static void resetPurchaseBeforeSignIn(Context c) {
    SharedPreferences settings = c.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
    settings.edit().remove(PURCHASE_TRIED_PRE_SIGN_IN).remove(OFFER_TRIED_PRE_SIGN_IN).apply();
  }

  public static void setFavoriteSelectedBeforeSignIn(Context context, String id) {
    // A null id is ignored, so any earlier favourite stays stored.
    if (context != null && id != null) {
      final SharedPreferences prefs = context.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
      prefs.edit().putString(FAVORITE_SELECTED_PRE_SIGN_IN, id).apply();
    }
  }

  public static void setTitleToPurchaseBeforeSignIn(Context c, PurchasablePlayableMedia media, DetailResponse.Offer offer) {
    // If any argument is null, nothing is written and any earlier pair remains.
    if (c != null && media != null && offer != null) {
      String purchaseTitle = AppComponent.Companion.getInstance().getGson().toJson(media);
      String purchaseOffer = AppComponent.Companion.getInstance().getGson().toJson(offer);
      SharedPreferences settings = c.getSharedPreferences("com.cytetec.application", Context.MODE_PRIVATE);
      settings.edit().putString(PURCHASE_TRIED_PRE_SIGN_IN, purchaseTitle).putString(OFFER_TRIED_PRE_SIGN_IN, purchaseOffer).apply();
    }
  }

  public static void showKeyboard(View v) {
    if (v != null && v.getContext() != null) {
      InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // The view takes focus first, because the input method shows the keyboard for the focused
        // view.
        v.requestFocus();
        imm.showSoftInput(v, 0);
      }
    }
  }
}
