package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for QuickSDK's order: keeps each value under its setter's name.
 */
public class OrderInfo {
    /**
     * Count, Amount and Price are stored as boxed Integers and the rest as strings, in first-set
     * order.
     */
    public final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCpOrderID(String cpOrderID) {
        fields.put("CpOrderID", cpOrderID);
    }

    public void setGoodsName(String goodsName) {
        fields.put("GoodsName", goodsName);
    }

    public void setCount(int count) {
        fields.put("Count", count);
    }

    public void setAmount(int amount) {
        fields.put("Amount", amount);
    }

    public void setGoodsID(String goodsID) {
        fields.put("GoodsID", goodsID);
    }

    public void setGoodsDesc(String goodsDesc) {
        fields.put("GoodsDesc", goodsDesc);
    }

    public void setPrice(int price) {
        fields.put("Price", price);
    }

    public void setExtrasParams(String extrasParams) {
        fields.put("ExtrasParams", extrasParams);
    }

    public void setCallbackUrl(String callbackUrl) {
        fields.put("CallbackUrl", callbackUrl);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
