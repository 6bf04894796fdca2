package com.rallavio.lib.data.document;

import com.rallavio.lib.data.base.ICursorData;

import java.util.Date;

/**
 * One page image of a note.
 */
public class DocumentImageData implements ICursorData {
    /**
     * 표시 번호
     */
    public int Display_Number;
    /**
     * 노트정보 ID
     */
    public int Document_Info_Idx;

    /**
     * 노트 이미지 생성일
     */
    public Date Create_Date;
    /**
     * 노트 이미지 페이지 주소
     */
    public long Page_Address64;
    /**
     * 페이지 넘버
     */
    public int Page_Number;
    public int Idx;
    /**
     * 이미지 높이
     */
    public int Image_Height;
    /**
     * 이미지 너비
     */
    public int Image_Width;
    /**
     * 페이지 주소 출력 형식 (예:0701-199999-9)
     */
    public String Page_Address;
    /**
     * 원본 이미지 파일경로
     */
    public String File_Path;
    /**
     * 썸네일 이미지 파일경로
     */
    public String Thumb_File_Path;
}
