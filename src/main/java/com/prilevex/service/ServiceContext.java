/*
 * Records the outcome of one service call: a success flag, an error message, flags for
 * request-encoding and response-decoding failures, and the cookies a response set. Same-package
 * code fills it through the package-private setters and fields, and callers read it through the
 * public getters. The cookie array stays the shared empty array until setCookies finds at least
 * one cookie.
 */
package com.prilevex.service;

import com.prilevex.tools.StringHelper;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class ServiceContext {
    private boolean isSucceeded;
    private String errorMessage;
    /**
     * One zero-length array shared by every instance, so getCookies never returns null.
     */
    private static Cookie[] emptyCookies = new Cookie[]{};
    private Cookie[] cookies = emptyCookies;
    // 当上传内容时，内容序列化发生错误，则为true。
    boolean isEncodeError;
    // 当服务器响应内容时，序列化发生错误，则为true。
    boolean isDecodeError;

    public Cookie[] getCookies() {
        return this.cookies;
    }

    public boolean isSucceeded() {
        return this.isSucceeded;
    }

    void setSucceeded(boolean value) {
        this.isSucceeded = value;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    void setCookies(HttpResponse response) {
        ArrayList<HttpCookie> responseCookies = null;
        HttpCookie cookie;
        for (Header header : response.getAllHeaders()) {
            if (StringHelper.equals(header.getName(), "Set-Cookie")
                    || StringHelper.equals(header.getName(), "Set-Cookie2")) {
                if (responseCookies == null) responseCookies = new ArrayList<HttpCookie>();
                try {
                    List<HttpCookie> parsedCookies = HttpCookie.parse(header.getValue());
                    responseCookies.addAll(parsedCookies);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        }
        // No Set-Cookie or Set-Cookie2 header, or headers that parse to nothing, also leave the
        // previous array in place.
        if (responseCookies == null || responseCookies.size() == 0) return;
        this.cookies = new Cookie[responseCookies.size()];
        for (int i = 0; i <= responseCookies.size() - 1; i++) {
            cookie = responseCookies.get(i);
            // Only name and value are carried over; domain, path and expiry are not copied.
            this.cookies[i] = new Cookie(cookie.getName(), cookie.getValue());
        }
    }
}
