/*
 * Holds a single public static int that starts at 1 and is shared and mutable process-wide.
 */
package com.raltadex.test.model;

public class SelectMessage {
 public static int  i=1;
}
