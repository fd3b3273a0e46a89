/*
 * Concrete DAO whose criteria target Identifyable itself rather than one specific subtype.
 */
package net.alleza.core.common;

/**
 * This class should be used if you cannot use any other imlementation of {@link DaoAbstract}.
 */
public class DaoGeneric extends DaoAbstractIdentifyable<Identifyable>{

	@Override
	public Class<Identifyable> getType() {
		return Identifyable.class;
	}

}
