package com.melmelio.apprate;

/**
 * 
 * Define the Type of the Store :
 * either GoogleStore or AmazonAppstore 
 *
 */
public enum StoreType {
	/**
	 * Any value other than GOOGLEPLAY makes the dialog open the Amazon Appstore.
	 */
	GOOGLEPLAY,
	AMAZON
}
