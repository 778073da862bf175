/*
 * Pairs a string type tag with an untyped result; both are set once in the constructor and only
 * read afterwards.
 */
package com.zalviza.global;

/**
 * @ClassName RetObject
 * @Description 返回结果
 */
public class RetObject {

	private String type;
	private Object obj;
	
	public RetObject(String type,Object obj){
		this.type = type;
		this.obj = obj;
	}
	
	public String getType(){
		return this.type;
	}
	
	public Object getObj(){
		return this.obj;
	}
	
}
