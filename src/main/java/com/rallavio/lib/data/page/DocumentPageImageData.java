package com.rallavio.lib.data.page;

import com.rallavio.lib.data.base.ICursorData;

import java.util.Date;

/*
* Page info of a document together with its image file data.
* 문서 페이지 정보와 이미지 파일 데이터이다.
* */
public class DocumentPageImageData implements ICursorData {
    public int Idx;
    public int Document_Info_Idx;
    public String Page_Address;
    public long Page_Address64;
    public int Page_Number;
    public int Display_Number;

    public String File_Path;
    public int Image_Width;
    public int Image_Height;

    public Date Create_Date;
}
