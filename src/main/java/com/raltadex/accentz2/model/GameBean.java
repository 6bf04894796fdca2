/*
 * One game word with its texts, media, an empty option-id list to fill, a state starting at 0 and
 * a letter count.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class GameBean {
    public int states = 0;// 游戏中单词的状态 //0没打开，1已经点开，2已经回答正确
    public String wordID = "";
    public String wordEN;
    public String wordCN;
    public String img;// 单词对应的图片
    public String mp3;// 单词对应的音频
    public ArrayList<String> options = new ArrayList<String>();// 单词Id；

    public int wordLetterNum = 0;//当前单词的字数


}
