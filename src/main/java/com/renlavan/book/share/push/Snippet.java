/*
 * Empty entry point; running main does nothing at all.
 */
package com.renlavan.book.share.push;

public class Snippet {

	public static void main(String[] args) {
		
		
	}

}
