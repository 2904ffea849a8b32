package com.welbera.util;

import com.welbera.ecm.server.ServiceLocator;

import org.springframework.jdbc.support.incrementer.DataFieldMaxValueIncrementer;

/**
 * Spring util.
 */
public class SpringUtil {

	/**
	 * Datafield max value incrementer
	 * 
	 * @param name
	 * @return DataFieldMaxValueIncrementer
	 */
	public static DataFieldMaxValueIncrementer getSequence(String name) {
		// getInstance() is called before the static lookup; its return value is not used.
		ServiceLocator.getInstance();
		// Throws ClassCastException if the named bean is not an incrementer.
		return (DataFieldMaxValueIncrementer) ServiceLocator
				.getServiceClass(name);
	}
	
	/**
	 * Object get spring bean
	 * 
	 * @param name
	 * @return Object
	 */
	public static Object getSpringBean(String name) {
		ServiceLocator.getInstance();
		return ServiceLocator.getServiceClass(name);
	}

}
