/*
 * Offers a fluent way to start a call. request looks up a registered ServiceMethod by name in the
 * ServiceMetadata singleton and wraps a new Request from it; returns, header and cookie then
 * adjust that Request. with switches to a second builder that carries the call's arguments, and
 * whenDone sets the response type and sends. ServiceMetadata.register must have run first, and the
 * name must match a registered method, since findMethod returns null otherwise.
 */
package com.prilevex.service;

import java.util.ArrayList;

public class ServiceLib {
    public RequestFluent request(String serviceMethodName) {
        RequestFluent requestFluent = new RequestFluent();
        ServiceMetadata metadata = ServiceMetadata.getInstance();
        ServiceMethod serviceMethod = metadata.findMethod(serviceMethodName);
        requestFluent.request = serviceMethod.createRequest();
        return requestFluent;
    }

    public ArrayList<ServiceMethod> getMethods() {
        return ServiceMetadata.getInstance().getMethods();
    }

    public static class RequestFluent {
        private Request request;
        private Class<?> responseType;
        private Object[] parameters;

        public RequestFluent returns(Class<?> responseType) {
            this.responseType = responseType;
            return this;
        }

        /**
         * The response type is copied at this point, so returns must be called before with; later
         * header and cookie calls still change the same Request.
         */
        public WithFluent with(Object... parameters) {
            return new WithFluent(this.request, this.responseType, parameters);
        }

        public RequestFluent header(String name, String value) {
            request.setHeader(name, value);
            return this;
        }

        public RequestFluent cookie(String name, String value) {
            request.setCookie(name, value);
            return this;
        }

        /**
         * When with was never called, parameters is still null and is passed to send as null.
         */
        public void whenDone(Object callback) {
            this.request.setResponseType(this.responseType);
            this.request.send(callback, this.parameters);
        }
    }

    public static class WithFluent {
        private Request request;
        private Class<?> responseType;
        private Object[] parameters;

        WithFluent(Request request, Class<?> responseType, Object... parameters) {
            this.request = request;
            this.responseType = responseType;
            this.parameters = parameters;
        }

        public WithFluent header(String name, String value) {
            request.setHeader(name, value);
            return this;
        }

        public WithFluent cookie(String name, String value) {
            request.setCookie(name, value);
            return this;
        }

        public void whenDone(Object callback) {
            this.request.setResponseType(this.responseType);
            this.request.send(callback, this.parameters);
        }
    }
}
