/*
 * Receives the server's JSON reply through Gson field names. The code, the message and the nested
 * Data (credited amount, currency and transaction id) have getters only, so Gson fills them by
 * reflection.
 */
package com.weltario.play.bean;

/**
 * The SDK server's answer to NotifyGoogle: code 1 with data when the purchase is credited.
 */
public class PaySucessBean {

    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public Data getData() { return data; }

    public static class Data {
        private double nutsValue;
        private String tradeCurrency;
        private String transactionId;

        public double getNutsValue() { return nutsValue; }

        public String getTradeCurrency() { return tradeCurrency; }

        public String getTransactionId() { return transactionId; }
    }
}
