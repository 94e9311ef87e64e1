package com.daltedex.cookbook.uploadpage;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the stand-in server, as the signed-in user, what it now holds.
 */
class Api {

    /** The reply's result of a cookbook call, e.g. get("get_recipe", "recipe_id=25"). */
    static JsonObject get(String call, String query) throws Exception {
        String url = NetHandler.getBaseUrl() + "yellowpage_v3/matrix_general/cookbook/" + call + "?_token="
                + URLEncoder.encode(AccountUtil.getAuthToken(), "UTF-8") + "&" + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("result");
        }
    }

    /** The bytes the server serves at url (an uploaded file), or -1 when it has none. */
    static int size(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() != 200) {
            return -1;
        }
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes().length;
        }
    }
}
