/*
 * Reads the service configuration XML into static settings and a singleton list of ServiceMethod
 * objects, which the rest of the package reads through static getters. register parses the
 * document in a fixed order: the Config block (URL date parser, enum mode and optional modifier,
 * then body encoder and decoder), the interaction presenter, the base URLs, the global headers,
 * the sm_ localized strings, shared method defaults, and finally one ServiceMethod per
 * ServiceMethod element. The getters return null or false until register has run. Each register
 * call replaces the singleton and the parsed settings. globalHeader, by contrast, is one object
 * created at class load and is only inflated again.
 */
package com.prilevex.service;

import android.content.res.Resources;

import com.prilevex.AppContext;
import com.prilevex.serialization.DateParser;
import com.prilevex.serialization.IsoDateParser;
import com.prilevex.serialization.MsDateParser;
import com.prilevex.serialization.YmdHmsDateParser;
import com.prilevex.service.decoding.BodyDecoder;
import com.prilevex.service.decoding.JsonDecoder;
import com.prilevex.service.encoding.BodyEncoder;
import com.prilevex.service.encoding.JsonEncoder;
import com.prilevex.tools.StringHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServiceMetadata {
    /**
     * Kept in document order; findMethod returns the first match, so a duplicate name resolves to
     * the earlier element.
     */
    private ArrayList<ServiceMethod> methods;
    private static ServiceMetadata instance;
    private static ConfiguredUrlProvider urlProvider;
    private static DateParser urlDateParser;
    private static boolean urlSerializeEnumAsInteger;
    private static UrlModifier urlModifier;
    private static BodyEncoder encoder;
    private static BodyDecoder decoder;
    private static HttpHeaderCollection globalHeader = new HttpHeaderCollection();
    private static IInteractionPresenter interactionPresenter;

    public ServiceMetadata() {
        this.methods = new ArrayList<ServiceMethod>();
    }

    public ArrayList<ServiceMethod> getMethods() {
        return this.methods;
    }

    /**
     * Linear scan comparing names exactly; returns null when no method has that name.
     */
    public ServiceMethod findMethod(String methodName) {
        for (ServiceMethod method : methods) {
            if (method.getName().equals(methodName)) return method;
        }
        return null;
    }

    public static ConfiguredUrlProvider getUrlProvier() {
        return urlProvider;
    }

    public static DateParser getUrlDateParser() {
        return urlDateParser;
    }

    public static boolean getUrlSerializeEnumAsInteger() {
        return urlSerializeEnumAsInteger;
    }

    public static BodyDecoder getDecoder() {
        return decoder;
    }

    public static BodyEncoder getEncoder() {
        return encoder;
    }

    public static UrlModifier getUrlModifier() {
        return urlModifier;
    }

    public static HttpHeaderCollection getGlobalHeader() {
        return globalHeader;
    }

    public static IInteractionPresenter getInteractionPresenter() {
        return interactionPresenter;
    }

    public static ServiceMetadata getInstance() {
        return instance;
    }

    public static void register(InputStream xmlInputStream, Class<?> stringResourceClass) throws Exception {
        // The new instance is published before any parsing, because registerServiceMethods adds
        // into it; if a later step throws, getInstance already returns this new, partly filled
        // metadata.
        instance = new ServiceMetadata();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
        InputSource inputSource = new InputSource(xmlInputStream);
        Document document = documentBuilder.parse(inputSource);
        // getElementsByTagName searches all descendants, not only direct children, and only the
        // first match of each tag is used here.
        Element documentElement = (Element) document.getElementsByTagName("ServiceMetadata").item(0);
        Element config = (Element) documentElement.getElementsByTagName("Config").item(0);
        ServiceMetadata.parseConfig(config);
        // Without an InteractionPresenter element the default presenter is used. Otherwise Name
        // must be a fully qualified class that implements IInteractionPresenter and has an
        // accessible no-argument constructor.
        if (documentElement.getElementsByTagName("InteractionPresenter").getLength() == 0)
            interactionPresenter = new DefaultInteractionPresenter();
        else {
            Element element = (Element) documentElement.getElementsByTagName("InteractionPresenter").item(0);
            Class<?> clazz = Class.forName(element.getAttribute("Name"));
            interactionPresenter = (IInteractionPresenter) clazz.newInstance();
        }
        Element urlsElement = (Element) documentElement.getElementsByTagName("Urls").item(0);
        urlProvider = new ConfiguredUrlProvider(urlsElement.getElementsByTagName("Url"));
        // Because the search spans all descendants, the first Header element anywhere in the
        // document is the one inflated into the global headers.
        NodeList headerElement = documentElement.getElementsByTagName("Header");
        if (headerElement.getLength() > 0) {
            globalHeader.inflate((Element) headerElement.item(0));
        }
        // Strings are loaded before the defaults and the methods, since both are built from this
        // map.
        HashMap<String, String> strings = ServiceMetadata.getMetadataStrings(stringResourceClass);
        ServiceMethodDefaults methodDefaults = new ServiceMethodDefaults(documentElement, strings);
        Element serviceMethodsElement = (Element) documentElement.getElementsByTagName("ServiceMethods").item(0);
        NodeList serviceMethodElements = serviceMethodsElement.getElementsByTagName("ServiceMethod");
        ServiceMetadata.registerServiceMethods(serviceMethodElements, methodDefaults, strings);
    }

    /**
     * Url, then Encoder, then Decoder. The first exception skips every later step and is rethrown,
     * so register fails instead of leaving those static fields unset.
     */
    private static void parseConfig(Element config) {
        try {
            Element element = (Element) config.getElementsByTagName("Url").item(0);
            urlDateParser = (DateParser) ServiceMetadata.getDateParserClass(element.getAttribute("DateParser")).newInstance();
            urlSerializeEnumAsInteger = ServiceMetadata.getSerializeEnumAsInteger(element.getAttribute("Enum"));
            // getAttribute gives an empty string for a missing attribute, so without Modifier
            // urlModifier is not assigned and keeps any value from an earlier register call.
            if (element.getAttribute("Modifier").length() > 0) {
                urlModifier = (UrlModifier) Class.forName(element.getAttribute("Modifier")).newInstance();
            }
            element = (Element) config.getElementsByTagName("Encoder").item(0);
            // The encoder gets its own date parser and enum mode from the Encoder element,
            // independent of the URL settings above.
            encoder = (BodyEncoder) ServiceMetadata.getEncoderClass(element.getAttribute("Name")).newInstance();
            encoder.setDateParser((DateParser) ServiceMetadata.getDateParserClass(element.getAttribute("DateParser")).newInstance());
            encoder.setSerializeEnumAsInteger(ServiceMetadata.getSerializeEnumAsInteger(element.getAttribute("Enum")));
            encoder.setEncodingName(ServiceMetadata.getPlatformSpecificEncodingName(element.getAttribute("BodyEncoding")));
            element = (Element) config.getElementsByTagName("Decoder").item(0);
            decoder = (BodyDecoder) ServiceMetadata.getDecoderClass(element.getAttribute("Name")).newInstance();
            decoder.setEncodingName(ServiceMetadata.getPlatformSpecificEncodingName(element.getAttribute("BodyEncoding")));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Empty or exactly utf-8 yields utf-8; any other name is passed through unchanged, so UTF-8
     * stays in upper case.
     */
    private static String getPlatformSpecificEncodingName(String name) {
        if (StringHelper.isNullOrEmpty(name) || name.equals("utf-8")) {
            return "utf-8";
        } else {
            return name;
        }
    }

    /**
     * Comparison is case-sensitive: empty and integer give true, and string gives false. A value
     * such as Integer throws, which parseConfig turns into a RuntimeException.
     */
    private static boolean getSerializeEnumAsInteger(String value) throws Exception {
        if (StringHelper.isNullOrEmpty(value) || value.equals("integer")) {
            return true;
        } else if (value.equals("string")) {
            return false;
        } else {
            throw new Exception("Enum should be integer or string.");
        }
    }

    /**
     * Empty or json picks JsonEncoder, and anything else is loaded as a class name. An unknown
     * name prints the trace and returns null, so the caller's newInstance throws
     * NullPointerException inside parseConfig.
     */
    private static Class<?> getEncoderClass(String name) {
        Class<?> clazz = null;
        if (StringHelper.isNullOrEmpty(name) || name.equals("json")) {
            clazz = JsonEncoder.class;
        } else {
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clazz;
    }

    private static Class<?> getDecoderClass(String name) {
        Class<?> clazz = null;
        if (StringHelper.isNullOrEmpty(name) || name.equals("json")) {
            clazz = JsonDecoder.class;
        } else {
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clazz;
    }

    /**
     * The keywords map to built-in parsers, with ms as the default; any other value is loaded as a
     * class name, and null is returned when that class is not found.
     */
    private static Class<?> getDateParserClass(String name) {
        Class<?> clazz = null;
        if (StringHelper.isNullOrEmpty(name) || name.equals("ms")) {
            clazz = MsDateParser.class;
        } else if (name.equals("iso")) {
            clazz = IsoDateParser.class;
        } else if (name.equals("ymdhms")) {
            clazz = YmdHmsDateParser.class;
        } else {
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clazz;
    }

    /**
     * Reflects over the public fields of the given resource class and keeps those whose names
     * start with sm_. Each is read as an Integer resource id, and the resolved text is stored
     * under the field name. A field that fails is skipped after its trace is printed.
     */
    private static HashMap<String, String> getMetadataStrings(Class<?> resourceClass) {
        HashMap<String, String> strings = new HashMap<String, String>();
        Resources resources = AppContext.getApplication().getResources();
        Field[] stringFields = resourceClass.getFields();
        for (Field field : stringFields) {
            if (field.getName().startsWith("sm_")) {
                try {
                    strings.put(field.getName(), resources.getString((Integer) field.get(null)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return strings;
    }

    /**
     * populateWithMetadata runs before the add, so an element that throws never enters the list,
     * and the exception propagates out of register.
     */
    private static void registerServiceMethods(NodeList serviceMethodNodes, ServiceMethodDefaults methodDefaults, HashMap<String, String> strings) {
        for (int i = 0; i <= serviceMethodNodes.getLength() - 1; i++) {
            Element serviceMethodElement = (Element) serviceMethodNodes.item(i);
            ServiceMethod method = new ServiceMethod();
            method.populateWithMetadata(serviceMethodElement, methodDefaults, strings);
            instance.methods.add(method);
        }
    }
}
