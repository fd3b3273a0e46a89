/*
 * Keeps an entity's id when it is already set, and otherwise falls back to database identity
 * generation.
 */
package net.alleza.core.common;

import java.io.Serializable;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentityGenerator;
import org.hibernate.persister.entity.EntityPersister;

public class GivenOrGenerateIdentityGenerator extends IdentityGenerator {
	
	@Override
	public Serializable generate(SharedSessionContractImplementor s, Object object) {
		EntityPersister persister = s.getEntityPersister(null, object);
		Serializable id = persister.getClassMetadata().getIdentifier(object, s);
		// Null or 0 counts as "no id". The id must be a Long, or the cast throws
		// ClassCastException.
		boolean useExisting = id != null && ((Long)id).longValue() != 0L;
		return useExisting ? id : super.generate(s,  object);
	}
}
