package com.ixmevex.BatteryLower.net;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks on a small thread pool. typeOrder gives the queue priority per request
 * type; cancel jobs (null) come first.
 */
final class TaskExecutor {
	static final HashMap typeOrder = new HashMap();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	static {
		typeOrder.put(null, Integer.valueOf(0));
		typeOrder.put(RequestType.xml, Integer.valueOf(1));
		typeOrder.put(RequestType.file, Integer.valueOf(2));
	}

	static void execute(Runnable task) {
		executor.execute(task);
	}
}
