/*
 * Pay center data holding a person count, a query count and a Product list that starts empty;
 * toString leaves out paypersons.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class PayCenterInfo {
	public int paypersons;
	public int times;// 查询次数
	public ArrayList<Product> products = new ArrayList<Product>();// 产品信息

	@Override
	public String toString() {
		return "PayCenterInfo [times=" + times + ", products=" + products + "]";
	}

}
