package net.alleza.core.legacy;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import net.alleza.core.common.Identifyable;

/** Option of a ControlSelectInt, which holds the foreign key fk_thing_id. */
@Entity(name = "ControlSelectOption")
@Table(name = "controlselectoption")
public class ControlSelectOptionInt extends Identifyable {

	private static final long serialVersionUID = -8836380447617373186L;

	@Column(name = "option_key", nullable = true)
	private String key;

	@Column(name = "option_value", nullable = true)
	private String value;

}
