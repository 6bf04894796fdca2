/*
 * Plain holder for a book type's id and name, the entry id it belongs to and its publisher;
 * toString prints all four.
 */
package com.raltadex.accentz2.model;

public class BookType {

    public String typeId;//书籍类型Id
    public String typeName;//书籍类型名
    public String id;//所属入口id
    public String publisher;//所属出版社
    @Override
    public String toString() {
        return "BookType [typeId=" + typeId + ", typeName=" + typeName
                + ", id=" + id + ", publisher=" + publisher + "]";
    }

}
