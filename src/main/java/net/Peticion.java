/*
 * Base for one background HTTP POST. The constructor keeps the form fields, and execute is called
 * with the target URL as the only argument it reads. doInBackground posts the fields and returns
 * the response body as text. Subclasses supply onPostExecute, which reads error to tell a failed
 * call from a real reply.
 */
package net;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

/**
 * Envia por POST los datos a la url con la que se ejecuta; cada peticion
 * entrega el cuerpo de la respuesta y si hubo error a su actividad en onPostExecute.
 */
public abstract class Peticion extends AsyncTask<String, String, String> {

	private HashMap<String, String> datos;

	protected boolean error = false;

	public Peticion(HashMap<String, String> datos) {
		this.datos = datos;
	}

	@Override
	protected String doInBackground(String... params) {
		// On failure this empty string is returned, so callers must check error rather than the
		// body.
		String str = "";

		HttpParams httpParameters = new BasicHttpParams();
		// Connecting and each socket read give up after 5000 ms, which raises an IOException that
		// is handled below.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(params[0]);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (String key : datos.keySet())
			nameValuePairs.add(new BasicNameValuePair(key, datos.get(key)));

		try {
			// Fields are URL-encoded as UTF-8, so accented values reach the server intact.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			str = EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			error = true;
		}
		return str;
	}
}
