/*
 * Binds the generic identifiable DAO to ImageFormatInt by returning that class from getType, which
 * is the entity class the base DAO works with.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.model.ImageFormatInt;

public class DaoImageFormatImpl extends DaoAbstractIdentifyable<ImageFormatInt> implements DaoImageFormat {

	@Override
	public Class<ImageFormatInt> getType() {
		return ImageFormatInt.class;
	}
}
