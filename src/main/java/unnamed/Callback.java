package unnamed;

/**
 * callback interface for being called when something happened.
 * 
 */
public interface Callback {

	/**
	 * invoke is called when something is happened.
	 * 
	 * @param param1 a parameter.
	 * @param param2 a parameter.
	 */
	void invoke(Object param1, Object param2);
}
