package com.normetec.prismandroid.service.saleuse;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service of the salt spreader; the settings screen stops it while the post is being set.
 */
public class SaleuseService extends Service {

	private final SaleuseBinder binder = new SaleuseBinder();

	public class SaleuseBinder extends Binder {

		public void stop() {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
