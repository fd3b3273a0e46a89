/*
 * Base of the entities with a numeric id. A preset id is kept on insert, else the database
 * assigns one (GivenOrGenerateIdentityGenerator). Entities are equal by id once they have one.
 */
package net.alleza.core.common;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public abstract class Identifyable implements Serializable {

	private static final long serialVersionUID = -4383547396526853316L;

	@Id
	@GeneratedValue(generator = "givenOrGenerate")
	@GenericGenerator(name = "givenOrGenerate", strategy = "net.alleza.core.common.GivenOrGenerateIdentityGenerator")
	@Column(name = "id")
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Unsaved entities (id 0) are only equal to themselves
		return obj instanceof Identifyable && id != 0 && id == ((Identifyable) obj).getId();
	}

	@Override
	public int hashCode() {
		// Constant, so the hash does not change when the id is assigned on insert
		return 31;
	}
}
