package net.alleza.core.setting.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import net.alleza.core.common.Identifyable;
import net.alleza.core.user.model.UserInt;

/** One setting: of the system if user is null, else of the user. */
@Entity(name = "Setting")
@Table(name = "setting")
public class SettingInt extends Identifyable {

	private static final long serialVersionUID = 1893474520716437815L;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_user_id", nullable = true)
	private UserInt user;

	@Column(name = "setting_key", nullable = false, length = 255)
	private String key;

	@Lob
	@Column(name = "setting_value", nullable = false)
	private String value;

	public void setUser(UserInt user) {
		this.user = user;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
