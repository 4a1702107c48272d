/*
 * Holds an item's prices and parses a displayed price string into an int. setReferencePrice clamps
 * small reference prices to 0.
 */
package com.almevan.newDisplayTool;

import old.display.Utility;

public class Price {
    private int priceA = 0;
    private int priceB = 0;
    private int referencePrice = 0; // 参考価格

    // ¥3,500(消費税8%込：¥3,780) から 3500を取り出す
    public static int convertPrice(String priceString) {
        String souace = priceString;

        // 「¥」があったらそれより右を取る
        int m = priceString.indexOf("¥");
        // カッコがあったらそれより左を取る
        int k = priceString.indexOf("(");
        if (m != -1) {
            priceString = priceString.substring(m + 1);
            // The parenthesis index is found again because the substring shifted every position.
            k = priceString.indexOf("(");
        }

        if (k != -1) {
            priceString = priceString.substring(0, k);
        }

        // カンマを取る
        priceString = Utility.replace(priceString, ",", "");
        System.out.println("comvertPrice():" + souace + " -> " + priceString);
        return Integer.parseInt(priceString);
    }

    public Price() {

    }

    public int getPriceA() {
        return priceA;
    }

    public void setPriceA(int priceA) {
        this.priceA = priceA;
    }

    public int getPriceB() {
        return priceB;
    }

    public void setPriceB(int priceB) {
        this.priceB = priceB;
    }

    public int getReferencePriceA() {
        return referencePrice;
    }

    public void setReferencePrice(int referencePrice) {
        // 3以下の値は0にする
        if (referencePrice > 3) {
            this.referencePrice = referencePrice;
        } else {
            this.referencePrice = 0;
        }
    }

}
