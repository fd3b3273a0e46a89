/*
 * DAO contract for image format entities, adding nothing beyond the generic identifiable
 * operations.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.model.ImageFormatInt;

public interface DaoImageFormat extends DaoIdentifyable<ImageFormatInt> {

}
