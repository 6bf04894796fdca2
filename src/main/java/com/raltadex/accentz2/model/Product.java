/*
 * Describes an item with an id, name, intro, content, domain, a count of days and two integer
 * prices. It is Serializable with a fixed version id, and toString prints all eight instance
 * fields.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class Product implements Serializable{

	private static final long serialVersionUID = 5988569328639360701L;
	public int id;
	public String content;
	public int days;
	public String name;
	public String intro;
	public int price;
	public String domain;
    public int nontrialPrice;
    @Override
	public String toString() {
		return "Product [id=" + id + ", content=" + content + ", days=" + days
				+ ", name=" + name + ", intro=" + intro + ", price=" + price
				+ ", domain=" + domain + ", nontrialPrice=" + nontrialPrice
				+ "]";
	}
	
	


}
