/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.raltadex.ycode.config;

public class Config {
}
