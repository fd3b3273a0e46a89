/*
 * Data access for ShareSetInt records with only the generic identifiable operations.
 */
package net.alleza.core.file.dao;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.file.model.ShareSetInt;

public interface DaoShareSet extends DaoIdentifyable<ShareSetInt> {
}
