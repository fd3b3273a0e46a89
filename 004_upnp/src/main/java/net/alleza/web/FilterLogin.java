package net.alleza.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.api.user.UserLogin;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.system.ServiceNetwork;
import net.alleza.core.api.user.ServiceUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriUtils;
import org.springframework.web.util.WebUtils;

/**
 * Logs the user of every request in (Basic user/password, file token, cookie LM-AT, else the LAN account for a request from
 * the LAN) and out again after the request.
 */
@Component("filterLogin")
public class FilterLogin extends OncePerRequestFilter {

	public static final String COOKIE = "LM-AT";

	@Autowired
	private ServiceUser serviceUser;

	@Autowired
	private ServiceNetwork serviceNetwork;

	@Override
	protected void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain) throws ServletException, IOException {
		try {
			login(req);
		} catch (RuntimeException e) {
			serviceUser.securityContextClear();
			WebExceptionHandler.write(res, e);
			return;
		}
		try {
			chain.doFilter(req, res);
		} finally {
			serviceUser.securityContextClear();
		}
	}

	private void login(HttpServletRequest req) {
		String source = source(req);
		String auth = req.getHeader(HttpHeaders.AUTHORIZATION);
		String token = token(req);
		Cookie cookie = WebUtils.getCookie(req, COOKIE);
		if (auth != null && auth.startsWith("Basic ")) {
			String[] userPass = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			serviceUser.loginWithUserPass(userLogin(userPass[0], userPass.length > 1 ? userPass[1] : ""), source);
		} else if (token != null) {
			serviceUser.loginWithUserPass(userLogin("guest", token), source);
		} else if (cookie != null) {
			serviceUser.loginWithJwt(cookie.getValue(), source);
		} else if (serviceNetwork.isLAN(req.getLocalAddr(), source)) {
			try {
				serviceUser.loginAsUserLAN(source);
			} catch (SystemException e) {
				// LAN account disabled: the request goes on without a user
			}
		}
	}

	/** The token of the query alone: getParameter would read up a form body (an upload). */
	private static String token(HttpServletRequest req) {
		String token = req.getQueryString() == null ? null
				: UriComponentsBuilder.newInstance().query(req.getQueryString()).build().getQueryParams().getFirst("token");
		return token == null ? null : UriUtils.decode(token, StandardCharsets.UTF_8);
	}

	private static UserLogin userLogin(String username, String password) {
		UserLogin login = new UserLogin();
		login.setUsername(username);
		login.setPassword(password);
		return login;
	}

	private String source(HttpServletRequest req) {
		String header = serviceNetwork.getProxyHeader();
		String forwarded = header == null || header.isEmpty() ? null : req.getHeader(header);
		return forwarded == null ? req.getRemoteAddr() : forwarded.split(",")[0].trim();
	}
}
