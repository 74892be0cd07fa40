/*
 * Adds order data to the GA tracker and turns it into Google Analytics ecommerce hits: one
 * transaction hit and one item hit that share a generated id. Callers fill the fields through the
 * setters before calling getHitBuilderList, which parses the numeric text.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.google.android.gms.analytics.HitBuilders;
import com.cytetec.application.analytics.trackers.GATracker;
import com.brabelio.fandangonow.android.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GAPurchaseTracker extends GATracker {

    private String externalTransactionId;

    /**
     * Decimal text read by Double.parseDouble for the item price. Null throws
     * NullPointerException, and non-numeric text throws NumberFormatException.
     */
    private String orderPrice;

    /**
     * Decimal text parsed the same way, used as the transaction revenue. It must be plain digits
     * such as "3.99", with no currency sign.
     */
    private String netTotalAmount;

    private String productName;

    private String productSku;

    /**
     * Whole-number text read by Long.parseLong for the item quantity, for example "1".
     */
    private String orderQuantity;

    private String movieOrTVShow;


    public void setExternalTransactionId(String order) {
        this.externalTransactionId = order;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setNetTotalAmount(String netTotalAmount) {
        this.netTotalAmount = netTotalAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setMovieOrTVShow(String movieOrTVShow) {
        this.movieOrTVShow = movieOrTVShow;
    }

    @Override
    public List<Map<String, String>> getHitBuilderList() {
        List<Map<String, String>> mapList = new ArrayList<>();

        // Account id, two underscores, then the clock in milliseconds. For example, account "42"
        // at 1500 gives "42__1500". Both hits use this id so they name the same transaction.
        String transactionId = UserUtils.getAccountId() +"__"+ System.currentTimeMillis();

        HitBuilders.TransactionBuilder transactionBuilder = new HitBuilders.TransactionBuilder();
        transactionBuilder.setTransactionId(transactionId)
                .setAffiliation("mgo")
                .setRevenue(Double.parseDouble(netTotalAmount))
                .setTax(0.00)
                .setShipping(0.00)
                .setCurrencyCode("USD");

        HitBuilders.ItemBuilder itemBuilder = new HitBuilders.ItemBuilder();
        itemBuilder.setTransactionId(transactionId)
                .setName(productName)
                .setSku(productSku)
                .setCategory(movieOrTVShow)
                .setPrice(Double.parseDouble(orderPrice))
                .setQuantity(Long.parseLong(orderQuantity))
                .setCurrencyCode("USD");

        // The transaction hit is added first, so it sits at index 0 and the item hit at index 1.
        mapList.add(transactionBuilder.build());
        mapList.add(itemBuilder.build());

        return mapList;
    }
}
