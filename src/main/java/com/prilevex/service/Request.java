/*
 * Carries one service call from start to callback. send checks the network and, on a paid mobile
 * network, may first ask the user. confirmSend then builds the URL and registers the request with
 * RequestContext for its id, wait box and timeout. It either hands a trailing File to an
 * UploadTask or runs requestEntity on an AsyncTask. Results, network refusals, a user cancel and
 * timeouts all end in invokeCallback, which releases the request, may show the error, notifies the
 * callback once and drops references. A manual abort releases the request without any callback.
 */
package com.prilevex.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prilevex.AppContext;
import com.prilevex.filetransfer.UploadTask;
import com.prilevex.service.encoding.BodyEncoder;
import com.prilevex.task.TaskPool;
import com.prilevex.tools.NetworkType;
import com.prilevex.tools.NetworkTypeInfo;
import com.prilevex.tools.StringHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 代表需要发出的一次服务请求
 */
class Request {
	/**
	 * Shared log tag, also used by HttpHeaderCollection and RequestCookies.
	 */
	public static final String LOG_TAG="Dandelion Http";
	private ServiceMethod serviceMethod;
	/**
	 * Either a DataCallback or an ActionCallback; other types are never invoked. It is nulled
	 * after its first call, so it fires at most once.
	 */
	private Object callback;
	private HttpHeaderCollection header;
	private RequestCookies requestCookies;
	private Class<?> responseType;
	private Context issuingContext;
	/**
	 * Kept so abort can cancel the running HTTP call; abort nulls it.
	 */
	private HttpRequest request;
	private HttpClient httpclient;
	/**
	 * Set by abort. Once it is true, invokeCallback ignores every later result and doInBackground
	 * skips decoding.
	 */
	private boolean isAborted;
	/**
	 * Assigned by RequestContext.track; the timeout message carries this id to find the request
	 * again.
	 */
	private int id;
	
	/**
	 * 获得请求的id
	 * @return 请求的id
	 */
	public int getID() {
		return id;
	}
	/**
	 * 设置请求的id
	 * @param id 请求的id
	 */
	public void setID(int id) {
		this.id = id;
	}

	/**
	 * 设置服务器返回的数据（如xml、json等格式）应该被解析成的类型
	 * @param responseType 服务器返回的数据应该被解析成的类型
	 */
	public void setResponseType(Class<?> responseType) {
		this.responseType = responseType;
	}

	/**
	 * 获得服务方法
	 */
	public ServiceMethod getServiceMethod()
	{
		return serviceMethod;
	}
	
	/**
	 * 获得发出这次请求的上下文
	 */
	public Context getIssuingContext() {
		return issuingContext;
	}
	
	/**
	 * 初始化Request类的新实例
	 */
	public Request(ServiceMethod serviceMethod)
	{
		this.serviceMethod = serviceMethod;
		// Compared by identity in RequestContext.abortAllWaitBoxRequests to find requests started
		// from a given context; it is cleared when the request finishes.
		this.issuingContext=AppContext.getContext();
	}
	/**
	 * 设置http请求头
	 * @param key 请求头的名字
	 * @param value 请求头的值
	 */
	public void setHeader(String key,String value){
		if(header==null){
			header=new HttpHeaderCollection();
			// A per-request collection is switched on here, because a new HttpHeaderCollection
			// starts disabled and would otherwise apply nothing.
			header.setEnabled(true);
		}
		header.setHeader(key, value);
	}
	
	/**
	 * 设置与http请求关联的cookie
	 * @param key cookie的key
	 * @param value cookie的值
	 */
	public void setCookie(String key,String value){
		if(requestCookies==null)
			requestCookies=new RequestCookies();
		requestCookies.addCookie(key, value);
	}
	
	private boolean checkNetwork(NetworkType netwrokType){
		// When checking is on, having no network fails with the no-network message, and a type
		// outside the configured mask fails with the mismatch message. Either way the callback
		// gets a context carrying that message, and the request is never tracked or sent.
		if(serviceMethod.getCheckNework()){
			String errorMessage=null;
			if(netwrokType==NetworkType.NoNetwork){
				errorMessage=serviceMethod.getNoNeworkErrorMessage();
			}else{
				if(!serviceMethod.getNetworkChecker().match(netwrokType))
					errorMessage=serviceMethod.getNetworkTypeMismatchErrorMessage();
			}
			if(errorMessage!=null){
				ServiceContext context=new ServiceContext();
				context.setErrorMessage(errorMessage);
				invokeCallback(context, null);
				return false;
			}
		}
		
		return true;
	}
	
	private void postFileWithUploadTask(final String url,final Object... parameters){
		final File file=(File)parameters[parameters.length-1];
		if(serviceMethod.isLoggingEnabled()){
			Log.v(LOG_TAG,"http body:");
			Log.v(LOG_TAG, file.getAbsolutePath());
			Log.v(LOG_TAG, "exists: "+file.exists());
			Log.v(LOG_TAG, "length: "+file.length());
		}
		// The task gets the response type and whether a typed result is expected. Its timeout is
		// 1000 more than the delay RequestContext.track arms for this same request.
		final UploadTask task=new UploadTask(responseType, serviceMethod.getTimeout()+1000, callback instanceof DataCallback<?>, url, file);
		// Success builds a context with no exception, so it counts as succeeded; failure passes
		// the task's HTTP code, exception and error text on to ErrorMessageProvider.
		task.setSuccessCallback(new Runnable() {
			private UploadTask task;
			@Override
			public void run() {
				invokeCallback(createServiceContextForUploadTask(task.getHttpCode(), null, null),task.getReturnedData());
			}
			
			public Runnable init(UploadTask task){
				this.task=task;
				return this;
			}
		}.init(task));
		task.setFailCallback(new Runnable() {
			private UploadTask task;
			@Override
			public void run() {
				invokeCallback(createServiceContextForUploadTask(task.getHttpCode(), task.getException(),task.getErrorMessage()),null);
			}
			
			public Runnable init(UploadTask task){
				this.task=task;
				return this;
			}
		}.init(task));
		
		TaskPool.obtainConcurrent().addTask(task);
	}
	
	private ServiceContext createServiceContextForUploadTask(int httpCode,Exception exception,String errorMessage){
		ServiceContext serviceContext=new ServiceContext();
		
		// Success depends only on there being no exception. A DecodingException from the task
		// marks a decode error, so ErrorMessageProvider prefers decode messages.
		serviceContext.setSucceeded(exception==null);
		if(exception instanceof DecodingException)
			serviceContext.isDecodeError=true;
		serviceContext.setErrorMessage(ErrorMessageProvider.getErrorMessage(serviceContext, serviceMethod, errorMessage, exception));
		return serviceContext;
	}
	
	private void sendRequest(final String url,final Object... parameters){
		// The HTTP call and the decoding run in doInBackground, off the main thread. The context
		// and data travel to onPostExecute as a two-element array, and AsyncTask runs
		// onPostExecute, and with it the callback, on the main thread.
		new AsyncTask<Void, Void, Object>(){
			@Override
			protected Object doInBackground(Void... params) {
				ServiceContext serviceContext=new ServiceContext();
				Object data=null;
				Exception exception=null;
				String returnedText=null;
				try{
					HttpResponse response=requestEntity(url,parameters);
					int httpCode=response.getStatusLine().getStatusCode();
					serviceContext.setCookies(response);
					HttpEntity entity=response.getEntity();
					// The body is read as text in the decoder's encoding before the status is
					// checked, so returnedText can serve as the server's error message when the
					// status is not 200.
					String text=EntityUtils.toString(entity, ServiceMetadata.getDecoder().getEncodingName());
					consume(entity);
					returnedText=text;
					if(serviceMethod.isLoggingEnabled())
						Log.v(LOG_TAG, text);
					// An aborted request skips decoding; invokeCallback then drops its result.
					if(!isAborted){
						if(httpCode==200){
							try{
								data=ServiceMetadata.getDecoder().decode(text,responseType,callback instanceof DataCallback<?>);
							}catch(Exception ex){
								ex.printStackTrace();
								// Any decoder failure is rewrapped, so the catch below marks a
								// decode error instead of a generic one.
								throw new DecodingException(ex.getLocalizedMessage());
							}
							serviceContext.setSucceeded(true);
						}else{
							// Any status other than 200 becomes a generic failure. The error text
							// is then the returned body when it is 1 to 200 characters, and the
							// fallback message otherwise.
							throw new Exception();
						}
					}
				}catch(EncodingException ex){
					// Raised by requestEntity before anything is sent. Because it has no message,
					// the method's encode error message is used.
					exception=ex;
					serviceContext.isEncodeError=true;
				}catch(DecodingException ex){
					exception=ex;
					serviceContext.isDecodeError=true;
				}
				catch(Exception ex){
					ex.printStackTrace();
					exception=ex;
				}finally{
					// Shuts down the connection manager of this one-shot client and nulls the
					// field, so each call creates its own client.
					if(httpclient!=null){
						httpclient.getConnectionManager().shutdown();
						httpclient=null;
					}
				}
				if(exception!=null)
					serviceContext.setErrorMessage(ErrorMessageProvider.getErrorMessage(serviceContext, serviceMethod, returnedText, exception));
				return new Object[]{serviceContext,data};
			}
			
			@Override
			protected void onPostExecute(Object result){
				invokeCallback((ServiceContext)((Object[])result)[0],((Object[])result)[1]);
			}
		}.execute();
	}
	
	private void invokeCallback(final ServiceContext serviceContext,final Object data){
		// Once aborted, no result reaches the callback. abort(false) depends on this check,
		// setting isAborted only after its own timeout callback has run.
		if(isAborted)
			return;
		
		// Releasing first lets RequestContext remove the wait box before the error is shown and
		// the callback runs.
		RequestContext.release(this);
		// The error is shown only for a failure that has a message, and only when the method asks
		// for errors to be shown.
		if(!serviceContext.isSucceeded()&&serviceMethod.getShowError()&&serviceContext.getErrorMessage()!=null)
			ServiceMetadata.getInteractionPresenter().showErrorMessage(serviceContext.getErrorMessage());
		
		if(callback!=null){
			if(callback instanceof DataCallback<?>)
				((DataCallback<Object>)callback).run(serviceContext,data);
			else if(callback instanceof ActionCallback)
				((ActionCallback)callback).run(serviceContext);
			callback=null;
		}
		
		issuingContext=null;
	}
	
	private void confirmSend(final Object callback,final Object... parameters){
		String url = serviceMethod.createUrlWithQueryString(parameters,ServiceMetadata.getUrlSerializeEnumAsInteger(),ServiceMetadata.getUrlDateParser(),ServiceMetadata.getUrlModifier());
		
		// Tracking starts only after the network check and any paid-network prompt, so the timeout
		// counts from the actual send.
		RequestContext.track(this);
 
 		if (serviceMethod.isLoggingEnabled())
		 	Log.v(LOG_TAG, String.format("%s %s", serviceMethod.getMethod(), url));
		
		// A File as the last parameter switches to the upload path; requestEntity, with its
		// headers, cookies and body encoding, is not used then.
		if(parameters!=null&&parameters.length>0&&parameters[parameters.length-1] instanceof File)
			postFileWithUploadTask(url, parameters);
		else
			sendRequest(url,parameters);
	}
	
	/**
	 * 发出服务请求
	 * @param callback 实现了DataCallback或者ActionCallback接口的对象，负责在请求完成时得到通知
	 * @param parameters 服务接口表达式中的参数列表
	 */
	public void send(final Object callback,final Object... parameters) {
		this.callback=callback;
		NetworkType networkType=NetworkTypeInfo.getNetworkType();
		if(checkNetwork(networkType)){
			// 2G and the type named Global count as paid networks. If the method asks for it, the
			// user must confirm before sending; a cancel ends with a context on which no error
			// message is set.
			if((networkType==NetworkType.Network2G||networkType==NetworkType.Global)&&serviceMethod.getCheckPayedNetwork()){
				ServiceMetadata.getInteractionPresenter().inquire(serviceMethod.getUsePayedNetworkMessage(), new InquireResult() {
					@Override
					public void confirm() {
						confirmSend(callback,parameters);
					}

					@Override
					public void cancel() {
						ServiceContext serviceContext=new ServiceContext();
						invokeCallback(serviceContext,null);
					}
				});
			}else
				confirmSend(callback,parameters);
		}
	}
	 
	/**
	 * Closes the content stream of a streaming entity so its connection is released; a null or
	 * non-streaming entity needs nothing.
	 */
	private static void consume(HttpEntity entity) throws IOException {
		if (entity == null) return;
	    if (entity.isStreaming()) {
		    InputStream instream = entity.getContent();
		    if (instream != null) instream.close();
	    }
	}
	/**
	 * 处理GET或者POST请求，并返回HttpResponse（包含原始html文本）
	 * @param parameters 如果是get请求，parameters参数列表应该包含所有的参数【parameters.Length==serviceMethod.getQyeryStringParameterCount()】;如果是post请求，parameters参数列表应该包含所有的参数【parameters.Length==serviceMethod.getQyeryStringParameterCount()+serviceMethod.getPostParameters().length】,其中，
	 * 	    如果post参数特性的值不为“~”,则数组前部分表示存放在query querystring的参数列表，需要进行url转码，数组后部分表示存放在requetBody的参数列表,后部分不需要转码。
	 * 	    如果post参数特性的值为“~”,则数组最后一个元素表示存放在requetBody的参数
	 * @return 包含http请求结果
	 */
	private HttpResponse requestEntity(String url,Object... parameters) throws Exception{
		// A null array is treated as no parameters.
		if(parameters==null)
			parameters=new Object[0];
		
		httpclient = new DefaultHttpClient();
		request=new HttpRequest(url);
		request.setMethod(StringHelper.toUpperCase(serviceMethod.getMethod().toString()));
		
		
		if(serviceMethod.getPerformHttpPost()){
	        String[] postParameters=serviceMethod.getPostParameters();
	        if(postParameters==null)
	        	postParameters=new String[0];
	        
	        // Parameters are split by position: the first getQyeryStringParameterCount values went
	        // into the URL and the rest form the body, so there must be at least one more value
	        // per post parameter. With a count of 1, values (7, "a", "b") and post parameters id
	        // and name, the body map is {id: "a", name: "b"}.
	        Object[] bodyValues=new Object[parameters.length-serviceMethod.getQyeryStringParameterCount()];
	        for(int i=0;i<=bodyValues.length-1;i++)
	        	bodyValues[i]=parameters[serviceMethod.getQyeryStringParameterCount()+i];
	        
	        StringEntity entity;
			BodyEncoder encoder=ServiceMetadata.getEncoder();
			if(encoder.getContentType()!=null)
				request.setHeader("content-type", encoder.getContentType());
			
			Object encodeObject;
	        // A single "~" post parameter sends the first body value itself to the encoder,
	        // instead of a name-to-value map.
	        if(postParameters.length==1&&StringHelper.equals(postParameters[0], "~")){
	        	encodeObject=bodyValues[0];
	        }else{
		        HashMap<String, Object> dicValues=new HashMap<String, Object>();
		        for(int i=0;i<=postParameters.length-1;i++)
		        	dicValues.put(postParameters[i], bodyValues[i]);
		        encodeObject=dicValues;
	        }
	        
	        String requestText;
	        try{
	        	requestText=encoder.encode(encodeObject);
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        	// Any encoder failure becomes an EncodingException, which sendRequest reports as
	        	// an encode error.
	        	throw new EncodingException();
	        }
	        if(serviceMethod.isLoggingEnabled()){
	        	Log.v(LOG_TAG,"http body:");
	        	Log.v(LOG_TAG, requestText);
	        }
	        entity = new StringEntity(requestText, ServiceMetadata.getEncoder().getEncodingName());
	        request.setEntity(entity);
		}
        if(serviceMethod.isLoggingEnabled()){
        	ServiceMetadata.getGlobalHeader().printLogging("global header");
        	if(header!=null)
        		header.printLogging("request header");
        }
        // Global headers go on first and per-request headers after them, so a per-request header
        // replaces a global one of the same name. Both are applied after content-type, so either
        // can replace it too.
        ServiceMetadata.getGlobalHeader().apply(request);
		if(header!=null)
        	header.apply(request);
		
		// Cookies are added as one extra Cookie header rather than replacing an existing one.
		if(requestCookies!=null){
			requestCookies.setLoggingEnabled(serviceMethod.isLoggingEnabled());
			requestCookies.apply(request);
		}
        
        return httpclient.execute(request);
	}
	
	public boolean getIsAborted() {
		return isAborted;
	}
	
	/**
	 * Cancels the in-flight HTTP call, if there is one. A manual abort releases the request and
	 * drops the callback silently. A timeout abort delivers the method's timeout message to the
	 * callback. isAborted is set last because invokeCallback returns early once it is true.
	 */
	public void abort(boolean isManual) {
		if(request!=null){
			request.abort();
			request=null;
		}
		
		if(isManual){
			RequestContext.release(this);
			callback=null;
			issuingContext=null;
		}else{
			ServiceContext serviceContext=new ServiceContext();
			serviceContext.setErrorMessage(serviceMethod.getTimeoutErrorMessage());
			invokeCallback(serviceContext,null);
		}
		
		isAborted=true;
	}
}
