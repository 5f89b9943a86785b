/*
 * Data holder with public int fields x, y and renk.
 */
package com.zalsabex.squareplus;

public class matrixAreas {
	public int x, y, renk;
}
