/*
 * Polls the service every 20 seconds for chat messages from the current user's lastXiaoxiAutoID
 * onward, stores them locally and notifies listeners once per conversation partner. One shared
 * instance owns the timer: start creates it only when none exists and stop discards it, so
 * repeated start calls do not stack timers. Each non-empty poll advances and saves
 * lastXiaoxiAutoID, saves each XiaoxiLM, then finds or creates the partner's HaoyouLM and
 * refreshes it from the message. It then calls onReceiveNewMessages with the batch grouped by
 * partner. AppStore.yonghu must be set while the timer runs.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.TimeSpan;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.timer.TickTimer;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.servicemodel.XiaoxiSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.storage.YonghuStorage;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessagePoller {
	
	/**
	 * Kept in registration order; adding the same listener twice makes it get called twice, and
	 * removeListener drops only its first occurrence.
	 */
	private ArrayList<Listener> listeners = new ArrayList<Listener>();
	
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
	
	private TickTimer timer;
	private static ChatMessagePoller instance = new ChatMessagePoller();
	public static ChatMessagePoller getInstance() {
		return instance;
	}
	
	public void start() {
		if (timer == null) {
			timer = new TickTimer(TimeSpan.fromSeconds(20), new Runnable() {
				@Override
				public void run() {
					poll();
				}
			});
			timer.start();
		}
	}
	
	public void stop() {
		if (timer != null) {
			timer.stop();
			// Clearing the field is what lets a later start create a fresh timer.
			timer = null;
		}
	}
	
	private void poll() {
		// The user's id and lastXiaoxiAutoID are the request's starting point; the callback moves
		// lastXiaoxiAutoID forward so the next tick starts after this batch.
		ServiceShell.huoquLiaotianJilu(AppStore.yonghu.serverAutoID, AppStore.yonghu.lastXiaoxiAutoID, new DataCallback<ArrayList<XiaoxiSM>>() {
			@Override
			public void run(ServiceContext context, ArrayList<XiaoxiSM> xiaoxiSMList) {
				// A failed call or an empty batch returns early, leaving lastXiaoxiAutoID, storage
				// and listeners untouched.
				if (!context.isSucceeded() || xiaoxiSMList.size() == 0){
					return;
				}
				HashMap<Integer, HaoyouLM> haoyouLMMap = new HashMap<Integer, HaoyouLM>(); 
				HashMap<Integer, ArrayList<XiaoxiLM>> xiaoxiLMMap = new HashMap<Integer, ArrayList<XiaoxiLM>>();
				
				// This treats the last element as the newest message, so its autoID becomes the
				// new lastXiaoxiAutoID; for example, a batch with ids 41, 42, 43 sets it to 43,
				// and the user is saved before any message is processed.
				XiaoxiSM latestXiaoxiSM = xiaoxiSMList.get(xiaoxiSMList.size()-1);
				AppStore.yonghu.lastXiaoxiAutoID = latestXiaoxiSM.autoID;
				YonghuStorage.saveYonghu(AppStore.yonghu);
				
				for (XiaoxiSM xiaoxiSM : xiaoxiSMList) {
					XiaoxiLM xiaoxiLM = new XiaoxiLM(xiaoxiSM);
					XiaoxiStorage.saveXiaoxi(xiaoxiLM);
					// The partner is whichever side is not the current user: if the current user
					// has id 7, a message from 7 to 12 and one from 12 to 7 both map to 12.
					int opponentAutoID =  xiaoxiLM.fromYonghuAutoID == AppStore.yonghu.serverAutoID ? xiaoxiLM.toYonghuAutoID : xiaoxiLM.fromYonghuAutoID;
					// The map caches one HaoyouLM per partner for this batch, so storage is
					// queried at most once per partner, and a new record is saved only when
					// storage has none.
					if (!haoyouLMMap.containsKey(opponentAutoID)) {
						HaoyouLM haoyouLM = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, opponentAutoID);
						if (haoyouLM == null) {
							haoyouLM = new HaoyouLM (xiaoxiSM);
							XiaoxiStorage.saveHaoyou(haoyouLM);
						}
						haoyouLMMap.put(opponentAutoID, haoyouLM);
					}
					if (!xiaoxiLMMap.containsKey(opponentAutoID)){
						xiaoxiLMMap.put(opponentAutoID, new ArrayList<XiaoxiLM>());
					}
					xiaoxiLMMap.get(opponentAutoID).add(xiaoxiLM);
					
					HaoyouLM haoyouLM = haoyouLMMap.get(opponentAutoID);
					// The old name and avatar are kept so that a change brought by this message
					// can still be detected after copyFromXiaoxiSM overwrites them.
					String oldName = haoyouLM.name;
					String oldTouxiangUrl = haoyouLM.touxiangUrl;
					haoyouLM.copyFromXiaoxiSM(xiaoxiSM);

					if (!StringHelper.equals(oldName, haoyouLM.name)
							|| !StringHelper.equals(oldTouxiangUrl, haoyouLM.touxiangUrl)){
						haoyouLM.shifouGenggai = true;
						XiaoxiStorage.saveHaoyou(haoyouLM);
					}
					XiaoxiStorage.saveHaoyou(haoyouLM);
			
				}
				
				// Listeners get one call per partner, with that partner's messages in batch order;
				// partners come in HashMap key order, which is not fixed.
				for (int haoyouYonghuAutoID : haoyouLMMap.keySet()) {
					invokeListeners(haoyouYonghuAutoID, xiaoxiLMMap.get(haoyouYonghuAutoID));
				}
			}
		});
	}
	
	private void invokeListeners(int haoyouYonghuAutoID, ArrayList<XiaoxiLM> xiaoxiLMList) {
		for (Listener listener : listeners) {
			listener.onReceiveNewMessages(haoyouYonghuAutoID, xiaoxiLMList);
		}
	}
	
	
	/**
	 * Receives a partner's user id and the new messages exchanged with that partner in one poll.
	 */
	public static interface Listener {
		void onReceiveNewMessages(int haoyouYonghuAutoID, ArrayList<XiaoxiLM> xiaoxiLMList);
	}
}
