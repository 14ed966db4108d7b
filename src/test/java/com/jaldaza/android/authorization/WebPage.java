package com.jaldaza.android.authorization;

import com.jaldaza.android.LenderServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page fetched as a WebView fetches it (GET, redirects not followed), for WebViews Robolectric does not load. */
public final class WebPage {

    public final String url;
    public final int status;
    public final String location;
    public final String body;

    private WebPage(String url, int status, String location, String body) {
        this.url = url;
        this.status = status;
        this.location = location;
        this.body = body;
    }

    /**
     * The server is started before every fetch, so a page fetched before any app request still
     * finds it.
     */
    public static WebPage get(String url) {
        LenderServer.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so the caller gets the consent link's 302 and its
            // Location, as the app's WebViewClient does.
            connection.setInstanceFollowRedirects(false);
            // For a status of 400 or more the body comes from the error stream, because
            // getInputStream would throw. A null stream gives an empty body.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new WebPage(url, connection.getResponseCode(), connection.getHeaderField("Location"), body);
        } catch (IOException e) {
            throw new IllegalStateException(url, e);
        }
    }

    /** The absolute URL of the link whose text is text. */
    public String link(String text) {
        // Only the exact markup <a href="...">text</a> matches. Extra attributes or spaces fail
        // with the whole body in the message.
        Matcher a = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(body);
        if (!a.find()) {
            throw new AssertionError("no link " + text + " in " + body);
        }
        try {
            return new URL(new URL(url), a.group(1).replace("&amp;", "&")).toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
