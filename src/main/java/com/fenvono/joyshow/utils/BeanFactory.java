/*
 * Creates implementations by naming convention: the class is loaded reflectively and built with
 * its no-argument constructor.
 */
package com.fenvono.joyshow.utils;

/**
 * 根据接口取得实现类: com.fenvono.joyshow.engine.X → com.fenvono.joyshow.engine.impl.XImpl
 */
public class BeanFactory {
	@SuppressWarnings("unchecked")
	public static <T> T getImpl(Class<T> clazz) {
		String name = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Impl";
		try {
			return (T) Class.forName(name).newInstance();
		} catch (Exception e) {
			// Any lookup or construction failure is rethrown unchecked, so a missing Impl class
			// fails at the call.
			throw new RuntimeException(e);
		}
	}
}
