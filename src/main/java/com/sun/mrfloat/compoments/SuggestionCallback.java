/*
 * Callback that receives the suggestion strings found by SuggestionFetcher.
 */
package com.sun.mrfloat.compoments;

 abstract class SuggestionCallback 
{
	
	public abstract void onSuggestions(Object[] item);

}
