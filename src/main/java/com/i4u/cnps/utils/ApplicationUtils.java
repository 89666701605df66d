package com.i4u.cnps.utils;

import android.util.Log;

import com.i4u.cnps.CNPSService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ApplicationUtils {

	/**
	 * 1000 * 60 * 3 = 180000 ms, three minutes, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 1000 * 60 * 3;
	private final static String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Safari/537.36";
	private final static String TAG = CNPSService.class.getSimpleName();

	public static String sendGet(String url) {
		return sendGet(url, true);
	}

	/**
	 * Calls the throwing form with doThrow true and fileDownload false, logs any exception and
	 * returns "" in that case; a null URL still yields null.
	 */
	public static String sendGet(String urlHttp, boolean canRedirect) {

		String response = "";

		try {
			response = sendGet(urlHttp, canRedirect, true, false);
		} catch (Exception e) {
			Log.e(TAG, "Problème HTTP sur [" + urlHttp + "] : " + e.getMessage(), e);
		}

		return response;
	}

	/**
	 * Cette méthode permet d'envoyer une requete en HTTP GET
	 */
	public static String sendGet(String urlHttp, boolean canRedirect, boolean doThrow, boolean fileDownload) throws Exception {

		String response = "";

		int essaiMax = 3;

		for (int i = 1; i <= essaiMax; i++) {
			if (urlHttp == null)
				return null;

			if (urlHttp.startsWith("http") == false) {
				urlHttp = "http://" + urlHttp;
			}

			/** Cas pour l'encodage UTF-8 **/
			urlHttp = urlHttp.replace("%3D", "*1*").replace("%26", "*2*");
			urlHttp = urlHttp.replace("%3F", "*3*").replace("%3A", "*4*");
			urlHttp = urlHttp.replace("%2F", "*5*");

			// Percent-encoded =, &, ?, : and / were swapped for *1* to *5* so that decoding cannot
			// turn them into separators. The query is then decoded and re-encoded, the encoded =
			// and & are put back as literal separators, and the markers return to their percent
			// codes. Example: "?a=x%26y b" becomes "a=x*2*y b", is encoded to "a%3Dx*2*y+b" and
			// ends as "a=x%26y+b".
			if (urlHttp.contains("?")) {
				String query = URLEncoder.encode(URLDecoder.decode(urlHttp.substring(urlHttp.indexOf("?") + 1))).replace("%3D", "=").replace("%26", "&");

				query = query.replace("*1*", "%3D").replace("*2*", "%26");
				query = query.replace("*3*", "%3F").replace("*4*", "%3A");
				query = query.replace("*5*", "%2F");

				urlHttp = urlHttp.substring(0, (urlHttp.indexOf("?") + 1)) + query;
			}

			// The default HTTPS socket factory is process-wide, so this change affects every later
			// HttpsURLConnection, not only this request; it is redone on each attempt.
			if (urlHttp.toLowerCase().startsWith("https:")) {

				try {
					// Use the platform's default trust managers
					try {
						SSLContext sc = SSLContext.getInstance("TLS");

						sc.init(null, null, new SecureRandom());
						HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

						System.setProperty("javax.net.debug", "all");
						System.setProperty("https.protocols", "TLSv1.2,TLSv1.1,TLSv1");

					} catch (GeneralSecurityException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}

			try {
				URL url = new URL(urlHttp);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// With fileDownload set, a HEAD request is sent and the branch below returns ""
				// once a response code arrives, without reading a body.
				connection.setRequestMethod(fileDownload ? "HEAD" : "GET");
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.setRequestProperty("Content-Type", "text/html; charset=utf-8");
				connection.setRequestProperty("Accept-Charset", "utf-8;q=0.5");
				connection.setRequestProperty("Accept-Language", "fr-FR,fr;q=0.9,en-US;q=0.8,en;q=0.7");
				connection.setRequestProperty("charset", "utf-8");
				connection.setRequestProperty("User-Agent", USER_AGENT);
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("host", getHostName(urlHttp));

				// For a 404 status, the later getInputStream throws FileNotFoundException, which
				// the catch below handles without retrying.
				int responseCode = connection.getResponseCode();

				if (fileDownload == false) {
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					String inputLine;
					response = "";

					// Lines are joined with no separator, so the body loses its line breaks.
					while ((inputLine = in.readLine()) != null)
						response += inputLine;
					in.close();

					if (canRedirect && (responseCode == 301 || responseCode == 302 || responseCode == 303)) {

						String newLocation = getValueOfField("Location", connection.getHeaderFields().entrySet());

						response = redirectionResponse(response, newLocation, urlHttp);
					}

					return StringUtils.convertStringAlphaNumerique(response);

				} else {
					// Download File
					return "";
				}

			} catch (Exception e) {
				// The "" prefix keeps a null message from failing contains; the two log lines
				// differ only in prefix, with [2] marking reset, 429 and 502 messages. The message
				// is cut to 3000 characters.
				String message = "" + e.getMessage();
				if (message.contains("Connection reset") == false && message.contains("429") == false && message.contains("502") == false) {
					Log.d(TAG, "[1]sendHttpRequest (" + urlHttp + ") : " + StringUtils.substring(e.getMessage(), 3000));
				} else {
					Log.d(TAG, "[2]sendHttpRequest (" + urlHttp + ") : " + StringUtils.substring(e.getMessage(), 3000));
				}

				// A missing resource is not retried: it is rethrown when doThrow is set, otherwise
				// it becomes a marker string and the loop ends.
				if (e instanceof FileNotFoundException) {
					if (doThrow)
						throw e;
					else {
						response = "FileNotFoundException [" + StringUtils.substring(e.getMessage(), 3000) + "]";
						break;
					}
				}

				if (i < essaiMax) {
					try {
						Thread.sleep(1000);
					} catch (Exception ee) {
					}
				}

				// With essaiMax 3, failures on attempts 1 and 2 continue after the one-second
				// pause, and attempt 3 either throws (doThrow) or ends with "".
				if (doThrow && i == essaiMax)
					throw e;
				else if (i < essaiMax)
					continue;
				else {
					response = "";
					break;
				}
			}
		}

		return response;
	}

	/**
	 * Returns the body fetched from the Location target, or the original body when the Location is
	 * blank.
	 */
	private static String redirectionResponse(String oldResponseText, String locationRedirect, String urlOrigin) {

		String response = oldResponseText;

		String newLocation = locationRedirect;

		if (StringUtils.isBlank(newLocation) == false) {

			String redirectionDomain = urlOrigin;

			/** Domaine de l'URL d'origine **/
			if (urlOrigin.contains(".") && urlOrigin.substring(urlOrigin.indexOf(".")).contains("/")) {
				redirectionDomain = urlOrigin.substring(0, urlOrigin.indexOf("/", urlOrigin.indexOf(".")));
			}

			if (redirectionDomain.endsWith("/") && newLocation.startsWith("/")) {
				newLocation = redirectionDomain + newLocation.substring(1);
			} else if (newLocation.contains(redirectionDomain) == false && newLocation.startsWith("http") == false) {
				newLocation = redirectionDomain + newLocation;
			}

			Log.d(TAG, "\nDEBUG : Redirection request to URL : " + newLocation);
			// canRedirect is false here, so a redirect chain stops after this single hop.
			response = sendGet(newLocation, false);
		} else {
			Log.d(TAG, "\nDEBUG : Redirection Loose : " + newLocation);
		}

		return response;
	}

	/**
	 * Returns the first non-blank value of the first header whose name matches case-insensitively,
	 * skipping null keys such as the status line, or "" when none matches.
	 */
	private static String getValueOfField(String keyField, Set<Map.Entry<String, List<String>>> setHeaderValue) {
		for (Map.Entry<String, List<String>> entry : setHeaderValue)
			if (entry.getKey() != null) {
				if (entry.getKey().equalsIgnoreCase(keyField)) {
					for (String valueString : entry.getValue())
						if (StringUtils.isBlank(valueString) == false) {
							return valueString;
						}
				}
			}
		return "";
	}

	/**
	 * A malformed URL throws here, inside sendGet's retry loop, so it is retried like a network
	 * error.
	 */
	public static String getHostName(String url) throws URISyntaxException {
		return new URI(url).getHost();
	}
}
