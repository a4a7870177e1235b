/*
 * Fetches search suggestions for one query on its own thread. getSuggestions sends an HTTP GET
 * with the URL-encoded query and the browser's language. run then pulls the quoted strings out of
 * the reply and hands them to the callback. The callback runs on this worker thread, not on the UI
 * thread.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import app.player.core.util.UnicodeDecoder;
import com.sun.mrfloat.core.ErrorReporter;

final class SuggestionFetcher extends Thread 
{
	
	String query;
	
	Context context;
	
	SuggestionCallback callback;
	
	public SuggestionFetcher(Context context,String query ,SuggestionCallback callback)
	{
		this.query = query;
		this.context = context;
		this.callback=callback;
	}
	
	private String getSuggestions()
	{
		String result="";
		HttpClient client = new DefaultHttpClient();
		try{
			// The system property "mrfloat.suggest.url" points the query at another server (a test's stand-in).
			HttpGet request = new HttpGet(System.getProperty("mrfloat.suggest.url", "http://suggestqueries.google.com/complete/search") + "?q="+ URLEncoder.encode(query, "UTF-8") +"&hl="+WebBrowserComponent.language+"&client=firefox");

			HttpResponse response = client.execute(request);  
			HttpEntity entity = response.getEntity();
			if (entity != null) 
			{  
				// On any exception the method still returns result, which stays empty if the body
				// was never read, and run then stops.
				result = EntityUtils.toString(entity, "UTF-8");
				result = UnicodeDecoder.decodeUnicode(result);
			}
		}catch(Exception e){
		}finally{
			// Each lookup has its own client; its connections close with it.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
		
	// Collects every quoted string of the response; the first one echoes the query
	@Override
	public final void run()
	{
		try{
			String result = getSuggestions();
			if(result.length()==0)return;

			Pattern p = Pattern.compile("\"");
			Matcher m = p.matcher(result);


			ArrayList match = new ArrayList();

			// Quotes are taken in pairs: this find opens a string and the next one closes it; for
			// the reply ["ab",["abc","abd"]], match becomes ab, abc, abd.
			while (m.find()) {
				int start =  m.start() + 1;
				m.find();

				String suggestion = result.substring(start, m.start());
				// An empty string between two adjacent quotes is dropped.
				if(suggestion.length()>0)
					match.add(suggestion);
			}

			String first = (String)match.get(0);
			// The reply is used only when its first string equals the query exactly, so a reply
			// for other text is dropped; the callback also gets that echo as element 0.
			if(first.equals(query))
				this.callback.onSuggestions(match.toArray());

		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}
	
}
