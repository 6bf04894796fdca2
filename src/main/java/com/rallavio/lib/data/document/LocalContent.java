/*
 * Plain data holder for one document's name and its start and stop addresses, with preset
 * defaults.
 */
package com.rallavio.lib.data.document;

public class LocalContent
{
    public String mContentName = "unknown_book";
    public long mStartAddress64	= 0x46000001200CL;
    public long mStopAddress64	= 0x46000001200CL;
    public String mStartAddress = "70.0.17.0";
    public String mStopADdress	= "70.0.17.107";

}
