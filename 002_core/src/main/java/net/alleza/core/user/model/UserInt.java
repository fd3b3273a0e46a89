/*
 * A user account. It is also the Authentication that LimboSecurity holds for the current thread:
 * a detached copy, which for guest logins carries the share token in use.
 */
package net.alleza.core.user.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.alleza.api.user.Authority;
import net.alleza.core.api.user.Authentication;
import net.alleza.core.common.Identifyable;

@Entity(name = "User")
@Table(name = "users")
public class UserInt extends Identifyable implements Authentication, Cloneable {

	private static final long serialVersionUID = -2793150215286433507L;

	@Column(name = "name", nullable = false, unique = true, length = 255)
	private String name;

	@Column(name = "password", nullable = true, length = 255)
	private String password;

	@Column(name = "description", nullable = true, length = 1024)
	private String description;

	@Column(name = "enable", nullable = false)
	private boolean enable = true;

	@Column(name = "is_system", nullable = false)
	private boolean system;

	@Column(name = "language", nullable = true, length = 16)
	private String language;

	@Column(name = "trash", nullable = true, length = 255)
	private String trash;

	@ElementCollection(targetClass = Authority.class, fetch = FetchType.LAZY)
	@CollectionTable(name = "authorities", joinColumns = @JoinColumn(name = "fk_user_id"))
	@Column(name = "authority", nullable = false, length = 64)
	@Enumerated(EnumType.STRING)
	private Set<Authority> authorities = new HashSet<>();

	/** Share token of a guest login; never persisted. */
	@Transient
	private TokenInt token;

	@Override
	public long getUserId() {
		return getId();
	}

	@Override
	public String getTokenId() {
		return token == null ? null : token.getId();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTrash() {
		return trash;
	}

	public void setTrash(String trash) {
		this.trash = trash;
	}

	public Set<Authority> getAuthorities() {
		return authorities;
	}

	public void addAuthority(Authority authority) {
		authorities.add(authority);
	}

	public void removeAuthorities() {
		authorities.clear();
	}

	public boolean hasAuthority(Authority authority) {
		return authorities.contains(authority);
	}

	public TokenInt getToken() {
		return token;
	}

	public void setToken(TokenInt token) {
		this.token = token;
	}

	@Override
	public UserInt clone() {
		try {
			return (UserInt) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "User [id=" + getId() + ", name=" + name + "]";
	}
}
