/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;

public class ContestantsBean implements Serializable {
	private static final long serialVersionUID = 8440643618286748749L;

}
