package com.peltato.phrikolat.util;

/**
 * Mutable wrapper of a scalar primitive int.
 * This allows using raw ints within data collections while allowing to
 * modify the value stored within the collection. 
 */
public class IntWrapper{
	
	/**
	 * Starts at 0 and has no bounds or synchronization.
	 */
	public int x=0;
}
