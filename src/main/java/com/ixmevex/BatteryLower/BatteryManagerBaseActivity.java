/*
 * Shared base for the main screen. It takes the CacheManager singleton in onCreate, and through
 * RequestListener it routes each request result to one of two empty hooks that subclasses
 * override. Errors and null go to onServerResult; anything else goes to onUpdateResult.
 */
package com.ixmevex.BatteryLower;

import android.app.Activity;
import android.os.Bundle;

import com.ixmevex.BatteryLower.data.ErrorResult;
import com.ixmevex.BatteryLower.net.CacheManager;
import com.ixmevex.BatteryLower.net.RequestListener;
import com.ixmevex.BatteryLower.net.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the main screen: holds the server client and splits its answers into errors
 * (onServerResult) and results (onUpdateResult).
 */
public class BatteryManagerBaseActivity extends Activity implements RequestListener {
	ArrayList<HashMap> updateList = new ArrayList<HashMap>();
	int currentPage;
	CacheManager serverClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used, so the singleton does not hold on to this activity.
		serverClient = CacheManager.getInstance(getApplicationContext());
	}

	@Override
	public void onResult(int mark, ServerRequest req, Object result) {
		// A null result is treated as an error; the cast keeps it null, so onServerResult may
		// receive null.
		if (result == null || result instanceof ErrorResult) {
			onServerResult(mark, req, (ErrorResult) result);
		} else {
			onUpdateResult(mark, req, result);
		}
	}

	public void onServerResult(int mark, ServerRequest req, ErrorResult result) {
	}

	public void onUpdateResult(int mark, ServerRequest req, Object result) {
	}
}
