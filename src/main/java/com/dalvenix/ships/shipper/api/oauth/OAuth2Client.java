/*
 * Exchanges a user name and password for a bearer token with one blocking form POST to site +
 * "token" over the shared ApiController client. The body carries grant_type=password, username,
 * password and client_id in that order, and a 2xx answer with a body is read into a Token by Gson.
 */
package com.dalvenix.ships.shipper.api.oauth;

import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.api.http.RequestParams;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;

import java.io.IOException;

/**
 * OAuth2 resource-owner password grant against the site's "token" endpoint. Blocks: call it off
 * the UI thread.
 */
public class OAuth2Client {
	private final String username;
	private final String password;
	private final String clientId;
	private final String site;

	public OAuth2Client(String username, String password, String clientId, String site) {
		this.username = username;
		this.password = password;
		this.clientId = clientId;
		this.site = site;
	}

	/**
	 * Asks for a token; null when the server refuses the account or cannot be reached.
	 */
	public Token getAccessToken() {
		RequestParams params = new RequestParams();
		params.put("grant_type", "password");
		params.put("username", username);
		params.put("password", password);
		params.put("client_id", clientId);
		// site must end with a slash: a site of ".../api/" gives ".../api/token", while ".../api"
		// would give ".../apitoken".
		HttpPost post = new HttpPost(site + "token");
		post.setEntity(params.getEntity());
		try (CloseableHttpResponse response = ApiController.getHttpClient().execute(post)) {
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() != null ? ParserUtility.parseResponse(response) : null;
			// status / 100 == 2 accepts 200 to 299; any other status, or a 2xx with no entity,
			// falls through to null.
			if (status / 100 == 2 && body != null) {
				return new Gson().fromJson(body, Token.class);
			}
		} catch (IOException | JsonParseException e) {
			// Network and JSON failures also end in null, so a caller cannot tell them from a
			// refused account.
			e.printStackTrace();
		}
		return null;
	}
}
