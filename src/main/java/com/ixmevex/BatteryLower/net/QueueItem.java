package com.ixmevex.BatteryLower.net;

/**
 * Entry in the priority queue. It holds either a new request (isRequest) or a cancel job made of
 * action, listener, info and stopRunning.
 */
final class QueueItem {
	Request request;
	final CacheManager owner;

	/**
	 * true if this item is a request, otherwise it is a cancel job.
	 */
	final boolean isRequest;

	/**
	 * the action to cancel the request job. -10000 means ignoring the type and
	 * cancel any have the matched listener.
	 */
	int action;

	/**
	 * Whether or not to stop an in-progress load.
	 */
	boolean stopRunning;
	/**
	 * the listener for this request
	 */
	RequestListener listener;
	/**
	 * the info for the download
	 */
	ServerRequest info;

	/**
	 * construct an QueueItem object.
	 * 
	 * @param owner
	 * @param isRequest
	 */
	QueueItem(CacheManager owner, boolean isRequest) {
		this.owner = owner;
		this.isRequest = isRequest;
	}
}
