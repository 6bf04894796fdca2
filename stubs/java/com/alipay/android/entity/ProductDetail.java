/*
 * Stand-in for the Alipay SDK (com.alipay.android), which no registry serves: the product that the
 * app hands to AlixActivity (in the extra "pd").
 */
package com.alipay.android.entity;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String subject;
    public String body;
    public String price;
    public int resId;
}
