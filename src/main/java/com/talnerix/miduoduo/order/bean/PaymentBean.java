/*
 * Holds a list of payment plugins, each carrying only a plugin id string.
 */
package com.talnerix.miduoduo.order.bean;

import java.util.ArrayList;

public class PaymentBean {

    private ArrayList<PaymentPlugin> paymentPlugins;

    public ArrayList<PaymentPlugin> getPaymentPlugins() {
        return paymentPlugins;
    }

    public void setPaymentPlugins(ArrayList<PaymentPlugin> paymentPlugins) {
        this.paymentPlugins = paymentPlugins;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing PaymentBean instance.
     */
    public class PaymentPlugin {
        private String paymentPluginId;

        public String getPaymentPluginId() {
            return paymentPluginId;
        }

        public void setPaymentPluginId(String paymentPluginId) {
            this.paymentPluginId = paymentPluginId;
        }
    }


}
