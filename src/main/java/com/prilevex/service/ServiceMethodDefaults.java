/*
 * Builds the default settings for service method calls from the first Defaults element under the
 * given DOM element and from a message map. Each attribute that is present overrides a built-in
 * default. Flags default to true, the timeout to 15 seconds and the network filter to "all". Each
 * message string is looked up by its key and falls back to fixed built-in text when the key is
 * absent.
 */
package com.prilevex.service;

import java.util.HashMap;

import org.w3c.dom.Element;

class ServiceMethodDefaults {
    public boolean isLoggingEnabled;
    public int timeout;
    public boolean checkNetwork;
    public boolean showWaitBox;
    public boolean showError;
    public boolean isExclusive;
    public boolean checkPayedNetwork;
    public NetworkChecker networkChecker;
    public String message;
    public String usePayedNetworkMessage;
    public String timeoutErrorMessage;
    public String fallbackErrorMessage;
    public String encodeErrorMessage;
    public String decodeErrorMessage;
    public String noNetworkErrorMessage;
    public String networkTypeMismatchErrorMessage;

	public ServiceMethodDefaults(Element document, HashMap<String, String> messages) {
        // getElementsByTagName searches all descendants and only the first match is used; with no
        // Defaults element, item(0) is null and the first hasAttribute call throws.
        Element element = (Element)document.getElementsByTagName("Defaults").item(0);

        // Boolean.valueOf gives true only for "true" in any letter case, so a present attribute
        // with other text, such as "yes", turns the flag off even though the default is true; the
        // same holds for the flags below.
        isLoggingEnabled = (element.hasAttribute("IsLoggingEnabled") ? Boolean.valueOf(element.getAttribute("IsLoggingEnabled")).booleanValue() : true);
        // Timeout is given in seconds and stored in milliseconds: Timeout="20" gives 20000, no
        // attribute gives 15000, and non-numeric text throws NumberFormatException.
        timeout = (element.hasAttribute("Timeout") ? Integer.valueOf(element.getAttribute("Timeout")).intValue() * 1000 : 15 * 1000);
        checkNetwork = (element.hasAttribute("CheckNetwork") ? Boolean.valueOf(element.getAttribute("CheckNetwork")).booleanValue() : true);
        showWaitBox = (element.hasAttribute("ShowWaitBox") ? Boolean.valueOf(element.getAttribute("ShowWaitBox")).booleanValue() : true);
        showError = (element.hasAttribute("ShowError") ? Boolean.valueOf(element.getAttribute("ShowError")).booleanValue() : true);
        isExclusive = (element.hasAttribute("IsExclusive") ? Boolean.valueOf(element.getAttribute("IsExclusive")).booleanValue() : true);
        checkPayedNetwork = (element.hasAttribute("CheckPayedNetwork") ? Boolean.valueOf(element.getAttribute("CheckPayedNetwork")).booleanValue() : true);
        networkChecker = (element.hasAttribute("Network") ? NetworkChecker.create(element.getAttribute("Network")) : NetworkChecker.create("all"));

        // containsKey tests only whether the key is present, so a key mapped to null yields null
        // here rather than the built-in text.
        message = (messages.containsKey("sm_message") ? messages.get("sm_message") : "访问网络中");
        usePayedNetworkMessage = (messages.containsKey("sm_use_payed_network") ? messages.get("sm_use_payed_network") : "将使用移动网络，使用时将产生付费。是否继续？");
        timeoutErrorMessage = (messages.containsKey("sm_timeout") ? messages.get("sm_timeout") : "网络访问超时");
        fallbackErrorMessage = (messages.containsKey("sm_fallback") ? messages.get("sm_fallback") : "网络访问错误");
        encodeErrorMessage = (messages.containsKey("sm_encode_error") ? messages.get("sm_encode_error") : "编码失败");
        decodeErrorMessage = (messages.containsKey("sm_decode_error") ? messages.get("sm_decode_error") : "解码失败");
        noNetworkErrorMessage = (messages.containsKey("sm_no_network") ? messages.get("sm_no_network") : "当前无网络连接，请检查网络连接情况。");
        networkTypeMismatchErrorMessage = (messages.containsKey("sm_network_type_mismatch") ? messages.get("sm_network_type_mismatch") : "网络连接类型不匹配");
    }
}
