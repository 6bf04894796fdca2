/*
 * Event that NetWorkReceiver posts on EventBus; it carries no data set here.
 */
package com.raltadex.im.model;

public class NetWorkInfoModer
{

    String value;
    public NetWorkInfoModer(){}
}
