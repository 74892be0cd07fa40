/*
 * Five string constants naming the notification template kinds: cmd, promo, rewards, action and
 * info.
 */
package com.cytetec.mgodataaccess.model.notifications;

public interface NotificationTemplate {

    public static final String TEMPLATE_CMD = "cmd";
    public static final String TEMPLATE_PROMO = "promo";
    public static final String TEMPLATE_REWARDS = "rewards";
    public static final String TEMPLATE_ACTION = "action";
    public static final String TEMPLATE_INFO = "info";

}
