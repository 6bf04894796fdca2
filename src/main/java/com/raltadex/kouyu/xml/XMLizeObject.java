package com.raltadex.kouyu.xml;

import java.io.IOException;

/** 
 * 所有需要生成XML格式的对象必须继承的接口.
 */
public interface XMLizeObject
{
	/**
	 *	将对象直接生成xml格式写入到流中.
	 */
	public boolean XMLize(TSOutputStream output) throws IOException;
}
