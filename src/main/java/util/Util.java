/*
 * Collects helpers used across the game: hashing, e-mail checks, random values, timestamps,
 * connectivity, a timed penalty stored in SharedPreferences, and a score refresh against a web
 * service. Constructing a Util loads the service host, game id and endpoint from string resources
 * into static fields, which actualizaPuntuacionActual later combines into the request URL. The
 * refresh runs as an AsyncHttpPost. When the service reports success, its result is written back
 * into the same preferences that puntuacionActual reads.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.CinquilloCabron.R;

public class Util {

	public static int VERSION_CODE = 3;
	
	private Context context;
	

	

	 /**
	  * Static, so every Util shares them, and each new instance overwrites them with the values
	  * read from resources.
	  */
	 static String ip, DOMINIO, SRV_CLUB_SCORE_INCREMENT;
	 
	 static int ID_GAME;
	
	
	private AsyncHttpPost asyncHttpPost;
	
	/**
	 * Penalty length in seconds, compared against the second-resolution timestamps from
	 * getTimestamp.
	 */
	private int TIEMPO_BANNED=300;//ESTA EN SEGUNDOS
	

	public Util(Context context) {
		
		
		this.context = context;
		
		
		// Integer.valueOf throws NumberFormatException if the resource is not a whole number.
		ID_GAME = Integer.valueOf(this.context.getString(R.string.id_juego));//el id con el web service
		 
		ip=this.context.getString(R.string.host_ip);
		
		
		 
		 // Base of every request URL; the endpoint path is appended to it in
		 // actualizaPuntuacionActual.
		 DOMINIO="http://"+ip+":8080";
		 
		 
		 
		
		
		 SRV_CLUB_SCORE_INCREMENT=this.context.getString(R.string.srv_club_score_increment);
		
		 

	}
	
	
	

	
	
	
	 
	public String md5(String md5) {
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] array = md.digest(md5.getBytes());
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < array.length; ++i) {
	          // OR-ing with 0x100 forces three hex digits, so substring(1) keeps a leading zero;
	          // for example, byte 0x0A gives 10a and then 0a, which yields 32 characters for the
	          // 16-byte digest.
	          sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1));
	       }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	    	e.printStackTrace();
	    }
	    // Reached only when MD5 is unavailable.
	    return "";
	}
	

	
	
	
	public boolean mailCorrecto(String mail) {
		Pattern pat = null;
		Matcher mat = null;
		pat = Pattern.compile("^\\D.+@.+\\.[a-z]+");
		mat = pat.matcher(mail);
		if (mat.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	
	public static int aleatorio(int a, int b)
    {
      Random numero = new Random();
      int resultado;
      // The range is inclusive: with a 1 and b 6, nextInt(6) yields 0..5 and adding a gives 1..6.
      // b must be at least a, or nextInt throws IllegalArgumentException.
      resultado = numero.nextInt(b - a + 1) + a;
      return resultado;
    }
	
	
	public boolean isOnline() {

		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connec.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * Same check as the instance method, for callers without a Util.
	 */
	public static boolean isOnline(Context ctx) {

		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connec.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

	
	public static Long getTimestampLong() {

		Long timestamp = System.currentTimeMillis();
		return timestamp;
	}
	
	
	
	  public static String getTimestamp() {
			
			// Seconds since the epoch, the unit the penalty code stores and compares.
			Long longTimestamp=System.currentTimeMillis() / 1000;
			return longTimestamp.toString();
		}	
	
	  	
		  public static String generaCodigo()
		  {
			  String[] letras= new String[]{"0","1","2","3","4","5","6","7","8","9"};
			  
			  int numletras=10;
			  
			  
			  String clave="";
			  for(int i=0;i<4;i++)
			  {
				  // Each of the four picks is a random decimal digit, so codes run from 0000 to
				  // 9999 and may start with zeros.
				  clave=clave+letras[new Random().nextInt(numletras)+0];
				  	  
				  
				 
			  }
			  
			  
			  
			  
			  return clave;
		  }
	  
	  
	  
	  public static boolean validMail(String email)
	  {
		  Pattern pat=null;
		  Matcher mat=null;
		  Boolean correcto=false;
		  // Same pattern and result as mailCorrecto, usable without an instance.
		  pat=Pattern.compile("^\\D.+@.+\\.[a-z]+");
		  mat=pat.matcher(email);
		  if(mat.matches())
		  {
			 correcto=true; 
		  }else
		  {
			  correcto=false;
		  }
		  
		  return correcto;
	  }
	  
	  public boolean penalizado(SharedPreferences pref)
		{
			boolean penalizado=false;
			
			// This is the flag set by penaliza; when the flag is absent, the default 0 means no
			// penalty.
			if(pref.getInt("penalizado", 0)==1)
			{
				Long now=Long.valueOf(getTimestamp());
				
				Long banned=Long.valueOf(pref.getString("time_banned", ""));
				
				// Expiry is strict: banned at second 1000, now 1300 is still penalized, while now
				// 1301 clears the stored flag and returns false, so later calls skip the time
				// check.
				if(now-banned>TIEMPO_BANNED)
				{
					penalizado=false;
					SharedPreferences.Editor edit=pref.edit();
					edit.putInt("penalizado", 0);
					edit.commit();
				}else
					penalizado=true;
			}
			return penalizado;
		}
		
		
		public void penaliza(SharedPreferences pref)
		{
			// The flag and the start time are written in one commit, so a set flag comes with the
			// time that penalizado and minutosPenalizacion parse.
			SharedPreferences.Editor edit=pref.edit();
			edit.putInt("penalizado", 1);
			edit.putString("time_banned", getTimestamp());
			edit.commit();
		}
		
		public int  minutosPenalizacion(SharedPreferences pref)
		{
			int resto=-1;
			
			Long now=Long.valueOf(getTimestamp());
			Long banned=Long.valueOf(pref.getString("time_banned", ""));
			
			
			// Remaining seconds, integer-divided into whole minutes: banned at 1000 and now 1100
			// leaves 200 seconds, reported as 3.
			resto=TIEMPO_BANNED-(int)(now-banned);
			resto=resto/60;
			
			
			return resto;
			
		}
		
		public long puntuacionActual(SharedPreferences pref)
		{
			
			// Cached monthly points; 0 until the refresh below has stored a value.
			return pref.getLong("points_month", 0);
		}
		
		
		
		public void actualizaPuntuacionActual(SharedPreferences pref)
		{
			HashMap<String,String> datos=new HashMap<String,String>();
			// Each field falls back to a fixed default when the preference is missing.
			datos.put("nick", pref.getString("nombre", "jug"));
			datos.put("api_key", pref.getString("api_key", "aassddff"));
			datos.put("id_game", ID_GAME+"");
			datos.put("id_user", pref.getLong("id_user", 0)+"");
			
			// Cancelling the previous task stops its onPostExecute from running, so only the
			// latest response updates the stored points.
			if (asyncHttpPost != null) {
				asyncHttpPost.cancel(true);
			}
			// Type 1 makes the task write points_month and points_total back into pref on success.
			asyncHttpPost = new AsyncHttpPost(datos,1,pref);
			asyncHttpPost.execute(DOMINIO+SRV_CLUB_SCORE_INCREMENT);
			
		 	
		}
		
		
		
		public String getDeviceId()
		{
			String idFinal="";
			
			// Reads the ANDROID_ID setting through the stored context's content resolver.
			idFinal=Settings.System.getString(
		                context.getContentResolver(),
		                Settings.Secure.ANDROID_ID);
			
			return idFinal;
		}
		
		
		
		
		public String generaCadena(ArrayList<String> opciones)
		{
			String cadena="[";
			
			// Builds an opening bracket, the first item, then each later item after a comma: items
			// a and b give [a,b]. An empty list throws IndexOutOfBoundsException at get(0).
			cadena=cadena+opciones.get(0);
			
			for(int i=1;i<opciones.size();i++)
			{
				cadena=cadena+","+opciones.get(i);
			}
			
			cadena=cadena+"]";
			
			
			return cadena;
		}
	
	
	
	
	 /**
	    * Async task class to get json by making HTTP call
	    * */
	   public class AsyncHttpPost extends AsyncTask<String,String,String> {
	  
	      /**
	       * Form fields sent as the POST body, one pair per map entry.
	       */
	      private HashMap<String,String> mData = null;// post data   
	  
	      private boolean error=false;

	      /**
	       * Selects the post-processing: only 1 makes onPostExecute parse the reply and update the
	       * score preferences.
	       */
	      private int tipo;//si es 1, uso en puntuaciones. si es 0, no actualiza los datos del usuario en preferences
	      
	      SharedPreferences pref;
	      
	      

	  
	      /**
	       constructor
	      */
	     public AsyncHttpPost(HashMap<String,String> data,int tipo, SharedPreferences pref) {
	        mData = data;
	        error=false;
	        this.tipo=tipo;
	        this.pref=pref;

	     } 
	  
	      /**
	       background
	      */
	      @Override
	      protected String doInBackground(String... params) {
	         // Stays empty when a request step fails, and onPostExecute then skips processing.
	         String str = "";

	         HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				int timeoutConnection = 5000;
				// Connect and read waits are each capped at 5 seconds, so an unreachable host
				// fails the request instead of blocking the task indefinitely.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// http post
				

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				// params[0] is the full URL passed to execute.
				HttpPost httpPost = new HttpPost(params[0]);

	         // build NameValuePair array
	         List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	         for ( String key : mData.keySet() ) {
	            nameValuePairs.add(new BasicNameValuePair(key, mData.get(key)));
	         }
	  
	         try {
	            // send data
	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
	  
	            // Execute HTTP Post Request
	           
	            
	          
			            // receive response as a string
			    		try {
			    			

	  
			    			  HttpResponse response = httpClient.execute(httpPost);
			          		// The whole response body is read as one string, whatever the status
			          		// code.
			          		str = EntityUtils.toString(response.getEntity());
							
							
							
			    		} catch (ClientProtocolException e) {
			    			
			    			e.printStackTrace();
			    			error=true;

			    		} catch (IOException e) {
			    			e.printStackTrace();
	                    error=true;
	                   

			    		}
			    	
		      	
		      }catch (UnsupportedEncodingException e) {
		    	  e.printStackTrace();
                  error=true;
                  

		       }
		            
	         
	      
	        
	         return str;
	      }
	  
	      /**
	       on getting result
	      */
	      @Override
	      protected void onPostExecute(String result) {
	         // HTTP Post is done


	     		

	         if ((tipo==1)&&(result != null)&&(!"".equals(result))) {

					// JSONValue.parse yields null for unparseable text, which the next line treats
					// as a non-success reply.
					JSONObject jResponse=(JSONObject)JSONValue.parse(result);
					// String.valueOf lets a Boolean true and the text true compare equal.
					String respuesta=jResponse == null ? "" : String.valueOf(jResponse.get("exito"));
					if(respuesta.equals("true"))
					{
						// Both totals are converted to text and parsed, so the reply may carry
						// them as numbers or as numeric strings.
						long puntosMes=Long.valueOf(jResponse.get("points_month").toString());
						long puntosTotal=Long.valueOf(jResponse.get("points_total").toString());
						SharedPreferences.Editor edit=pref.edit();
						edit.putLong("points_month", puntosMes);
						edit.putLong("points_total", puntosTotal);
						// These stored values are what puntuacionActual returns afterwards.
						edit.commit();
					}
				}
				

        
	         
	      }
	   }

	
}
