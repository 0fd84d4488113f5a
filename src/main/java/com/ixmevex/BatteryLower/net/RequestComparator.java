package com.ixmevex.BatteryLower.net;

import java.util.Comparator;

/**
 * the comparator of QueueItem, the priority of ServerRequest is compared.
 *
 */
final class RequestComparator implements Comparator {

	/**
	 * Creates a new comparator for the queue.
	 */
	RequestComparator() {}

	/**
	 * Orders items by typeOrder of their ServerRequest type. A cancel item whose info is null
	 * looks up the null key, so typeOrder needs an entry for null or this unboxing throws.
	 */
	@Override
	public final int compare(Object parama, Object paramb) {
		QueueItem a = (QueueItem)parama;
		QueueItem b = (QueueItem)paramb;
		ServerRequest requestA = (a.isRequest ? a.request.info
				: a.info);
		ServerRequest requestB = (b.isRequest ? b.request.info
				: b.info);
		// Subtracts the two values, which assumes the typeOrder entries are small enough not to
		// overflow.
		int result = ((Integer) CacheManager.typeOrder
				.get(requestA == null ? null : requestA.type))
				.intValue()
				- ((Integer) CacheManager.typeOrder
						.get(requestB == null ? null : requestB.type))
						.intValue();

		return result;
	}
}
