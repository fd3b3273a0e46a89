/*
 * An access token to one resource (share link, open external, ...). Persistent tokens are stored
 * here; others live only in ServiceTokenInternalImpl. A token without expiry never expires.
 */
package net.alleza.core.user.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import net.alleza.api.common.Right;
import net.alleza.api.user.ResourceType;

@Entity(name = "Token")
@Table(name = "token")
public class TokenInt implements Serializable {

	private static final long serialVersionUID = 8129465019871634231L;

	@Id
	@Column(name = "id", length = 64)
	private String id;

	@Column(name = "resourcetype", nullable = false, length = 32)
	@Enumerated(EnumType.STRING)
	private ResourceType resourceType;

	@Column(name = "resourceid", nullable = false)
	private long resourceId;

	@Column(name = "perm", nullable = false)
	@Enumerated(EnumType.STRING)
	private Right right;

	@Column(name = "expires", nullable = true)
	private Date expires;

	@Column(name = "name", nullable = true, length = 255)
	private String name;

	public boolean isExpired() {
		return expires != null && expires.before(new Date());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public Right getRight() {
		return right;
	}

	public void setRight(Right right) {
		this.right = right;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Token [id=" + id + ", resourceType=" + resourceType + ", resourceId=" + resourceId + ", right=" + right + ", expires=" + expires + "]";
	}
}
