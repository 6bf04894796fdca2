/*
 * Plain data holder describing one pack: book, lesson and courseware indexes, names, and a
 * sentence count.
 */
package com.raltadex.jni.model;

public class Packinfo {
     public int book_inedx;
     public int lesson_inedx;
     public int courseware_id;
     public int sentence_num;
     public String book_name;
     public String lesson_name;
     public String courseware_name;
}
