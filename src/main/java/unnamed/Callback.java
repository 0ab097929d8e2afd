package unnamed;

/**
 * callback interface for being called when something happened.
 * 
 */
public interface Callback {

	/**
	 * invoke is called when something is happened.
	 * 
	 * @param result the result, such as a reply body or a downloaded item.
	 * @param tag the tag of the request that gave it.
	 */
	void invoke(Object result, Object tag);
}
