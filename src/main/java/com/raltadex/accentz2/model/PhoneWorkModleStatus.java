/*
 * Pairs a status string with a list of PhoneWorkModle entries; the list starts empty rather than
 * null.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneWorkModleStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<PhoneWorkModle> info = new ArrayList<PhoneWorkModle>();
	public String status;

}
