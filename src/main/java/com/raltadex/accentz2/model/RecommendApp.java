package com.raltadex.accentz2.model;

/**
 * An app that the server recommends ("getRecommend"), read from its JSON. Nothing shows these
 * yet, so no field of it is read.
 */
public class RecommendApp {
}
