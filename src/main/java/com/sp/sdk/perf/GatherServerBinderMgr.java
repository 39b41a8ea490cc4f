/*
 * Process-wide singleton that looks up the gather server binder and caches its interface.
 * getBigDataReporter returns the cached interface, or else looks up the service by name. The first
 * lookup retries with sleeps; every later lookup makes a single attempt. A binder is cached only
 * after a death recipient is linked to it. When the server dies, the recipient clears the cache
 * and the listening flag, so the next call looks the service up again.
 */
package com.sp.sdk.perf;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.ServiceManagerDelegate;

public class GatherServerBinderMgr {
	/**
	 * Volatile because getBigDataReporter reads it without a lock, while the death callback clears
	 * it under the lock.
	 */
	private volatile IGatherServer mRemote;
	private boolean mDeathListening = false;
	
	/**
	 * Set true once the first retry loop ends, whether or not it found the service.
	 */
	private boolean hasCheckServiceRetried = false;
	
	private final DeathListener mLinster = new DeathListener();
	private class DeathListener implements IBinder.DeathRecipient {

		@Override
		public void binderDied() {
			SdkLog.e("Data Gather Server has died");
			// Locks the outer instance, the same monitor used by linkToDeathIfNeed, so clearing
			// both fields cannot interleave with a new link.
			synchronized (GatherServerBinderMgr.this) {
				mDeathListening = false;
				mRemote = null;
			}
		}
		
	}
	
	private GatherServerBinderMgr() {
		
	}
	
	/**
	 * Holder class: the instance is created on the first getInstance call, when class
	 * initialisation runs.
	 */
	private static final class Instance {
		public static final GatherServerBinderMgr INSTANCE = new GatherServerBinderMgr();
	}
	
	public static GatherServerBinderMgr getInstance() {
		return Instance.INSTANCE;
	}
	
	/**
	 * acquire perf reporter binder
	 */
	public IPerfGatherServer getBigDataReporter() {
		if(mRemote != null) {
			return mRemote;
		}
		return getService();
	}
	
	private IGatherServer getService() {
		IBinder b = null;
		if(!hasCheckServiceRetried) {
			int retryCnt = 0;
			// Example: if the service never appears, attempts run with retryCnt 0 to 20, which is
			// 21 lookups with 20 sleeps of 200 ms. That blocks the caller for about 4 seconds.
			while(true) {
				b = ServiceManagerDelegate.getInstance().checkService(IIGatherServer.SERVICE_NAME);
				if(b != null) {
					if(retryCnt > 0) {
						SdkLog.e("check data_gather_server successed, has retried count=" + retryCnt);
					}
					hasCheckServiceRetried = true;
					break;
				}
				SdkLog.e("check data_gather_server failed, retried count=" + retryCnt);
				if(++retryCnt > 20) {
					hasCheckServiceRetried = true;
					SdkLog.e("check data_gather_server finally failed, retried count=" + retryCnt);
					break;
				}
				SystemClock.sleep(200);
			}
		}else {
			b = ServiceManagerDelegate.getInstance().checkService(IIGatherServer.SERVICE_NAME);
		}
		// A binder whose linkToDeath fails is not cached. In that case the previous mRemote,
		// possibly null, is returned.
		if(b != null && linkToDeathIfNeed(b)) {
			mRemote = GatherServerStub.asInterface(b);
		}
		return mRemote;
	}
	
	/**
	 * Returns false when linkToDeath throws: the binder is dead already and is not kept.
	 */
	private boolean linkToDeathIfNeed(IBinder binder) {
		synchronized (this) {
			// When a recipient is already registered, this returns true without linking the binder
			// passed in.
			if(!mDeathListening) {
				mDeathListening = true;
				try {
					binder.linkToDeath(mLinster, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
					mDeathListening = false;
				}
			}
			return mDeathListening;
		}
	}
}
