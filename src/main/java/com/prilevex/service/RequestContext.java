/*
 * Tracks requests in flight in a static list, gives each an increasing id, drives the shared wait
 * box and arms a timeout for each. track must run when a request starts and release when it
 * finishes. The wait box is shown only when the first wait-box request starts and removed once no
 * wait-box request remains. When a timeout fires, the request is aborted only if its id is still
 * pending, so the timer of a released request does nothing.
 */
package com.prilevex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class RequestContext {

	private static int requestID;
	private static ArrayList<Request> pendingRequests = new ArrayList<Request>();

	public static void track(Request request){ 
		requestID++;
		request.setID(requestID);
		boolean hasWaitBoxRequests=hasWaitBoxRequests();
		pendingRequests.add(request);
		if(request.getServiceMethod().getShowWaitBox()&&!hasWaitBoxRequests)
			ServiceMetadata.getInteractionPresenter().showMessage(request.getServiceMethod().getMessage());
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				onReceiveDelayedCallback(msg.arg1);
			}
		};
		Message msg=Message.obtain();
		msg.arg1=requestID;
		handler.sendMessageDelayed(msg, request.getServiceMethod().getTimeout());
	}
	
	public static void release(Request request){
		pendingRequests.remove(request);
		if(request.getServiceMethod().getShowWaitBox()&&!hasWaitBoxRequests())
			ServiceMetadata.getInteractionPresenter().removeMessage();
	}
	
	private static void onReceiveDelayedCallback(int requestID){
		Request targetRequest=null;
		for(Request request:pendingRequests)
			if(request.getID()==requestID){
				targetRequest=request;
				break;
			}
		
		if(targetRequest!=null)
			targetRequest.abort(false);
	}
	
	private static boolean hasWaitBoxRequests(){
		for(Request request:pendingRequests)
			if(request.getServiceMethod().getShowWaitBox())
				return true;
		
		return false;
	}
	
	public static void abortAllWaitBoxRequests(Context context){
		// Matches are copied first because abort(true) calls release, which removes entries from
		// pendingRequests while it would still be iterated.
		ArrayList<Request> waitBoxRequests=new ArrayList<Request>();
		for(Request request:pendingRequests)
			if(request.getServiceMethod().getShowWaitBox()&&request.getIssuingContext()==context)
				waitBoxRequests.add(request);
		for(Request request:waitBoxRequests)
			request.abort(true);
	}
}
