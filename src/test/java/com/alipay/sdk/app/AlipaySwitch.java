package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in: while on, PayTask.payV2 pays (reports the trade) instead of answering unpaid. */
public final class AlipaySwitch {

    private AlipaySwitch() {
    }

    public static void paid(boolean paid) {
        PayTask.paid = paid;
    }
}
