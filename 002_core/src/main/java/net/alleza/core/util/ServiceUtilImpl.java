/*
 * Supplies random UUID strings as unique ids, with the class marked @LimboTx and generateUid
 * marked @CheckAuth.
 */
package net.alleza.core.util;

import java.util.UUID;

import net.alleza.core.api.util.ServiceUtil;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.utils.LimboTx;

@LimboTx
public class ServiceUtilImpl implements ServiceUtil {

	@Override
	@CheckAuth
	public String generateUid() {
		return UUID.randomUUID().toString();
	}
}
