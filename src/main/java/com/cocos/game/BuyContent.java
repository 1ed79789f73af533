package com.cocos.game;

/**
 * One item of the coin shop, as shop/info lists it: its price in cents and its product id.
 */
public class BuyContent {
    private final int price;
    private final int id;

    public BuyContent(int price, int id) {
        this.price = price;
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }
}
