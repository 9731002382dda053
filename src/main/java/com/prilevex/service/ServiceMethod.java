/*
 * Describes one configured service call and turns call arguments into its URL.
 * populateWithMetadata fills it from a ServiceMethod XML element: buildUrl compiles the Url and
 * Parameters attributes into a path template, a query template and a list of body parameter names,
 * and the remaining attributes and sm_ strings override the shared defaults. At request time
 * createUrlWithQueryString formats the leading URL arguments into those templates behind the
 * configured base URL, and createRequest wraps the method in a Request.
 */
package com.prilevex.service;

import com.prilevex.DateTime;
import com.prilevex.serialization.DateParser;
import com.prilevex.tools.DataConvert;
import com.prilevex.tools.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class ServiceMethod {
    private String name;
    private String urlID;
    private String pathTemplate;
    private String keyValueTemplate;
    private HttpMethod method;
    private int timeout;
    private boolean showWaitBox;
    private boolean showError;
    private boolean checkNetwork;
    private boolean checkPayedNetwork;
    private String[] postParameters;
    private int pathParamCount;
    private int urlParameterCount;
    private boolean isLoggingEnabled;
    private NetworkChecker networkChecker;
    private boolean performHttpPost;

    // Error Message
    private String message;
    private String timeoutErrorMessage;
    private String fallbackErrorMessage;
    private String encodeErrorMessage;
    private String decodeErrorMessage;
    private String noNetworkErrorMessage;
    private String networkTypeMismatchErrorMessage;
    private String usePayedNetworkMessage;

    public ServiceMethod() {
    }

    public String getName() {
        return this.name;
    }

    boolean getPerformHttpPost() {
        return this.performHttpPost;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean getShowError() {
        return this.showError;
    }

    public void setShowError(boolean value) {
        this.showError = value;
    }

    public boolean getShowWaitBox() {
        return showWaitBox;
    }

    public void setShowWaitBox(boolean value) {
        this.showWaitBox = value;
    }

    public boolean getCheckNework() {
        return this.checkNetwork;
    }

    public void setCheckNetwork(boolean value) {
        this.checkNetwork = value;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTimeoutErrorMessage() {
        return this.timeoutErrorMessage;
    }

    public String getFallbackErrorMessage() {
        return this.fallbackErrorMessage;
    }

    public String getEncodeErrorMessage() {
        return this.encodeErrorMessage;
    }

    public String getDecodeErrorMessage() {
        return this.decodeErrorMessage;
    }

    public String getNoNeworkErrorMessage() {
        return this.noNetworkErrorMessage;
    }

    public String getNetworkTypeMismatchErrorMessage() {
        return this.networkTypeMismatchErrorMessage;
    }

    public String getUsePayedNetworkMessage() {
        return this.usePayedNetworkMessage;
    }

    public boolean getCheckPayedNetwork() {
        return this.checkPayedNetwork;
    }

    public void setCheckPayedNetwork(boolean value) {
        this.checkPayedNetwork = value;
    }

    public boolean isLoggingEnabled() {
        return this.isLoggingEnabled;
    }

    NetworkChecker getNetworkChecker() {
        return this.networkChecker;
    }

    /**
     * Number of names before the slash in Parameters, path placeholders included;
     * createUrlWithQueryString consumes that many leading arguments.
     */
    int getQyeryStringParameterCount() {
        return urlParameterCount;
    }

    String[] getPostParameters() {
        return this.postParameters;
    }

    /**
     * Example: Url [api]/user/{id}/orders with Parameters id,page,size/body gives urlID api,
     * pathTemplate /user/%s/orders, pathParamCount 1, urlParameterCount 3, keyValueTemplate
     * page=%s&size=%s and postParameters [body].
     */
    private void buildUrl(String url, String urlParameters) {
        this.pathTemplate = "";
        this.keyValueTemplate = "";
        String urlBody;
        // Without a leading [ the URL has no id and urlID is null; with one, the id is the text up
        // to the first ] and the rest is the body.
        if (!url.startsWith("[")) {
            this.urlID = null;
            urlBody = url;
        } else {
            int i = url.indexOf("]");
            this.urlID = url.substring(1, i);
            urlBody = url.substring(i + 1);
        }
        // 检查是否没有参数.
        if (urlParameters == null || urlParameters.length() == 0) {
            // With no Parameters the body is kept as is, so any {name} text stays literal and no
            // URL arguments are taken.
            this.pathTemplate = urlBody;
            return;
        }

        String queryStringParameterString;
        String postParameterString;

        // Names before the first / are URL arguments, and names after it are body parameters.
        int i = urlParameters.indexOf("/");

        if (i == -1) {
            queryStringParameterString = urlParameters;
            postParameterString = null;
        } else {
            queryStringParameterString = urlParameters.substring(0, i);
            postParameterString = urlParameters.substring(i + 1);
        }
        if (queryStringParameterString.length() != 0) {
            StringBuilder pathBuilder = new StringBuilder();
            String[] parameters;
            ArrayList<String> usedParameters = new ArrayList<String>();

            int start = 0;
            while (true) {
                // Each { needs a closing }; every placeholder becomes %s in the path and counts
                // toward pathParamCount in order of appearance.
                int i1 = urlBody.indexOf("{", start);
                if (i1 == -1) {
                    break;
                }

                // 检查path中是否有参数. 例如 /traffic/laneFixedPointInfo/id/{maxid}?periodSec={periodSec}&showNullFixedPoint={showNullFixedPoint}"
                int i2 = urlBody.indexOf("}", i1 + 1);
                String parameter = urlBody.substring(i1 + 1, i2);
                usedParameters.add(parameter);
                pathParamCount++;
                pathBuilder.append(urlBody.substring(start, i1));
                pathBuilder.append("%s");
                start = i2 + 1;

            }
            if (start <= urlBody.length() - 1) {
                pathBuilder.append(urlBody.substring(start, urlBody.length()));
            }

            this.pathTemplate = pathBuilder.toString();
            pathBuilder = new StringBuilder();
            // Only membership is checked, not position. Path values are later taken from the first
            // pathParamCount arguments, so path placeholder names must come first in Parameters,
            // in the same order as in the URL.
            parameters = queryStringParameterString.split(",");
            this.urlParameterCount = parameters.length;
            for (String s : parameters) {
                if (!usedParameters.contains(s)) {
                    pathBuilder.append(s).append('=').append("%s").append('&');
                }
            }
            // Removes the trailing & left by the last appended pair.
            if (pathBuilder.length() > 0 && pathBuilder.charAt(pathBuilder.length() - 1) == '&')
                pathBuilder.delete(pathBuilder.length() - 1, pathBuilder.length());
            this.keyValueTemplate = pathBuilder.toString();
        } else this.pathTemplate = urlBody;
        // postParameters stays null when nothing follows the slash.
        if (!StringHelper.isNullOrEmpty(postParameterString))
            this.postParameters = postParameterString.split(",");
    }

    /**
     * parameters must hold at least urlParameterCount values, with the URL arguments first; only
     * those leading values are read.
     */
    String createUrlWithQueryString(Object[] parameters, boolean serializeEnumAsInteger, DateParser dateParser, UrlModifier urlModifier) {
        ArrayList<Object> urlParameters = new ArrayList();
        for (int i = 0; i <= urlParameterCount - 1; i++) {
            urlParameters.add(parameters[i]);
        }

        String finalKeyValueTemplate = this.keyValueTemplate;

        // The modifier receives the argument list, query template, path count, method and name,
        // and may replace the query template; the path template is never changed here.
        if (urlModifier != null) {
            UrlContext urlContext = new UrlContext(urlParameters, this.keyValueTemplate, this.pathParamCount, this.method, this.name);
            urlModifier.modifyUrl(urlContext);
            finalKeyValueTemplate = urlContext.getKeyValueTemplate();
        }

        Object[] urlEncodedParameters = new Object[urlParameters.size()];
        String literal;
        // Each value becomes text: null as empty, DateTime through the given date parser, Enum as
        // its integer or toString form depending on serializeEnumAsInteger, and anything else by
        // toString.
        for (int i = 0; i <= urlParameters.size() - 1; i++) {
            Object parameter = urlParameters.get(i);
            if (parameter == null) {
                literal = "";
            } else if (parameter instanceof DateTime) {
                literal = dateParser.serialize((DateTime) parameter);
            } else if (parameter instanceof Enum) {
                if (serializeEnumAsInteger)
                    literal = String.valueOf(DataConvert.enumToInt((Enum) parameter));
                else literal = parameter.toString();
            } else {
                literal = parameter.toString();
            }
            try {
                // Form encoding is applied to path values too, so a space becomes + and / becomes
                // %2F even inside a path segment.
                urlEncodedParameters[i] = URLEncoder.encode(literal, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The first pathParamCount encoded values fill the path and the rest fill the query; with
        // pathParamCount 1 and values [7, 2, 20], the path gets 7 and the query gets 2 and 20.
        Object[] pathParams = new Object[this.pathParamCount];
        Object[] queryStringParams = new Object[urlEncodedParameters.length - this.pathParamCount];
        for (int i = 0; i <= pathParamCount - 1; i++) {
            pathParams[i] = urlEncodedParameters[i];
        }
        for (int i = this.pathParamCount; i <= urlEncodedParameters.length - 1; i++) {
            queryStringParams[i - pathParamCount] = urlEncodedParameters[i];
        }

        StringBuilder urlBuilder = new StringBuilder();
        // urlID selects the base URL from the configured provider.
        urlBuilder.append(ServiceMetadata.getUrlProvier().getUrl(this.urlID));
        // String.format treats every % in the templates as a specifier, so a literal % in a URL
        // template breaks formatting. Extra arguments are ignored, and too few throw.
        urlBuilder.append(String.format(this.pathTemplate, pathParams));
        String qs = String.format(finalKeyValueTemplate, queryStringParams);
        // A method with only path parameters yields an empty query and gets no ?.
        if (qs.length() > 0) {
            urlBuilder.append('?');
            urlBuilder.append(qs);
        }
        return urlBuilder.toString();
    }

    public Request createRequest() {
        return new Request(this);
    }


    /**
     * Attributes present on the element win over methodDefaults. Each message is looked up under a
     * prefix plus the method name, such as sm_timeout_login for a method named login.
     */
    void populateWithMetadata(Element element, ServiceMethodDefaults methodDefaults, HashMap<String, String> strings) {
        this.name = element.getAttribute("Name");
        this.buildUrl(element.getAttribute("Url"), element.getAttribute("Parameters"));
        this.method = ServiceMethod.getHttpMethod(element.getAttribute("Method"));
        // True only for Post and Put; every other method, including the Get fallback, gives false.
        this.performHttpPost = (this.method == HttpMethod.Post || this.method == HttpMethod.Put);

        // read attributes
        // 超时写的单位是秒,而timeout真实存储是毫秒.
        this.timeout = element.hasAttribute("Timeout") ? Integer.valueOf(element.getAttribute("Timeout")) * 1000 : methodDefaults.timeout;
        // Boolean.valueOf yields true only for true in any letter case, so a value such as yes
        // reads as false rather than falling back to the default.
        this.showWaitBox = element.hasAttribute("ShowWaitBox") ? Boolean.valueOf(element.getAttribute("ShowWaitBox")) : methodDefaults.showWaitBox;
        this.showError = element.hasAttribute("ShowError") ? Boolean.valueOf(element.getAttribute("ShowError")) : methodDefaults.showError;
        this.isLoggingEnabled = element.hasAttribute("IsLoggingEnabled") ? Boolean.valueOf(element.getAttribute("IsLoggingEnabled")) : methodDefaults.isLoggingEnabled;
        this.checkNetwork = element.hasAttribute("CheckNetwork") ? Boolean.valueOf(element.getAttribute("CheckNetwork")) : methodDefaults.checkNetwork;
        this.checkPayedNetwork = element.hasAttribute("CheckPayedNetwork") ? Boolean.valueOf(element.getAttribute("CheckPayedNetwork")) : methodDefaults.checkPayedNetwork;
        // A Network attribute builds a checker for this method; otherwise the defaults' checker
        // object is shared.
        this.networkChecker = element.hasAttribute("Network") ? NetworkChecker.create(element.getAttribute("Network")) : methodDefaults.networkChecker;

        // Get strings
        this.message = readStringsValue(strings, "sm_message_" + this.name, methodDefaults.message);
        this.timeoutErrorMessage = readStringsValue(strings, "sm_timeout_" + this.name, methodDefaults.timeoutErrorMessage);
        this.usePayedNetworkMessage = readStringsValue(strings, "sm_use_payed_network_" + this.name, methodDefaults.usePayedNetworkMessage);
        this.fallbackErrorMessage = readStringsValue(strings, "sm_fallback_" + this.name, methodDefaults.fallbackErrorMessage);
        this.encodeErrorMessage = readStringsValue(strings, "sm_encode_error_" + this.name, methodDefaults.encodeErrorMessage);
        this.decodeErrorMessage = readStringsValue(strings, "sm_decode_error_" + this.name, methodDefaults.decodeErrorMessage);
        this.noNetworkErrorMessage = readStringsValue(strings, "sm_no_network_" + this.name, methodDefaults.noNetworkErrorMessage);
        this.networkTypeMismatchErrorMessage = readStringsValue(strings, "sm_network_type_mismatch_" + this.name, methodDefaults.networkTypeMismatchErrorMessage);
    }

    /**
     * The value goes through StringHelper.toLowerCase and is compared with four lower-case names;
     * anything else, including an empty attribute, falls back to Get.
     */
    private static HttpMethod getHttpMethod(String value) {
        value = StringHelper.toLowerCase(value);
        if (value.equals("get")) return HttpMethod.Get;
        if (value.equals("post")) return HttpMethod.Post;
        if (value.equals("delete")) return HttpMethod.Delete;
        if (value.equals("put")) return HttpMethod.Put;
        return HttpMethod.Get;
    }

    private static String readStringsValue(HashMap<String, String> strings, String key, String defaultString) {
        return strings.containsKey(key) ? strings.get(key) : defaultString;
    }
}
